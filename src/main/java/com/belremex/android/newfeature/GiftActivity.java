/*
 * Gift shop for sending a gift to a video's owner. onCreate shows the stored coin balance and
 * requests the store list. The handler passes replies to onStoreLoaded or onGiftSent according to
 * the request code. Tapping a gift opens a confirmation dialog, and sendGift then posts the
 * purchase. On success the remaining coins are stored and any comment the gift created is returned
 * to the caller.
 */
package com.belremex.android.newfeature;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.adapter.GiftAdapter;
import com.belremex.android.bean.CommentBean;
import com.belremex.android.bean.gift.GiftInfo;
import com.belremex.android.bean.gift.ShopGiftRequestParams;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物商店：给视频送礼物（花金币）。extras："uid"（视频主人）、"vid"。
 * 送出后以 RESULT_OK 返回，extras "comment"（CommentBean，送礼产生的评论）。
 */
@SuppressLint("HandlerLeak")
public class GiftActivity extends BaseActivity implements GiftAdapter.GiftDelegate {

	/**
	 * Request codes: the handler dispatches on msg.what against these two values.
	 */
	private static final int REQUEST_STORE = 1;
	private static final int REQUEST_BUY = 2;

	private String videoOwnerUid;
	private String vid;
	/**
	 * This list is shared with the adapter and refilled in place, so it must remain the same list
	 * instance.
	 */
	private ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();
	private GiftAdapter adapter;
	private TextView coinView;
	private EditText messageInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_shop);
		videoOwnerUid = getIntent().getStringExtra("uid");
		vid = getIntent().getStringExtra("vid");

		coinView = (TextView) findViewById(R.id.tv_coin);
		// The balance comes from stored preferences and is not refreshed on this screen after the
		// store loads.
		coinView.setText(SharedPrefUtil.getCoin(this));
		messageInput = (EditText) findViewById(R.id.edit_shop_gift_description);
		findViewById(R.id.exit_shop_gift_dialog).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.gv_gift);
		adapter = new GiftAdapter(gifts, R.layout.activity_gift_shop_item, this);
		adapter.setDelegate(this);
		grid.setAdapter(adapter);

		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REQUEST_STORE:
					onStoreLoaded((JSONObject) msg.obj);
					break;
				case REQUEST_BUY:
					onGiftSent((JSONObject) msg.obj);
					break;
				default:
					break;
				}
			}
		});
		// The loading dialog is closed in onStoreLoaded, whatever the outcome.
		showDialogLoading();
		BusinessHelper.getGiftStore(SharedPrefUtil.getUid(this), SharedPrefUtil.getToken(this),
				this, REQUEST_STORE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exit_shop_gift_dialog) {
			finish();
		}
	}

	/** data.gift_list：{gid, name, icon, value（价格）} */
	private void onStoreLoaded(JSONObject result) {
		dismissDialog();
		try {
			if (result.getInt("ret") != 0) {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONArray list = result.getJSONObject("data").getJSONArray("gift_list");
			// The list is cleared before refilling so that a second load does not duplicate the
			// gifts.
			gifts.clear();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				// The store gives the price in gold coins as "value".
				if (!item.has("price")) {
					// If the store sends no price, it is copied from value, which holds the price
					// in gold coins.
					item.put("price", item.opt("value"));
				}
				gifts.add(new Gson().fromJson(item.toString(), GiftInfo.class));
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGiftClick(final GiftInfo gift) {
		// The int cast drops any fraction of the price in the prompt, so 12.5 would show as 12.
		new AlertDialog.Builder(this)
				.setMessage("赠送" + gift.getName() + "（" + (int) gift.getPrice() + " 金币）？")
				.setPositiveButton("赠送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendGift(gift);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void sendGift(GiftInfo gift) {
		// The message is read at send time, so text typed while the dialog was open is included.
		String message = messageInput.getText().toString().trim();
		ShopGiftRequestParams params = new ShopGiftRequestParams();
		// Field mapping as this call uses it: content holds the vid, remark the owner uid,
		// recipient the gift id, sender "1", title the uid and imageUrl the token.
		params.setContent(vid);
		params.setRemark(videoOwnerUid);
		params.setRecipient(gift.getGid());
		params.setSender("1");
		// A blank message is sent as null rather than as an empty string.
		params.setMessage(message.length() == 0 ? null : message);
		params.setTitle(SharedPrefUtil.getUid(this));
		params.setImageUrl(SharedPrefUtil.getToken(this));
		// giftId holds REQUEST_BUY, the code the handler matches to reach onGiftSent.
		params.setGiftId(REQUEST_BUY);
		showDialogLoading();
		BusinessHelper.buyGift(this, params);
	}

	/** 成功时 data.comment 为送礼产生的评论，data.free_coin 为剩余金币 */
	private void onGiftSent(JSONObject result) {
		// The dialog closes before the result is checked, so failures also clear it.
		dismissDialog();
		try {
			if (result.getInt("ret") != 0) {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject data = result.getJSONObject("data");
			// The stored balance is only updated when the reply carries free_coin.
			if (data.has("free_coin")) {
				SharedPrefUtil.setCoin(this, data.getString("free_coin"));
			}
			Intent intent = new Intent();
			// RESULT_OK is returned even without a comment; the intent then has no "comment"
			// extra.
			if (data.has("comment")) {
				CommentBean comment = new CommentBean();
				comment.fillFromJson(data.getJSONObject("comment"));
				intent.putExtra("comment", comment);
			}
			Toast.makeText(this, "赠送成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK, intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
