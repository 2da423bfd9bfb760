/*
 * Holds one comment, with both its own fields and those of the comment or user it replies to (the
 * re-prefixed fields), and builds lists of them from JSON. parseList makes one fresh bean per
 * array element and fills it with fillFromJson. Fields come from three kinds of keys: required
 * strings, optional keys guarded by has(), and keys read with optString, which fall back to an
 * empty string.
 */
package com.belremex.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentBean implements Serializable{

	/**
	 * Package-private and set only from name_uid; stays 0 when that key is absent.
	 */
	int nameUid;
	private String uid;
	private String id;
	private String reUid;
	private String reNickname;
	private String nickname;
	private String comment;
	private String avatar;
	private String ctime;
	private String vid;
	private String isGirl;
	private String fileId;
	private String reId;
	private String purl;
	private String num;
	private String typeText;
	private String icon;
	private String reIcon;
	private String reComment;
	private String reType;
	private String reNum;
	private String server;
	
	/**
	 * Stays 0 when the JSON has no type key.
	 */
	private int type = 0;
	
	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getReIcon() {
		return reIcon;
	}

	public void setReIcon(String reIcon) {
		this.reIcon = reIcon;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTypeText() {
		return typeText;
	}

	public void setTypeText(String typeText) {
		this.typeText = typeText;
	}

	public String getReComment() {
		return reComment;
	}

	public void setReComment(String reComment) {
		this.reComment = reComment;
	}

	public String getReType() {
		return reType;
	}

	public void setReType(String reType) {
		this.reType = reType;
	}

	public String getReNum() {
		return reNum;
	}

	public void setReNum(String reNum) {
		this.reNum = reNum;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public int getNameUid() {
		return nameUid;
	}

	public void setNameUid(int nameUid) {
		this.nameUid = nameUid;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getReId() {
		return reId;
	}

	public void setReId(String reId) {
		this.reId = reId;
	}

	public String getIsGirl() {
		return isGirl;
	}

	public void setIsGirl(String isGirl) {
		this.isGirl = isGirl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReUid() {
		return reUid;
	}

	public void setReUid(String reUid) {
		this.reUid = reUid;
	}

	public String getReNickname() {
		return reNickname;
	}

	public void setReNickname(String reNickname) {
		this.reNickname = reNickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The first nine keys are required: if any is missing or unreadable, the JSONException leaves
	 * this bean partly filled and the later keys unread. Guarded keys keep their previous values
	 * when absent, whereas every optString key is overwritten on each call, with an empty string
	 * when absent.
	 */
	public void fillFromJson(JSONObject obj) throws JSONException{
		this.uid = obj.getString("uid");
		this.id = obj.getString("id");
		this.reUid = obj.getString("re_uid");
		this.reNickname =  obj.getString("re_nickname");
		this.nickname =  obj.getString("nickname");
		this.comment =  obj.getString("comment");
		this.avatar =  obj.getString("avatar");
		this.ctime =  obj.getString("ctime");
		this.vid =  obj.getString("vid");
		
		// file_id, is_girl, re_id and purl stay null on a fresh bean unless their keys appear.
		if(obj.has("file_id")){
			this.fileId = obj.getString("file_id");
		}
		if(obj.has("is_girl")){
			this.isGirl = obj.getString("is_girl");
		}
		if(obj.has("re_id")){
			this.reId = obj.getString("re_id");
		}
		// getInt makes a non-numeric type value throw, even though the same key is also read as
		// text below.
		if(obj.has("type")){
			this.type = obj.getInt("type");
		}
		if(obj.has("name_uid")){
			this.nameUid = obj.getInt("name_uid");
		}
		if(obj.has("purl")){
			this.purl = obj.getString("purl");
		}
		
		setReNum(obj.optString("re_num"));
		setReComment(obj.optString("re_comment"));
		setReType(obj.optString("re_type"));
		setNum(obj.optString("num"));
		// The same type key is read again as text: {"type": 3} yields type 3 and typeText "3",
		// while a missing key leaves type 0 and typeText empty.
		setTypeText(obj.optString("type"));
		setIcon(obj.optString("icon"));
		setReIcon(obj.optString("re_icon"));
		setServer(obj.optString("server"));
	}

	/**
	 * A JSONException from any element propagates and drops the list built so far; a non-object
	 * element fails the cast.
	 */
	public ArrayList<CommentBean> parseList(JSONArray result) throws JSONException {
		ArrayList<CommentBean> list = new ArrayList<CommentBean>();
		for (int i = 0; i < result.length(); i++) {
			CommentBean bean = new CommentBean();
			bean.fillFromJson((JSONObject)result.get(i));
			list.add(bean);
		}
		return list;
	}
	
}
