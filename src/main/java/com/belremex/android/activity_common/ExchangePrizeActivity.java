/*
 * Shows a prize description and lets the user redeem a code for it. On creation it reads the user
 * id and token from shared preferences and requests the prize info. The handler routes replies by
 * message code: PRIZE_INFO fills the message text and stores the exchange URL, and EXCHANGE opens
 * ExchangeDialog with the server's message. The exchange button only sends a request once that URL
 * has been stored, so a click before the prize info arrives does nothing.
 */
package com.belremex.android.activity_common;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangePrizeActivity extends BaseActivity {

	/**
	 * Request codes passed to BusinessHelper; the handler switches on these same values, so the
	 * two must stay distinct.
	 */
	private final int PRIZE_INFO = 24;
	private final int EXCHANGE = 25;
	private EditText cdKeyInput;
	private TextView messageView;
	private Button exchangeButton;
	private String exchangeUrl;
	private String userId;
	private String userToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_prize);
		// Views and credentials must be set up before loadPrizeInfo runs, because it reads userId
		// and userToken.
		initViews();
		loadPrizeInfo();
		initHandler();
		setupActionBar();

	}

	// 设置ActionBar
	@SuppressLint("NewApi")
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("兑换奖品");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_exchange) {
			if (exchangeUrl == null) {
				return;
			}
			// The part after the first "Mobile/" is sent as the id, so for "a/Mobile/42" it is
			// "42"; a URL without that marker is ignored.
			String[] urlParts = exchangeUrl.split("Mobile/");
			if (urlParts.length < 2) {
				return;
			}
			String mobileId = urlParts[1];
			BusinessHelper.exchangePrize(cdKeyInput.getText().toString().trim(),
					mobileId, userId, userToken, ExchangePrizeActivity.this,
					EXCHANGE);
		}
	}

	// 加载奖品信息
	private void loadPrizeInfo() {
		showDialogLoading();
		BusinessHelper.getPrizeInfo(userId, userToken,
				this, PRIZE_INFO);
	}

	// 初始化handler
	private void initHandler() {
		setMyHander(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PRIZE_INFO:
					handlePrizeInfo((JSONObject) msg.obj);
					break;
				case EXCHANGE:
					showExchangeResult((JSONObject) msg.obj);
					break;
				default:
					break;
				}
			}
		});
	}

	// 弹出兑换提示信息dialog
	final void showExchangeResult(JSONObject jsonObject) {
		// If the reply has no "msg" field, the JSONException skips startActivity and no dialog is
		// shown.
		Intent intent = new Intent(ExchangePrizeActivity.this,
				ExchangeDialog.class);
		Bundle bundle = new Bundle();
		try {
			bundle.putString("exchange", jsonObject.getString("msg"));
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 点击返回键关闭页面
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	// 初始化控件
	public void initViews() {
		cdKeyInput = (EditText) findViewById(R.id.cd_key);
		messageView = (TextView) findViewById(R.id.exchange_message);
		exchangeButton = (Button) findViewById(R.id.btn_exchange);
		exchangeButton.setOnClickListener(this);
		userId = SharedPrefUtil.getUid(this);
		userToken = SharedPrefUtil.getToken(this);
	}

	// 获取奖品信息
	public void handlePrizeInfo(JSONObject jsonObject) {
		// The loading dialog opened in loadPrizeInfo is closed before parsing, so it goes away
		// even if the reply is malformed.
		dismissDialog();
		try {
			messageView.setText(jsonObject.getJSONObject("data").getString(
					"description"));
			// If "url" is missing, the description may still show but exchangeUrl stays null, and
			// the exchange button does nothing.
			exchangeUrl = jsonObject.getJSONObject("data").getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
