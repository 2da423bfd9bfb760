/*
 * Activity that only runs the base onCreate. It sets no content, its click and response handlers
 * do nothing, and buildParams returns null, so it makes no requests of its own.
 */
package com.belremex.android.activity.cardshoot;

import android.os.Bundle;
import android.view.View;

import com.belremex.android.newfeature.BaseActivityNew;

import java.util.Map;

import org.json.JSONObject;

public class CardViewPageAtivity extends BaseActivityNew {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected Map<String, String> buildParams(int what) {
		return null;
	}

	@Override
	protected void handleResponse(JSONObject json, int what) {

	}

}
