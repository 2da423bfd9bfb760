/*
 * Represents one video entry with its uploader's id, name and avatar, built from a JSON object in
 * which every key is optional. The constructor copies only the keys present. parseList wraps each
 * array element in a new bean. The fields are protected, so subclasses and classes in the same
 * package can read them directly.
 */
package com.belremex.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameVideoListBean {
	protected String uid; // 用户uId
	protected String nickname;//用户名
	protected String description;
	protected String avatar;
	protected String vid; // 视频vId
	protected int videoType; // 视频类型
	protected String ctime;
	protected String purl; // 视频封面
	protected String fileId; // 视频id
	protected String isGirl;//是否是女生
	
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	public int getVideoType() {
		return videoType;
	}
	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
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
	public void setIsGirl(String isGirl) {
		this.isGirl = isGirl;
	}
	public String getIsGirl() {
		return isGirl;
	}
	/**
	 * Leaves every string null and videoType at 0. It gives a caller an instance on which to call
	 * parseList.
	 */
	public NameVideoListBean() {
	}
	/**
	 * The argument must be non-null. An absent key leaves its field null, or 0 for videoType. A
	 * present key is always read, so its value must convert.
	 */
	public NameVideoListBean(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("uid")) {
			this.uid = jsonObject.getString("uid");
		}
		if (jsonObject.has("video_type")) {
			// video_type goes through getInt, so a present key holding numeric text such as "2"
			// becomes 2, while text like "abc" throws JSONException.
			this.videoType = jsonObject.getInt("video_type");
		}
		if (jsonObject.has("vid")) {
			this.vid = jsonObject.getString("vid");
		}
		if (jsonObject.has("ctime")) {
			this.ctime = jsonObject.getString("ctime");
		}
		if (jsonObject.has("purl")) {
			this.purl = jsonObject.getString("purl");
		}
		if (jsonObject.has("file_id")) {
			this.fileId = jsonObject.getString("file_id");
		}
		if (jsonObject.has("avatar")) {
			this.avatar = jsonObject.getString("avatar");
		}
		if (jsonObject.has("nickname")) {
			this.nickname = jsonObject.getString("nickname");
		}
		if (jsonObject.has("description")) {
			this.description = jsonObject.getString("description");
		}
		if (jsonObject.has("is_girl")) {
			this.isGirl = jsonObject.getString("is_girl");
		}
		
	}
	
	/**
	 * Uses no field of the receiver. getJSONObject throws JSONException on a non-object element,
	 * so one bad element stops the whole list. An empty array gives an empty list.
	 */
	public ArrayList<NameVideoListBean> parseList(JSONArray jArray) throws JSONException {
		ArrayList<NameVideoListBean> list = new ArrayList<NameVideoListBean>();
		for (int i = 0; i < jArray.length(); i++) {
			list.add(new NameVideoListBean(jArray.getJSONObject(i)));
		}
		return list;
	}
}
