/*
 * Shows a pull-to-refresh, load-more grid of videos and opens a video's details on tap. A refresh
 * (what 202) asks with no cursor and replaces the list. A load-more (what 201) passes lastVideoId,
 * the ctime of the last loaded video, and appends. Both results arrive through the Handler from
 * initHandler and write into videos, the same list the adapter was given. After a refresh,
 * updateEmptyView adds or removes a "no data" header depending on how many videos came back.
 */
package com.belremex.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.adapter.GirlHomepageListViewAdapter;
import com.belremex.android.bean.GirlHomepageVideoBean;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.cc.VideoDetailsActivity;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.pla.lib.MultiColumnListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 视频页面
 * 
 */
@SuppressLint( { "ValidFragment", "HandlerLeak" })
public class MyVideoListFragment extends BaseFragment implements GirlHomepageListViewAdapter.GirlHomagepageListViewDelegate{

	private GirlHomepageListViewAdapter adapter;
	private String lastVideoId;
	private String userId;
	private String sessionKey;
	private int loadedCount;
	private int offset;
	// Sent as the page size for every request, for refresh and load-more alike.
	private String pageSize = "20";
	private ArrayList<VideoBean> videos = new ArrayList<VideoBean>();
	// Tracks whether emptyView is currently a list header, so it is never added twice.
	private boolean emptyViewShown = false;
	private View emptyView = null;

	private View rootView;
    @ViewInject(R.id.mclv_pinterest)
    private MultiColumnListView listView;
	@ViewInject(R.id.ib_back_top)
	ImageButton backToTopButton;
	
	MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refreshVideos();
		}

		@Override
		public void onLoadMore() {
			loadMoreVideos();

		}
	};

	MultiColumnListView.OnScrollListenerUpOrDown scrollListener = new MultiColumnListView.OnScrollListenerUpOrDown() {

		@Override
		public void onScrollUp() {
			backToTopButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onScrollDown() {
			backToTopButton.setVisibility(View.GONE);
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pinterest_items_list, null);
		// Permits everything under this thread's StrictMode policy, including network or disk work
		// on the main thread.
		relaxStrictMode();
		// Fills the @ViewInject fields and binds the @OnClick method; this must run before
		// initList, which uses listView.
		ViewUtils.inject(this, rootView);
		// The handler is installed before initList because initList starts the first refresh.
		initHandler();
		initList();
		// A value of -1 is MATCH_PARENT for both width and height, so the list fills its parent
		// with no margins.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(-1, -1);
		param.setMargins(0, 0, 0, 0);
		listView.setLayoutParams(param);
		return rootView;
	}
	
	public void relaxStrictMode() {
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	private void initHandler() {
		setHandler(new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 201:
						onLoadMoreResult((JSONObject) msg.obj);
						break;
					case 202:
						onRefreshResult((JSONObject) msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("nvshengpaierror", e.toString());
				}
			}
		});
	}

	public void onRefreshResult(JSONObject response) throws Exception{
		if (response!= null) {
			dismissProgressDialog();
			videos.clear();
			listView.stopRefresh();
			if (response.getInt("ret") == 0) {// success
				JSONObject data = response.getJSONObject("data");
				ArrayList<VideoBean> videoList=new GirlHomepageVideoBean().parseVideoList(data.getJSONArray("video_list"));
				loadedCount = videoList.size();
				videos.addAll(videoList);
				// lastVideoId becomes the load-more cursor: with 20 videos whose last has ctime c,
				// the next loadMoreVideos sends c. An empty page sets it to null.
				if (videos.size() == 0)
					lastVideoId = null;
				else {
					if (loadedCount > 0) {
						lastVideoId = videoList.get(videoList.size() - 1).getCtime();
					} else {
						lastVideoId = null;
					}
				}
				listView.setLoadedCount(loadedCount);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} 
		// Runs even when response is null, using the loadedCount left from the previous result.
		updateEmptyView(loadedCount);
	}
	
	public void updateEmptyView(int loadedCount) {
		// Adds the header only when nothing was loaded at offset 0 and the header is not already
		// shown; a later non-empty result removes it. The header view is inflated once and reused.
		if (loadedCount == 0&&offset == 0&&!emptyViewShown) {
			if(emptyView==null){
				emptyView = View.inflate(getActivity(), R.layout.activity_content,null);
				TextView data_null = (TextView) emptyView.findViewById(R.id.id_data_null_desc);
				data_null.setText(getActivity().getResources().getString(R.string.boy_page_null));
			}
			// Passing false makes the header non-selectable.
			listView.addHeaderView(emptyView, null, false);
			emptyViewShown = true;
		}else if(emptyView!=null&&loadedCount>0){
		    listView.removeHeaderView(emptyView);
		    emptyViewShown=false;
		}
	}

	public void onLoadMoreResult(JSONObject response) throws Exception{
		if (response!= null) {
			dismissProgressDialog();
			if (response.getInt("ret") == 0) {// success
				JSONObject data = response.getJSONObject("data");
				ArrayList<VideoBean> videoList=new GirlHomepageVideoBean().parseVideoList(data.getJSONArray("video_list"));
				loadedCount = videoList.size();
				videos.addAll(videoList);
				// An empty page clears the cursor, so a further load-more sends the same null
				// cursor that refreshVideos sends.
				if (loadedCount == 0)
					lastVideoId = null;
				else
					lastVideoId = videoList.get(videoList.size() - 1).getCtime();
				listView.stopLoadMore();
				listView.setLoadedCount(loadedCount);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
				listView.setLoadedCount(0);
			}
		} 
	}

	private void initList() {
		adapter = new GirlHomepageListViewAdapter(getActivity(), 0, videos);
		adapter.setDelegate(this);
	    listView.setOnRefreshListener(refreshListener);
	    listView.setOnScrollListenerUpOrDown(scrollListener);
	    listView.setAdapter(adapter);
	    userId = SharedPrefUtil.getUid(getActivity());
	    sessionKey = SharedPrefUtil.getToken(getActivity());
	    refreshVideos();
	}

	@OnClick({R.id.ib_back_top})
	public void onBackToTopClick(View view) {
		listView.setSelectionFromTop(0, 0);
		backToTopButton.setVisibility(View.GONE);
	}


    public void refreshVideos() {
    	   // Passes null where loadMoreVideos passes lastVideoId; the result comes back as what
    	   // 202.
    	   BusinessHelper.getHomepageVideoList(userId, null, pageSize, userId, sessionKey, this, 202);
    }
    
    public void loadMoreVideos() {
         BusinessHelper.getHomepageVideoList(userId, lastVideoId, pageSize, userId, sessionKey, this, 201);
    }

	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}
	
	@Override
	public void onVideoClick(GirlHomepageVideoBean video) {
		// Only videos with status 1 open; a tap on any other video does nothing.
		if (video.getStatus() == 1) {
			Intent xiangqing = new Intent(getActivity(), VideoDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("vid", video.getVid());
			xiangqing.putExtras(bundle);
			// Started from the hosting activity with request code 0, so any result goes to the
			// activity's onActivityResult rather than this fragment's.
			getActivity().startActivityForResult(xiangqing, 0);
		}
	}	
}
