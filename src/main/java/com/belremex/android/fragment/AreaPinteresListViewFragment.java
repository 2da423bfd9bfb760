/*
 * Shows a paged, pull-to-refresh multi-column list of videos for the city id stored in shared
 * preferences, fetched with BusinessHelper.getCityVideos. The handler passes each reply to
 * onResponse, which clears the list on refresh and appends otherwise. It uses lastVideoId as the
 * paging cursor and lastPageSize to stop load-more. initData wires up the list and sends the first
 * request straight to the network, with no cached page shown first.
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
public class AreaPinteresListViewFragment extends BaseFragment {
	private static final String TAG = "AreaPinteresListViewFragment";

	private View rootView;

	@ViewInject(R.id.mclv_pinterest)
	private MultiColumnListView listView;
	@ViewInject(R.id.ib_back_top)
	ImageButton backTopButton;
	private PinteresListViewAdapter adapter;

	private String userId;
	private String token;

	private String cacheContent;

	private ArrayList<VideoBean> videos = new ArrayList<VideoBean>();

	String pageSize = "20";
	String lastVideoId = null;

	/**
	 * True at start so the first reply replaces the list instead of appending to it.
	 */
	boolean refreshing = true;

	/**
	 * Matches 100, the only message code the handler acts on.
	 */
	private int requestTag = 100;

	boolean loadingMore = false;
	int lastPageSize;
	/**
	 * 下拉刷新的监听事件
	 */
	MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A null cursor requests the first page, and setting refreshing makes its reply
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
				loadingMore = true;
				// With pageSize 20, a last page of 20 fetches more, while a page of 13, or 0
				// before any reply, shows the no-more-data toast.
				if (lastPageSize < Integer.valueOf(pageSize)) {
					loadingMore = false;
					Toast.makeText(getActivity(), R.string.on_more_data, Toast.LENGTH_SHORT).show();
				}else{
					// Clearing refreshing makes the reply append to the list instead of replacing
					// it.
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
		// Fields marked with ViewInject stay null until this runs, so it must come before
		// initData.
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
	 * 在此处理网络返回消息
	 * 
	 * @param response
	 */
	public void onResponse(JSONObject response) {
		loadingMore = false;
		if (response != null) {
			/**刚开始或刷新需要 将数据clear*/
			if(refreshing){
				// Any non-null reply while refreshing is cached and empties the list, even one
				// whose ret is non-zero.
				ConfigCache.saveCache(response.toString(), TAG);
				videos.clear();
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				refreshing = false;
			}
			try {
				int ret;
				ret = response.getInt("ret");				
				if (ret == 0) {
					JSONObject data = response.getJSONObject("data");
					ArrayList<VideoBean> temp = new VideoBean().parseVideos(data.getJSONArray("videos"));
					videos.addAll(temp);
					// Read by onLoadMore to decide whether another page exists.
					lastPageSize = temp.size();
					if (!videos.isEmpty()) {
						// The cursor moves to the last video's vid; an empty list leaves it as it
						// was.
						lastVideoId = videos.get(videos.size() - 1).getVid();
					}
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 作初始化
	 */
	private void initData() {
		userId = SharedPrefUtil.getUserId(getActivity());
		token = SharedPrefUtil.getToken(getActivity());
		adapter = new PinteresListViewAdapter(videos, getActivity());
		listView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListenerUpOrDown(scrollListener);
		listView.setAdapter(adapter);
		requestData();
	}

	@OnClick(R.id.ib_back_top)
	public void onBackTopClick(View view) {
		listView.setSelectionFromTop(0, 0);
		backTopButton.setVisibility(View.GONE);
	}

	/**
	 * 请求同城的数据
	 */
	public void requestData() {
		// The city id is read on every request, so a changed value applies from the next page
		// onward.
		String cityid = SharedPrefUtil.getString(getActivity(), "cityid");
		BusinessHelper.getCityVideos(lastVideoId, pageSize, cityid, userId, token, AreaPinteresListViewFragment.this, requestTag);
	}

	public void loadFromCache() {
		cacheContent = ConfigCache.getCache(TAG, getActivity());
		if (cacheContent != null) {
			try {
				onResponse(new JSONObject(cacheContent));				
				// onResponse cleared refreshing and moved the cursor. Resetting them makes the
				// next reply start again from the first page.
				lastVideoId = null;	
				refreshing = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
