/*
 * A plain mutable record for one participant entry: user id, level, state, avatar, URL, price,
 * time, total, rank, number, remark and name. It has no parsing or logic of its own, so whatever
 * builds it must fill it through the setters.
 */
package com.belremex.android.bean;

public class JoinList {
	/**
	 * Every numeric field is a primitive int, so an unset value reads as 0. That cannot be told
	 * apart from a real 0 sent by the caller. String fields stay null until set.
	 */
	private int userId;
	private int level;
	private int state;
	private String avatar;
	private String url;
	private int price;
	private int time;
	private int total;
	private int rank;
	private int number;
	private String remark; // 备注
	private String name;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getState() {
		return state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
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
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
}
