/*
 * Shows a dialog-styled screen for buying chat time with another user: populateViews fills avatar,
 * nickname, monthly price and the coin balance from the launching intent's extras and stored
 * preferences, and the user picks a duration from a string array. onBuyClick turns that duration
 * into whole months, compares the price against the balance, and either offers a recharge or sends
 * the purchase through BusinessHelper with code 100. The handler set in onCreate routes message
 * 100 to handleBuyResult, which stores the new coin balance, returns the expiry to the caller and
 * closes.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买聊天时长的对话框
 */
@SuppressLint("HandlerLeak")
public class ChatDialog extends BaseActivity {

	@ViewInject(R.id.riv_avatar)
	RoundImageView avatarView;
	@ViewInject(R.id.tv_nickname)
	TextView nicknameView;
	@ViewInject(R.id.tv_monthly_cost)
	TextView monthlyCostView;
	@ViewInject(R.id.tv_my_coin)
	TextView myCoinView;

	@ViewInject(R.id.ll_time_sel)
	LinearLayout timeSelLayout;
	@ViewInject(R.id.tv_selected_item)
	TextView selectedItemView;
	@ViewInject(R.id.btn_buy)
	Button buyButton;
	
	/**
	 * Kept as strings and parsed with Integer.valueOf only in onBuyClick, so a non-numeric stored
	 * value fails there.
	 */
	String coinBalance; // 用户的金币余额
	String monthlyCost; // 每月的价格
	/**
	 * Loaded from the same array resource used for the picker items, so a picker index maps
	 * directly into this array.
	 */
	String[] timeOptions;// 时间选项
	String targetAvatar;
	String nickname;
	String targetUid;

	String userId;
	String userToken;

	private LinearLayout l_chat_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_dialog);
		ViewUtils.inject(this);
		// Must be installed before any purchase is sent, since buy results come back as messages
		// on this handler.
		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The same 100 is passed as the last argument to BusinessHelper.buyChat in
				// onBuyClick, so the two values must stay equal.
				case 100:// 购买时间回调
					handleBuyResult((JSONObject) msg.obj);
					break;

				default:
					break;
				}
			}
		});

		// 拦截聊天框内容区域的点击，避免关闭窗口
		l_chat_layout = (LinearLayout) findViewById(R.id.ll_chat_layout);
		// Consuming clicks on the content layout keeps them from reaching onTouchEvent, which
		// would otherwise close the window.
		l_chat_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击了这个LinearLayout后只提示如何关闭窗口
				Toast.makeText(getApplicationContext(),
						"提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();

			}
		});

		populateViews();

	}

	@Override
	public void onClick(View v) {
	}

	// 点击窗口外关闭Activity窗口
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches no view consumed arrive here, such as those outside the content layout, and
		// any of them ends the activity.
		finish();
		return true;
	}
	
	

	// 初始化界面
	public void populateViews() {
		userId = SharedPrefUtil.getUid(this);
		userToken = SharedPrefUtil.getToken(this);
		coinBalance = SharedPrefUtil.getCoin(this);

		// Requires the launching intent to carry extras; each getString returns null for a key
		// that is absent.
		monthlyCost = getIntent().getExtras().getString(
				"monthly_cost");
		targetAvatar = getIntent().getExtras().getString("target_avatar");
		nickname = getIntent().getExtras().getString("nickname");
		targetUid = getIntent().getExtras().getString("target_uid");
		ImageLoader.getInstance().displayImage(targetAvatar, avatarView, BitmapHelper.displayOptions);
		nicknameView.setText(nickname);
		monthlyCostView.setText(monthlyCost);
		myCoinView.setText(coinBalance);
		timeOptions = getResources().getStringArray(R.array.arr_chat_sel_time);
		// The first option is shown as the default choice until the picker changes it.
		selectedItemView.setText(timeOptions[0]);
	}

	// 处理购买结果
	public void handleBuyResult(JSONObject jobj) {
		if (jobj != null) {
			try {
				// A ret of 0 means success; any other value only shows the server's msg and keeps
				// the dialog open.
				if (jobj.getInt("ret") == 0) {
					JSONObject data = jobj.getJSONObject("data");
					// 更新金币
					SharedPrefUtil.setCoin(this,
							data.getString("free_coin"));
					Toast.makeText(this, jobj.getString("msg"),
							Toast.LENGTH_SHORT).show();
					
					// 返回到期时间
					Bundle themap = new Bundle();
					themap.putString("expires_in",data.getString("expires_in"));
					// Returns result code 100 with expires_in added to the launching intent's
					// extras, so the caller reads the new expiry from that key.
					setResult(100, getIntent().putExtras(themap));
					finish();
					
				} else {
					Toast.makeText(this, jobj.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 时间选择的点击响应
	@OnClick(R.id.ll_time_sel)
	public void onTimeSelectClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(R.array.arr_chat_sel_time,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's position, valid in timeOptions because both
						// come from the same array resource.
						selectedItemView.setText(timeOptions[which]);
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	// 购买的点击响应
	@OnClick(R.id.btn_buy)
	public void onBuyClick(View v) {
		String selectedTime = String.valueOf(selectedItemView.getText());
		// Takes the number before the day character, e.g. a label starting "90" followed by it
		// gives 90 days.
		int selectedDay = Integer.valueOf(selectedTime.substring(0,
				selectedTime.indexOf("天")));
		// Integer division to whole months: 90 days gives 3 and 45 days gives 1.
		int monthNum = selectedDay / 30;
		int cost = Integer.valueOf(monthlyCost);
		// Example: a monthly cost of 50 for 3 months needs 150 coins; a balance of 120 leads to
		// the recharge prompt.
		if (cost * monthNum > Integer.valueOf(coinBalance)) {//金币不足的情况
			new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage("金币不足!")
					.setPositiveButton("充值",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(ChatDialog.this,PayGoldActivity.class);
									// Opens the recharge screen with request code 0; the dialog
									// itself stays open underneath.
									startActivityForResult(intent, 0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							}).show();
		} else {
			// The month count is sent as a string; the reply arrives on the handler as message
			// 100.
			BusinessHelper.buyChat(targetUid, String.valueOf(monthNum), userId,
					userToken, this, 100);
		}
	}
}
