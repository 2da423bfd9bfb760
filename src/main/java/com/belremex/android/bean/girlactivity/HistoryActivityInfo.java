package com.belremex.android.bean.girlactivity;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A past activity of the plaza/getOverdueActivity reply: data.activity_list items
 * {banner, video_count, url}.
 */
public class HistoryActivityInfo {

	private String banner;
	private String url;
	private String videoCount;

	/** The past activities of the reply; empty when it has none (or is an error reply). */
	public static List<HistoryActivityInfo> parseHistoryList(JSONObject json, Context context) {
		List<HistoryActivityInfo> list = new ArrayList<HistoryActivityInfo>();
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
			HistoryActivityInfo info = new HistoryActivityInfo();
			info.banner = item.optString("banner");
			info.url = item.optString("url");
			info.videoCount = item.optString("video_count");
			list.add(info);
		}
		return list;
	}

	public String getBanner() {
		return banner;
	}

	public String getUrl() {
		return url;
	}

	public String getVideoCount() {
		return videoCount;
	}
}
