/*
 * Holds one row of a message list and builds such rows from server JSON. The object form of
 * parseMessages, with its flag set, first adds fixed rows with negative target ids, then both
 * forms turn each entry of a message array into a conversation row. Card and video entries carry a
 * JSON string in content, which is parsed a second time into a CardNew or VideoNew. Both parsers
 * are instance methods that overwrite the calling object's type field, and card entries also
 * overwrite its card field, so the parser object's own state changes with each call.
 */
package com.belremex.android.bean;

import com.belremex.android.bean.cardShoot.CardNew;
import com.belremex.android.bean.cardShoot.VideoNew;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean implements Serializable {
	private String targetUid;
	private String content;
	private String id;
	private String nickname;
	private String status;
	private String avatar;
	/**
	 * Unread counts and creation times are kept as the strings the server sends, not as numbers.
	 */
	private String unreadCount;
	private String ctime;
	private String extra;
	/**
	 * Row kind set by the parsers: 0 for the notice row, -1 and 5 for the two fixed rows after it,
	 * 6 for the greeting row and 2 for conversation rows. On the parsing object it also holds each
	 * entry's raw content kind (0 text, 1 card, 2 video).
	 */
	private int type;
	private String isGirl;
	private String remark;
	protected VideoNew video;
	protected CardNew card;
	/**
	 * Filled from the entry's undarwGift or undarw_gift integer, depending on which parser built
	 * the row.
	 */
	protected int gift;
	// 通知类型 (notify_type) of a notice row; 0 when the row has none.
	private int notifyType;

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public int getGift() {
		return gift;
	}

	public void setGift(int gift) {
		this.gift = gift;
	}

	public VideoNew getVideo() {
		return video;
	}

	public void setVideo(VideoNew video) {
		this.video = video;
	}

	public CardNew getCard() {
		return card;
	}

	public void setCard(CardNew card) {
		this.card = card;
	}

	public String getTargetUid() {
		return this.targetUid;
	}

	public void setTargetUid(String targetUid) {
		this.targetUid = targetUid;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAvatar() {
		return this.avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUnreadCount() {
		return this.unreadCount;
	}

	public void setUnreadCount(String unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getCtime() {
		return this.ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getExtra() {
		return this.extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIsGirl() {
		return isGirl;
	}

	public void setIsGirl(String isGirl) {
		this.isGirl = isGirl;
	}

	/**
	 * With isfrist set, the notify, activity and greet objects and one more fixed object must all
	 * be present, or getJSONObject throws JSONException before any row is added. The message array
	 * is required either way; an empty array just adds no conversation rows.
	 */
	public ArrayList<MessageBean> parseMessages(JSONObject obj,boolean isfrist)throws JSONException{
		ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
		MessageBean bean = null;
		if(isfrist){
			JSONObject notification = obj.getJSONObject("notify");
			JSONObject paipai =  obj.getJSONObject("paipai");
			// The value is not kept: the call only requires the activity object to exist, and the
			// activity row below is built from fixed values.
			obj.getJSONObject("activity");
			JSONObject greeting = obj.getJSONObject("greet");
			
			// The notice row is added only when its content is non-empty; it gets target id -1.
			if(!notification.getString("content").equals("")){
				bean = new MessageBean();
				bean.setContent(notification.getString("content"));
				bean.setTargetUid("-1");
				bean.setCtime(notification.getString("ctime"));
				bean.setNickname("系统消息");
				bean.setType(0);
				bean.setUnreadCount(notification.getString("unread_count"));
				messages.add(bean);
			}
			
			// Unlike the notice row, this row is always added; with empty content it still carries
			// the server's unread count, but ctime becomes "0".
			if(!paipai.getString("content").equals("")){
				bean = new MessageBean();
				bean.setTargetUid("-2");
				bean.setContent(paipai.getString("content"));
				bean.setCtime(paipai.getString("ctime"));
				bean.setNickname("拍么小秘书");
				bean.setType(-1);
				bean.setUnreadCount(paipai.getString("unread_count"));
				messages.add(bean);
			}else{
				bean = new MessageBean();
				bean.setTargetUid("-2");
				bean.setContent("");
				bean.setCtime("0");
				bean.setUnreadCount(paipai.getString("unread_count"));
				bean.setNickname("拍么小秘书");
				bean.setType(-1);
				messages.add(bean);
			}
			
			// Always added and built entirely from fixed values: target id -3, empty content,
			// ctime and unread count "0".
			bean = new MessageBean();
			bean.setTargetUid("-3");
			bean.setContent("");
			bean.setCtime("0");
			bean.setUnreadCount("0");
			bean.setNickname("拍么官方活动");
			bean.setType(5);
			messages.add(bean);
			
			// The greeting row needs content to be present and non-empty. A greeting type other
			// than 0, 1 or 2 leaves the row's content null, but the row is still added.
			if (greeting.has("content")) {
				if(!greeting.getString("content").equals("")){
					bean = new MessageBean();
					bean.setTargetUid("-4");
					// Stored in this parser's own type field, not the bean's; the bean's type is
					// set to 6 further down.
					type = greeting.getInt("type");
					if (type == 0)
						bean.setContent(greeting.getString("content"));
					else if (type == 1) {
						String content = greeting.getString("content");
						JSONObject dataObject = new JSONObject(content);
						// Card fields use getString, so any of the five keys missing from the
						// nested JSON throws JSONException and aborts the whole parse.
						CardNew cardNew = new CardNew(
								dataObject.getString("cardDescr"),
								dataObject.getString("ispublic"),
								dataObject.getString("gift"),
								dataObject.getString("status"),
								dataObject.getString("endTime"));
						// The parser object's card field also keeps the last card parsed.
						card = cardNew;
						bean.setCard(cardNew);
						// The greeting preview is the sender nickname, a fixed label, then the
						// card description, whereas a card conversation row shows the description
						// alone.
						bean.setContent(greeting.getString("nickname")
								+ ": 卡拍: " + dataObject.getString("cardDescr"));
					} else if (type == 2) {
						String content = greeting.getString("content");
						JSONObject dataObject = new JSONObject(content);
						// Video fields use optString, so missing keys become empty strings instead
						// of failing the parse.
						VideoNew videoNew = new VideoNew(
								dataObject.optString("vid"),
								dataObject.optString("cid"),
								dataObject.optString("status"),
								dataObject.optString("purl"),
								dataObject.optString("file_id"),
								dataObject.optString("ispublic"));
						bean.setVideo(videoNew);
						bean.setContent("【视频】");
					}
					// ctime and unread_count are read after the content switch, so every greeting
					// kind needs them.
					bean.setCtime(greeting.getString("ctime"));
					bean.setUnreadCount(greeting.getString("unread_count"));
					bean.setNickname("打招呼");
					bean.setType(6);
					messages.add(bean);
				}
			}
		}

		// Conversation rows follow the fixed rows in array order, so with isfrist set the first
		// two to four entries are fixed rows; for example, empty notice content, no greeting
		// content and three messages give 2 + 3 = 5 rows.
		JSONArray messagelist = obj.getJSONArray("message");
		for (int i = 0; i < messagelist.length(); i++) {
			bean = new MessageBean();
			bean.setTargetUid(((JSONObject) messagelist.get(i)).getString("target_uid"));
			// The raw kind goes into the parser's own type field; after the loop it holds the last
			// entry's kind.
			type = ((JSONObject) messagelist.get(i)).getInt("type");
			// A kind outside 0 to 2 leaves content null, but the row is still added with type 2.
			if (type == 0) {
				bean.setContent(messagelist.getJSONObject(i).getString("content"));
			}else if (type == 1) {
				String content = messagelist.getJSONObject(i).getString("content");
				JSONObject dataObject = new JSONObject(content);
				CardNew cardNew = new CardNew(
						dataObject.getString("cardDescr"),
						dataObject.getString("ispublic"),
						dataObject.getString("gift"),
						dataObject.getString("status"),
						dataObject.getString("endTime"));
				card = cardNew;
				bean.setCard(cardNew);
				bean.setContent(dataObject.getString("cardDescr"));
			} else if (type == 2) {
				String content = messagelist.getJSONObject(i).getString("content");
				JSONObject dataObject = new JSONObject(content);
				VideoNew videoNew = new VideoNew(
						dataObject.optString("vid"),
						dataObject.optString("cid"),
						dataObject.optString("status"),
						dataObject.optString("purl"),
						dataObject.optString("file_id"),
						dataObject.optString("ispublic"));
				bean.setVideo(videoNew);
				bean.setContent("【视频】");
			}
			bean.setNickname(messagelist.getJSONObject(i).getString("nickname"));
			bean.setAvatar(messagelist.getJSONObject(i).getString("avatar"));
			// This parser reads the camel-case unreadCount and undarwGift keys, while the array
			// parser below reads unread_count and undarw_gift.
			bean.setUnreadCount(messagelist.getJSONObject(i).getString("unreadCount"));
			bean.setCtime(messagelist.getJSONObject(i).getString("ctime"));
			bean.setIsGirl(messagelist.getJSONObject(i).getString("is_girl"));
			bean.setType(2);// 对话信息
			bean.setGift(messagelist.getJSONObject(i).getInt("undarwGift"));
			bean.setId(messagelist.getJSONObject(i).getString("id"));
			messages.add(bean);
		}
		return messages;
	}
	
	/**
	 * 解析消息
	 * */
	public ArrayList<MessageBean> parseMessages(JSONArray jarray) throws JSONException {
		// Same per-entry conversion as the message loop above, for a bare array, with notify_type
		// added; since it reads the snake-case keys with getString and getInt, an entry carrying
		// only the camel-case keys throws JSONException.
		ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
		for (int i = 0; i < jarray.length(); i++) {
			MessageBean bean = new MessageBean();
			bean.setId(jarray.getJSONObject(i).getString("id"));
			bean.setTargetUid(jarray.getJSONObject(i).getString("target_uid"));
			// Same shared type field as above; every bean still ends with type 2 whatever this
			// value is.
			type = ((JSONObject) jarray.get(i)).getInt("type");
			if (type == 0) {
				bean.setContent(jarray.getJSONObject(i).getString("content"));
			} else if (type == 1) {
				String content = jarray.getJSONObject(i).getString("content");
				JSONObject dataObject = new JSONObject(content);
				CardNew cardNew = new CardNew(
						dataObject.getString("cardDescr"),
						dataObject.getString("ispublic"),
						dataObject.getString("gift"),
						dataObject.getString("status"),
						dataObject.getString("endTime"));
				card = cardNew;
				bean.setCard(cardNew);
				bean.setContent(dataObject.getString("cardDescr"));
			} else if (type == 2) {
				String content = jarray.getJSONObject(i).getString("content");
				JSONObject dataObject = new JSONObject(content);
				VideoNew videoNew = new VideoNew(
						dataObject.optString("vid"),
						dataObject.optString("cid"),
						dataObject.optString("status"),
						dataObject.optString("purl"),
						dataObject.optString("file_id"),
						dataObject.optString("ispublic"));
				bean.setVideo(videoNew);
				bean.setContent("【视频】");
			}
			bean.setNickname(jarray.getJSONObject(i).getString("nickname"));
			bean.setAvatar(jarray.getJSONObject(i).getString("avatar"));
			bean.setUnreadCount(jarray.getJSONObject(i).getString("unread_count"));
			bean.setCtime(jarray.getJSONObject(i).getString("ctime"));
			bean.setIsGirl(jarray.getJSONObject(i).getString("is_girl"));
			bean.setGift(jarray.getJSONObject(i).getInt("undarw_gift"));
			bean.setId(jarray.getJSONObject(i).getString("id"));
			bean.setNotifyType(jarray.getJSONObject(i).optInt("notify_type"));
			bean.setType(2);// 对话信息
			messages.add(bean);
		}
		return messages;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
