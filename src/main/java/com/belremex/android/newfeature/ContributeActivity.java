/*
 * Shows the contributor ranking of one video. onCreate requests the ranking through BusinessHelper
 * with the stored uid and token, and the reply comes back on the screen's handler under
 * REQUEST_RANK. onRankLoaded turns each rank entry into a row of a MatrixCursor and hands the
 * cursor to the list adapter.
 */
package com.belremex.android.newfeature;

import android.annotation.SuppressLint;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.volley.ui.adapter.ContributeListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频的贡献榜（谁送的礼物和鲜花最多）。extras："vid"、"uid"（视频主人）。
 */
@SuppressLint("HandlerLeak")
public class ContributeActivity extends BaseActivity {

	private static final int REQUEST_RANK = 1;

	private ContributeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contribute);
		setActionBarCommon("贡献榜", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_contribute);
		adapter = new ContributeListAdapter(this, listView);
		listView.setAdapter(adapter);

		// BusinessHelper is given this screen and REQUEST_RANK; the handler only acts on messages
		// whose what equals that code.
		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REQUEST_RANK) {
					onRankLoaded((JSONObject) msg.obj);
				}
			}
		});
		// The loading dialog opened here is closed at the start of onRankLoaded.
		showDialogLoading();
		BusinessHelper.getVideoRankAndValue(getIntent().getStringExtra("vid"),
				SharedPrefUtil.getUid(this), SharedPrefUtil.getToken(this), this, REQUEST_RANK);
	}

	/** data.rank：按贡献从高到低 {uid, nickname, avatar, level, is_girl, value, gift, flower} */
	private void onRankLoaded(JSONObject result) {
		// The dialog is dismissed before parsing, so it also closes when the reply is an error or
		// malformed.
		dismissDialog();
		try {
			if (result.getInt("ret") != 0) {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONArray rank = result.getJSONObject("data").getJSONArray("rank");
			// The adapter reads rows as (_id, json) like the ranking tables.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "json" });
			for (int i = 0; i < rank.length(); i++) {
				JSONObject item = rank.getJSONObject(i);
				// Entries without a rank get their 1-based position, so the first entry becomes 1
				// and the third becomes 3.
				if (!item.has("rank")) {
					item.put("rank", i + 1);
				}
				// A missing level is filled with the string "0", so every row carries the field.
				if (!item.has("level")) {
					item.put("level", "0");
				}
				// The loop index doubles as the row's _id.
				cursor.addRow(new Object[] { i, item.toString() });
			}
			adapter.changeCursor(cursor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
