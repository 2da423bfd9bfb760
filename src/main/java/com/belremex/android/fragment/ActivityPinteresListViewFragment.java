/*
 * Shows a paged, pull-to-refresh multi-column list of videos fetched with
 * BusinessHelper.getActivityVideos. A refresh replaces the list and a load-more appends to it.
 * Replies reach the handler set in onCreateView and go to onResponse, which uses the shared flags
 * refreshing and loadingMore and the cursor lastVideoId to decide whether to clear, append and
 * what to ask for next. The adapter reads the same videos list, so each change is followed by
 * notifyDataSetChanged. On start, a cached first page is shown before the network request is sent.
 */
package com.belremex.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.adapter.PinteresListViewAdapter;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.pla.lib.MultiColumnListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ActivityPinteresListViewFragment extends BaseFragment {
	private static final String TAG = "ActivityPinteresListViewFragment";

	private View rootView;

	@ViewInject(R.id.mclv_pinterest)
	MultiColumnListView listView;
	@ViewInject(R.id.ib_back_top)
	ImageButton backTopButton;
	private PinteresListViewAdapter adapter;

	private String userId;
	private String token;
	private String cacheContent;
	
	private ArrayList<VideoBean> videos = new ArrayList<VideoBean>();
	String pageSize = "20";
	/**
	 * Paging cursor: null asks for the first page. After each successful page it holds the vid of
	 * the last video in the list.
	 */
	String lastVideoId = null;	
	boolean refreshing = true;
	private int requestTag = 100;	
	boolean loadingMore = false;
	/**
	 * Size of the last parsed page, 0 until a page arrives. A page shorter than pageSize means no
	 * more data: with pageSize 20, a page of 20 allows another load, but a page of 7 shows the
	 * toast.
	 */
	int lastPageSize;
	/**
	 * 下拉刷新的监听事件
	 */
	MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A null cursor requests the first page, and setting refreshing makes that reply
			// replace the list.
			lastVideoId = null;
			refreshing = true;
			requestData();
		}

		/**
		 * 上拉加载的监听事件
		 */
		@Override
		public void onLoadMore() {
			if (!loadingMore) {
				// Set before the check so further calls are ignored while a request is pending;
				// onResponse clears it again.
				loadingMore = true;
				if (lastPageSize < Integer.valueOf(pageSize)) {
					loadingMore = false;
					Toast.makeText(getActivity(), R.string.on_more_data, Toast.LENGTH_SHORT).show();
				}else{
					refreshing = false;
					requestData();
				}
			}
		}
	};
	/**
	 * 向上滚动或向下滚动的监听事件
	 */
	MultiColumnListView.OnScrollListenerUpOrDown scrollListener = new MultiColumnListView.OnScrollListenerUpOrDown() {

		@Override
		public void onScrollUp() {
			backTopButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onScrollDown() {
			backTopButton.setVisibility(View.GONE);
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pinterest_items_list, container, false);
		// Must run before initData, because initData uses listView, which stays null until
		// injection.
		ViewUtils.inject(this, rootView);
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
	 * 在此处理网络请求回调
	 * 
	 * @param response
	 */
	public void onResponse(JSONObject response) {
		// Cleared for any reply, null included, so that load-more can fire again.
		loadingMore = false;
		if (response != null) {
			/**刚开始或刷新需要 将数据clear*/
			if(refreshing){
				// Only replies that replace the list are cached, so cached content starts from the
				// first page. A reply with a non-zero ret keeps the list and the cache.
				if (response.optInt("ret", -1) == 0) {
					ConfigCache.saveCache(response.toString(), TAG);
					videos.clear();
					adapter.notifyDataSetChanged();
				}
				// Stops the refresh indicator for any non-null reply. Clearing refreshing makes
				// later replies append.
				listView.onRefreshComplete();
				refreshing = false;
			}
			try {
				int ret = response.getInt("ret");
				if (ret == 0) {
					JSONObject data = response.getJSONObject("data");
					ArrayList<VideoBean> temp = new VideoBean().parseVideoList(data.getJSONArray("videos"));
					videos.addAll(temp);
					lastPageSize = temp.size();
					if (!videos.isEmpty()) {
						// An empty page leaves the cursor unchanged.
						lastVideoId = videos.get(videos.size() - 1).getVid();
					}
					adapter.notifyDataSetChanged();
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@OnClick(R.id.ib_back_top)
	public void onBackTopClick(View view) {
		listView.setSelectionFromTop(0, 0);
		backTopButton.setVisibility(View.GONE);
	}

	/**
	 * 初始化
	 */
	private void initData() {
		userId = SharedPrefUtil.getUserId(getActivity());
		token = SharedPrefUtil.getToken(getActivity());
		adapter = new PinteresListViewAdapter(videos, getActivity());
		listView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListenerUpOrDown(scrollListener);
		listView.setAdapter(adapter);
		// The cache is loaded first, so the stored page shows while the network request is
		// pending.
		loadFromCache();
		requestData();
	}
	
	public void loadFromCache(){
		cacheContent = ConfigCache.getCache(TAG, getActivity());
    	if(cacheContent!=null){
    		try {
				onResponse(new JSONObject(cacheContent));
				// onResponse cleared refreshing and moved the cursor. Resetting both makes the
				// network reply ask for the first page and replace the cached rows.
				lastVideoId = null;	
				refreshing = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}    		    		
    	}
	}
	
	/**
     * 请求活动的数据
     */
    final void requestData(){
    	BusinessHelper.getActivityVideos(lastVideoId, pageSize, userId, token, ActivityPinteresListViewFragment.this, requestTag);
    }
}
