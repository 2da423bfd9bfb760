/*
 * Shows the app name with the installed version and, when the check-version row is tapped, asks
 * the server in the background whether a newer version exists. The request carries the platform,
 * the installed version code, the stored uid and the token, and the reply goes to UpdateUtil on
 * the main thread.
 */
package com.belremex.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.UpdateUtil;

import org.json.JSONObject;

/**
 * 关于：应用名称和版本；“检查更新”向服务器询问新版本，有新版本时 UpdateUtil 弹出更新对话框，
 * 没有时在这个界面提示服务器的消息（UpdateUtil 只在 AboutActivity 里提示）。
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setActionBarCommon(getString(R.string.set_about), new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		((TextView) findViewById(R.id.about_title)).setText(getString(R.string.app_name) + " "
				+ AndroidUtil.getVersionName(this));
		// The activity is its own listener; onClick tells the controls apart by view id.
		findViewById(R.id.check_version).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.check_version) {
			new CheckVersionTask().execute();
		}
	}

	class CheckVersionTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			String uid = SharedPrefUtil.getUid(AboutActivity.this);
			// An empty stored uid, as when nobody is signed in, is sent as 0; any other value must
			// parse as an int.
			return new BusinessHelper().fetchCheckVersion("android",
					String.valueOf(AndroidUtil.getVersionCode(AboutActivity.this)),
					uid.length() == 0 ? 0 : Integer.parseInt(uid), SharedPrefUtil.getToken(AboutActivity.this));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// onPostExecute runs on the main thread, so UpdateUtil may show its dialog here.
			UpdateUtil.showUpdateDialog(result, AboutActivity.this);
		}
	}
}
