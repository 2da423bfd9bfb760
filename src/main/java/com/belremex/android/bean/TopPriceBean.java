/*
 * Holds one top bid entry: the user's uid, nickname and avatar, an is_girl flag and the bid price,
 * all kept as strings read from JSON by parseJson.
 */
package com.belremex.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TopPriceBean {
	private String uid;
	private String nickname;
	private String avatar;
	private String isGirl;
	private String bidPrice;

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIsGirl() {
		return isGirl;
	}

	public void setIsGirl(String isGirl) {
		this.isGirl = isGirl;
	}

	public String getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(String bidPrice) {
		this.bidPrice = bidPrice;
	}

	public TopPriceBean(){
		super();
	}
	
	/**
	 * Maps the n_uid, n_nickname and n_avatar keys to uid, nickname and avatar. All five keys are
	 * required, and the first missing one throws JSONException after the earlier fields are
	 * already set.
	 */
	public void parseJson(JSONObject json) throws JSONException {
		this.setUid(json.getString("n_uid"));
		this.setNickname(json.getString("n_nickname"));
		this.setAvatar(json.getString("n_avatar"));
		this.setIsGirl(json.getString("is_girl"));
		this.setBidPrice(json.getString("bid_price"));
	}
}
