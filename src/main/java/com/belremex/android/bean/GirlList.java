/*
 * Holds one girl's list entry: numeric id, score, count, rank, level, popularity and video count,
 * plus nickname, avatar, city and signature text. Nothing here parses or validates; callers fill
 * each field through its setter, with ints starting at 0 and strings at null.
 */
package com.belremex.android.bean;

public class GirlList {

	/**
	 * girlId is an int here, whereas BlackListBean and CommentBean keep their uids as strings.
	 */
	private int girlId;
	private String nickname;
	private int score;
	private int count;
	/**
	 * rank and score are stored independently; nothing here derives rank from score or keeps the
	 * two consistent.
	 */
	private int rank;
	private int level;
	private String avatar;
	private int popularity;
	private int videoCount;
	private String city;
	private String signature;

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public int getGirlId() {
		return girlId;
	}
	public void setGirlId(int girlId) {
		this.girlId = girlId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getPopularity() {
		return popularity;
	}
	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}
	public int getVideoCount() {
		return videoCount;
	}
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

}
