/*
 * Holds the naming details of one video: participant count, my highest bid, a countdown,
 * description, cover, available coins, the current top bidder and the fixed and starting prices in
 * NamePriceBean. There are three parsers. parseBean reads one detailed object, including optional
 * uid and girl fields. parseBeanList reads an array of the same shape without those optional
 * fields. parseShortList reads a lighter shape in which "top_price" is an array, parsed into
 * topPrices. All three return new beans and leave the receiver unchanged. validTime is an int that
 * callers lower by one through decrementValidTime.
 */
package com.belremex.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameVideoBean {
	private String nameCount; //参与命名人数
	private String myBidPrice; // 我的最高出价价格
	private int validTime; // 距离命名时间
	private String vid; // 被命名对象的视频ID
	private String description; // 描述
	private String purl; // 封面
	/**
	 * Starts as an empty NamePriceBean, so getNamePrice is non-null before parsing. parseShortList
	 * leaves this empty instance in place, and its prices stay null.
	 */
	private NamePriceBean namePrice = new NamePriceBean();
	private JSONObject namePriceJson;
	private String availCoin; // 可用金币
	private String topUid; // 前三里面出价最高的Uid
	private String topBidPrice; // 前三里面出价最高的出价价格
	private String topAvatar; 
	private String isGirl; //是否女生
	private String topNickname;
	private String uid; //用户uid
	private String girlNickname;  //用户昵称
	private String girlAvatar;  //用户头像
	private String videoType;
	private String girlUserLevel;
	private String fileId;
	/**
	 * Stays null unless parseTopPrices or setTopPrices runs. Of the parsers, only parseShortList
	 * fills it.
	 */
	private TopPriceBean[] topPrices;

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getGirlUserLevel() {
		return girlUserLevel;
	}

	public void setGirlUserLevel(String girlUserLevel) {
		this.girlUserLevel = girlUserLevel;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setTopPrices(TopPriceBean[] topPrices) {
		this.topPrices = topPrices;
	}

	public JSONObject getNamePriceJson() {
		return namePriceJson;
	}

	public void setNamePriceJson(JSONObject namePriceJson) {
		this.namePriceJson = namePriceJson;
	}

	public NamePriceBean getNamePrice() {
		return namePrice;
	}

	public void setNamePrice(NamePriceBean namePrice) {
		this.namePrice = namePrice;
	}
	public TopPriceBean[] getTopPrices() {
		return topPrices;
	}
	/**
	 * The new array has one slot per JSON element. A new TopPriceBean is put into each slot before
	 * parseJson runs. If parsing an element fails, the stack trace is printed and the loop moves
	 * on, and that slot keeps the bean made before the failure. The whole array replaces topPrices
	 * only after the loop ends.
	 */
	public void parseTopPrices(JSONArray topPriceArray) {
		TopPriceBean[] tempBeans = new TopPriceBean[topPriceArray.length()];
		for (int i = 0; i< topPriceArray.length(); i++) {
			try {
				tempBeans[i] = new TopPriceBean();
				tempBeans[i].parseJson((JSONObject)topPriceArray.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.topPrices = tempBeans;
	}

	public String getAvailCoin() {
		return availCoin;
	}

	public void setAvailCoin(String availCoin) {
		this.availCoin = availCoin;
	}

	public int getValidTime() {
		return validTime;
	}

	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}

	public String getNameCount() {
		return nameCount;
	}

	public void setNameCount(String nameCount) {
		this.nameCount = nameCount;
	}

	public String getMyBidPrice() {
		return myBidPrice;
	}

	public void setMyBidPrice(String myBidPrice) {
		this.myBidPrice = myBidPrice;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getTopUid() {
		return topUid;
	}

	public void setTopUid(String topUid) {
		this.topUid = topUid;
	}

	public String getTopBidPrice() {
		return topBidPrice;
	}

	public void setTopBidPrice(String topBidPrice) {
		this.topBidPrice = topBidPrice;
	}

	public String getTopAvatar() {
		return topAvatar;
	}

	public void setTopAvatar(String topAvatar) {
		this.topAvatar = topAvatar;
	}

	public String getIsGirl() {
		return isGirl;
	}

	public void setIsGirl(String isGirl) {
		this.isGirl = isGirl;
	}

	public String getTopNickname() {
		return topNickname;
	}

	public void setTopNickname(String topNickname) {
		this.topNickname = topNickname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGirlNickname() {
		return girlNickname;
	}

	public void setGirlNickname(String girlNickname) {
		this.girlNickname = girlNickname;
	}

	public String getGirlAvatar() {
		return girlAvatar;
	}

	public void setGirlAvatar(String girlAvatar) {
		this.girlAvatar = girlAvatar;
	}

	/**
	 * valid_time is read as text and then turned into a number with Integer.valueOf. It must
	 * therefore be integral text: "3600" gives 3600, but text like "36.5" throws
	 * NumberFormatException, which is not a JSONException. my_bid_price and avail_coin must be
	 * numeric for getInt.
	 */
	public NameVideoBean parseBean(JSONObject jsonObject) throws JSONException {
		NameVideoBean bean = new NameVideoBean();
		bean.setNameCount(jsonObject.getString("name_count"));
		bean.setMyBidPrice(String.valueOf(jsonObject.getInt("my_bid_price")));
		bean.setValidTime(Integer.valueOf(jsonObject.getString("valid_time")));
		bean.setVid(jsonObject.getString("vid"));
		bean.setDescription(jsonObject.getString("description"));
		bean.setPurl(jsonObject.getString("purl"));
		bean.setAvailCoin(String.valueOf(jsonObject.getInt("avail_coin")));

		bean.setGirlUserLevel(jsonObject.getString("girl_user_level"));
		bean.setFileId(jsonObject.getString("file_id"));
		bean.setVideoType(jsonObject.getString("video_type"));

		// Here top_price must be a JSON object. parseShortList reads the same key as an array, so
		// the two methods expect differently shaped responses.
		JSONObject topPrice = jsonObject.getJSONObject("top_price");
		bean.setTopUid(topPrice.getString("n_uid"));
		bean.setTopBidPrice(topPrice.getString("bid_price"));
		bean.setTopAvatar(topPrice.getString("n_avatar"));
		// is_girl comes from the outer object, not from top_price, even though it sits among the
		// top_price reads.
		bean.setIsGirl(jsonObject.getString("is_girl"));
		bean.setTopNickname(topPrice.getString("n_nickname"));

		bean.setNamePriceJson(jsonObject.getJSONObject("name_price"));
		// parseNamePrice needs name_price to hold numeric fixed_price and starting_price. The
		// NamePriceBean used as parser takes this object as its enclosing instance.
		bean.setNamePrice(new NamePriceBean().parseNamePrice(bean.getNamePriceJson()));
		// These three keys are optional. When one is absent, the field stays null.
		if (jsonObject.has("uid")) {
			bean.setUid(jsonObject.getString("uid"));
		} 
		if (jsonObject.has("girl_nickname")) {
			bean.setGirlNickname(jsonObject.getString("girl_nickname"));
		}
		if (jsonObject.has("girl_avatar")) {
			bean.setGirlAvatar(jsonObject.getString("girl_avatar"));
		}
		return bean;
	}
	/**
	 * Requires the same keys as parseBean but never reads uid, girl_nickname or girl_avatar, so
	 * those stay null on every bean in the list. Appending "" to getInt gives the same text as
	 * String.valueOf: 20 becomes "20".
	 */
	public ArrayList<NameVideoBean> parseBeanList(JSONArray jsonArray) throws JSONException {
		ArrayList<NameVideoBean> list = new ArrayList();
		for (int i = 0; i < jsonArray.length(); i++) {
			NameVideoBean bean = new NameVideoBean();
			bean.setNameCount(((JSONObject) jsonArray.get(i)).getString("name_count"));
			bean.setMyBidPrice(((JSONObject) jsonArray.get(i)).getInt("my_bid_price")+"");
			bean.setValidTime(Integer.valueOf(((JSONObject) jsonArray.get(i)).getString("valid_time")));
			bean.setVid(((JSONObject) jsonArray.get(i)).getString("vid"));
			bean.setDescription(((JSONObject) jsonArray.get(i)).getString("description"));
			bean.setPurl(((JSONObject) jsonArray.get(i)).getString("purl"));
			bean.setAvailCoin(((JSONObject) jsonArray.get(i)).getInt("avail_coin")+"");

			bean.setGirlUserLevel(jsonArray.getJSONObject(i).getString("girl_user_level"));
			bean.setFileId(((JSONObject) jsonArray.get(i)).getString("file_id"));
			bean.setVideoType(jsonArray.getJSONObject(i).getString("video_type"));

			JSONObject topPrice = ((JSONObject) jsonArray.get(i)).getJSONObject("top_price");
			bean.setTopUid(topPrice.getString("n_uid"));
			bean.setTopBidPrice(topPrice.getString("bid_price"));
			bean.setTopAvatar(topPrice.getString("n_avatar"));
			bean.setIsGirl(((JSONObject) jsonArray.get(i)).getString("is_girl"));
			bean.setTopNickname(topPrice.getString("n_nickname"));

			bean.setNamePriceJson(((JSONObject) jsonArray.get(i)).getJSONObject("name_price"));
			bean.setNamePrice(new NamePriceBean().parseNamePrice(bean.getNamePriceJson()));
			list.add(bean);
		}
		return list;
	}

	/**
	 * Reads only vid, purl, name_count, valid_time, description and the top_price array.
	 * myBidPrice, availCoin, the top bidder fields and the namePrice values all stay at their
	 * defaults.
	 */
	public ArrayList<NameVideoBean> parseShortList(JSONArray jsonArray) throws JSONException {
		ArrayList<NameVideoBean> list = new ArrayList();
		for (int i = 0; i < jsonArray.length(); i++) {
			NameVideoBean bean = new NameVideoBean();
			bean.setVid(((JSONObject) jsonArray.get(i)).getString("vid"));
			bean.setPurl(((JSONObject) jsonArray.get(i)).getString("purl"));

			bean.setNameCount(((JSONObject) jsonArray.get(i)).getString("name_count"));
			bean.setValidTime(Integer.valueOf(((JSONObject) jsonArray.get(i)).getString("valid_time")));
			bean.setDescription(((JSONObject) jsonArray.get(i)).getString("description"));

			bean.parseTopPrices(((JSONObject) jsonArray.get(i)).getJSONArray("top_price"));

			list.add(bean);
		}
		return list;
	}

	/**
	 * Has no lower bound: a value of 0 becomes -1. Any stopping rule belongs to the caller.
	 */
	public void decrementValidTime() {
		validTime--;
	}

	/**
	 * An inner, non-static class, so it holds a reference to a NameVideoBean. Both prices are read
	 * as ints and stored as text, for example fixed_price 500 becomes "500".
	 */
	public class NamePriceBean {	
		private String fixedPrice;
		private String startingPrice;
		
		public String getFixedPrice() {
			return fixedPrice;
		}
		public void setFixedPrice(String fixedPrice) {
			this.fixedPrice = fixedPrice;
		}
		public String getStartingPrice() {
			return startingPrice;
		}
		public void setStartingPrice(String startingPrice) {
			this.startingPrice = startingPrice;
		}
		/**
		 * Returns a new bean rather than filling the receiver, so the instance it is called on
		 * serves only as a parser.
		 */
		public NamePriceBean parseNamePrice(JSONObject jsonObject) throws JSONException {
			NamePriceBean bean = new NamePriceBean();
			bean.setFixedPrice(String.valueOf(jsonObject.getInt("fixed_price")));
			bean.setStartingPrice(String.valueOf(jsonObject.getInt("starting_price")));
			return bean;
		}
	}
}
