/*
 * Shows the custom-order history the same way. The fragment_container layout is set first, the
 * common action bar gets its title and a back button that finishes the activity, and a new
 * PrivateOrderingHistoryFragment fills the container.
 */
package com.belremex.android.activity_common;

import android.os.Bundle;
import android.view.View;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.fragment_common.PrivateOrderingHistoryFragment;

/**
 * 订制历史，内容是 PrivateOrderingHistoryFragment。
 */
public class PrivateOrderingHistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		setActionBarCommon("订制历史", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		replaceFragment(R.id.fragment_container, new PrivateOrderingHistoryFragment());
	}

	@Override
	public void onClick(View v) {
	}
}
