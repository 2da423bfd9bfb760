/*
 * Holds one video item read from JSON and builds lists of them. parseVideo fills the current
 * instance key by key and assigns a field only when its key is present, so repeated calls merge
 * data and missing keys leave earlier values in place. parseVideoList and parseVideoLinkedList use
 * the same loop, creating a new VideoBean per array element, and differ only in the list type they
 * return. Unlike UserBean, this class does not implement Serializable.
 */
package com.belremex.android.bean;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoBean {

	/**
	 * Filled from the lowercase cardcount key.
	 */
	protected String cardCount;

	protected String finishTime;

	protected String cardSubject;

	protected String level;

	protected String hot;

	protected String hotStyle;

	/**
	 * videoType and degree are ints that stay 0 when their keys never appear.
	 */
	protected int videoType;

	private String server;

	protected int degree;

	protected String nickname;

	protected String avatar;

	protected String uid;

	/**
	 * The name-prefixed fields come from name_uid, name_nickname and name_user_level and are kept
	 * apart from uid, nickname and level.
	 */
	protected String nameUserLevel;

	protected String nameUid;

	protected String share;

	protected String price;

	protected String heart;

	protected String nameNickname;

	protected String description;

	protected String purl;

	protected String fileId;

	protected String play;

	protected String comment;

	protected String ctime;

	protected String vid;

	protected String isGirl;

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getCardCount() {
		return cardCount;
	}

	public void setCardCount(String cardCount) {
		this.cardCount = cardCount;
	}

	public String getCardSubject() {
		return cardSubject;
	}

	public void setCardSubject(String mentioned) {
		this.cardSubject = mentioned;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getHotStyle() {
		return hotStyle;
	}

	public void setHotStyle(String hotStyle) {
		this.hotStyle = hotStyle;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNameUserLevel() {
		return nameUserLevel;
	}

	public void setNameUserLevel(String nameUserLevel) {
		this.nameUserLevel = nameUserLevel;
	}

	public String getNameUid() {
		return nameUid;
	}

	public void setNameUid(String nameUid) {
		this.nameUid = nameUid;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getHeart() {
		return heart;
	}

	public void setHeart(String heart) {
		this.heart = heart;
	}

	public String getNameNickname() {
		return nameNickname;
	}

	public void setNameNickname(String nameNickname) {
		this.nameNickname = nameNickname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getPlay() {
		return play;
	}

	public void setPlay(String play) {
		this.play = play;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getIsGirl() {
		return isGirl;
	}

	public void setIsGirl(String isGirl) {
		this.isGirl = isGirl;
	}

	/**
	 * 解析视频属性
	 * 
	 * @param obj
	 * @throws JSONException
	 */
	public void parseVideo(JSONObject obj) throws JSONException {
		if (obj.has("hot"))
			hot = obj.getString("hot");
		if (obj.has("is_girl"))
			isGirl = obj.getString("is_girl");
		// Keys are matched exactly as written, so camelCase cardSubject and finishTime sit beside
		// snake_case keys such as video_type and name_uid.
		if (obj.has("cardSubject"))
			cardSubject = obj.getString("cardSubject");
		// degree and video_type are read with getInt. A non-numeric value throws JSONException and
		// stops the parse midway, keeping the fields assigned before it.
		if (obj.has("degree"))
			degree = obj.getInt("degree");
		if (obj.has("video_type"))
			videoType = obj.getInt("video_type");
		if (obj.has("avatar"))
			avatar = obj.getString("avatar");
		if (obj.has("uid"))
			uid = obj.getString("uid");
		if (obj.has("name_uid"))
			nameUid = obj.getString("name_uid");
		if (obj.has("share"))
			share = obj.getString("share");
		if (obj.has("server"))
			server = obj.getString("server");
		if (obj.has("price"))
			price = obj.getString("price");
		if (obj.has("heart"))
			heart = obj.getString("heart");
		if (obj.has("name_nickname"))
			nameNickname = obj.getString("name_nickname");
		if (obj.has("description"))
			description = obj.getString("description");
		if (obj.has("purl"))
			purl = obj.getString("purl");
		if (obj.has("file_id"))
			fileId = obj.getString("file_id");
		if (obj.has("play"))
			play = obj.getString("play");
		if (obj.has("comment"))
			comment = obj.getString("comment");
		if (obj.has("ctime"))
			ctime = obj.getString("ctime");
		if (obj.has("vid"))
			vid = obj.getString("vid");
		if (obj.has("name_user_level"))
			nameUserLevel = obj.getString("name_user_level");
		if (obj.has("level"))
			level = obj.getString("level");
		if (obj.has("nickname"))
			nickname = obj.getString("nickname");
		if (obj.has("is_girl"))
			isGirl = obj.getString("is_girl");
		if (obj.has("hotstyle"))
			hotStyle = obj.getString("hotstyle");
		// cardcount and finishTime go through a has check and then optString, unlike the getString
		// reads above.
		if (obj.has("cardcount"))
			cardCount = obj.optString("cardcount");
		if (obj.has("finishTime"))
			finishTime = obj.optString("finishTime");
	}

	/**
	 * 解析多个视频属性
	 * 
	 * @param object
	 * @throws JSONException
	 */
	public ArrayList<VideoBean> parseVideoList(JSONArray object)
			throws JSONException {
		// Leaves the receiver untouched. An empty array gives an empty list. A non-object element
		// throws ClassCastException at the cast, and any JSONException aborts the call with no
		// list returned.
		ArrayList<VideoBean> list = new ArrayList<VideoBean>();
		for (int i = 0; i < object.length(); i++) {
			VideoBean temp = new VideoBean();
			temp.parseVideo((JSONObject) object.get(i));
			list.add(temp);
		}
		return list;
	}

	/**
	 * 解析多个视频属性
	 * 
	 * @param object
	 * @throws JSONException
	 */
	public LinkedList<VideoBean> parseVideoLinkedList(JSONArray object)
			throws JSONException {
		// The per-element logic is identical to parseVideoList; only the returned list type
		// differs.
		LinkedList<VideoBean> list = new LinkedList<VideoBean>();
		for (int i = 0; i < object.length(); i++) {
			VideoBean temp = new VideoBean();
			temp.parseVideo((JSONObject) object.get(i));
			list.add(temp);
		}
		return list;
	}

}
