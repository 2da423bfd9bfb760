/*
 * Shows the screen for users who are not logged in, with the login area made visible. Tapping the
 * login control opens LoginActivity with the extra ActivityType set to "2".
 */
package com.belremex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.activity.LoginActivity;

public class VisitorFragment extends BaseFragment  {
	@ViewInject(R.id.login_layout)
	LinearLayout loginLayout;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.visitor_layout, container,false);
		ViewUtils.inject(this, rootView);
		// Made visible in code each time the view is created.
		loginLayout.setVisibility(View.VISIBLE);
		return rootView;
	}

	@OnClick(R.id.visitor_login)
	public void onLoginClick(View v){		
		Intent intent = new Intent(getActivity(),LoginActivity.class);
		intent.putExtra("ActivityType", "2");
		startActivity(intent);
	}

}
