/*
 * Builds leaderboard video entries from JSON objects, copying only the keys that are present.
 * Three static helpers turn an array into beans. parseFirstSix reads indices 0 to 5,
 * parseFromSeventh reads index 6 onward, and parseAll reads every element. The class implements
 * Serializable, so instances can go through Java serialization.
 */
package com.belremex.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardsBean implements Serializable {
	private int vid;
	private String purl;
	private String fileId;
	private int play;
	private int degree;
	private String nickname;
	private String videoType;
	private String uid;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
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

	public int getPlay() {
		return play;
	}

	public void setPlay(int play) {
		this.play = play;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	/**
	 * A null object gives a bean with all defaults: 0 for vid, play and degree, and null for the
	 * strings. Each has() check only skips absent keys. A present key whose value getInt cannot
	 * convert still throws JSONException.
	 */
	public LeaderboardsBean(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		if (jsonObject.has("vid")) {
			this.vid = jsonObject.getInt("vid");
		}
		if (jsonObject.has("purl")) {
			this.purl = jsonObject.getString("purl");
		}
		if (jsonObject.has("file_id")) {
			this.fileId = jsonObject.getString("file_id");
		}
		if (jsonObject.has("play")) {
			this.play = jsonObject.getInt("play");
		}
		if (jsonObject.has("degree")) {
			this.degree = jsonObject.getInt("degree");
		}
		if (jsonObject.has("nickname")) {
			this.nickname = jsonObject.getString("nickname");
		}
		if (jsonObject.has("video_type")) {
			this.videoType = jsonObject.getString("video_type");
		}
		if (jsonObject.has("uid")) {
			this.uid = jsonObject.getString("uid");
		}
	}

	/**
	 * The loop runs at most six times, and a failing getJSONObject ends it through the catch. An
	 * array of 4 objects gives 4 beans, and an array of 10 gives 6. A non-object element at index
	 * 2 stops the loop there, so indices 3 to 5 are dropped. A null array gives an empty list.
	 */
	public static List<LeaderboardsBean> parseFirstSix(JSONArray jsonArray) throws JSONException {
		List<LeaderboardsBean> beans = new ArrayList<LeaderboardsBean>();
		if (jsonArray != null) {
			for (int i = 0; i <= 5; i++) {
				JSONObject jsonObject = null;
				try {
					jsonObject = jsonArray.getJSONObject(i);
				} catch (Exception e) {
					break;
				}
				if (jsonObject != null) {
					beans.add(new LeaderboardsBean(jsonObject));
				}
			}
		}
		return beans;
	}

	/**
	 * Unlike parseFirstSix, a non-object element here makes getJSONObject throw JSONException to
	 * the caller instead of ending quietly. A null array still gives an empty list.
	 */
	public static List<LeaderboardsBean> parseAll(JSONArray jsonArray) throws JSONException {
		List<LeaderboardsBean> beans = new ArrayList<LeaderboardsBean>();
		if (jsonArray != null) {
			int lenght = jsonArray.length();
			for (int i = 0; i < lenght; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject != null) {
					beans.add(new LeaderboardsBean(jsonObject));
				}
			}
		}
		return beans;
	}

	public static List<LeaderboardsBean> parseFromSeventh(JSONArray jsonArray) throws JSONException {
		List<LeaderboardsBean> beans = new ArrayList<LeaderboardsBean>();
		if (jsonArray != null) {
			int lenght = jsonArray.length();
			// Starting at 6 complements parseFirstSix. For an array of 10 objects, parseFirstSix
			// gives indices 0 to 5 and this gives 6 to 9, with no overlap. An array of 6 or fewer
			// elements gives an empty list.
			for (int i = 6; i < lenght; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject != null) {
					beans.add(new LeaderboardsBean(jsonObject));
				}
			}
		}
		return beans;
	}
}
