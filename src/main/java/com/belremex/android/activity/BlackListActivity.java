/*
 * Shows the signed-in user's blocked users in a swipe list and lets each one be unblocked, either
 * from a long-press menu or from the delete button of a swiped row. On creation it reads uid and
 * token, shows a loading dialog, and GetBlackListTask fetches the list off the main thread;
 * onBlackListResult appends the parsed beans and refreshes ListAdapter. Unblocking goes through
 * deleteBlackUser, which hands userId, userToken and targetUid to DelBlackTask. Its response is
 * matched back to a row by uid before onDeleteResult removes that row. The fields position and
 * targetUid are shared between UI callbacks and tasks, so they must be set before deleteBlackUser
 * runs.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.BlackListBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.swipelistview.BaseSwipeListViewListener;
import com.belremex.android.swipelistview.SwipeListView;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListActivity extends BaseActivity {
	SwipeListView swipeListView;
	Activity activity;
	private int screenWidth;
	/**
	 * Index into blackList of the row being acted on; long-press, onDismiss and
	 * DelBlackTask.handleResult each set it before onDeleteResult removes blackList at that index.
	 */
	int position;
	/**
	 * Uid to unblock; deleteBlackUser reads this field rather than a parameter, so it must be
	 * assigned first.
	 */
	String targetUid;
	List<BlackListBean> blackList;
	private ListAdapter adapter;
	/**
	 * Only used as a parser: onBlackListResult calls parseList on it to turn the "data" array into
	 * beans.
	 */
	BlackListBean beanParser = new BlackListBean();
	
	private String userId;
	private String userToken;
	private Boolean deleteSuccess = false;
	/**
	 * A single entry, so the long-press dialog's click handler ignores which item was chosen.
	 */
	private final String[] dialogItems = {
			"取消对该用户拉黑",
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_black_list);
		this.activity = this;
		setupActionBar();
		initViews();
		// Runs after initViews because onBlackListResult writes into blackList and the adapter
		// created there.
		initData();
	}
	
	//设置顶部
	private void setupActionBar() {
		setActionBarCommon("黑名单", new ActionBarClickCommon() {
			
			@Override
			public void onBackClick() {
				activity.finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
	}

	public void initViews() {
		blackList = new ArrayList<BlackListBean>();
		swipeListView = (SwipeListView) findViewById(R.id.backlist);
		adapter = new ListAdapter();
		swipeListView.setAdapter(adapter);
		swipeListView.setOnItemClickListener(itemClickListener);
		swipeListView.setOnItemLongClickListener(itemLongClickListener);

		// Read before configureSwipeList, which derives the swipe offset from it.
		screenWidth = AndroidUtil.getScreenWidth(this);

		swipeListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
		configureSwipeList();
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(
				AdapterView<?> parent, 
				View view,
				int position,
				long id) {
			Intent intent = new Intent(
					BlackListActivity.this, 
					OtherPeopleHomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(
					"target_uid",
					blackList.get(position).getBlackUid());
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);		
		}
	};
	
	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(
				AdapterView<?> parent, 
				View view,
				int position, 
				long id) {
			BlackListActivity.this.position = position;
			showLongPressDialog(view, position);
			// Returning true consumes the long press.
			return true;
		}
	};

	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			loadBlackList();
		}

		@Override
		public void onLoadMore() {
		}
	};

protected void showLongPressDialog(View view, final int position) {
		
		// Title is the row's nickname; picking the only menu item unblocks the row at the captured
		// position.
		new AlertDialog.Builder(this)
				.setTitle(blackList.get(position).getNickname())
				.setIcon(null)
				.setItems(dialogItems, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						targetUid = blackList.get(position).getBlackUid();
						deleteBlackUser();
						dialog.dismiss();
					}
				}).create().show();
	}
	/**
	 * 将用户移出黑名单
	 */
	public void deleteBlackUser() {
		
		
		// Without a network, no task starts, the loading dialog is dismissed and blackList stays
		// unchanged.
		if (NetUtil.isNetworkAvailable(this)) {
			new DelBlackTask().execute(userId, userToken, targetUid);			
		} else {
			dismissDialog();
			Toast.makeText(this, R.string.NoSignalException,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	//解析接口返回值
	public void onDeleteResult(JSONObject result) {

		// A null result, e.g. a failed request, is dropped silently; only ret 0 removes the row,
		// any other code shows a failure toast.
		if (result != null) {
			try {
				if (result.getInt("ret") == 0) {
					deleteSuccess = true;
					// By now position holds the current index of the uid this response belongs to,
					// set in DelBlackTask.handleResult.
					blackList.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					deleteSuccess = false;
					Toast.makeText(getApplicationContext(), "解除失败!!",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onBlackListResult(JSONObject result) {

		// Closes the loading dialog opened in initData, whatever the result.
		dismissDialog();
		// Rows are appended to whatever blackList already holds; nothing here clears it first.
		if (result != null) {
			try {
				if (result.getInt("ret") == 0) {
					JSONArray ret = result.getJSONArray("data");
					blackList.addAll(beanParser.parseList(ret));
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 加载黑名单
	 * 
	 */
	public void loadBlackList() {

		if (NetUtil.isNetworkAvailable(this)) {
			new GetBlackListTask()
					.execute(userId, userToken);
		} else {
			Toast.makeText(this, R.string.NoSignalException,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	public void initData() {
		userId = SharedPrefUtil.getUid(this);
		userToken = SharedPrefUtil.getToken(this);
		showDialogLoading();
		loadBlackList();
	}
	
	/**
	 * Reads blackList directly, so every change to the list must be followed by
	 * notifyDataSetChanged.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return blackList.size();
		}

		@Override
		public Object getItem(int position) {
			return blackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the list position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;
			// A fresh row inflates black_item and caches its four views in a ViewCache tag; a
			// recycled row reuses the tag.
			if (convertView == null) {
				viewCache = new ViewCache();
				convertView = getLayoutInflater().inflate(R.layout.black_item,
						null);
				viewCache.avatar = (ImageView) convertView
						.findViewById(R.id.ivAvatar);
				viewCache.nickName = (TextView) convertView
						.findViewById(R.id.tv_nikeName);
				viewCache.blackDate = (TextView) convertView
						.findViewById(R.id.tvBlackDate);
				viewCache.deleteButton = (Button) convertView
						.findViewById(R.id.btn_back_del);

				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			// 复用的行也要绑定当前位置
			viewCache.deleteButton
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row is only taken out of blackList later, in onDeleteResult, after the
					// server reports success.
					swipeListView.closeAnimate(position);
					 swipeListView.dismiss(position);

				}
			});
			BlackListBean comment = blackList.get(position);
			

			ImageLoader.getInstance().displayImage(comment.getAvatar(),
					viewCache.avatar, BitmapHelper.roundAvatarOptions);

			viewCache.nickName.setText(blackList.get(position).getNickname());
			viewCache.blackDate.setText(blackList.get(position).getCtime());
			return convertView;
		}
	}
	
	class ViewCache {
		ImageView avatar;
		TextView nickName;
		Button deleteButton;
		TextView blackDate;

	}
	
	private void configureSwipeList() {
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);
		// Integer maths before the cast: width 1080 gives 2160 / 3 = 720, width 1000 gives 2000 /
		// 3 = 666.
		swipeListView.setOffsetLeft((float) (screenWidth * 2 / 3));
		swipeListView.setAnimationTime(0L);
		swipeListView.setSwipeOpenOnLongPress(false);
	}
	
	
	
	/**
	 * A tap on a row's front view opens that user's profile, the same way itemClickListener does.
	 */
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			Intent intent = new Intent(
					BlackListActivity.this, 
					OtherPeopleHomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(
					"target_uid",
					blackList.get(position).getBlackUid());
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);	
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Each dismissed row overwrites position and targetUid before its request starts.
			// When a response arrives, its own row is looked up again by uid before
			// onDeleteResult removes it.
			for (int position : reverseSortedPositions) {
				BlackListActivity.this.position = position;
				targetUid = blackList.get(position).getBlackUid();
				deleteBlackUser();
			}
		}

	}
	/**
	 * 异步获取数据实体
	 */
	class GetBlackListTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return requestBlackList(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			JSONObject jsonResult = (JSONObject) result;
			handleResult(jsonResult);
		}

		/**
		 * Runs on the background thread; params[0] is the user id and params[1] the token, in the
		 * order loadBlackList passes them.
		 */
		protected JSONObject requestBlackList(Object... params) {
			BusinessHelper businessHelper=new BusinessHelper();
			return businessHelper.fetchBlackList((String) params[0],(String)params[1]);
		}

		protected void handleResult(JSONObject jsonResult) {
			// Runs on the UI thread, so onBlackListResult may touch the adapter and dismiss the
			// dialog.
			super.onPostExecute(jsonResult);
			onBlackListResult(jsonResult);
		}
	}
	/**
	 * 异步移出黑名单
	 */
	class DelBlackTask extends AsyncTask<Object, Integer, Object> {
		/**
		 * Kept per task so each response finds its own row, even if targetUid has since been
		 * overwritten by another delete.
		 */
		private String uid;

		@Override
		protected Object doInBackground(Object... params) {
			uid = (String) params[2];
			return requestDelete(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			JSONObject jsonResult = (JSONObject) result;
			handleResult(jsonResult);
		}

		protected JSONObject requestDelete(Object... params) {
			BusinessHelper businessHelper=new BusinessHelper();
			return businessHelper.fetchDelFromBlackList((String) params[0],(String)params[1],(String)params[2]);
		}

		protected void handleResult(JSONObject jsonResult) {
			super.onPostExecute(jsonResult);
			int index = indexOfUid(uid);
			// Index is -1 when the uid is no longer in the list or is null, and then the response
			// is ignored, including any failure toast. Example: rows [a, b, c] with b and c
			// dismissed; if c's response comes first, c is found at 2 and removed, and b is still
			// at 1.
			if (index >= 0) {
				position = index;
				onDeleteResult(jsonResult);
			}
		}
	}

	/**
	 * Linear scan returning the first row whose black uid equals uid, or -1 if none matches or uid
	 * is null.
	 */
	private int indexOfUid(String uid) {
		for (int i = 0; i < blackList.size(); i++) {
			if (uid != null && uid.equals(blackList.get(i).getBlackUid())) {
				return i;
			}
		}
		return -1;
	}
	
	
	
	
}
