/*
 * Plain holder for one ranking entry: rank position, score, user id, follower count, nickname,
 * gender and avatar, with getters and setters only.
 */
package com.belremex.android.bean;

public class RankList {
	private int rank;
	private int score;
	private int userId;
	private int followers;
	private String nickname;
	/**
	 * Gender is a plain int here, while other beans in this package keep an is_girl flag as a
	 * string.
	 */
	private int gender;
	private String avatar;
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getFollowers() {
		return followers;
	}
	public void setFollowers(int followers) {
		this.followers = followers;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
