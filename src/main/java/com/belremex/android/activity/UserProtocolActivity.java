/*
 * Shows the user agreement, a fixed string resource, in a text view under a standard action bar
 * whose back button closes the screen.
 */
package com.belremex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belremex.android.R;

/**
 * 用户协议页面
 */
public class UserProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);
		setActionBarCommon("用户协议", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		TextView protocolView = (TextView) findViewById(R.id.tv_user_protocol);
		// The text comes from login_user_protocol, so changing the agreement means editing that
		// resource.
		protocolView.setText(R.string.login_user_protocol);
	}

	@Override
	public void onClick(View v) {
	}
}
