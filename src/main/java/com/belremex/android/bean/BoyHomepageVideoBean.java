/*
 * Extends VideoBean with extra homepage fields read from JSON. parseVideo first lets the
 * superclass parse, then overwrites or adds fields from the same object, and parseVideoList builds
 * one such bean per array element. The ctime accessors are redirected to the local ctime2 field,
 * so the time parsed here is what getCtime returns.
 */
package com.belremex.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoyHomepageVideoBean extends VideoBean {
	
	protected int nameCount;
	protected String nameAvatar;
	protected String correlateTime;
	protected int correlateType;
	protected String status;
	protected String ctime2;
	// -2 marks a pinned video.
	protected int topFlag;
	// Paging cursor of the boy's video list.
	protected String sortId;
	
	public int getNameCount() {
		return nameCount;
	}
	public void setNameCount(int nameCount) {
		this.nameCount = nameCount;
	}
	public String getNameAvatar() {
		return nameAvatar;
	}
	public void setNameAvatar(String nameAvatar) {
		this.nameAvatar = nameAvatar;
	}
	public String getCorrelateTime() {
		return correlateTime;
	}
	public void setCorrelateTime(String correlateTime) {
		this.correlateTime = correlateTime;
	}
	public int getCorrelateType() {
		return correlateType;
	}
	public void setCorrelateType(int correlateType) {
		this.correlateType = correlateType;
	}
	public int getTopFlag() {
		return topFlag;
	}
	public String getSortId() {
		return sortId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	@Override
	public String getCtime() {
		return ctime2;
	}
	@Override
	public void setCtime(String ctime) {
		this.ctime2 = ctime;
	}
	
	/**
	 * Runs after super.parseVideo so that nickname, videoType and isGirl, when present, replace
	 * whatever the superclass set; absent keys leave the earlier values. topFlag and sortId have
	 * no setters, so this method is the only place here that changes them.
	 */
	@Override
	public void parseVideo(JSONObject obj) throws JSONException {
		super.parseVideo(obj);
		if(obj.has("nickname")){
			nickname = obj.getString("nickname");
		}
		if(obj.has("video_type")){
			videoType = obj.getInt("video_type");
		}
		if(obj.has("name_count")){
			nameCount = obj.getInt("name_count");
		}
		if(obj.has("name_avatar")){
			nameAvatar = obj.getString("name_avatar");
		}
		if(obj.has("correlate_type")){
			correlateType = obj.getInt("correlate_type");
		}
		if(obj.has("correlate_time")){
			correlateTime = obj.getString("correlate_time");
		}
		if(obj.has("is_girl")){
			isGirl = obj.getString("is_girl");
		}
		if(obj.has("status")){
			status = obj.getString("status");
		}
		if (obj.has("ctime")) {
			ctime2 = obj.getString("ctime");
		}
		if (obj.has("top_flag")) {
			topFlag = obj.getInt("top_flag");
		}
		if (obj.has("sort_id")) {
			sortId = obj.getString("sort_id");
		}
	}
	
	/**
	 * The list is typed as VideoBean, but every element is a BoyHomepageVideoBean, so callers may
	 * cast to reach the extra getters; the receiver's own fields are not used.
	 */
	@Override
	public ArrayList<VideoBean> parseVideoList(JSONArray array) throws JSONException {
		ArrayList<VideoBean> list = new ArrayList<VideoBean>();
		for (int i = 0; i < array.length(); i++) {
			BoyHomepageVideoBean bean = new BoyHomepageVideoBean();
			bean.parseVideo((JSONObject)array.get(i));
			list.add(bean);
		}
		return list;
	}

}
