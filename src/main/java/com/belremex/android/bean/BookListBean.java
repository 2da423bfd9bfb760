/*
 * Holds one book-list entry (target user, video and file ids, server, cover URL, description, time
 * and author) and fills it from JSON. parseList creates a fresh bean for each array element and
 * hands that element to fillFromJson, so beans from one call share no state. The class is
 * Serializable with a fixed serialVersionUID of 1.
 */
package com.belremex.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String targetUid;
	private String hasNew;
	private String vid;
	private String fileId;
	private String server;
	private String purl;
	private String description;
	private String ctime;
	private String nickname;
	private String avatar;

	public String getTargetUid() {
		return targetUid;
	}

	public void setTargetUid(String targetUid) {
		this.targetUid = targetUid;
	}

	public String getHasNew() {
		return hasNew;
	}

	public void setHasNew(String hasNew) {
		this.hasNew = hasNew;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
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

	/**
	 * Each key is optional: an absent key leaves its field untouched, so refilling an already
	 * filled bean keeps the old values for keys the new object lacks. A present key whose value
	 * getString cannot read throws JSONException, leaving the fields set before it in place.
	 */
	public void fillFromJson(JSONObject obj) throws JSONException {
		if(obj.has("target_uid")){
			setTargetUid(obj.getString("target_uid"));
		}
		if(obj.has("has_new")){
			setHasNew(obj.getString("has_new"));
		}
		if(obj.has("vid")){
			setVid(obj.getString("vid"));
		}
		if(obj.has("file_id")){
			setFileId(obj.getString("file_id"));
		}
		if(obj.has("server")){
			setServer(obj.getString("server"));
		}
		if(obj.has("purl")){
			setPurl(obj.getString("purl"));
		}
		if(obj.has("description")){
			setDescription(obj.getString("description"));
		}
		if(obj.has("ctime")){
			setCtime(obj.getString("ctime"));
		}
		if(obj.has("nickname")){
			setNickname(obj.getString("nickname"));
		}
		if(obj.has("avatar")){
			setAvatar(obj.getString("avatar"));
		}
	}

	/**
	 * A non-object element fails the JSONObject cast, and a JSONException from fillFromJson stops
	 * the loop and propagates, discarding the list built so far.
	 */
	public ArrayList<BookListBean> parseList(JSONArray array) throws JSONException {
		ArrayList<BookListBean> list = new ArrayList<BookListBean>();
		for (int i = 0; i < array.length(); i++) {
			BookListBean bean = new BookListBean();
			bean.fillFromJson((JSONObject) array.get(i));
			list.add(bean);
		}
		return list;
	}
}
