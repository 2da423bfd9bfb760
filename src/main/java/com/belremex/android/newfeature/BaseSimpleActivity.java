/*
 * Base activity for screens that send network requests. On creation it stores itself and the
 * server base URL. Each request is queued with the activity as its tag, and the request manager is
 * asked to cancel them in onStop. It also provides a default error listener that toasts the error
 * message, and one non-cancelable progress dialog that is created lazily.
 */
package com.belremex.android.newfeature;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belremex.android.view.CustomProgressDialog;
import com.belremex.android.volley.api.NspApi;
import com.belremex.android.volley.data.RequestManager;

public class BaseSimpleActivity extends FragmentActivity {

	protected Activity activity;
	protected String baseUrl;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The server's address is the one setting every client builds on.
		baseUrl = com.belremex.android.CommonApplication.baseUrl;
	}

	@Override
	public void onStop() {
		super.onStop();
		RequestManager.cancelRequests(this);
	}

	/**
	 * 发送请求
	 * 
	 * @param request
	 */
	protected void sendRequest(Request<?> request) {
		// The activity is passed as the tag that onStop uses to cancel requests that are still
		// pending.
		RequestManager.addRequest(request, this);
	}

	protected Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		};
	}

	/**
	 * 显示进度对话框
	 */
	public void showProgressDialog() {
		if (null == progressDialog) {
			progressDialog = CustomProgressDialog.createDialog(this);
			// Because the dialog is not cancelable, the user cannot close it, so callers must call
			// dismissProgressDialog.
			progressDialog.setCancelable(false);
		}
		// Calling this again while a dialog exists shows that same dialog instead of creating a
		// second one.
		progressDialog.show();
	}

	/**
	 * 隐藏进度对话框
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes the next showProgressDialog call build a new dialog.
			progressDialog = null;
		}
	}
}
