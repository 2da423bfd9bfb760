/*
 * Holds one photo's address, description and index; parseUrls separately copies just the url
 * strings of a JSON photo array into a String array of the same length and order.
 */
package com.belremex.android.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBean {
	String url;
	String description;
	int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String[] parseUrls(JSONArray jsonArray) throws JSONException {
		String[] pics = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject photo = jsonArray.getJSONObject(i);
			// A missing url key throws JSONException.
			pics[i] = photo.getString("url");
		}
		return pics;
	}
}
