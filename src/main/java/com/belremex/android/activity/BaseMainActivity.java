package com.belremex.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belremex.android.R;

/**
 * Base of the main tab screen. Once the screen has its content, the unread-message counter
 * (R.id.tv_new_count) is kept in static fields so the push receivers can update it. The day's
 * login bonus that the sign-in hands on ("loginBonus") is shown over it.
 */
@SuppressWarnings("deprecation")
public class BaseMainActivity extends TabActivity {

	/** The unread-message counter of the open main screen (GetuiSdkMsgReceiver). */
	public static TextView unreadCountView;
	/** The same counter, under the name GexinSdkMsgReceiver reads. */
	public static TextView tvNewCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String loginBonus = getIntent().getStringExtra("loginBonus");
		if (loginBonus != null) {
			startActivity(new Intent(this, LoginBonusActivity.class).putExtra("loginBonus", loginBonus));
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		unreadCountView = (TextView) findViewById(R.id.tv_new_count);
		tvNewCount = unreadCountView;
	}
}
