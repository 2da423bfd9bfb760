/*
 * Shows a pull-to-refresh list of comments fetched by page number with
 * BusinessHelper.getCommentList, and opens a video screen when a row is tapped. Replies arrive
 * through the handler set in onCreateView and go to onResponse. It clears the list when refreshing
 * is set, otherwise appends, and keeps next_page_index for the next load. The comments list is
 * shared with the adapter, which also gets the avatar-configured BitmapUtils. On start, a cached
 * reply is shown, then page 1 is requested.
 */
package com.belremex.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.activity_common.VideoDetailActivity;
import com.belremex.android.activity_common.VideoNamingActivity;
import com.belremex.android.adapter.CommentListAdapter;
import com.belremex.android.bean.CommentBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommentListFragment extends BaseFragment {
	private static final String TAG = "CommentListFragment";

	@ViewInject(R.id.message_list)
	private PullToRefreshListView listView;

	private View rootView;

	public CommentListAdapter adapter;
	private BitmapUtils bitmapUtils;
	private String userId;
	private String token;

	private String cacheContent;

	public ArrayList<CommentBean> comments = new ArrayList<CommentBean>();

	/**
	 * Page number sent with each request, starting at 1. A refresh resets it to 1, and load-more
	 * copies nextPageIndex into it.
	 */
	int pageIndex = 1;
	private String pageSize = "20";

	boolean refreshing = true;
	private int requestTag = 100;

	/**
	 * Taken from next_page_index in each successful reply; -1 means no more pages.
	 */
	int nextPageIndex = 0;
	boolean loadingMore = false;

	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pageIndex = 1;
			refreshing = true;
			requestData();
		}

		@Override
		public void onLoadMore() {
			if (!loadingMore) {
				loadingMore = true;
				// A reply with next_page_index 3 makes the next load request page 3, while -1
				// shows the toast.
				if (nextPageIndex == -1) {
					loadingMore = false;
					Toast.makeText(getActivity(), R.string.on_more_data, Toast.LENGTH_SHORT).show();
				} else {
					// Fewer than 10 loaded comments never triggers a further page. The flag is
					// cleared so that later calls are not blocked.
					if(comments.size() >= 10) {
						pageIndex = nextPageIndex;
						refreshing = false;
						requestData();
					} else {
						loadingMore = false;
					}
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.message_list, container, false);
		ViewUtils.inject(this, rootView);
		// Configured before initData, which hands this BitmapUtils to the adapter. The default
		// avatar shows while an image loads and when it fails.
		bitmapUtils = BitmapHelper.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_avator);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_avator);
		setHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					onResponse((JSONObject) msg.obj);
					break;

				default:
					break;
				}
			}

		});
		initData();
		return rootView;
	}

	/**
	 * 在此处理网络返回消息
	 * 
	 * @param response
	 */
	public void onResponse(JSONObject response) {
		// Cleared for any reply, null included, so that load-more can fire again.
		loadingMore = false;
		if (response != null) {
			/** 刚开始或刷新需要 将数据清除 */
			if (refreshing) {
				// Any non-null reply while refreshing is cached and clears the list, whatever its
				// ret.
				ConfigCache.saveCache(response.toString(), TAG);
				listView.onRefreshComplete();
				comments.clear();
				refreshing = false;
			}
			try {

				int ret = response.getInt("ret");
				if (ret == 0) {
					JSONObject data = response.getJSONObject("data");
					comments.addAll(new CommentBean().parseComments(data.getJSONArray("comment_list")));
					// If next_page_index is missing, the exception skips notifyDataSetChanged and
					// nextPageIndex keeps its old value, though the new comments were already
					// added.
					nextPageIndex = data.getInt("next_page_index");
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化
	 */
	private void initData() {
		userId = SharedPrefUtil.getUserId(getActivity());
		token = SharedPrefUtil.getToken(getActivity());
		adapter = new CommentListAdapter(comments, getActivity(), bitmapUtils);
		listView.setOnRefreshListener(refreshListener);
		listView.setAdapter(adapter);
		// The cache is loaded first, so stored comments show while page 1 is fetched.
		loadFromCache();
		requestData();
	}

	/**
	 * 列表项点击监听事件
	 */
	@OnItemClick(R.id.message_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions are one ahead of the list index, so position 1 is comments[0]. Type -101 opens
		// the naming screen with only the vid; other types open the detail screen with vid and
		// file_id.
		if (comments.get(position - 1).getType() == Integer.valueOf("-101").intValue()) {
			Intent intent = new Intent(getActivity(), VideoNamingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("vid", comments.get(position - 1).getVid());
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("vid", comments.get(position - 1).getVid());
			bundle.putString("file_id", comments.get(position - 1).getFileId());
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);

		}
	}

	public void requestData() {
		BusinessHelper.getCommentList(String.valueOf(pageIndex), pageSize, userId, token, CommentListFragment.this, requestTag);
	}

	public void loadFromCache() {
		cacheContent = ConfigCache.getCache(TAG, getActivity());
		if (cacheContent != null) {
			try {
				onResponse(new JSONObject(cacheContent));
				// onResponse cleared refreshing; setting it again makes the first network reply
				// replace the cached comments. pageIndex is untouched and still 1.
				refreshing = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
