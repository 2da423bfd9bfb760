/*
 * Shows a multi-column, paged video feed for one channel. onCreateView reads the uid and token,
 * injects the views, installs the handler and wires the adapter and listeners. It then shows the
 * cached first page before requesting a fresh one. Replies with what 100 go to
 * handleVideoResponse, which replaces the list on a first page and appends otherwise, moving the
 * lastVideoId cursor. Replies with what 106 show the update dialog. onResume switches channel when
 * the saved tag id changes and checks for updates when one is due.
 */
package com.belremex.android.fragment.homefragment;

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
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.UpdateUtil;
import com.belremex.pla.lib.MultiColumnListView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class HotPinteresListViewFragment extends BaseFragment {

	private static final String TAG = "HotPinteresListViewFragment";
	// These fields are filled by ViewUtils.inject in onCreateView and stay null before it. Both
	// listener classes use them.
	@ViewInject(R.id.mclv_pinterest)
	MultiColumnListView pinterestListView;
	@ViewInject(R.id.ib_back_top)
	ImageButton backToTopButton;
	private String userId;
	private String sessionId;
	private String cachedJson;
	private PinteresListViewAdapter adapter;
	private LinkedList<VideoBean> videos = new LinkedList<VideoBean>();
	private int lastPageCount;

	// Chooses between replacing and appending the list in handleVideoResponse. Refresh, channel
	// change and cache loading set it to true; handling a first page and load-more set it to
	// false.
	boolean isFirstPage = true;
	// Must match case 100 in the handler's switch.
	private int requestCode = 100;

	private String channelId = "2";
	// Compared with the stored tag id in onResume. For a stored id of "2", this becomes "2" but
	// changeChannel does nothing, since channelId is already "2"; for "5" the feed is reloaded.
	private String savedChannelId = "0";
	private String pageSize = "20";
	// null requests from the beginning; otherwise it holds the ctime of the last video received.
	String lastVideoId = null;
	
	MultiColumnListView.OnRefreshListener refreshListener = new HotPinteresRefreshListener(
			this);
	MultiColumnListView.OnScrollListenerUpOrDown scrollListener=new HotPinteresScrollListener(
			this);
	

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pinterest_items_list, container,
				false);
		// 读取配置文件
		loadUserPrefs();
		// find views
		ViewUtils.inject(this, view);
		// The handler and adapter must exist before loadData. The cached render calls
		// handleVideoResponse directly, and the network reply is dispatched through the handler.
		setupHandler();

		initAdapter();
		loadData();
		return view;
	}

	public void loadUserPrefs() {
		userId = SharedPrefUtil.getUid(getActivity());
		sessionId = SharedPrefUtil.getToken(getActivity());
	}

	public void setupHandler() {
		setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					handleVideoResponse((JSONObject) msg.obj);
					break;
				case 106:
					handleUpdateResponse((JSONObject) msg.obj);
					break;
				default:
					break;
				}
			}
		});
	}

	public void handleVideoResponse(JSONObject json) {
		if (json != null) {
			// On the first page the list is replaced and the raw JSON is cached for the next cold
			// start, both only for a reply with ret 0. Later pages append and finish load-more
			// instead.
			if (isFirstPage) {
				// optInt with a -1 default keeps a reply without ret from clearing the list or
				// overwriting the cache.
				if (json.optInt("ret", -1) == 0) {
					ConfigCache.saveCache(json.toString(), TAG);
					videos.clear();
					adapter.notifyDataSetChanged();
				}
				// The refresh indicator ends on every first-page reply, including error replies.
				pinterestListView.onRefreshComplete();
				isFirstPage = false;
			} else {
				pinterestListView.onLoadMoreComplete();
			}

			try {
				// getInt throws if ret is missing; the catch below then leaves the list and loaded
				// count unchanged.
				int code = json.getInt("ret");
				if (code == 0) {
					JSONObject videoJson = json.getJSONObject("data");
					ArrayList<VideoBean> videoList = new VideoBean()
							.parseVideoList(videoJson.getJSONArray("videos"));
					

					
					videos.addAll(videoList);
					lastPageCount = videoList.size();
					// An empty page keeps the previous cursor. For example, a second page of 7
					// after 20 gives 27 videos, lastPageCount 7, and a cursor at the 7th video's
					// ctime.
					if (videoList.size() != 0) {
						// cursor for the next page
						lastVideoId = videoList.get(videoList.size() - 1)
								.getCtime();
					}
					pinterestListView.setLoadedCount(lastPageCount);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), json.getString("msg"),
							Toast.LENGTH_SHORT).show();
					// A non-zero ret shows the server's msg and reports zero loaded items.
					pinterestListView.setLoadedCount(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@OnClick(R.id.ib_back_top)
	public void onBackToTopClick(View view) {
		pinterestListView.scrollToItem(0, 0);
		backToTopButton.setVisibility(View.GONE);
	}

	private void initAdapter() {
		adapter = new PinteresListViewAdapter(videos, getActivity(),
				1);
		pinterestListView.setOnRefreshListener(refreshListener);
		pinterestListView.setOnScrollListenerUpOrDown(scrollListener);
		
		// attach adapter to listview
		pinterestListView.setListAdapter(adapter);
	}

	public void loadData() {
		// After the cached render, handleVideoResponse has set isFirstPage to false.
		// loadCachedData resets it and the cursor so the network reply replaces the cached items
		// instead of appending.
		loadCachedData();
		requestVideos();
	}

	// Does nothing for the current channel. Otherwise it resets the cursor and first-page flag,
	// empties the list and requests from the start.
	public void changeChannel(String channelId) {
		if (!this.channelId.equals(channelId)) {
			this.channelId = channelId;
			lastVideoId = null;
			isFirstPage = true;
			videos.clear();
			pinterestListView.setLoadedCount(20);
			adapter.notifyDataSetChanged();
			requestVideos();
		}

	}

	public void scrollToTop() {
		pinterestListView.scrollToItem(0, 0);
	}

	// Package-private so the refresh listener can call it; sends the cursor, page size, channel
	// and credentials.
	final void requestVideos() {
		BusinessHelper.getPushVideoList(lastVideoId, pageSize, channelId,
				userId, sessionId, this, requestCode);

	}

	public void loadCachedData() {
		this.cachedJson = ConfigCache
				.getCache(TAG, getActivity());
		// The cache is keyed by TAG. A parse error leaves the current state untouched.
		if (cachedJson != null) {
			try {
				JSONObject json = new JSONObject(cachedJson);
				handleVideoResponse(json);
				isFirstPage = true;
				lastVideoId = null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses image fetching while hidden; onResume turns it back on.
		adapter.imageFetcher.setPaused(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// 频道切换
		String channelId = SharedPrefUtil.getTagId(getActivity());
		if (!savedChannelId.equals(channelId)) {
			savedChannelId = channelId;
			changeChannel(channelId);
		}
		// 检查更新
		if (UpdateUtil.isUpdateDue(getActivity())) {
			checkUpdate();
		}
		adapter.imageFetcher.setPaused(false);

		super.onResume();
	}

	public void checkUpdate() {

		// Sends the version code as a string and platform "android"; 106 matches the handler case
		// that shows the update dialog.
		BusinessHelper.getNewVersion(
				String.valueOf(AndroidUtil.getVersionCode(getActivity())), "android",
				userId, sessionId, this, 106);
	}

	@SuppressLint("SdCardPath")
	public void handleUpdateResponse(JSONObject json) {

		UpdateUtil.showUpdateDialog(json, getActivity());

	}

}
