/*
 * Displays the static what_grow_up layout that explains growth value, under an action bar whose
 * back button closes the screen.
 */
package com.belremex.android.activity;

import android.os.Bundle;
import android.view.View;

import com.belremex.android.R;

/**
 * 什么是成长值的说明页面
 */
public class WhatGorwUpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.what_grow_up);
		setActionBarCommon("什么是成长值", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
