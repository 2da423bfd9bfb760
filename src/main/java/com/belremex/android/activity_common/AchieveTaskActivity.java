/*
 * Shows a task tab and an achievement tab as two fragments declared in the layout. It switches
 * between them by hiding both and showing one in a single transaction. initViews looks the
 * fragments up by id, so it must run after setContentView, and it opens on the task tab. The two
 * tab labels act as buttons: the selected one gets the standard color and the other turns grey.
 * The close image and the back key both finish the activity.
 */
package com.belremex.android.activity_common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;

//成就、任务界面
@TargetApi(16)
@SuppressLint("NewApi")
public class AchieveTaskActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * Index 0 holds the task fragment and index 1 the achievement fragment; onClick and initViews
	 * both depend on this order.
	 */
	private Fragment[] fragments;
	private ImageView exitButton;
	private TextView achieveTabButton, taskTabButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because window features must be set before content is
		// added.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.activity_achieve_task);
		initViews();
	}

	public void onClick(View v) {
		// Both fragments are hidden first so that whichever one is then shown ends up alone on
		// screen.
		transaction = fragmentManager.beginTransaction()
				.hide(fragments[0])
				.hide(fragments[1]);
		switch (v.getId()) {
		case R.id.exit_shop_gift_dialog:
			finish();
			break;
		case R.id.btn_achieve:
			taskTabButton.setTextColor(getResources().getColor(R.color.grey));
			achieveTabButton.setTextColor(getResources().getColor(R.color.standard));
			transaction.show(fragments[1]).commit();
			break;
		case R.id.btn_task:
			taskTabButton.setTextColor(getResources().getColor(R.color.standard));
			achieveTabButton.setTextColor(getResources().getColor(R.color.grey));
			transaction.show(fragments[0]).commit();
			break;
		}
	}

	public void initViews() {
		fragments = new Fragment[2];
		fragmentManager = getSupportFragmentManager();
		fragments[0] = fragmentManager.findFragmentById(R.id.fragment_tasktab);
		fragments[1] = fragmentManager.findFragmentById(R.id.fragment_achievetab);
		achieveTabButton = (TextView) findViewById(R.id.btn_achieve);
		taskTabButton = (TextView) findViewById(R.id.btn_task);
		exitButton = (ImageView) findViewById(R.id.exit_shop_gift_dialog);
		exitButton.setOnClickListener(this);
		achieveTabButton.setOnClickListener(this);
		taskTabButton.setOnClickListener(this);
		// Hiding both and then showing index 0 makes the screen start on the task tab.
		transaction = fragmentManager.beginTransaction()
				.hide(fragments[0])
				.hide(fragments[1]);
		transaction.show(fragments[0]).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back key as handled; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
