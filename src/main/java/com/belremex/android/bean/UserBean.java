/*
 * Holds one user's profile as read from JSON responses and fills it through several parse methods,
 * each reading a different set of keys. The single-object parsers write into the current instance,
 * while the list methods build a fresh UserBean per array element and ignore the instance they are
 * called on. Guarded reads (has, then get) leave a field untouched when its key is absent, so
 * calling two parsers in turn merges their data; unguarded opt reads instead overwrite with "", 0
 * or null. Most values, counts and levels included, stay as strings.
 */
package com.belremex.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nickname, uid, userLevel, isGirl, avatar, location, remark,
			followCount, city, province, status, coin;
	private String level, fileId;
	protected String cardCount, videoCountAlt;
	String interest, astro, birthday;

	String school;
	/**
	 * Marked transient, so Java serialization drops it and a deserialized copy has rank null.
	 */
	private transient JSONArray rank;
	private String server;
	/**
	 * Stays 0 until a parser sets it; parseProfile writes 0 when book_count is absent.
	 */
	private int bookCount;

	private String postId;
	private String activityName;
	private String url;

	// 关注状态 (follow_state: 0 not followed, 1 followed) and total rank value (rank_value).
	private int followState;
	private String rankValue;

	public int getFollowState() {
		return followState;
	}

	public void setFollowState(int followState) {
		this.followState = followState;
	}

	public String getRankValue() {
		return rankValue;
	}

	public void setRankValue(String rankValue) {
		this.rankValue = rankValue;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getAstro() {
		return astro;
	}

	public void setAstro(String astro) {
		this.astro = astro;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCardCount() {
		return cardCount;
	}

	public void setCardCount(String cardCount) {
		this.cardCount = cardCount;
	}

	public String getVideoCountAlt() {
		return videoCountAlt;
	}

	public void setVideoCountAlt(String videoCountAlt) {
		this.videoCountAlt = videoCountAlt;
	}

	public int getBookCount() {
		return bookCount;
	}

	public void setBookCount(int bookCount) {
		this.bookCount = bookCount;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public JSONArray getRank() {
		return rank;
	}

	public void setRank(JSONArray rank) {
		this.rank = rank;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Set only when has_new is present, so it keeps its earlier value or the default 0 otherwise.
	 */
	private int hasNew;

	public int getHasNew() {
		return hasNew;
	}

	public void setHasNew(int hasNew) {
		this.hasNew = hasNew;
	}

	public String getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(String videoCount) {
		this.videoCount = videoCount;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFollowCount() {
		return followCount;
	}

	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIsGirl() {
		return isGirl;
	}

	public void setIsGirl(String isGirl) {
		this.isGirl = isGirl;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	private String videoCount;
	private String introduce;
	private String ctime;

	// 粉丝数 (fans_count), 是否已订阅 (is_book: 1 subscribed), 贡献 (contribution).
	private String fansCount;
	private int isBook;
	private String contribution;

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public int getIsBook() {
		return isBook;
	}

	public void setIsBook(int isBook) {
		this.isBook = isBook;
	}

	public String getContribution() {
		return contribution;
	}

	public void setContribution(String contribution) {
		this.contribution = contribution;
	}

	// 收到的礼物数 (gift_count) and 余额 (balance, only in the user's own data).
	private String giftCount;
	/**
	 * There are no setters for these two; only parse assigns them, so they stay null until it sees
	 * the keys.
	 */
	private String balance;

	public String getGiftCount() {
		return giftCount;
	}

	public String getBalance() {
		return balance;
	}

	/**
	 * A home page's user_info: parseDetail's keys plus follow_state, gift_count and balance.
	 */
	public void parse(JSONObject obj) throws JSONException {
		// parseDetail runs first. optInt then yields 0 when follow_state is absent, which resets a
		// followState stored by an earlier call.
		parseDetail(obj);
		setFollowState(obj.optInt("follow_state"));
		// Assigned only when present, so gift_count and balance keep earlier values or stay null.
		if (obj.has("gift_count"))
			giftCount = obj.getString("gift_count");
		if (obj.has("balance"))
			balance = obj.getString("balance");
	}

	/**
	 * 解析个人简介
	 * 
	 * @param obj
	 * @throws JSONException
	 */
	public void parseProfile(JSONObject obj) throws JSONException {
		if (obj.has("avatar"))
			setAvatar(obj.getString("avatar"));
		if (obj.has("nickname"))
			setNickname(obj.getString("nickname"));
		// uid is read with getInt and turned into a string, so it must be numeric: 1024 becomes
		// "1024", and a non-numeric value throws JSONException. parseDetail reads the same key
		// with getString.
		if (obj.has("uid"))
			setUid(obj.getInt("uid") + "");
		if (obj.has("user_level"))
			setUserLevel(obj.getString("user_level"));
		if (obj.has("is_girl"))
			setIsGirl(obj.getString("is_girl"));
		// optJSONArray returns null when rank holds something other than an array, so a present
		// non-array rank clears the field.
		if (obj.has("rank"))
			setRank(obj.optJSONArray("rank"));
		// From here on every read is unguarded. A missing key stores "" for strings and 0 for
		// ints, overwriting anything an earlier parse stored.
		setFileId(obj.optString("file_id"));
		setServer(obj.optString("server"));
		setBookCount(obj.optInt("book_count"));

		setActivityName(obj.optString("activity_name"));
		setUrl(obj.optString("url"));
		setPostId(obj.optString("post_id"));
		setFollowState(obj.optInt("follow_state"));
		setRankValue(obj.optString("rank_value"));

	}

	/**
	 * 解析用户属性
	 * 
	 * @param obj
	 * @throws JSONException
	 */
	public void parseDetail(JSONObject obj) throws JSONException {
		if (obj.has("uid"))
			setUid(obj.getString("uid"));
		if (obj.has("avatar"))
			setAvatar(obj.getString("avatar"));
		if (obj.has("nickname"))
			setNickname(obj.getString("nickname"));
		// target_uid is read after uid, so when both exist target_uid wins:
		// {"uid":"5","target_uid":"9"} leaves uid "9".
		if (obj.has("target_uid"))
			setUid(obj.getString("target_uid"));
		if (obj.has("user_level"))
			setUserLevel(obj.getString("user_level"));
		// video_count and videocount go to two separate fields, videoCount and videoCountAlt.
		if (obj.has("video_count"))
			setVideoCount(obj.getString("video_count"));
		if (obj.has("videocount"))
			setVideoCountAlt(obj.getString("videocount"));
		if (obj.has("ctime"))
			setCtime(obj.getString("ctime"));
		if (obj.has("introduce"))
			setIntroduce(obj.getString("introduce"));
		if (obj.has("level"))
			setLevel(obj.getString("level"));
		// has_new is read with getInt, so a non-integer value throws JSONException.
		if (obj.has("has_new"))
			setHasNew(obj.getInt("has_new"));
		if (obj.has("is_girl"))
			setIsGirl(obj.getString("is_girl"));
		if (obj.has("fans_count"))
			setFansCount(obj.getString("fans_count"));
		// is_book must hold an integer; getInt throws JSONException otherwise.
		if (obj.has("is_book"))
			setIsBook(obj.getInt("is_book"));

		// This read is unguarded, so rank becomes null whenever the key is missing or is not an
		// array.
		setRank(obj.optJSONArray("rank"));
	}

	/**
	 * 解析用户属性（simple)
	 * 
	 * @param obj
	 * @throws JSONException
	 */
	public void parseBasic(JSONObject obj) throws JSONException {
		// All three keys are required. The first missing one throws JSONException, and fields
		// assigned before it keep their new values.
		setAvatar(obj.getString("avatar"));
		setUid(obj.getString("uid"));
		setIsGirl(obj.getString("is_girl"));
	}

	/**
	 * 解析用户属性
	 * 
	 * @param obj
	 * @throws JSONException
	 */
	public ArrayList<UserBean> parseDetailList(JSONArray obj)
			throws JSONException {
		// Builds a new UserBean per element and leaves the receiver untouched. An empty array
		// returns an empty list. An element that is not a JSONObject fails the cast with
		// ClassCastException, and any JSONException aborts the whole call with no partial list.
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		for (int i = 0; i < obj.length(); i++) {
			UserBean temp = new UserBean();
			temp.parseDetail((JSONObject) obj.get(i));
			list.add(temp);
		}

		return list;
	}

	/**
	 * 解析用户属性，只有id、头像和is_girl三个字段
	 * 
	 * @param obj
	 * @throws JSONException
	 */
	public ArrayList<UserBean> parseBasicList(JSONArray obj)
			throws JSONException {
		// Same loop as parseDetailList, but each element goes through parseBasic, so every element
		// needs avatar, uid and is_girl.
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		for (int i = 0; i < obj.length(); i++) {
			UserBean temp = new UserBean();
			temp.parseBasic((JSONObject) obj.get(i));
			list.add(temp);
		}

		return list;
	}

	/**
	 * 解析用户属性（简化版，通用）
	 * 
	 * @param obj
	 * @throws JSONException
	 */
	public void parseSummary(JSONObject obj) throws JSONException {
		// avatar, nickname, uid and user_level are required and throw JSONException if absent.
		// Only contribution is optional and becomes "" when missing.
		setAvatar(obj.getString("avatar"));
		setNickname(obj.getString("nickname"));
		setUid(obj.getString("uid"));
		setUserLevel(obj.getString("user_level"));
		setContribution(obj.optString("contribution"));

	}

	/**
	 * 解析（简化版，通用）
	 * 
	 * @param obj
	 * @throws JSONException
	 */
	public ArrayList<UserBean> parseSummaryList(JSONArray obj)
			throws JSONException {
		// Same per-element loop as parseDetailList, using parseSummary, so one element lacking a
		// required key fails the whole list.
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		for (int i = 0; i < obj.length(); i++) {
			UserBean temp = new UserBean();
			temp.parseSummary((JSONObject) obj.get(i));
			list.add(temp);
		}

		return list;
	}

	/**
	 * 解析用户属性（扩展版）
	 * 
	 * @param obj
	 * @throws Exception
	 */
	public void parseExtended(JSONObject obj) throws Exception {
		// Every read here is optString, so no missing key throws; absent keys store "" and wipe
		// earlier values. videocount lands in videoCountAlt, as in parseDetail.
		setAvatar(obj.optString("avatar"));
		setNickname(obj.optString("nickname"));
		setUid(obj.optString("uid"));
		setUserLevel(obj.optString("user_level"));
		setIntroduce(obj.optString("introduce"));
		setLocation(obj.optString("location"));
		setIsGirl(obj.optString("is_girl"));
		setVideoCountAlt(obj.optString("videocount"));
		setCardCount(obj.optString("cardcount"));
		setBirthday(obj.optString("birthday"));
		setSchool(obj.optString("school"));
		setAstro(obj.optString("astro"));
		setInterest(obj.optString("interest"));

	}

	/**
	 * 解析用户属性（完整版，很全的字段）
	 * 
	 * @param obj
	 * @throws Exception
	 */
	public void parseFull(JSONObject obj) throws Exception {
		if (obj.has("uid"))
			setUid(obj.getString("uid"));
		if (obj.has("user_level"))
			setUserLevel(obj.getString("user_level"));
		if (obj.has("location"))
			setLocation(obj.getString("location"));
		if (obj.has("nickname"))
			setNickname(obj.getString("nickname"));
		if (obj.has("coin"))
			setCoin(obj.getString("coin"));
		if (obj.has("introduce"))
			setIntroduce(obj.getString("introduce"));
		if (obj.has("avatar"))
			setAvatar(obj.getString("avatar"));
		if (obj.has("ctime"))
			setCtime(obj.getString("ctime"));
		if (obj.has("city"))
			setCity(obj.getString("city"));
		if (obj.has("is_girl"))
			setIsGirl(obj.getString("is_girl"));
		if (obj.has("province"))
			setProvince(obj.getString("province"));
		// Here videocount is stored in videoCount, not in videoCountAlt as parseDetail and
		// parseExtended do.
		if (obj.has("videocount"))
			setVideoCount(obj.getString("videocount"));
		// bookcount must be present and hold a decimal integer string: "12" gives 12. A missing
		// key yields "", and Integer.valueOf then throws NumberFormatException, which the throws
		// Exception clause passes to the caller.
		setBookCount(Integer.valueOf(obj.optString("bookcount")));

	}
}
