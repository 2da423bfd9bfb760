/*
 * Holds one preview video of a hot tag. It is built only by the package-private parse from one
 * JSON item and exposes read-only getters.
 */
package com.belremex.android.bean.hottag;

import org.json.JSONObject;

/**
 * A preview video of a hot tag: {vid, cover, avatar, nickname, description, level}.
 */
public class TagVideoBean {

	private String vid;
	private String cover;
	private String avatar;
	private String nickname;
	private String description;
	private String level;

	/**
	 * json must not be null; HotTagBean.parseList skips null items before calling this.
	 */
	static TagVideoBean parse(JSONObject json) {
		TagVideoBean video = new TagVideoBean();
		video.vid = json.optString("vid");
		video.cover = json.optString("cover");
		video.avatar = json.optString("avatar");
		video.nickname = json.optString("nickname");
		video.description = json.optString("description");
		// A missing level becomes "1". Every other missing key gets optString's empty string, so
		// parse leaves no field null.
		video.level = json.optString("level", "1");
		return video;
	}

	public String getVid() {
		return vid;
	}

	public String getCover() {
		return cover;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getDescription() {
		return description;
	}

	public String getLevel() {
		return level;
	}
}
