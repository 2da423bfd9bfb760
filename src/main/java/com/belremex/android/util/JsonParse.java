/*
 * Turns server JSON responses into bean objects and lists of beans. The list parsers read an
 * array, mostly under the "data" object, and hand each element to an item parser or fill a bean
 * inline. Item parsers fill a new bean field by field. A missing key or a wrong type stops the
 * remaining reads, and the bean comes back partly filled. JSON errors are logged under one tag
 * rather than thrown, so callers always get a bean or a list, possibly empty or short.
 */
package com.belremex.android.util;

import android.util.Log;

import com.belremex.android.bean.CityBean;
import com.belremex.android.bean.CreditDetails;
import com.belremex.android.bean.GirlList;
import com.belremex.android.bean.Mission;
import com.belremex.android.bean.OrderStyle;
import com.belremex.android.bean.PostList;
import com.belremex.android.bean.RankList;
import com.belremex.android.bean.TaskList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

	private static String lastText;

	private static int lastNumber;

	/**
	 * Each key is read only if present, so absent keys leave the bean's defaults, but a present
	 * key of the wrong type aborts the rest. Keys pair with setters as written, for example
	 * "girl_avatar" through setNickname and "file_id" through setCity.
	 */
	public static GirlList parseGirl(JSONObject jObj) {
		GirlList girl = new GirlList();
		try {
			if (jObj.has("girl_avatar"))
				girl.setNickname(jObj.getString("girl_avatar"));
			if (jObj.has("girl_uid"))
				girl.setPopularity(jObj.getInt("girl_uid"));
			if (jObj.has("uid"))
				girl.setGirlId(jObj.getInt("uid"));
			if (jObj.has("score"))
				girl.setScore(jObj.getInt("score"));
			if (jObj.has("select_time"))
				girl.setCount(jObj.getInt("select_time"));
			if (jObj.has("girl_status"))
				girl.setRank(jObj.getInt("girl_status"));
			if (jObj.has("aver_score"))
				girl.setLevel(jObj.getInt("aver_score"));
           if (jObj.has("girl_nickname"))
				girl.setAvatar(jObj.getString("girl_nickname"));
			if (jObj.has("vid"))
				girl.setVideoCount(jObj.getInt("vid"));
			if (jObj.has("file_id"))
				girl.setCity(jObj.getString("file_id"));
			
			// optString does not throw, but this line runs only if every earlier read succeeded.
			girl.setSignature(jObj.optString("server"));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}

		return girl;
	}

	/**
	 * Both keys are required; if "banner" is missing, the post id is never read.
	 */
	public static PostList parsePost(JSONObject jObj) {
		PostList post = new PostList();
		try {
			post.setPostContent(jObj.getString("banner"));
			post.setPostId(jObj.getInt("post_id"));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
		return post;
	}

	/**
	 * All seven keys are required and read in this order; if "rank" is missing, avatar, rank and
	 * score are set and the last four setters never run.
	 */
	public static RankList parseRank(JSONObject jObj) {
		RankList rankList = new RankList();
		try {
			rankList.setAvatar(jObj.getString("nickname"));
			rankList.setRank(jObj.getInt("uid"));
			rankList.setScore(jObj.getInt("last_rank"));
			rankList.setUserId(jObj.getInt("rank"));
			rankList.setFollowers(jObj.getInt("level"));
			rankList.setGender(jObj.getInt("count"));
			rankList.setNickname(jObj.getString("avatar"));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
		return rankList;
	}

	/**
	 * Six keys are required, with "percent" read as a string and "canget" as an int; "level" alone
	 * is optional.
	 */
	public static Mission parseMission(JSONObject jObj) {
		Mission mission = new Mission();
		try {
			mission.setMissionId(jObj.getInt("mission_id"));
			mission.setTitle(jObj.getString("mission_name"));
			mission.setDescription(jObj.getString("mission_description"));
			mission.setRewardCoins(jObj.getInt("isget"));
			mission.setIconUrl(jObj.getString("percent"));
			mission.setProgress(jObj.getInt("canget"));
			if (jObj.has("level"))
				mission.setStatus(jObj.getInt("level"));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
		return mission;
	}

	/**
	 * parsePost handles its own errors, so only a missing "data" or "post_list", or an element
	 * that is not an object, ends the loop, keeping the posts added so far.
	 */
	public static ArrayList<PostList> parsePostList(JSONObject jObj) {
		ArrayList<PostList> postList = new ArrayList<PostList>();
		try {
			JSONArray list = jObj.getJSONObject("data").getJSONArray(
					"post_list");
			int len = list.length();
			for (int i = 0; i < len; i++) {
				postList.add(parsePost(list.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
		return postList;
	}

	/**
	 * Same as parseMissions, but reads the "missionDaily" array.
	 */
	public static ArrayList<Mission> parseDailyMissions(JSONObject jObj) {
		ArrayList<Mission> missionList = new ArrayList<Mission>();
		try {
			JSONArray list = jObj.getJSONObject("data").getJSONArray(
					"missionDaily");
			int len = list.length();
			for (int i = 0; i < len; i++) {
				missionList.add(parseMission(list.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
		return missionList;
	}

	public static ArrayList<Mission> parseMissions(JSONObject jObj) {
		ArrayList<Mission> missionList = new ArrayList<Mission>();
		try {
			JSONArray list = jObj.getJSONObject("data").getJSONArray("mission");
			int len = list.length();
			for (int i = 0; i < len; i++) {
				missionList.add(parseMission(list.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
		return missionList;
	}

	/**
	 * The rows of "data.rank_list", each read by parseRank.
	 */
	public static ArrayList<RankList> parseRankList(JSONObject jObj) {
		ArrayList<RankList> rankList = new ArrayList<RankList>();
		try {
			JSONArray list = jObj.getJSONObject("data").getJSONArray("rank_list");
			int len = list.length();
			for (int i = 0; i < len; i++) {
				// A failure here ends the whole loop, so the rows already parsed are returned.
				rankList.add(parseRank(list.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
		return rankList;
	}

	/**
	 * The rows of "data.credit_details": "description" is the message, "coin" the golds,
	 * "diamond" the diamonds and "ctime" the time.
	 */
	public static ArrayList<CreditDetails> parseCreditDetails(JSONObject jObj) {
		ArrayList<CreditDetails> details = new ArrayList<CreditDetails>();
		try {
			JSONArray list = jObj.getJSONObject("data").getJSONArray("credit_details");
			int len = list.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = list.getJSONObject(i);
				CreditDetails detail = new CreditDetails();
				// The opt getters never throw, so every row that is an object is added; optInt
				// gives 0 for an absent or non-numeric key.
				detail.setMessage(item.optString("description"));
				detail.setGolds(item.optInt("coin"));
				detail.setDiamonds(item.optInt("diamond"));
				detail.setTime(item.optString("ctime"));
				details.add(detail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
		return details;
	}

	/**
	 * The tasks of "data.task_list". Absent keys leave the bean's default.
	 */
	public static ArrayList<TaskList> parseTaskList(JSONObject jObj) {
		ArrayList<TaskList> taskList = new ArrayList<TaskList>();
		try {
			JSONArray list = jObj.getJSONObject("data").getJSONArray("task_list");
			int len = list.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = list.getJSONObject(i);
				TaskList task = new TaskList();
				// Every setter is called: optInt stores 0 for an absent or non-numeric key, and
				// optString stores its fallback, so the bean's own defaults are overwritten.
				task.setUid(item.optInt("uid"));
				task.setTaskId(item.optInt("task_id"));
				task.setTemplateId(item.optInt("template_id"));
				task.setStatus(item.optInt("status"));
				task.setDuration(item.optInt("duration"));
				task.setBidPrice(item.optInt("bid_price"));
				task.setJoinCount(item.optInt("join_count"));
				task.setJoinMax(item.optInt("join_max"));
				// The time fields are read as ints, so larger numbers do not fit the int these
				// setters receive.
				task.setCreateTime(item.optInt("create_time"));
				task.setValidTime(item.optInt("valid_time"));
				task.setVerifyTime(item.optInt("verify_time"));
				task.setSelectTime(item.optInt("select_time"));
				task.setEndTime(item.optInt("end_time"));
				task.setGirlStatus(item.optInt("girl_status"));
				task.setRank(item.optInt("rank"));
				task.setType(item.optInt("type"));
				task.setTagList(item.optString("tags"));
				task.setNickname(item.optString("nickname"));
				task.setAvatar(item.optString("avatar"));
				task.setTitleText(item.optString("title"));
				task.setDescription(item.optString("description"));
				task.setVideoId(item.optString("video_id"));
				task.setFileId(item.optString("file_id"));
				task.setServer(item.optString("server"));
				task.setExtraText(item.optString("extra_info"));
				task.setVid(item.optString("vid"));
				task.setGirlFileId(item.optString("girl_file_id"));
				task.setGirlVid(item.optString("girl_vid"));
				taskList.add(task);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
		return taskList;
	}
	/**
	 * The try sits inside the loop, so one bad element is skipped and the rest still parse; for a
	 * three-element array whose second entry is not an object, the list holds two styles.
	 */
	public static ArrayList<OrderStyle> parseOrderStyles(JSONArray jArr) {
		ArrayList<OrderStyle> styleList = new ArrayList<OrderStyle>();
		int len = jArr.length();
		for (int i = 0; i < len; i++) {
			try {
				styleList.add(parseOrderStyle(jArr.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("nvshengpaierror", e.toString());
			}
		}
		return styleList;
	}
	/**
	 * Catches errors per element like parseOrderStyles, so one bad city does not drop the others.
	 */
	public static ArrayList<CityBean> parseCities(JSONArray jArr){
		ArrayList<CityBean> cityList = new ArrayList<CityBean>();
		int len = jArr.length();
		for (int i = 0; i < len; i++) {
			try {
				cityList.add(parseCity(jArr.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("nvshengpaierror", e.toString());
			}
		}
		return cityList;
	}
	/**
	 * Catches any exception and logs it without a stack trace; fields set before the failure stay
	 * on the bean.
	 */
	private static CityBean parseCity(JSONObject jObj){
		CityBean city = new CityBean();
		try {
			city.setAlphaChar(jObj.getString("alpha_char"));
			city.setAreaId(jObj.getString("area_id"));
			city.setPid(jObj.getString("pid"));
			city.setTitle(jObj.getString("title"));
		} catch (Exception e) {
			Log.e("nvshengpaierror", e.toString());
		}
		return city;
	}
	/**
	 * All four fields are read as strings, including "template_id" and "is_used".
	 */
	private static OrderStyle parseOrderStyle(JSONObject jObj) {
		OrderStyle s = new OrderStyle();
		try {
			s.setTemplateId(jObj.getString("template_id"));
			s.setIsUsed(jObj.getString("is_used"));
			s.setDescription(jObj.getString("description"));
			s.setTitle(jObj.getString("title"));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
		return s;
	}
}
