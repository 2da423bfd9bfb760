/*
 * Shows a paged friend list in a pull-to-refresh list for the uid given as the target_uid extra,
 * and offers deletion of a friend when that extra is absent. Network calls go through
 * BusinessHelper with a message code; the Handler set in initHandler routes 238 to onFriendsLoaded
 * and 237 to onDeleteResult. A long-press stores position and targetUid and opens a menu dialog
 * under request code 22333, and result 1 in onActivityResult then calls deleteFriend. pageIndex
 * and isRefreshing carry the paging state from refresh and load-more into the result handler.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.adapter.BookListAdapter;
import com.belremex.android.bean.UserBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class BookListActivity extends BaseActivity {
	Activity activity;

	private String userId;
	private String userToken;

	/** 页面跳转用参数键 */
	private static final String SERIALIZABLE_KEY_FOR_TARGET_UID = "target_uid";
	/**
	 * Page to request next, starting at 1; each successful response replaces it with
	 * next_page_index, and -1 stops onLoadMore.
	 */
	int pageIndex = 1;
	private int pageSize = 20;
	String targetUid;
	String targetUserId;
	private BookListAdapter adapter;
	private PullToRefreshListView listView;
	ArrayList<UserBean> friends = new ArrayList<UserBean>();
	private UserBean beanParser = new UserBean();
	/**
	 * Tells onFriendsLoaded whether to clear friends and end the refresh, or only end load-more.
	 */
	boolean isRefreshing = false;
	/**
	 * Index into friends of the long-pressed row, already shifted by one; onDeleteResult removes
	 * it.
	 */
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_list);
		activity=this;
		initHandler();
		initActionBar();
		initListView();
		initParams();
	}


	public void initHandler() {
		setMyHander(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 237:
					onDeleteResult((JSONObject) msg.obj);
					break;
				case 238:
					onFriendsLoaded((JSONObject) msg.obj);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};
		});
	}

	/**
	 * 初始化TITEL栏
	 */
	private void initActionBar() {
		setActionBarCommon("我的好友", new ActionBarClickCommon() {

			@Override
			public void onBackClick() {
				activity.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}


	public void initListView() {

		listView = (PullToRefreshListView) this
				.findViewById(R.id.prlv_book_list);
		listView.setOnRefreshListener(refreshListener);
		adapter = new BookListAdapter(friends, this);
		listView.setListAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Deletion is offered only when no target_uid extra was given.
				if (targetUserId == null) {
					// Row positions are one ahead of friends indexes, so list row 1 maps to
					// friends.get(0).
					BookListActivity.this.position = position - 1;
					targetUid = friends.get(position - 1).getUid();
					showDeleteDialog(friends.get(position - 1).getNickname());
				}
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BookListActivity.this,
						OtherPeopleHomeActivity.class);
				intent.putExtra(SERIALIZABLE_KEY_FOR_TARGET_UID, friends
						.get(position - 1).getUid());
				startActivityForResult(intent, 0);
			}
		});
	}
	public void showDeleteDialog(String nikeName) {
		ArrayList<String> items = new ArrayList<String>();
		items.add("删除好友");
		// 22333 must match the request code checked in onActivityResult.
		DialogUtils.showMenuDialog(this, items, nikeName,
				22333);
	}

	/**
	 * 对话框弹出状态的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 22333:
			switch (resultCode) {
			// Result 1 deletes the friend chosen at long-press, using the stored targetUid and
			// position.
			case 1:
				deleteFriend();
				break;
			default:
				break;
			}
			break;
		default:
			break;

		}
	}

	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh always restarts at page 1.
			pageIndex = 1;
			isRefreshing = true;
			loadFriends();
		}

		@Override
		public void onLoadMore() {
			// -1 means the last response had no further page, so nothing is requested.
			if (pageIndex != -1) {
				isRefreshing = false;
				loadFriends();
			}
		}
	};

	public void initParams() {
		targetUserId = getIntent().getStringExtra(
				SERIALIZABLE_KEY_FOR_TARGET_UID);
		userId = SharedPrefUtil.getUid(this);
		userToken = SharedPrefUtil.getToken(this);
		loadFriends();

	}

	public void loadFriends() {
		if (NetUtil.isNetworkAvailable(this)) {
			BusinessHelper.getUserFriendsList(targetUserId,
					String.valueOf(pageIndex), String.valueOf(pageSize),
					userId, userToken, this, 238);
		} else {
			// Passing null still ends the refresh or load-more spinner.
			onFriendsLoaded(null);
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void onFriendsLoaded(JSONObject result) {
		if (result != null) {
			// Clearing waits for a non-null result, so a failed refresh keeps the old rows.
			if (isRefreshing) {
				friends.clear();
				listView.onRefreshComplete();
				isRefreshing = false;
			} else {
				listView.onLoadMoreComplete();
			}
			try {
				if (result.getInt("ret") == 0) {
					JSONObject data = result.getJSONObject("data");
					friends.addAll(beanParser.parseDetailList(data
							.getJSONArray("friendsList")));
					pageIndex = data.getInt("next_page_index");
					// The array is parsed a second time only to count this page's rows for
					// onPageLoaded.
					listView.onPageLoaded(beanParser.parseDetailList(
							data.getJSONArray("friendsList")).size());
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (isRefreshing) {
			listView.onRefreshComplete();
			isRefreshing = false;
		} else {
			listView.onLoadMoreComplete();
		}
	}

	public void deleteFriend() {

		if (NetUtil.isNetworkAvailable(this)) {
			BusinessHelper.deleteFriend(targetUid, userId, userToken, this,
					237);
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void onDeleteResult(JSONObject result) {
		try {
			if (result != null) {
				if (result.getInt("ret") == 0) {
					// Removes only after ret 0; a failure or null result leaves the list
					// unchanged.
					friends.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
