/*
 * Builds ActivityBean objects from activity JSON and answers lookups over a list of them:
 * parseList makes one bean per array element through the JSONObject constructor, and extractNames
 * and findNameById then read that list. None of the list methods use the receiver's own fields.
 */
package com.belremex.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBean {
	private String activityId;
	private String activityName;
	public String getActivityId() {
		return activityId;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	
	public ActivityBean() {
		super();
	}
	/**
	 * A missing key leaves its field null; a JSONException is printed and swallowed, so any field
	 * read before it keeps its value.
	 */
	public ActivityBean(JSONObject jsonObject) {
		super();
		try {
			if (jsonObject.has("activity_id")) {
				this.activityId = jsonObject.getString("activity_id");
			}
			if (jsonObject.has("activity_name")) {
				this.activityName= jsonObject.getString("activity_name");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<ActivityBean> parseList(JSONArray jsonActivity){
		ArrayList<ActivityBean> items = new ArrayList<ActivityBean>();
		ActivityBean item = null;
		for (int i = 0; i < jsonActivity.length(); i++) {
			try {
				item = new ActivityBean(jsonActivity.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			items.add(item);
		}
		return items;
	}
	
	public ArrayList<String> extractNames(ArrayList<ActivityBean> items){
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			names.add(items.get(i).getActivityName());
		}
		return names;
	}
	
	/**
	 * Returns the first match's name, or null if none matches; each activityId goes through
	 * Integer.valueOf, so a null or non-numeric id throws NumberFormatException. Example: id 7
	 * matches an item whose activityId is "7".
	 */
	public String findNameById(ArrayList<ActivityBean> items,int id){
		String name = null;
		for (int i = 0; i < items.size(); i++) {
			if(id == Integer.valueOf(items.get(i).getActivityId()).intValue()){
				name = items.get(i).getActivityName();
				break;
			}
		}
		
		return name;
	}

}
