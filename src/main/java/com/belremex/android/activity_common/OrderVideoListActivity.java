/*
 * Shows the completed custom videos. onCreate sets the shared fragment_container layout first,
 * then titles the common action bar, makes its back button finish the activity, and places one
 * OrderVideoListFragment in the container.
 */
package com.belremex.android.activity_common;

import android.os.Bundle;
import android.view.View;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.fragment_common.OrderVideoListFragment;

/**
 * 已完成的订制视频，内容是 OrderVideoListFragment。
 */
public class OrderVideoListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		setActionBarCommon("往期订制", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		replaceFragment(R.id.fragment_container, new OrderVideoListFragment());
	}

	@Override
	public void onClick(View v) {
	}
}
