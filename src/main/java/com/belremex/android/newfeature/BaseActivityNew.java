package com.belremex.android.newfeature;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belremex.android.CommonApplication;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.volley.data.RequestManager;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the card screens: Volley requests on the app's queue, tagged with this screen and
 * cancelled when it is destroyed. Each screen uses one of three listener pairs, which hand the
 * reply and the request type to the matching hook.
 */
public class BaseActivityNew extends BaseActivity {

	protected String baseUrl = CommonApplication.baseUrl;
	protected String URL_ROOT = CommonApplication.baseUrl;

	/** The Context passed to MyJsonObjectRequest (it reads the stored uid and token with it). */
	protected Context requestOwner = this;
	protected Context activity3 = this;
	protected Context requestTag = this;

	/** Request parameters, reused: screens clear and fill them in their build hooks. */
	protected Map<String, String> requestParams = new HashMap<String, String>();
	protected Map<String, String> params = requestParams;

	protected Gson jsonParser = new Gson();
	protected Gson gson = jsonParser;

	@Override
	protected void onDestroy() {
		RequestManager.cancelRequests(this);
		super.onDestroy();
	}

	protected void addRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	protected void sendRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	/** Replies go to handleResponse(json, what). */
	protected Response.Listener<JSONObject> responseListener(final int what) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				handleResponse(response, what);
			}
		};
	}

	protected Response.ErrorListener errorListener() {
		return createErrorListener();
	}

	/** Replies go to onDataLoaded(json, type). */
	protected Response.Listener<JSONObject> createSuccessListener(final int type) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				onDataLoaded(response, type);
			}
		};
	}

	/** Closes the loading dialog and shows the failure. */
	protected Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				String message = error.getMessage();
				if (message == null) {
					message = error.toString();
				}
				Toast.makeText(BaseActivityNew.this, message, Toast.LENGTH_LONG).show();
			}
		};
	}

	/** Replies go to onResponse(json, type). */
	protected Response.Listener<JSONObject> getResponseListener(final int type) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				BaseActivityNew.this.onResponse(response, type);
			}
		};
	}

	protected Response.ErrorListener getErrorListener() {
		return createErrorListener();
	}

	// ---- hooks ----

	protected Map<String, String> buildParams(int what) {
		return requestParams;
	}

	protected void handleResponse(JSONObject json, int what) {
	}

	protected void onDataLoaded(JSONObject json, int type) {
	}

	protected void onResponse(JSONObject json, int type) {
	}

	protected Map<String, String> buildRequestParams(int type) {
		return params;
	}
}
