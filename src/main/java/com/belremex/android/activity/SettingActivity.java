/*
 * Routes each settings row to its screen or action, and runs two network actions, feedback and
 * logout, through BusinessHelper with this activity and a request code; replies come back through
 * the handler set in onCreate and are dispatched on msg.what. getParent() decides the hosting mode
 * throughout: null means the activity was opened on its own, which shows the back button, lets
 * Back close it and lets logout finish it; non-null means it sits inside a parent screen as a tab.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.activity_common.ExchangePrizeActivity;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置：通用设置、我的主页、充值、兑换、帮助、清除缓存、意见反馈、关于、退出登录。
 * 既是主界面的一个标签页，也可以从个人主页单独打开（此时显示返回按钮）。
 */
@SuppressLint("HandlerLeak")
public class SettingActivity extends BaseActivity {

	/**
	 * Request codes compared against msg.what in the handler; they only need to differ from each
	 * other within this activity.
	 */
	private static final int REQUEST_FEEDBACK = 1;
	private static final int REQUEST_LOGOUT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Each id must be present in activity_setting, because the result of findViewById is used
		// directly.
		int[] rows = { R.id.set_common, R.id.set_homepage, R.id.set_rechange,
				R.id.set_exchange, R.id.set_helpinfo, R.id.set_decache, R.id.rl_feedback,
				R.id.set_about, R.id.exitlogin_btn, R.id.btn_back };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
		// Inside a main screen's tab there is nothing to go back to.
		findViewById(R.id.btn_back).setVisibility(getParent() == null ? View.VISIBLE : View.GONE);

		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REQUEST_FEEDBACK:
					onFeedbackResult((JSONObject) msg.obj);
					break;
				case REQUEST_LOGOUT:
					onLogoutResult((JSONObject) msg.obj);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_common:
			startActivity(new Intent(this, CommonSettingActivity.class));
			break;
		case R.id.set_homepage:
			openHomepage();
			break;
		case R.id.set_rechange:
			startActivity(new Intent(this, PayGoldActivity.class));
			break;
		case R.id.set_exchange:
			// Value 1 from getIsGirl opens the diamond exchange; any other value, including 0,
			// opens the prize exchange.
			if (SharedPrefUtil.getIsGirl(this) == 1) {
				startActivity(new Intent(this, DiamondExchangeActivity.class));
			} else {
				startActivity(new Intent(this, ExchangePrizeActivity.class));
			}
			break;
		case R.id.set_helpinfo:
			startActivity(new Intent(this, HelpInfoActivity.class));
			break;
		case R.id.set_decache:
			// Clears both the in-memory and the on-disk caches of the shared ImageLoader instance,
			// so images are fetched again the next time they are shown.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_feedback:
			showFeedbackDialog();
			break;
		case R.id.set_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.exitlogin_btn:
			showDialogLoading();
			BusinessHelper.logout(this, REQUEST_LOGOUT);
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 自己的主页：女生和男生各有自己的主页界面 */
	private void openHomepage() {
		Intent intent;
		if (SharedPrefUtil.getIsGirl(this) == 1) {
			intent = new Intent(this, GirlHomepageActivity.class);
		} else {
			intent = new Intent(this, BoyHomepageActivity.class);
		}
		// The homepage opened is the user's own, identified by target_uid.
		intent.putExtra("target_uid", SharedPrefUtil.getUid(this));
		startActivity(intent);
	}

	private void showFeedbackDialog() {
		final EditText input = new EditText(this);
		input.setHint(R.string.feedback_txt1);
		input.setId(R.id.et_content);
		new AlertDialog.Builder(this).setTitle("意见反馈").setView(input)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String content = input.getText().toString().trim();
						// Blank or whitespace-only text sends nothing; the dialog still closes,
						// since the positive button dismisses it.
						if (content.length() == 0) {
							Toast.makeText(SettingActivity.this, "请输入反馈内容",
									Toast.LENGTH_SHORT).show();
							return;
						}
						sendFeedback(content);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void sendFeedback(String content) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network name falls back to "none" when there is no connectivity service or no active
		// network, so the request always carries a value.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		String network = info == null ? "none" : info.getTypeName();
		showDialogLoading();
		// App version, device model, OS release and network type are sent with the text, along
		// with the uid and token.
		BusinessHelper.feedback(AndroidUtil.getVersionName(this), Build.MODEL,
				Build.VERSION.RELEASE, network, content, SharedPrefUtil.getUid(this),
				SharedPrefUtil.getToken(this), this, REQUEST_FEEDBACK);
	}

	private void onFeedbackResult(JSONObject result) {
		dismissDialog();
		try {
			if (result.getInt("ret") == 0) {
				Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 退出登录：清除本地的 uid 和 token，回到登录页 */
	private void onLogoutResult(JSONObject result) {
		dismissDialog();
		try {
			// On an error reply the stored uid and token stay as they are and the user remains
			// signed in.
			if (result.getInt("ret") != 0) {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Empty strings overwrite the saved credentials before the login screen starts.
		SharedPrefUtil.setUid(this, "");
		SharedPrefUtil.setToken(this, "");
		startActivity(new Intent(this, LoginActivity.class));
		// As a tab this screen lives as long as its main screen; only a standalone one closes.
		if (getParent() == null) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// As a tab of the girls' main screen Back asks before leaving; opened alone it just closes.
		if (getParent() != null) {
			askToLeave();
		} else {
			super.onBackPressed();
		}
	}
}
