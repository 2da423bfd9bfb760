/*
 * Shows videos in a multi-column list, paged by cursor: each request sends lastId, null for the
 * first page or the vid of the last video shown. One Handler routes code 100 results to
 * handleResult, which serves both refresh and load-more, telling them apart by the refreshing
 * flag. Successful refresh responses are saved to ConfigCache and replayed on start when the
 * device is offline. loadingMore blocks overlapping load-more calls until a result arrives.
 */
package com.belremex.android.fragment_common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.adapter.NamePinteresListViewAdapter;
import com.belremex.android.bean.NameVideoListBean;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.pla.lib.MultiColumnListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NamePinteresListViewFragment extends BaseFragment {

	@ViewInject(R.id.mclv_pinterest)
	private MultiColumnListView pinterestList;

	private NamePinteresListViewAdapter adapter;

	ArrayList<NameVideoListBean> videos = new ArrayList<NameVideoListBean>();

	/**
	 * Requested page size; onLoadMore also parses it to judge whether the last page was full.
	 */
	String pageSize = "30";
	/**
	 * Cursor for the next request: null restarts from the top, otherwise the vid of the last
	 * loaded video.
	 */
	String lastId = null;
	private String cachedJson;

	private static final String cacheKey = "NamePinteresListViewFragment";
	private String userId;
	private String token;
	private View rootView;
	/**
	 * Number of videos in the last successful response, compared against pageSize to detect the
	 * final page.
	 */
	int lastPageSize;
	/**
	 * True while a response should replace the list rather than extend it.
	 */
	boolean refreshing = false;
	boolean loadingMore = false;

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.pinterest_items_list, container, false);
		ViewUtils.inject(this, rootView);
		// Read before initData, which uses it to choose between the cache and the network.
		cachedJson = ConfigCache.getCache(cacheKey, getActivity());
		setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					handleResult((JSONObject) msg.obj);
					break;
				}
			}

		});
		initData();

		return rootView;
	}

	MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			lastId = null;
			refreshing = true;
			requestData();
		}

		@Override
		public void onLoadMore() {
			if (!loadingMore) {
				loadingMore = true;
				// Load-more is only considered once at least 10 videos are listed.
				if (videos.size() >= 10)
					if (lastPageSize < Integer.valueOf(pageSize)
							.intValue()) {
						loadingMore = false;
						Toast.makeText(getActivity(), R.string.on_more_data,
								Toast.LENGTH_SHORT).show();
					} else {
						refreshing = false;
						requestData();
					}
			}
		}
	};

	public void handleResult(JSONObject json) {
		loadingMore = false;
		if (json != null) {
			// Only a refresh response with ret 0 clears the list and updates the cache, so a
			// failed refresh keeps the old videos; the pull indicator is ended in both cases.
			if (refreshing) {
				if (json.optInt("ret", -1) == 0) {
					ConfigCache.saveCache(json.toString(), cacheKey);
					videos.clear();
				}
				pinterestList.onRefreshComplete();
				refreshing = false;
			}
			try {
				if (json.getInt("ret") == 0) {
					JSONObject data = json.getJSONObject("data");
					ArrayList<NameVideoListBean> tmpVideos = new NameVideoListBean()
							.parseList(data.getJSONArray("videos"));
					videos.addAll(tmpVideos);
					// With pageSize "30", a page of 30 allows another load-more, while a page of
					// 12 makes the next onLoadMore show on_more_data instead.
					lastPageSize = tmpVideos.size();
					if (!videos.isEmpty()) {
						lastId = videos.get(videos.size() - 1).getVid();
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

	private void initData() {
		userId = SharedPrefUtil.getUserId(getActivity());
		token = SharedPrefUtil.getToken(getActivity());
		adapter = new NamePinteresListViewAdapter(videos, this.getActivity());
		pinterestList.setOnRefreshListener(refreshListener);
		pinterestList.setAdapter(adapter);
		// Offline with a cached response: show the cache instead of loading
		if (cachedJson != null && !NetUtil.isNetworkAvailable(getActivity())) {
			// refreshing is false here, so the cache is appended without being saved again, and
			// lastId ends at its last vid for a later load-more.
			try {
				handleResult(new JSONObject(cachedJson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			refreshing = true;
			requestData();
		}
	}

	public void requestData() {
		BusinessHelper.requestNameVideos(lastId, pageSize,
				userId, token, this, 100);
	}
}
