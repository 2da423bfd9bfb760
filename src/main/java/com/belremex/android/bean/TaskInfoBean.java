/*
 * Holds one task as read from a JSON object, plus an enabled flag that no JSON key sets.
 * readFromJson copies each known key only when the object has it, so absent keys keep whatever
 * value the field already holds. It then reads a nested video_info object, whose vid and file_id
 * replace any girl_vid and girl_file_id read earlier. parseList applies readFromJson to each
 * element of an array and returns fresh beans in array order.
 */
package com.belremex.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfoBean {
	/**
	 * Set only through setEnabled. readFromJson never touches it, so it stays false on parsed
	 * beans until a caller changes it.
	 */
	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private String tags;
	private int uid;
	private int taskId;
	private String nickname;
	private String joinNickname;
	private String avatar;
	private int templateId;
	private int status;
	private String extraInfo;
	private int during;
	private int bidPrice;
	private int joinCount;
	private int joinMax;
	private int createTime;
	private int validTime;
	private int verifyTime;
	private int selectTime;
	private int score;
	private String title;
	private String description;
	private int endTime;
	/**
	 * Starts at -100, not 0. After readFromJson, -100 means girl_status was absent or was itself
	 * -100, while 0 is a value the server sent.
	 */
	private int girlStatus = -100;
	private int rank;
	private int type;
	private int joinUid;
	/**
	 * Set only when video_info is present. In that case optString gives "" for a missing server
	 * key; without video_info the field stays null.
	 */
	private String server;

	private String vid;
	private String fileId;

	public String getJoinNickname() {
		return joinNickname;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setJoinNickname(String joinNickname) {
		this.joinNickname = joinNickname;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getJoinUid() {
		return joinUid;
	}

	public void setJoinUid(int joinUid) {
		this.joinUid = joinUid;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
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

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getDuring() {
		return during;
	}

	public void setDuring(int during) {
		this.during = during;
	}

	public int getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(int bidPrice) {
		this.bidPrice = bidPrice;
	}

	public int getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	public int getJoinMax() {
		return joinMax;
	}

	public void setJoinMax(int joinMax) {
		this.joinMax = joinMax;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public int getValidTime() {
		return validTime;
	}

	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}

	public int getVerifyTime() {
		return verifyTime;
	}

	public void setVerifyTime(int verifyTime) {
		this.verifyTime = verifyTime;
	}

	public int getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(int selectTime) {
		this.selectTime = selectTime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getGirlStatus() {
		return girlStatus;
	}

	public void setGirlStatus(int girlStatus) {
		this.girlStatus = girlStatus;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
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

	/**
	 * Every key is optional, and has() guards each read, so an empty object leaves the bean
	 * unchanged. A key that is present but holds the wrong type, such as "uid":"abc", still makes
	 * getInt throw JSONException, and fields set before that key keep their new values. Reusing
	 * one bean for several objects mixes their values, because absent keys do not reset fields.
	 */
	public void readFromJson(JSONObject jsonData) throws JSONException {
		if (jsonData.has("tags")) {
			this.setTags(jsonData.getString("tags"));
		}
		if (jsonData.has("uid")) {
			this.setUid(jsonData.getInt("uid"));
		}
		if (jsonData.has("task_id")) {
			this.setTaskId(jsonData.getInt("task_id"));
		}
		if (jsonData.has("nickname")) {
			this.setNickname(jsonData.getString("nickname"));
		}
		if (jsonData.has("join_nickname")) {
			this.setJoinNickname(jsonData.getString("join_nickname"));
		}
		if (jsonData.has("avatar")) {
			this.setAvatar(jsonData.getString("avatar"));
		}
		if (jsonData.has("template_id")) {
			this.setTemplateId(jsonData.getInt("template_id"));
		}
		if (jsonData.has("status")) {
			this.setStatus(jsonData.getInt("status"));
		}
		if (jsonData.has("during")) {
			this.setDuring(jsonData.getInt("during"));
		}
		if (jsonData.has("bid_price")) {
			this.setBidPrice(jsonData.getInt("bid_price"));
		}
		if (jsonData.has("join_count")) {
			this.setJoinCount(jsonData.getInt("join_count"));
		}
		if (jsonData.has("join_max")) {
			this.setJoinMax(jsonData.getInt("join_max"));
		}
		if (jsonData.has("create_time")) {
			this.setCreateTime(jsonData.getInt("create_time"));
		}
		if (jsonData.has("valid_time")) {
			this.setValidTime(jsonData.getInt("valid_time"));
		}
		if (jsonData.has("verify_time")) {
			this.setVerifyTime(jsonData.getInt("verify_time"));
		}
		if (jsonData.has("select_time")) {
			this.setSelectTime(jsonData.getInt("select_time"));
		}
		if (jsonData.has("end_time")) {
			this.setEndTime(jsonData.getInt("end_time"));
		}
		if (jsonData.has("title")) {
			this.setTitle(jsonData.getString("title"));
		}
		if (jsonData.has("description")) {
			this.setDescription(jsonData.getString("description"));
		}
		if (jsonData.has("girl_status")) {
			this.setGirlStatus(jsonData.getInt("girl_status"));
		}
		if (jsonData.has("rank")) {
			this.setRank(jsonData.getInt("rank"));
		}
		if (jsonData.has("extra_info")) {
			this.setExtraInfo(jsonData.getString("extra_info"));
		}
		// girl_vid and girl_file_id fill the same vid and fileId fields that video_info may
		// overwrite below.
		if (jsonData.has("girl_vid")) {
			this.setVid(jsonData.getString("girl_vid"));
		}
		if (jsonData.has("girl_file_id")) {
			this.setFileId(jsonData.getString("girl_file_id"));
		}
		if (jsonData.has("join_uid")) {
			this.setJoinUid(jsonData.getInt("join_uid"));
		}
		if (jsonData.has("type")) {
			this.setType(jsonData.getInt("type"));
		}

		// Runs after the flat keys, so its values win. With girl_vid "a" and video_info.vid "b",
		// vid ends as "b"; if video_info lacks vid, "a" stays. getJSONObject throws if video_info
		// is present but is not an object.
		if (jsonData.has("video_info")) {
			JSONObject objectVideo = jsonData.getJSONObject("video_info");
			if (objectVideo.has("vid")) {
				this.setVid(objectVideo.getString("vid"));
			}
			if (objectVideo.has("file_id")) {
				this.setFileId(objectVideo.getString("file_id"));
			}
			this.setServer(objectVideo.optString("server"));
		}
	}

	/**
	 * Calls readFromJson on a new bean for each element; this instance is neither read nor
	 * changed. An element that is not a JSON object makes getJSONObject throw, and the call fails
	 * without returning the beans built so far.
	 */
	public ArrayList<TaskInfoBean> parseList(JSONArray jsonData)
			throws JSONException {
		ArrayList<TaskInfoBean> list = new ArrayList<TaskInfoBean>();
		for (int i = 0; i < jsonData.length(); i++) {
			TaskInfoBean post = new TaskInfoBean();
			post.readFromJson(jsonData.getJSONObject(i));
			list.add(post);
		}
		return list;
	}
}
