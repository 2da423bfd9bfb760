/*
 * Hosts the homepage waterfall fragment, either for the signed-in user or for the user named by
 * the target_uid extra, and gives the fragment a relation flag. User type 3 gets a login prompt
 * instead: onCreate skips the fragment and onStart shows the prompt. A later start that finds the
 * prompt visible and the type changed hides it and builds the fragment. onRestart asks the
 * fragment to refresh profile, data, pending uploads and draft state, reading the static published
 * flag of BoyVideoPublishActivity. Results from its dialog and child screens either finish the
 * activity or are passed to the fragment.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.fragment.BoyHomepageWaterfallsFragment;
import com.belremex.android.activity.LoginActivity;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.SharedPrefUtil;
import com.yixia.camera.util.Log;

public class BoyHomepageActivity extends BaseActivity {

	FragmentManager mFragmentmanager;
	FragmentTransaction mFragmentTransaction;
	private String targetUid;// 展示的homepage的id
	private String currentUid;// 当前用户的id
	private BoyHomepageWaterfallsFragment mWaterFallFrag;

	@ViewInject(R.id.rl_homepage)
	RelativeLayout rl_homepage;

	private int attentionFlag = 0;// -1:自己的主页；0:本人；1:已登录；2:未登录
	
	@ViewInject(R.id.login_layout)
	LinearLayout loginLayout;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boy_homepage);
		ViewUtils.inject(this);
		if (SharedPrefUtil.getUserType(this) != 3) {
			initFragment();
			initHomepage();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (SharedPrefUtil.getUserType(this) == 3) {
			dismissDialog();
			loginLayout.setVisibility(View.VISIBLE);
		} else {
			// Only a visible prompt leads to hiding it and building the fragment; once the prompt
			// is GONE, later starts skip the rebuild.
			if (loginLayout.getVisibility() == View.GONE)
				return;
			loginLayout.setVisibility(View.GONE);
			initFragment();
			initHomepage();
		}
		Log.b("onStart-------------------");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.b("onResume-------------------");
	}

	// 跳转登录页
	@OnClick(R.id.rl_layout_login)
	public void onLoginClick(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("ActivityType", "4");
		startActivity(intent);
	}

	/**
	 * Each call replaces whatever is in f_video_list with a new fragment, so initHomepage must
	 * follow to give that instance its target and flag.
	 */
	private void initFragment() {
		mFragmentmanager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentmanager.beginTransaction();
		mWaterFallFrag = new BoyHomepageWaterfallsFragment();
		mFragmentTransaction.replace(R.id.f_video_list, mWaterFallFrag);
		mFragmentTransaction.commit();
	}

	public void initHomepage() {

		currentUid = SharedPrefUtil.getUid(this);
		// Without a target_uid extra this is the user's own homepage (-1). With it, the layout
		// drops its margins, and the flag is 0 for the same uid, 1 when user type is above 0, and
		// 2 otherwise.
		targetUid = getIntent().getStringExtra("target_uid");

		if (targetUid == null) {// 自己的主页
			targetUid = currentUid;
			attentionFlag = -1;
		} else {
			// 从其他页面进入的Homepage
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			rl_homepage.setLayoutParams(lp);

			if (targetUid.equals(currentUid)) {// 展示的是自己的本人
				attentionFlag = 0;
			} else {
				if (SharedPrefUtil.getUserType(this) > 0) {// 已经登陆
					attentionFlag = 1;
				} else {// 未登录
					attentionFlag = 2;
				}
			}
		}
		mWaterFallFrag.setTargetId(targetUid);
		mWaterFallFrag.setRelationType(attentionFlag);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		// Only the own-homepage case asks for confirmation. Request code 118 comes back through
		// onActivityResult, where result 2 finishes the activity.
		if (attentionFlag == -1) {
			showCancelDialog();
		} else {
			this.finish();
		}
	}

	private void showCancelDialog() {
		DialogUtils.showConfirmDialog(
				this,
				getResources().getString(com.belremex.android.R.string.dialog_cancle),
				getResources()
						.getString(com.belremex.android.R.string.dialog_true),
				getResources().getString(
						com.belremex.android.R.string.general_dialog_title),
				118);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The support library returns fragment-started requests with the fragment index in the
		// upper 16 bits. Subtracting 65536 turns 65536 + 118 back into 118, which is the value for
		// the first fragment.
		if (requestCode > 65535)
			requestCode = requestCode - 65536;

		switch (requestCode) {
		case 4:
			if (resultCode == 100) {
				this.finish();
			}
			break;
		case 100:
			if (resultCode == 100) {
				this.finish();
			}
			break;
		case 118:
			switch (resultCode) {
			case 2:
				this.finish();
				break;
			}
			break;
		default:
			// Unlisted codes go to the fragment and return early, so super is skipped for them. It
			// runs only for the listed codes or when there is no fragment.
			if (mWaterFallFrag != null) {
				mWaterFallFrag.onActivityResult(requestCode, resultCode, data);
				return;
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Type 3 users have no fragment to refresh, and mWaterFallFrag is null until initFragment
		// has run.
		if (SharedPrefUtil.getUserType(this) == 3
				|| mWaterFallFrag == null)
			return;

		mWaterFallFrag.refreshUserInfo();

		if(SharedPrefUtil.isNeedRefresh(this)) {
			mWaterFallFrag.loadData();
			SharedPrefUtil.setNeedRefresh(this, false);
		}
		
		// 从发布页过来
		if (BoyVideoPublishActivity.published) {
			// published is static in BoyVideoPublishActivity and is set when its publish button
			// succeeds.
			mWaterFallFrag.checkPendingUpload();
		}

		mWaterFallFrag.refreshDraftState();
	}

}
