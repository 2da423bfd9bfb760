/*
 * Settings screen with three switches (new-message notification, sound, vibration), each saving
 * its state through SharedPrefUtil when changed, plus a row that opens BlackListActivity. onCreate
 * sets the layout and then injects views before it builds the action bar and switches.
 * initSwitches attaches all listeners first and only then clicks each switch whose stored setting
 * is false.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.SwitchButton;

public class CommonSettingActivity extends BaseActivity{
	/**
	 * Holds this activity so the anonymous listeners can call finish and pass a Context to
	 * SharedPrefUtil.
	 */
	Activity activity;
	@ViewInject(R.id.switch_news)
	private SwitchButton newsSwitch;
	@ViewInject(R.id.switch_voice)
	private SwitchButton voiceSwitch;
	@ViewInject(R.id.switch_shake)
	private SwitchButton shakeSwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_setting);
		activity=this;
		// Fills the @ViewInject switch fields and binds @OnClick methods; it must run after
		// setContentView so the ids resolve, and before initSwitches, which dereferences the
		// switch fields.
		ViewUtils.inject(this);
		initActionBar();
		initSwitches();
	}

	private void initActionBar() {
		setActionBarCommon("通用设置", new ActionBarClickCommon() {
			
			@Override
			public void onBackClick() {
				activity.finish();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		
	}
	@OnClick(R.id.item_black_list)
	public void onBlackListClick(View v){
		startActivity(new Intent(this, BlackListActivity.class));
	}
	
	/**
	 * 初始化switch
	 */
	public void initSwitches(){
		newsSwitch.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChanged(SwitchButton v, boolean checkState) {
				SharedPrefUtil.setIsNotify(activity, checkState);
			}
		});
		voiceSwitch.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChanged(SwitchButton v, boolean checkState) {
				SharedPrefUtil.setIsSound(activity, checkState);
			}
		});
		shakeSwitch.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChanged(SwitchButton v, boolean checkState) {
				SharedPrefUtil.setIsShake(activity, checkState);
			}
		});
		// The listeners are already attached, so any change these clicks report is written back to
		// preferences through them.
		if(!SharedPrefUtil.getIsNotify(this)){
			newsSwitch.performClick();
		}
		if(!SharedPrefUtil.getIsSound(this)){
			voiceSwitch.performClick();
		}
		if(!SharedPrefUtil.getIsShake(this)){
			shakeSwitch.performClick();
		}
	}
	
}
