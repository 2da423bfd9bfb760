package com.belremex.android.newfeature;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belremex.android.CommonApplication;
import com.belremex.android.view.CustomProgressDialog;
import com.belremex.android.volley.data.RequestManager;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the card fragments: Volley requests on the app's queue, tagged with this fragment and
 * cancelled when its view goes; replies go to handleResponse with the request type.
 */
public class BaseFragmentNew extends Fragment {

	protected FragmentActivity activity;
	protected String baseUrl;
	/** Request parameters, reused: fragments clear and fill them in getParams. */
	protected Map<String, String> params;
	/** The Context passed to MyJsonObjectRequest (it reads the stored uid and token with it). */
	protected Context requestHeaders;
	protected JsonParser jsonParser;
	private CustomProgressDialog progressDialog;

	/** Called first in onCreateView. */
	protected void init(FragmentActivity activity) {
		this.activity = activity;
		this.baseUrl = CommonApplication.baseUrl;
		this.params = new HashMap<String, String>();
		this.requestHeaders = activity;
		this.jsonParser = new JsonParser();
	}

	@Override
	public void onDestroyView() {
		RequestManager.cancelRequests(this);
		hideLoading();
		super.onDestroyView();
	}

	protected void addRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	protected Response.Listener<JSONObject> createListener(final int type) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				handleResponse(response, type);
			}
		};
	}

	/** Closes the loading dialog and shows the failure. */
	protected Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				if (getActivity() != null) {
					String message = error.getMessage();
					if (message == null) {
						message = error.toString();
					}
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	public void showLoading() {
		if (getActivity() == null) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// ---- hooks ----

	protected Map<String, String> getParams(int type) {
		return params;
	}

	protected void handleResponse(JSONObject json, int type) {
	}

	protected Map<String, String> getRequestParams(int type) {
		return params;
	}

	protected void onResponse(JSONObject json, int type) {
	}

	/** Gson reading a reply text into the given class. */
	public static class JsonParser {
		private final Gson gson = new Gson();

		public <T> T parse(String json, Class<T> c) {
			return gson.fromJson(json, c);
		}
	}
}
