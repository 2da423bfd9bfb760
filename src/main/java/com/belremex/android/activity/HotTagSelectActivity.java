/*
 * Lets the user pick interest tags in a hosted fragment and saves them. The fragment reports
 * through setSelectionState whether a submission is possible, which colours the save control; a
 * click on the save row then calls submitTags only in state 1. submitTags joins the fragment's
 * tags into selected and unselected comma lists, stores the selected list locally, sends both
 * lists through BusinessHelper with MSG_SAVE_TAGS, and immediately moves on to a main screen
 * chosen by the stored user type.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.activity.GirlMainActivity;
import com.belremex.android.bean.hottag.HotTagBean;
import com.belremex.android.fragment.homefragment.HotTagSelectFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择兴趣标签的Activity
 */
public class HotTagSelectActivity extends BaseActivity {
	/**
	 * Used both as the request code for BusinessHelper.saveHotTags and as the handler case that
	 * logs the reply and closes the progress dialog.
	 */
	private static final int MSG_SAVE_TAGS = 1;
	HotTagSelectFragment tagFragment;// 兴趣标签Fragment

	private TextView saveTagView; // 保存按钮的TextView
	/**
	 * Starts at 0, so submission is refused until setSelectionState(1) is called.
	 */
	private int selectionState; // 保存按钮的状态，1表示可以提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_tag_fragment);

		initViews();
		initHandler();
	}

	public void initViews() {
		((LinearLayout) findViewById(R.id.linear_tag_tv))
				.setOnClickListener(this);
		saveTagView = ((TextView) findViewById(R.id.sava_tag_tv));// 兴趣标签设置保存按钮
		saveTagView.setTextColor(this.getResources().getColor(
				R.color.background));
		// Reuses a fragment already in the container, e.g. after recreation, instead of stacking a
		// second one.
		tagFragment = (HotTagSelectFragment) getSupportFragmentManager()
				.findFragmentById(R.id.hot_tag_fragment_container);
		if (tagFragment == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			tagFragment = new HotTagSelectFragment();
			ft.add(R.id.hot_tag_fragment_container, tagFragment);
			ft.commit();
		}
	}

	public void initHandler() {
		this.setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_SAVE_TAGS:
					// Casts msg.obj to JSONObject without a null check.
					Log.i("nvshengpaierror",
							((JSONObject) msg.obj).toString());
					dismissDialog();
					break;
				}
			}

		});
	}

	// 提交选择结果进行保存
	public void submitTags() {
		showDialog("提交中...");
		try {
			String select = "";
			String unselect = "";
			List<HotTagBean> tempList = tagFragment.getTagList();
			// Example: tags A with "1", B with "0" and C with "1" give select "A,C" and unselect
			// "B"; any other selected value is left out of both lists.
			for (int i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).getSelected().equals("1")) {
					select += tempList.get(i).getTag() + ",";
				}
				if (tempList.get(i).getSelected().equals("0")) {
					unselect += tempList.get(i).getTag() + ",";
				}
			}
			// Drops the trailing comma; an empty list stays empty rather than shortening.
			if (select.length() != 0) {
				select = select.substring(0, select.length() - 1);
			}
			if (unselect.length() != 0) {
				unselect = unselect.substring(0, unselect.length() - 1);
			}
			// Stored locally before the server call, so the local copy does not depend on the save
			// succeeding.
			SharedPrefUtil.setHotTags(this, select);
			BusinessHelper.saveHotTags(tagFragment.getUid(), tagFragment.getToken(),
					this, select, unselect, MSG_SAVE_TAGS);
			int type = SharedPrefUtil.getUserType(this);
			// Any non-zero user type opens the girl main screen with flag 1; type 0 opens the
			// common main screen with flag 0.
			if (type != 0) {
				goToGirlMain();
			} else {
				goToCommonMain();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
	}

	private void goToCommonMain() throws JSONException {
		Intent intent1 = new Intent();
		intent1.setClass(this, CommonMainActivity.class);
		intent1.putExtra("flag", 0);
		// The login bonus extra is added only when a non-empty stored value exists.
		if (!SharedPrefUtil.getLoginBonus(this).equals("")) {
			intent1.putExtra("loginBonus", SharedPrefUtil.getLoginBonus(this));
		}
		startActivity(intent1);
		finish();
	}

	private void goToGirlMain() {
		Intent intent1 = new Intent();
		intent1.setClass(this, GirlMainActivity.class);
		intent1.putExtra("flag", 1);
		startActivity(intent1);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_tag_tv:
			// Submits only in state 1; otherwise a toast says no tags were chosen.
			if (selectionState == 1) {
				submitTags();
			} else {
				ToastUtils.show(this, "沒有选择敢兴趣的标签", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	public void setSelectionState(int state) {
		this.selectionState = state;
		// State 1 colours the save text main_red; any other state restores the background colour.
		if (this.selectionState == 1) {
			saveTagView.setTextColor(this.getResources().getColor(
					R.color.main_red));
		} else {
			saveTagView.setTextColor(this.getResources().getColor(
					R.color.background));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
