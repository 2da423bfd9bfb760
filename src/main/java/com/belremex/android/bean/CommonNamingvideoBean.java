/*
 * Holds one entry of a naming-video list with the top three bidders for it, all parsed from a JSON
 * response. parseBeanList reads the "naming_video_list" array and builds a new bean for each
 * element. Integer fields are read with getInt and stored as strings through String.valueOf. Each
 * bean keeps the raw "top3_price" JSONArray and also the Top3price list parsed from it. The list
 * is built right after the array is stored. Top3price is an inner, non-static class, so each
 * instance needs an enclosing CommonNamingvideoBean.
 */
package com.belremex.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonNamingvideoBean {
	private String uid;    //用户uid
	private String vid;    //视频vid
	private String avatar;  //用户头像
	private String nickname;  //昵称
	private String girlLevel;  //女生等级
	private String purl;   //视频封面
	private String fansCount;   //粉丝数
	private String videoCount;  //视频数
	private String myNickname;  //我的昵称
	private String myBidPrice;  //我的出价
	private String myBidTime;   //我的出价时间
	private String nameCount;	//参与命名人数
	private JSONArray top3PriceArray;  //出价前三的出价者列表
	/**
	 * Starts as an empty list, so getTop3prices is non-null before any parsing. The full
	 * constructor and setTop3prices replace it with whatever they are given.
	 */
	private List<Top3price> top3prices = new ArrayList<CommonNamingvideoBean.Top3price>();  //解析后的出价前三列表
	public CommonNamingvideoBean() {
		super();
	}
	/**
	 * The array and the parsed list are stored separately, and nothing here keeps them in step. A
	 * caller passing both must make the list match the array.
	 */
	public CommonNamingvideoBean(String uid,String vid,String avatar,
			String nickname,String girlLevel,String purl,String fansCount,
			String videoCount,String myNickname,String myBidPrice,String myBidTime,
			String nameCount,JSONArray top3PriceArray,List<Top3price> top3prices) {
		super();
		this.uid = uid;
		this.vid = vid;
		this.avatar = avatar;
		this.nickname = nickname;
		this.girlLevel = girlLevel;
		this.purl = purl;
		this.fansCount = fansCount;
		this.videoCount = videoCount;
		this.myNickname = myNickname;
		this.myBidPrice = myBidPrice;
		this.myBidTime = myBidTime;
		this.nameCount = nameCount;
		this.top3PriceArray = top3PriceArray;
		this.top3prices = top3prices;
	}
	public String getUid() {
		return uid;
	}
	
	public List<Top3price> getTop3prices() {
		return top3prices;
	}
	public void setTop3prices(List<Top3price> top3prices) {
		this.top3prices = top3prices;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public JSONArray getTop3PriceArray() {
		return top3PriceArray;
	}
	public void setTop3PriceArray(JSONArray top3PriceArray) {
		this.top3PriceArray = top3PriceArray;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getGirlLevel() {
		return girlLevel;
	}
	public void setGirlLevel(String girlLevel) {
		this.girlLevel = girlLevel;
	}
	public String getPurl() {
		return purl;
	}
	public void setPurl(String purl) {
		this.purl = purl;
	}
	public String getFansCount() {
		return fansCount;
	}
	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}
	public String getVideoCount() {
		return videoCount;
	}
	public void setVideoCount(String videoCount) {
		this.videoCount = videoCount;
	}
	public String getMyNickname() {
		return myNickname;
	}
	public void setMyNickname(String myNickname) {
		this.myNickname = myNickname;
	}
	public String getMyBidPrice() {
		return myBidPrice;
	}
	public void setMyBidPrice(String myBidPrice) {
		this.myBidPrice = myBidPrice;
	}
	public String getMyBidTime() {
		return myBidTime;
	}
	public void setMyBidTime(String myBidTime) {
		this.myBidTime = myBidTime;
	}
	public String getNameCount() {
		return nameCount;
	}
	public void setNameCount(String nameCount) {
		this.nameCount = nameCount;
	}
	/**
	 * Uses no field of the receiver, so any instance, even a fresh empty one, can act as the
	 * parser. Every key is required. A missing key or an unconvertible value in any element throws
	 * JSONException, and no list is returned at all.
	 */
	public ArrayList<CommonNamingvideoBean> parseBeanList(JSONObject jSonObject) throws JSONException {
		ArrayList<CommonNamingvideoBean> list = new ArrayList();
		JSONArray jsonArray = jSonObject.getJSONArray("naming_video_list");
		for (int i = 0; i < jsonArray.length(); i++) {
			CommonNamingvideoBean bean = new CommonNamingvideoBean();
			// getInt accepts a JSON number or numeric text and truncates it. For example 1001 or
			// "1001" both become "1001", and 12.7 becomes "12".
			bean.setUid(String.valueOf(((JSONObject) jsonArray.get(i)).getInt("v_uid")));
			bean.setVid(String.valueOf(((JSONObject) jsonArray.get(i)).getInt("v_vid")));
			bean.setAvatar(((JSONObject) jsonArray.get(i)).getString("v_avatar"));
			bean.setNickname(((JSONObject) jsonArray.get(i)).getString("v_nickname"));
			bean.setGirlLevel(String.valueOf(((JSONObject) jsonArray.get(i)).getInt("girl_level")));
			bean.setPurl(((JSONObject) jsonArray.get(i)).getString("purl"));
			bean.setFansCount(String.valueOf(((JSONObject) jsonArray.get(i)).getInt("fanscount")));
			bean.setVideoCount(String.valueOf(((JSONObject) jsonArray.get(i)).getInt("videocount")));
			bean.setTop3PriceArray(((JSONObject) jsonArray.get(i)).getJSONArray("top3_price"));
			// This must come after setTop3PriceArray, because it reads the array back through
			// getTop3PriceArray. The new Top3price takes this parser object as its enclosing
			// instance, not bean.
			bean.setTop3prices(new Top3price().parseTop3prices(bean.getTop3PriceArray()));
			bean.setMyNickname(((JSONObject) jsonArray.get(i)).getString("my_nickname"));
			// my_bid_price and my_bid_time go through getInt, so each must be present and numeric
			// even when a user has not bid.
			bean.setMyBidPrice(String.valueOf(((JSONObject) jsonArray.get(i)).getInt("my_bid_price")));
			bean.setMyBidTime(String.valueOf(((JSONObject) jsonArray.get(i)).getInt("my_bid_time")));
			bean.setNameCount(String.valueOf(((JSONObject) jsonArray.get(i)).getInt("name_count")));
			list.add(bean);
		}
		return list;
	}
	
	public class Top3price{
		private String uid;
		private String nickname;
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
		public String getBidPrice() {
			return bidPrice;
		}
		public void setBidPrice(String bidPrice) {
			this.bidPrice = bidPrice;
		}

		/**
		 * Reads n_uid, n_nickname and bid_price with getString, so a numeric bid such as 50 is
		 * kept as the text "50". An empty array gives an empty list. Like the outer parser, it
		 * uses no field of the receiver.
		 */
		public ArrayList<Top3price> parseTop3prices(JSONArray jsonArray) throws JSONException{
			ArrayList<Top3price> list = new ArrayList();
			for (int i = 0; i < jsonArray.length(); i++) {
				Top3price top3price = new Top3price();
				top3price.setUid(((JSONObject) jsonArray.get(i)).getString("n_uid"));
				top3price.setNickname(((JSONObject) jsonArray.get(i)).getString("n_nickname"));
				top3price.setBidPrice(((JSONObject) jsonArray.get(i)).getString("bid_price"));
				list.add(top3price);
			}
			return list;
		}
	}
}
