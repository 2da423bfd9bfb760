/*
 * Serializable holder for one chat message. It is filled through setters named like the snake_case
 * fields and read through getters, some of them renamed: getMsgId for id and getFromUid for
 * from_uid. to_uid, nickname and unread_count can be set here but not read back.
 */
package com.belremex.android.bean;

import com.belremex.android.bean.cardShoot.CardNew;
import com.belremex.android.bean.cardShoot.VideoNew;

import java.io.Serializable;

/**
 * One chat message. type: "0" text, "1" card (card set), "2" video (video set). from_uid "-100"
 * is the system. id is the message id (getMsgId). uploadState follows the upload of a video the
 * user sends (3 = failed).
 */
public class ChatBean implements Serializable {

	/**
	 * Fixed version id, so serialized messages stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String content;
	private String ctime;
	private String from_uid;
	private String to_uid;
	private String uid;
	private String avatar;
	/**
	 * Defaults to "0", so a message whose flag was never set has no girls' background.
	 */
	private String avatarBgFlag = "0";
	private String nickname;
	private String unread_count;
	/**
	 * Zero until an upload state is set; it is an int, unlike the string fields.
	 */
	private int uploadState;
	private CardNew card;
	private VideoNew video;

	public String getMsgId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getFromUid() {
		return from_uid;
	}

	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/** "1" when the avatar gets the girls' background. */
	public String getAvatarBgFlag() {
		return avatarBgFlag;
	}

	public void setAvatarBgFlag(String avatarBgFlag) {
		this.avatarBgFlag = avatarBgFlag;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUnread_count(String unread_count) {
		this.unread_count = unread_count;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public CardNew getCard() {
		return card;
	}

	public void setCard(CardNew card) {
		this.card = card;
	}

	public VideoNew getVideo() {
		return video;
	}

	public void setVideo(VideoNew video) {
		this.video = video;
	}
}
