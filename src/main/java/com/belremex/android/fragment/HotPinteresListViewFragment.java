/*
 * Shows a multi-column list of hot videos, first from a cached response and then from paged server
 * requests. onCreateView injects the views and installs a handler that passes request code 100 to
 * handlePinterestResponse. initList then wires the adapter and listeners, replays the cache and
 * asks for the current page. The refreshing flag decides whether a successful response replaces
 * the list and cache or is appended, and nextPageIndex from the last response drives load-more,
 * with isLoading guarding against overlapping load-more requests.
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

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class HotPinteresListViewFragment extends BaseFragment {

	private static final String TAG = "HotPinteresListViewFragment";
	private View rootView;

	@ViewInject(R.id.mclv_pinterest)
	MultiColumnListView pinterestListView;
	@ViewInject(R.id.ib_back_top)
	ImageButton backToTopButton;

	ArrayList<VideoBean> videoList = new ArrayList<VideoBean>();
	private PinteresListViewAdapter adapter;

	int currentPage = 1;
	int pageSize = 20;
	// Starts true so the first response, cached or live, clears the list.
	boolean refreshing = true;
	private String userId;
	private String accessToken;
	private int requestCode = 100;
	// Page number the server gave for the next request; -1 means no more pages.
	int nextPageIndex = 0;
	boolean isLoading = false;

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateView(inflater, container);
		requestPinterestData();
		initList();
		return rootView;
	}

	public void requestPinterestData() {
		setHandler(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					handlePinterestResponse((JSONObject) msg.obj);
					break;
				default:
					break;
				}
			}
		});
	}

	public void inflateView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.pinterest_items_list, container, false);
		ViewUtils.inject(this, rootView);
	}

	public void handlePinterestResponse(JSONObject response) {
		isLoading = false;
		if (null != response) {
			// a fresh first page replaces the cache and the shown list
			if (refreshing) {
				// Only a successful refresh clears the list and overwrites the cache; a failed one
				// keeps the entries shown while still closing the pull indicator.
				if (response.optInt("ret", -1) == 0) {
					ConfigCache.setCache(response.toString(), TAG);
					videoList.clear();
				}
				pinterestListView.onRefreshComplete();
				refreshing = false;
			}
			try {
				if (response.getInt("ret") == 0) {
					JSONObject data = response.getJSONObject("data");
					videoList.addAll(new VideoBean().parseList(data.getJSONArray("videos")));
					// The next load-more asks for this page, so the server, not this class,
					// decides the page sequence.
					nextPageIndex = data.getInt("next_page_index");
					adapter.notifyDataSetChanged();
				} else {
					// Duration 0 is the value of Toast.LENGTH_SHORT.
					Toast.makeText(getActivity(), response.getString("msg"), 0).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@OnClick(R.id.ib_back_top)
	public void onBackToTopClick(View v) {
		pinterestListView.scrollToPosition(0, 0);
		backToTopButton.setVisibility(View.GONE);
	}

	private void initList() {
		userId = SharedPrefUtil.getUid(getActivity());
		accessToken = SharedPrefUtil.getToken(getActivity());
		adapter = new PinteresListViewAdapter(videoList, getActivity());
		pinterestListView.setOnRefreshListener(refreshListener);
		pinterestListView.setOnScrollListenerUpOrDown(scrollListener);
		pinterestListView.attachAdapter(adapter);
		// The cache is replayed before the live request so entries show at once; loadCachedData
		// then sets refreshing back to true so the live first page replaces them.
		loadCachedData();
		requestPage();
	}

	MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			currentPage = 1;
			refreshing = true;
			requestPage();
		}

		@Override
		public void onLoadMore() {
			if (!isLoading) {
				isLoading = true;
				// a next page index of -1 means there is nothing more to load
				if (nextPageIndex != -1) {
					// Asks for the next page only once a full page of 20 entries is shown, and
					// jumps to the server's page number instead of counting up.
					if (videoList.size() >= pageSize) {
						currentPage = nextPageIndex;
						refreshing = false;
						requestPage();
					}
				} else {
					isLoading = false;
					Toast.makeText(getActivity(), R.string.on_more_data, Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	MultiColumnListView.OnScrollListenerUpOrDown scrollListener = new MultiColumnListView.OnScrollListenerUpOrDown() {
		@Override
		public void onScrollDown() {
			backToTopButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onScrollUp() {
			backToTopButton.setVisibility(View.GONE);
		}
	};

	final void requestPage() {
		// Request code 100 matches the only case in the handler set by requestPinterestData.
		BusinessHelper.getHotVideoList(String.valueOf(currentPage), String.valueOf(pageSize), userId, accessToken, this, requestCode);
	}

	private String cachedJson;

	public void loadCachedData() {
		cachedJson = ConfigCache.getCache(TAG, getActivity());
		// A missing cache skips the replay; a cache that fails to parse is logged and nothing is
		// shown from it.
		if (null != cachedJson)
			try {
				handlePinterestResponse(new JSONObject(cachedJson));
				// The replay above set refreshing to false, so it is reset to let the coming live
				// response replace the cached entries.
				refreshing = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
}
