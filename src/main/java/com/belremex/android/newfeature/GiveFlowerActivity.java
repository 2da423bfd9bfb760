/*
 * Sends some of the user's own flowers to a video's owner. onCreate asks for the user's flower
 * count; giveFlower checks the typed number against that count before posting. Both requests are
 * built by createParams, and their replies reach the handler under their request codes. On success
 * any comment created by the gift is returned to the caller with RESULT_OK.
 */
package com.belremex.android.newfeature;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.bean.CommentBean;
import com.belremex.android.bean.gift.ShopGiftRequestParams;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给视频送鲜花（用自己攒下的鲜花）。extras："uid"（视频主人）、"vid"。
 * 送出后以 RESULT_OK 返回，extras "comment"（CommentBean，送花产生的评论）。
 */
@SuppressLint("HandlerLeak")
public class GiveFlowerActivity extends BaseActivity {

	private static final int REQUEST_COUNT = 1;
	private static final int REQUEST_GIVE = 2;

	private String videoOwnerUid;
	private String vid;
	/**
	 * Stays 0 until the count reply arrives or if it fails, so any number entered before then is
	 * rejected as too many.
	 */
	private int flowerCount;
	private TextView flowerCountView;
	private EditText numberInput;
	private EditText messageInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_gift_dialog);
		videoOwnerUid = getIntent().getStringExtra("uid");
		vid = getIntent().getStringExtra("vid");

		flowerCountView = (TextView) findViewById(R.id.tv_flower_count);
		numberInput = (EditText) findViewById(R.id.et_flower_num);
		messageInput = (EditText) findViewById(R.id.edit_shop_gift_description);
		findViewById(R.id.btn_give_flower).setOnClickListener(this);
		findViewById(R.id.exit_shop_gift_dialog).setOnClickListener(this);

		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REQUEST_COUNT:
					onCountLoaded((JSONObject) msg.obj);
					break;
				case REQUEST_GIVE:
					onFlowerGiven((JSONObject) msg.obj);
					break;
				default:
					break;
				}
			}
		});
		// No loading dialog is shown for this request, and onCountLoaded does not dismiss one.
		BusinessHelper.getUserFlower(this, createParams(REQUEST_COUNT));
	}

	/**
	 * Shared base for both requests: title holds the uid, imageUrl the token, and giftId the
	 * request code the handler matches.
	 */
	private ShopGiftRequestParams createParams(int requestCode) {
		ShopGiftRequestParams params = new ShopGiftRequestParams();
		params.setTitle(SharedPrefUtil.getUid(this));
		params.setImageUrl(SharedPrefUtil.getToken(this));
		params.setGiftId(requestCode);
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_give_flower:
			giveFlower();
			break;
		case R.id.exit_shop_gift_dialog:
			finish();
			break;
		default:
			break;
		}
	}

	/** data.flower：自己的鲜花数 */
	private void onCountLoaded(JSONObject result) {
		try {
			if (result.getInt("ret") == 0) {
				// The count is stored for the check in giveFlower as well as shown.
				flowerCount = result.getJSONObject("data").getInt("flower");
				flowerCountView.setText(String.valueOf(flowerCount));
			} else {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void giveFlower() {
		int number;
		try {
			// Non-numeric input such as "abc" becomes 0, which then triggers the prompt below.
			number = Integer.parseInt(numberInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			number = 0;
		}
		if (number <= 0) {
			Toast.makeText(this, "请输入要送的鲜花数", Toast.LENGTH_SHORT).show();
			return;
		}
		// With a count of 3, entering 5 stops here and the request is not sent.
		if (number > flowerCount) {
			Toast.makeText(this, "鲜花不够了", Toast.LENGTH_SHORT).show();
			return;
		}
		String message = messageInput.getText().toString().trim();
		ShopGiftRequestParams params = createParams(REQUEST_GIVE);
		params.setContent(vid);
		params.setRemark(videoOwnerUid);
		// The number of flowers travels as a string in the sender field.
		params.setSender(String.valueOf(number));
		// A blank message is sent as null rather than as an empty string.
		params.setMessage(message.length() == 0 ? null : message);
		showDialogLoading();
		BusinessHelper.giveFlower(this, params);
	}

	/** 成功时 data.comment 为送花产生的评论，data.flower 为剩余鲜花数 */
	private void onFlowerGiven(JSONObject result) {
		// The dialog closes before the result is checked, so failures also clear it.
		dismissDialog();
		try {
			if (result.getInt("ret") != 0) {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject data = result.getJSONObject("data");
			Intent intent = new Intent();
			// RESULT_OK is returned even without a comment; the intent then has no "comment"
			// extra.
			if (data.has("comment")) {
				CommentBean comment = new CommentBean();
				comment.fillFromJson(data.getJSONObject("comment"));
				intent.putExtra("comment", comment);
			}
			Toast.makeText(this, "送花成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK, intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
