/*
 * Shows the private-order screen: it hosts PrivateOrderingFragment and links to order creation,
 * finished orders and order history. xUtils annotations bind the views and click handlers, so
 * ViewUtils.inject must run after setContentView. The action-bar home button and the back key both
 * start CommonMainActivity with extra flag 1 and then finish this screen.
 */
package com.belremex.android.activity_common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.fragment.girlfindfragment.PrivateOrderingFragment;

public class PrivateOrderingActivity extends BaseActivity {

	@ViewInject(R.id.send_ordering)
	private Button mSendOrdering;
	@ViewInject(R.id.last_finish)
	private TextView mLastFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_ordering);
		ViewUtils.inject(this);
		initPage();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared before inflating so that repeated preparation does not add duplicate items.
		menu.clear();
		getMenuInflater().inflate(R.menu.main_ording_history, menu);
		MenuItem history = menu.findItem(R.id.history);
		history.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				Intent intent_main = new Intent(PrivateOrderingActivity.this,
						PrivateOrderingHistoryActivity.class);
				startActivity(intent_main);
				// Returning false lets normal menu dispatch continue, where onOptionsItemSelected
				// reaches its default branch.
				return false;
			}
		});
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// 后退键按下的动作
		case android.R.id.home:
			Intent intent = new Intent(this, CommonMainActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * 点击返回键的响应事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		/** 检测用户是否按下返回键*/
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, CommonMainActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			finish();
			// True marks the back key as handled, so the base class does not process it again.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
	}

	public void initPage() {
		SetActionBar("私人订制");
		replaceFragment(R.id.fragment_container,
				new PrivateOrderingFragment());
	}

	@OnClick(R.id.send_ordering)
	public void onSendOrderingClick(View view) {
		Intent intent = new Intent(this, OrderVideoActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.last_finish)
	public void onLastFinishClick(View view) {
		Intent intent = new Intent(this, OrderVideoListActivity.class);
		startActivity(intent);
	}
}
