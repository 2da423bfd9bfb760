/*
 * Hosts five child activities in a TabHost (home, dynamic, message, me and card), with a row of
 * checkboxes acting as the tab bar. The starting tab comes from the "flag" extra of the launching
 * intent. A later intent carrying "flag" switches tabs through onNewIntent. Both paths go through
 * updateTab, which maps 0 to 4 onto the matching select method. Each select method checks one box,
 * shows its tab by tag, stores whether the message tab is current and records its index in
 * currentTab. The TabHost, the unread-count view and the activity itself are kept in static
 * fields.
 */
package com.belremex.android.activity_common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.igexin.slavesdk.MessageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.activity.BaseMainActivity;
import com.belremex.android.activity.HomeActivity;
import com.belremex.android.activity.MeActivity;
import com.belremex.android.activity.MessageActivity;
import com.belremex.android.activity.StateActivity;
import com.belremex.android.activity.cardshoot.CardSendActivity;
import com.belremex.android.util.SharedPrefUtil;

/**
 * 主activity，管理各个view
 * 
 */
public class CommonMainActivity extends BaseMainActivity {

	/** 整个tab控制 */
	public static TabHost tabHost;
	/** 消息个数 */
	@ViewInject(R.id.tv_new_count)
	public static TextView newCountView;
	private static final String TAG_HOME = "ib_home";
	private static final String TAG_SUB = "ib_sub";
	/**
	 * Set in onCreate, so getInstance returns null until an instance has been created and
	 * afterwards returns the most recently created one.
	 */
	public static CommonMainActivity instance = null;

	public static CommonMainActivity getInstance() {
		return instance;
	}

	@ViewInject(R.id.cb_square)
	private CheckBox squareCheckBox;

	@ViewInject(R.id.cb_dynamic)
	private CheckBox dynamicCheckBox;

	@ViewInject(R.id.cb_msg)
	private CheckBox msgCheckBox;

	@ViewInject(R.id.cb_me)
	private CheckBox meCheckBox;

	private static final String TAG_MSG = "ib_msg";

	private static final String TAG_SET = "ib_set";

	@ViewInject(R.id.cb_shoot)
	private CheckBox shootCheckBox;

	private static final String TAG_CARD = "ib_card";

	/**
	 * Tab index 0 to 4, in the order the tabs are added in onCreate; updateTab and the select
	 * methods share this numbering.
	 */
	public int currentTab;

	@Override
	protected void onNewIntent(Intent intent) {
		// Acts only when the extra is present, and a flag equal to the current tab leaves the
		// screen alone. The extras are then removed from the delivered intent.
		if (intent.hasExtra("flag")) {
			int flag = intent.getIntExtra("flag", currentTab);
			if (currentTab != flag) {
				currentTab = flag;
				updateTab();
			}
			intent.removeExtra("flag");
			intent.removeExtra("cardType");

		}

		super.onNewIntent(intent);
	}

	/**
	 * 重启
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_main);
		MessageManager.getInstance().initialize(getApplicationContext());
		// Fills the @ViewInject fields from the layout just set and binds the @OnClick methods. It
		// must therefore follow setContentView and come before updateTab, which uses the
		// checkboxes.
		ViewUtils.inject(this);
		instance = this;
		tabHost = this.getTabHost();

		// 获得指定界面
		currentTab = getIntent().getIntExtra("flag", 0);
		TabHost.TabSpec spec;
		Intent intent;
		// 首页界面
		spec = tabHost.newTabSpec(TAG_HOME).setIndicator(TAG_HOME);
		intent = new Intent(this, HomeActivity.class);
		spec.setContent(intent);
		tabHost.addTab(spec);
		// 动态界面
		spec = tabHost.newTabSpec(TAG_SUB).setIndicator(TAG_SUB);
		spec.setContent(new Intent(this, StateActivity.class));
		tabHost.addTab(spec);
		// 消息界面
		spec = tabHost.newTabSpec(TAG_MSG).setIndicator(TAG_MSG);
		intent = new Intent(this, MessageActivity.class);
		spec.setContent(intent);
		tabHost.addTab(spec);
		// 我的界面
		spec = tabHost.newTabSpec(TAG_SET).setIndicator(TAG_SET);
		intent = new Intent(this, MeActivity.class);
		spec.setContent(intent);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec(TAG_CARD).setIndicator(TAG_CARD);
		intent = new Intent(this, CardSendActivity.class);
		spec.setContent(intent);
		tabHost.addTab(spec);
		// Runs only after all five tabs exist, because selecting a tab by tag needs it to have
		// been added.
		updateTab();
		int count = SharedPrefUtil.getNewCount(this);
		// A stored count of zero hides the badge; any other value is shown as its number.
		if (count == 0) {
			newCountView.setVisibility(View.GONE);
		} else {
			newCountView.setVisibility(View.VISIBLE);
			newCountView.setText(String.valueOf(count));
		}
		getIntent().removeExtra("flag");

	}

	private void updateTab() {
		// A value outside 0 to 4 matches no case, so nothing is selected and currentTab keeps that
		// value.
		switch (currentTab) {
		case 0:
			selectHome(null);
			break;

		case 1:
			selectSub(null);
			break;

		case 2:
			selectMsg(null);
			break;
		case 3:
			selectSet(null);
			break;
		case 4:
			selectCard(null);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying this activity ends the whole app process, so the child tab activities go with
		// it.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	@OnClick(value = R.id.ib_home)
	private void selectHome(View view) {
		squareCheckBox.setChecked(true);
		dynamicCheckBox.setChecked(false);
		msgCheckBox.setChecked(false);
		meCheckBox.setChecked(false);
		shootCheckBox.setChecked(false);
		tabHost.setCurrentTabByTag(TAG_HOME);
		// Only selectMsg stores true here; every other select method stores false.
		SharedPrefUtil.setInMessageTab(this, false);
		currentTab = 0;
	}

	@OnClick(value = R.id.ib_sub)
	private void selectSub(View view) {
		squareCheckBox.setChecked(false);
		dynamicCheckBox.setChecked(true);
		msgCheckBox.setChecked(false);
		meCheckBox.setChecked(false);
		shootCheckBox.setChecked(false);
		tabHost.setCurrentTabByTag(TAG_SUB);
		SharedPrefUtil.setInMessageTab(this, false);
		currentTab = 1;
	}

	@OnClick(value = R.id.ib_msg)
	private void selectMsg(View view) {
		squareCheckBox.setChecked(false);
		dynamicCheckBox.setChecked(false);
		msgCheckBox.setChecked(true);
		meCheckBox.setChecked(false);
		shootCheckBox.setChecked(false);
		tabHost.setCurrentTabByTag(TAG_MSG);
		SharedPrefUtil.setInMessageTab(this, true);
		currentTab = 2;
	}

	@OnClick(value = R.id.ib_set)
	private void selectSet(View view) {
		squareCheckBox.setChecked(false);
		dynamicCheckBox.setChecked(false);
		msgCheckBox.setChecked(false);
		meCheckBox.setChecked(true);
		tabHost.setCurrentTabByTag(TAG_SET);
		shootCheckBox.setChecked(false);
		SharedPrefUtil.setInMessageTab(this, false);
		currentTab = 3;
	}

	@OnClick(value = R.id.ib_card)
	private void selectCard(View view) {
		squareCheckBox.setChecked(false);
		dynamicCheckBox.setChecked(false);
		msgCheckBox.setChecked(false);
		meCheckBox.setChecked(false);
		shootCheckBox.setChecked(true);
		tabHost.setCurrentTabByTag(TAG_CARD);
		SharedPrefUtil.setInMessageTab(this, false);
		currentTab = 4;
	}
}
