package com.belremex.android.bean.girlactivity;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A running activity (event) of the plaza/getNewActivity reply: data.activity_list items
 * {banner, end_day, girl_count, activity_reward, url, card_id}; data.history_banner is the image
 * of the "past activities" header.
 */
public class ActivityDataInfo {

	private String banner;
	private String url;
	private String cardId;
	private String activityReward;
	private String endDay;
	private String girlCount;

	/** The activities of the reply; empty when it has none (or is an error reply). */
	public static List<ActivityDataInfo> parseList(JSONObject json, Context context) {
		List<ActivityDataInfo> list = new ArrayList<ActivityDataInfo>();
		JSONObject data = json == null ? null : json.optJSONObject("data");
		JSONArray items = data == null ? null : data.optJSONArray("activity_list");
		if (items == null) {
			return list;
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item == null) {
				continue;
			}
			ActivityDataInfo info = new ActivityDataInfo();
			info.banner = item.optString("banner");
			info.url = item.optString("url");
			info.cardId = item.optString("card_id");
			info.activityReward = item.optString("activity_reward");
			info.endDay = item.optString("end_day");
			info.girlCount = item.optString("girl_count");
			list.add(info);
		}
		return list;
	}

	/** The header image of past activities, or "" when the reply has none. */
	public static String parseImageUrl(JSONObject json, Context context) {
		JSONObject data = json == null ? null : json.optJSONObject("data");
		return data == null ? "" : data.optString("history_banner");
	}

	public String getBanner() {
		return banner;
	}

	public String getUrl() {
		return url;
	}

	public String getCardId() {
		return cardId;
	}

	public String getActivityReward() {
		return activityReward;
	}

	public String getEndDay() {
		return endDay;
	}

	public String getGirlCount() {
		return girlCount;
	}
}
