package com.belremex.android.activity;

import android.os.Bundle;
import android.view.View;

import com.belremex.android.R;
import com.belremex.android.fragment.OtherPeopleHomeFragment;

/**
 * 其他用户的主页。extras："target_uid"（必有），"is_girl"（可选，主页内容由服务器返回的资料决定）。
 * 内容是 OtherPeopleHomeFragment，返回按钮在它的头部里。
 */
public class OtherPeopleHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		OtherPeopleHomeFragment fragment = new OtherPeopleHomeFragment();
		// Must be set before the fragment's view is created, which sends the first request.
		fragment.setTargetUid(getIntent().getStringExtra("target_uid"));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fragment).commit();
	}

	@Override
	public void onClick(View v) {
	}
}
