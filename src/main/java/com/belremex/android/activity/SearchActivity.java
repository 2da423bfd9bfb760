/*
 * Looks up users by the trimmed keyword and lists them with GoddessAdapter in mode 1. search
 * checks the input and the network, shows a loading dialog and passes the request to
 * BusinessHelper.searchGirl with this activity and REQUEST_SEARCH. The reply comes back through
 * the handler registered in onCreate, which hands it to onSearchResult to dismiss the dialog and
 * replace the users list.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.adapter.GoddessAdapter;
import com.belremex.android.bean.UserBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户（按昵称或ID）。点击结果打开该用户的主页。
 */
@SuppressLint("HandlerLeak")
public class SearchActivity extends BaseActivity {

	/**
	 * The handler matches this value on msg.what to pick out search replies.
	 */
	private static final int REQUEST_SEARCH = 233;

	private EditText keywordInput;
	private ListView resultList;
	/**
	 * The adapter reads this same list; onSearchResult clears and refills it rather than assigning
	 * a new one so the adapter keeps seeing the data.
	 */
	private ArrayList<UserBean> users = new ArrayList<UserBean>();
	private GoddessAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		keywordInput = (EditText) findViewById(R.id.et_search);
		resultList = (ListView) findViewById(R.id.lv_search);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// Select mode 1: a tap opens the user's homepage.
		adapter = new GoddessAdapter(users, this, 1);
		resultList.setAdapter(adapter);
		// The keyboard's search key runs the same search as the button; other editor actions
		// return false so their default handling still applies.
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REQUEST_SEARCH) {
					onSearchResult((JSONObject) msg.obj);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			search();
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void search() {
		String keyword = keywordInput.getText().toString().trim();
		if (keyword.length() == 0) {
			Toast.makeText(this, "请输入昵称或ID", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
			return;
		}
		showDialogLoading();
		// Requests page "1" with up to "20" results; nothing here asks for further pages.
		BusinessHelper.searchGirl("1", "20", keyword, SharedPrefUtil.getUid(this),
				SharedPrefUtil.getToken(this), this, REQUEST_SEARCH);
	}

	private void onSearchResult(JSONObject result) {
		dismissDialog();
		try {
			// A nonzero ret shows the server's msg and keeps the previous results listed.
			if (result.getInt("ret") == 0) {
				users.clear();
				users.addAll(new UserBean().parseDetailList(result.getJSONObject("data")
						.getJSONArray("girl_info")));
				adapter.notifyDataSetChanged();
				// An empty girl_info array clears the list and also shows a toast, so the user can
				// tell no match from no search.
				if (users.isEmpty()) {
					Toast.makeText(this, "没有找到相关用户", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
