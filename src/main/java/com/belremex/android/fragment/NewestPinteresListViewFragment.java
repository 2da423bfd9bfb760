/*
 * Shows the newest videos in a multi-column list, first from a cached reply and then from the
 * server, paging by the ctime of the last loaded video. requestVideos, the refresh listener and
 * handleListResponse share cursor, refreshing, loadingMore and lastLoadCount. Replies return
 * through mHandler under request code 100. A back-to-top button appears when the user scrolls up
 * and hides when they scroll down or tap it.
 */
package com.belremex.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class NewestPinteresListViewFragment extends BaseFragment {
	@ViewInject(R.id.mclv_pinterest)
	private MultiColumnListView listView;
	private BaseAdapter adapter;
	@ViewInject(R.id.ib_back_top)
	ImageButton backTopButton;
	private ArrayList<VideoBean> videos = new ArrayList<VideoBean>();
	int lastLoadCount;
	String pageSize = "20";
	/**
	 * null requests the first page; otherwise it holds the ctime of the last loaded video.
	 */
	String cursor = null;
	/**
	 * True while the next reply should replace the grid instead of appending to it.
	 */
	boolean refreshing = true;
	private View rootView;
	/**
	 * Must match mHandler's case 100, which passes the reply to handleListResponse.
	 */
	private int requestCode = 100;
	boolean loadingMore=false;
	private String cachedJson;
	private static final String TAG = "NewestPinteresListViewFragment";
	private String uid;
	private String token;
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater localLayoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = localLayoutInflater.inflate(R.layout.pinterest_items_list,
				container, false);
		ViewUtils.inject(this, rootView);
		setHandler(mHandler);
		initViews();

		return rootView;
	}
	@OnClick(R.id.ib_back_top)
	public void onBackTopClick(View v) {
		// Jumps to the first item and hides the button until the next upward scroll.
		listView.scrollToPosition(0, 0);
		backTopButton.setVisibility(View.GONE);
	}
	MultiColumnListView.OnScrollListenerUpOrDown scrollListener = new MultiColumnListView.OnScrollListenerUpOrDown() {

		@Override
		public void onScrollDown() {
			backTopButton.setVisibility(View.GONE);
		}

		@Override
		public void onScrollUp() {
			backTopButton.setVisibility(View.VISIBLE);
		}
	};
	private void initViews() {
		uid = SharedPrefUtil.getUid(getActivity());
		token = SharedPrefUtil.getToken(getActivity());
		adapter = new PinteresListViewAdapter(this.videos, getActivity());
		listView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListenerUpOrDown(scrollListener);
		listView.setAdapter(adapter);
		// The cached reply fills the grid before the live request below.
		loadCache();
		requestVideos();
	}

	public void handleListResponse(JSONObject json) {
		loadingMore = false;
		if (json != null) {
			// Only a successful refresh reply is cached and clears the grid; refreshing is dropped
			// even when the reply failed.
			if (refreshing) {
				if (json.optInt("ret", -1) == 0) {
					ConfigCache.saveCache(json.toString(), TAG);
					videos.clear();
					adapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				refreshing = false;
			}
			try {
				if (json.getInt("ret") == 0) {
					JSONObject data = json.getJSONObject("data");
					ArrayList<VideoBean> list = new VideoBean()
							.parseVideoList(data.getJSONArray("videos"));
					videos.addAll(list);
					lastLoadCount = list.size();
					// the last loaded video is the cursor for the next page
					if (!videos.isEmpty()) {
						cursor = videos.get(videos.size() - 1).getCtime();
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {

		@Override
		public void onLoadMore() {
			if (!loadingMore) {
				loadingMore = true;
				// More is fetched only after a full page: pageSize "20" parses to 20, so a page of
				// 20 videos fetches again, while a shorter page shows the no-more-data toast.
				if (lastLoadCount >= Integer.valueOf(pageSize)) {
					refreshing = false;
					requestVideos();
				} else {
					loadingMore = false;
					Toast.makeText(getActivity(), R.string.on_more_data,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onRefresh() {
			// Pull-to-refresh restarts at the first page and replaces the grid.
			cursor = null;
			refreshing = true;
			requestVideos();
		}
	};

	final void requestVideos() {
		BusinessHelper.getNewestVideos(cursor, pageSize, uid, token, this, requestCode);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				handleListResponse((JSONObject) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	public void loadCache(){
		cachedJson = ConfigCache.getCache(TAG, getActivity());
		if(cachedJson != null){
			JSONObject json;
			try {
				json = new JSONObject(cachedJson);
				handleListResponse(json);
				// Reset so the live request fetches page one and replaces the cached rows instead
				// of appending after them.
				this.cursor = null;
				this.refreshing = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
