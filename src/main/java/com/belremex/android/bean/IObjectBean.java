/*
 * Contract for beans filled from a JSON object that can describe themselves.
 */
package com.belremex.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public interface IObjectBean {
	public void fillFromJson(JSONObject obj) throws JSONException;
	public String describe();
}
