/*
 * Holds one push notice and reads it from server JSON. The JSON constructor copies only the keys
 * that are present, so a missing key leaves its field null, or 0 for needJump. parseList applies
 * that constructor to each array entry.
 */
package com.belremex.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息对象
 */
public class NotifyMessageBean {
	protected String content;// 推送消息内容,
	protected String uid;// 推送消息用户id,
	protected String notifyId;// 推送消息ID,
	protected String deleted;// 是否删除
	protected String jumpParam;// 跳转页参数,
	protected int needJump;// 推送跳转类型
	protected String notifyType;// 推送动作
	protected String read;// 是否已读
	protected String ctime;// 创建时间,


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getJumpParam() {
		return jumpParam;
	}

	public void setJumpParam(String jumpParam) {
		this.jumpParam = jumpParam;
	}

	public int getNeedJump() {
		return needJump;
	}

	public void setNeedJump(int needJump) {
		this.needJump = needJump;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public NotifyMessageBean() {
		super();
	}

	/**
	 * Each field is read only when has() finds its key; a present key whose value cannot be read
	 * as the needed type, such as a non-numeric need_jump, still throws JSONException and no
	 * object is built.
	 */
	public NotifyMessageBean(JSONObject json) throws JSONException {
		super();

		if (json.has("content")) {
			this.content = json.getString("content");
		}
		if (json.has("uid")) {
			this.uid = json.getString("uid");
		}
		if (json.has("id")) {
			this.notifyId = json.getString("id");
		}
		if (json.has("is_deleted")) {
			this.deleted = json.getString("is_deleted");
		}
		if (json.has("jump_param")) {
			this.jumpParam = json.getString("jump_param");
		}
		// need_jump is the only numeric field; read with getInt, it stays 0 when the key is
		// absent.
		if (json.has("need_jump")) {
			this.needJump = json.getInt("need_jump");
		}
		if (json.has("notify_type")) {
			// Kept as a string here, while MessageBean reads the same notify_type key as an int.
			this.notifyType = json.getString("notify_type");
		}
		if (json.has("is_read")) {
			read = json.getString("is_read");
		}
		if (json.has("ctime")) {
			ctime = json.getString("ctime");
		}
	}

	/**
	 * Needs an array of objects: getJSONObject throws JSONException for a non-object entry. An
	 * empty array gives an empty list, and the calling object is not changed.
	 */
	public ArrayList<NotifyMessageBean> parseList(JSONArray jarray)
			throws JSONException {
		ArrayList<NotifyMessageBean> news = new ArrayList<NotifyMessageBean>();
		// Reads every entry of the array, and the list keeps the array order.
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jsonObject = jarray.getJSONObject(i);
			news.add(new NotifyMessageBean(jsonObject));
		}
		return news;
	}
}
