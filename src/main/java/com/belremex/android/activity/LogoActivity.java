/*
 * Launch screen that holds the logo for one second, then fetches server settings, caches them and
 * routes the user onward. After onCreate starts fetchSettingsAfterDelay, getSettingTask stores the
 * settings and calls isFirstEnter. That step opens the guide, the login screen or CheckJoinTask,
 * and CheckJoinTask picks a main screen from the join status. The guide flag read in onCreate and
 * the uid and token read in isFirstEnter are the state these steps share. Back opens a confirm
 * dialog whose answer returns through onActivityResult under request code 100.
 */
package com.belremex.android.activity;

import com.belremex.android.util.DialogUtils;
import com.belremex.android.activity_common.CommonMainActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.igexin.slavesdk.MessageManager;
import com.belremex.android.CommonApplication;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面
 */
public class LogoActivity extends BaseActivity {

	private CommonApplication application;
	private RelativeLayout rlLogo;
	private int status;
	/**
	 * Replaced in onCreate by the stored guide flag; 0 means the guide has not yet been shown.
	 */
	private int flag = 1;
	/**
	 * Stay empty until isFirstEnter reads them; CheckJoinTask sends them.
	 */
	private String uid = "";
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);

		// 初始化个推
		application = (CommonApplication) getApplication();
		MessageManager.getInstance().initialize(getApplicationContext());

		rlLogo = (RelativeLayout) findViewById(R.id.rl_Logo);

		// Must be parsed here, before the animation ends, because isFirstEnter branches on it.
		flag = Integer.valueOf(SharedPrefUtil.getGuidFlag(this));

		fetchSettingsAfterDelay();

	}

	@Override
	public void findView() {

	}

	@Override
	public void fillData() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.logo, menu);
		return true;
	}

	/**
	 * 是否需要进入引导页面
	 */
	private void fetchSettingsAfterDelay() {

		// Opacity goes from 1 to 1, so nothing fades: the animation only serves as a 1000 ms timer
		// whose end starts the settings request.
		AlphaAnimation aa = new AlphaAnimation(1, 1);
		aa.setDuration(1000);

		try {
			rlLogo.startAnimation(aa);
		} catch (Exception er) {
			er.printStackTrace();
		}
		// 动画结束后获取系统设置
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Without a network only a toast is shown and no settings request is made.
				if (NetUtil.checkNet(LogoActivity.this)) {
					new getSettingTask().execute();
				} else {
					Toast.makeText(LogoActivity.this, R.string.NoSignalException,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	public void createDir() {
		// Creates the app's folder under external storage on first run, including any missing
		// parents.
		File dir = new File("/sdcard/Android/data/com.belremex.android/");
		if (dir.exists()) {
		} else {
			dir.mkdirs();
		}
	}

	@Override
	public void onBackPressed() {
		// The exit dialog decides what happens. Only its confirm button (result 2) closes this
		// screen; see onActivityResult.
		DialogUtils.showConfirmDialog(this, R.string.dialog_cancle, R.string.dialog_true,
				R.string.general_dialog_title, 100);
	}

	@Override
	public void getData() {
		if (NetUtil.checkNet(this)) {
			new CheckJoinTask().execute(uid, token);
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void showNameData(JSONObject result) {

	}

	/**
	 * On the first run (flag 0) it creates the folder, stores "1" so later launches skip the
	 * guide, and opens GuideActivity. Otherwise an empty stored uid means no sign-in, which leads
	 * to LoginActivity; any other uid goes through CheckJoinTask.
	 */
	public void isFirstEnter() {
		if (flag == 0) {
			createDir();
			SharedPrefUtil.setGuidFlag(this, "1");

			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			finish();
		} else {
			uid = SharedPrefUtil.getUid(this);
			token = SharedPrefUtil.getToken(this);
			if (!uid.equals("")) {
				getData();
			} else {
				startActivity(new Intent(LogoActivity.this, LoginActivity.class));
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only request 100, the exit dialog, is handled; a result of 2 closes this screen.
		case 100:
			if (resultCode == 2) {
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class CheckJoinTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().checkJoin(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// ret is read as a string and compared with "0".
					String ret = result.getString("ret");
					if (ret.equals("0")) {
						JSONObject join_info = result.getJSONObject("data")
								.getJSONObject("join_info");
						int status = join_info.getInt("status");

						// join_info is stored before the switch, so every status saves it. A
						// status outside 2, 1, 0, -1 and -2 matches no case and leaves the user on
						// this screen.
						SharedPrefUtil.setJoinInfo(LogoActivity.this,
								join_info);
						switch (status) {
						case 2:
							System.out.println("报名通过");
							// Approved since the sign-in: the screens read her role from here.
							SharedPrefUtil.setIsGirl(LogoActivity.this, 1);
							Intent girlmain = new Intent(LogoActivity.this,
									GirlMainActivity.class);
							girlmain.putExtra("flag", 1);
							startActivity(girlmain);
							finish();
							break;
						// For example, status 1 opens CompleteDataActivity.
						case 1:
							System.out.println("报名通过待完善");
							startActivity(new Intent(LogoActivity.this,
									CompleteDataActivity.class));
							finish();
							break;
						case -2:
							System.out.println("报名被拒绝");
							Intent commonMain1 = new Intent(LogoActivity.this,
									CommonMainActivity.class);
							commonMain1.putExtra("flag", 0); // the home tab
							startActivity(commonMain1);
							finish();
							break;

						// -1 and 0 share the same route as -2: the common main screen on its home
						// tab.
						case -1:
						case 0:
							System.out.println("报名中");
							Intent commonMain = new Intent(LogoActivity.this,
									CommonMainActivity.class);
							commonMain.putExtra("flag", 0); // the home tab
							startActivity(commonMain);
							finish();
							break;
						}
					} else {
						Toast.makeText(
								LogoActivity.this.getApplicationContext(),
								result.getString("msg"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(LogoActivity.this.getApplicationContext(),
						"失败", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 获取系统设置
	 */
	public class getSettingTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().getSetting();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// On success the open_cities and task_template_list arrays are cached as JSON text
			// under their own keys, and consume_setting goes to preferences before routing
			// continues. A non-zero ret stops silently, and a missing key throws JSONException, so
			// isFirstEnter is never reached.
			super.onPostExecute(result);
			if (result != null) {
				try {
					String ret = result.getString("ret");
					if (ret.equals("0")) {

						JSONObject data = result.getJSONObject("data");
						JSONArray jaCity = data.getJSONArray("open_cities");
						JSONArray jaTaskTemplateList = data
								.getJSONArray("task_template_list");

						ConfigCache
								.setUrlCache(jaCity.toString(), "open_cities");
						ConfigCache.setUrlCache(
								jaTaskTemplateList.toString(),
								"task_template_list");
						SharedPrefUtil.setConsumeSetting(LogoActivity.this,
								data.getJSONObject("consume_setting"));

						isFirstEnter();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(LogoActivity.this.getApplicationContext(),
						"失败", Toast.LENGTH_LONG).show();
			}
		}
	}

}
