package com.belremex.android.bean.hottag;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A hot tag of the video/getHotTags reply: data.tag_list items {id, name, selected ("1" = chosen
 * by the user, "0" not), videos: [TagVideoBean]}. Ids "-1" (add-tag cell) and "-2" (all-tags
 * cell) are local placeholders set with setTagId. getTag is the id sent when saving choices.
 */
public class HotTagBean {

	private String id;
	private String name = "";
	private String selected = "0";
	private List<TagVideoBean> videos = new ArrayList<TagVideoBean>();

	/** The tags of the reply; empty when it has none (or is an error reply). */
	public static ArrayList<HotTagBean> parseList(JSONObject json, Context context) {
		ArrayList<HotTagBean> list = new ArrayList<HotTagBean>();
		JSONObject data = json == null ? null : json.optJSONObject("data");
		JSONArray items = data == null ? null : data.optJSONArray("tag_list");
		if (items == null) {
			return list;
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item == null) {
				continue;
			}
			HotTagBean tag = new HotTagBean();
			tag.id = item.optString("id");
			tag.name = item.optString("name");
			tag.selected = item.optString("selected", "0");
			JSONArray videoItems = item.optJSONArray("videos");
			if (videoItems != null) {
				for (int j = 0; j < videoItems.length(); j++) {
					JSONObject v = videoItems.optJSONObject(j);
					if (v != null) {
						tag.videos.add(TagVideoBean.parse(v));
					}
				}
			}
			list.add(tag);
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setTagId(String id) {
		this.id = id;
	}

	public String getTag() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getSelectState() {
		return selected;
	}

	public List<TagVideoBean> getVideos() {
		return videos;
	}
}
