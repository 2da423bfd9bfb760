/*
 * Shows the user's video list fragment under an action bar titled for it, whose back button
 * finishes the activity. replace leaves exactly this one fragment in the container.
 */
package com.belremex.android.activity;

import android.os.Bundle;
import android.view.View;

import com.belremex.android.R;
import com.belremex.android.fragment.MyVideoListFragment;

/**
 * 我的视频列表，内容是 MyVideoListFragment。
 */
public class MyVideoListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		setActionBarCommon("我的视频", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, new MyVideoListFragment()).commit();
	}

	@Override
	public void onClick(View v) {
	}
}
