/*
 * Base activity for the Volley screens: it keeps a reference to itself in activity, routes
 * requests through RequestManager together with this activity, and cancels all Croutons when it is
 * destroyed.
 */
package com.belremex.android.volley.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.volley.data.RequestManager;
import com.belremex.android.volley.view.toast.Crouton;

public class BaseActivityV extends BaseActivity {
	public Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Hands the request to RequestManager with this activity as the second argument.
	 */
	protected void sendRequest(Request request){
		RequestManager.addRequest(request, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		 Crouton.cancelAllCroutons();		
	}

}
