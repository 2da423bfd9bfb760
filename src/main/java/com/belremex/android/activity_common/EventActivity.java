/*
 * Lists events in a pull-to-refresh list and opens an event's web page when a row is tapped.
 * Requests go out through BusinessHelper with a message code. The handler set in initHandler
 * routes code 1002 to onDataLoaded (the event list) and code 1003 to onDetailLoaded (the event
 * detail). A successful list response replaces the contents of posts, which is the same list the
 * adapter shows, and is saved as JSON under this class's tag. That cache is read back only when
 * the app starts with no network.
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
import android.widget.AdapterView;
import android.widget.Toast;

import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.activity.ActivityHtmlActivity;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.adapter.EventAdapter;
import com.belremex.android.bean.PostList;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.JsonParse;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class EventActivity extends BaseActivity {

	private static final String TAG = "EventActivity";
	PullToRefreshListView listView;
	ArrayList<PostList> posts;
	EventAdapter adapter;

	private String cachedJson;

	/**
	 * loadData only starts the request, so the list is redrawn right away and filled again later
	 * when onDataLoaded runs.
	 */
	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			loadData();
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}

		@Override
		public void onLoadMore() {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		initViews();
		// 第一次加载数据，先判断是否有缓存
		if (cachedJson == null || NetUtil.isNetworkAvailable(this)) {
			loadData();
		} else {
			try {
				JSONObject obj = new JSONObject(cachedJson);
				onDataLoaded(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		initHandler();
	}

	/**
	 * 消息处理
	 */
	private void initHandler() {
		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// These codes match the ones passed to BusinessHelper in loadData (1002) and in
				// the item click (1003); any other code is ignored.
				switch (msg.what) {
				case 1002:
					onDataLoaded((JSONObject) msg.obj);
					break;
				case 1003:
					onDetailLoaded((JSONObject) msg.obj);
					break;

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem arg0) {
		switch (arg0.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(arg0);
	}

	public void initViews() {

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("活动");

		posts = new ArrayList<PostList>();
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnRefreshListener(refreshListener);
		adapter = new EventAdapter(this, posts);
		listView.setListAdapter(adapter);

		// Read under TAG, the same key that onDataLoaded saves to.
		cachedJson = ConfigCache.getCache(TAG, this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The position is lowered by one before indexing posts, so row 1 maps to posts[0].
				BusinessHelper.getEventDetail("" + posts.get(position - 1).getPostId(),
						SharedPrefUtil.getUid(EventActivity.this),
						SharedPrefUtil.getToken(EventActivity.this),
						EventActivity.this,
						1003);
			}
		});

	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// The loading dialog shown here is dismissed in onDataLoaded.
		showDialogLoading();
		BusinessHelper.getAllEvents("" + SharedPrefUtil.getUid(this),
				SharedPrefUtil.getToken(this), this, 1002);
	}

	public void onDataLoaded(JSONObject result) {
		dismissDialog();
		try {
			// Only a zero "ret" is cached and parsed. The call throws when "ret" is missing, in
			// which case nothing is cached or parsed.
			if (result.getInt("ret") == 0) {
				// 保存数据到缓存
				ConfigCache.setCache(result.toString(), TAG);

				// Clearing before adding replaces the entries instead of appending to them, and
				// the adapter sees the change because it holds this same list.
				posts.clear();
				posts.addAll(JsonParse.parsePostList(result));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even when "ret" is non-zero or parsing fails, and then the previous entries stay on
		// screen.
		adapter.notifyDataSetChanged();
	};

	final void onDetailLoaded(JSONObject result) {
		// A null result stops here and nothing is opened.
		if (result == null) {
			return;
		}
		dismissDialog();
		JSONObject data;
		try {
			int ret = result.getInt("ret");
			// On success, the URL at data.post_info.url is passed as the "url" extra. Any other
			// ret shows the response's "msg" as a toast.
			if (ret == 0) {
				data = result.getJSONObject("data");
				Intent intent = new Intent(this, ActivityHtmlActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", data.getJSONObject("post_info")
						.getString("url"));
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);

			} else {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
