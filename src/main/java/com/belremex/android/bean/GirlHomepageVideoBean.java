/*
 * Extends VideoBean with a homepage video's status, name count, name avatar and top_one text.
 * parseVideo lets the superclass parse first, then reads these keys when present, and
 * parseVideoList builds one such bean per array element, typed as VideoBean.
 */
package com.belremex.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GirlHomepageVideoBean extends VideoBean{
	
	protected int status;
	protected int nameCount;
	protected String nameAvatar;
	protected String topOne;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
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
	public String getTopOne() {
		return topOne;
	}
	public void setTopOne(String topOne) {
		this.topOne = topOne;
	}
	
	/**
	 * Runs after super.parseVideo so that a present video_type replaces the superclass value;
	 * status and name_count must be ints, or getInt throws JSONException and the later keys stay
	 * unread.
	 */
	@Override
	public void parseVideo(JSONObject obj) throws JSONException {
		super.parseVideo(obj);
		if(obj.has("status")){
			status = obj.getInt("status");
		}
		if(obj.has("name_count")){
			nameCount = obj.getInt("name_count");
		}
		if(obj.has("name_avatar")){
			nameAvatar = obj.getString("name_avatar");
		}
		if(obj.has("video_type")){
			videoType = obj.getInt("video_type");
		}
		if(obj.has("top_one")){
			topOne = obj.getString("top_one");
		}
	}
	
	@Override
	public ArrayList<VideoBean> parseVideoList(JSONArray array) throws JSONException {
		ArrayList<VideoBean> list = new ArrayList<VideoBean>();
		for (int i = 0; i < array.length(); i++) {
			GirlHomepageVideoBean bean = new GirlHomepageVideoBean();
			bean.parseVideo((JSONObject)array.get(i));
			list.add(bean);
		}
		return list;
	}

}
