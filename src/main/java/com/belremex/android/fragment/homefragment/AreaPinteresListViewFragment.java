/*
 * Shows location videos in a multi-column list, paged by the ctime of the last loaded item. The
 * root view is inflated once in onCreate and reused; onCreateView detaches it, injects views,
 * installs the reply handler and then initViews shows the cached first page before requesting
 * fresh data. Replies with code 100 go to handleResponse, which uses freshTag to tell a first-page
 * reply from a next-page reply and keeps updateTime as the shared cursor. After each reply
 * updateEmptyState adds or removes the empty-data footer.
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
import android.widget.TextView;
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
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.pla.lib.MultiColumnListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地点视频瀑布
 */
@SuppressLint("ValidFragment")
public class AreaPinteresListViewFragment extends BaseFragment {
	@ViewInject(R.id.mclv_pinterest)
	private MultiColumnListView pinterestList;
	private View rootView;

	private ArrayList<VideoBean> videoList = new ArrayList<VideoBean>();
	private PinteresListViewAdapter adapter;
	private String uid;
	private String token;
	/**
	 * Used both as the request size and in onLoadMore, where a reply with fewer than 20 items
	 * means there are no more pages.
	 */
	String pageSize = "20";// 要获取的数据条数
	/**
	 * Null asks for the first page; otherwise it holds the ctime of the last loaded item.
	 */
	public String updateTime = null;
	/**
	 * True means the next reply is a first page. onRefresh and loadCache set it; handleResponse
	 * and onLoadMore clear it.
	 */
	public boolean freshTag = true;// 刷新标志
	/**
	 * Message code passed with each request; it must match the case 100 in the handler.
	 */
	private int getVideo = 100;
	private String cacheKey = "AreaPinteresListViewFragment";
    /**
     * Starts at 0, so a load-more before any reply shows the no-more-data toast instead of sending
     * a request.
     */
    int lastPageSize;
    boolean loadingMore = false;

	@Override
	/**
	 * 重写onCreate方法，使用布局文件创建根视图
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pager is passed only for layout params; attach is false, so onCreateView decides
		// where the view goes.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.pinterest_items_list,
				(ViewGroup) getActivity().findViewById(R.id.id_page_vp), false);
	}

	public static AreaPinteresListViewFragment newInstance() {
		return new AreaPinteresListViewFragment();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/*
		 * 根视图只在onCreate中创建一次，重新创建视图时先把它从原来的父视图中移除
		 */
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view that still has a parent cannot be returned again, because adding it to the new
		// container throws IllegalStateException. Only rootView is taken out of the old parent.
		if (parent != null) {
			parent.removeView(rootView);
		}
		ViewUtils.inject(this, rootView);
		// Installs the handler before initViews sends the first request, so the reply has
		// somewhere to go.
		startRequest();
		initViews();
		return rootView;
	}

	private void startRequest() {
		setHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
                    handleResponse((JSONObject) msg.obj);
					break;
				}
			}
		});
	}

    public void handleResponse(JSONObject jsonObject) {
        // Cleared on every reply, including a null one, so the next pull-up can request again.
        loadingMore = false;
        if (jsonObject != null) {
            // Only a first-page response with ret 0 is cached and replaces the list. Any
            // first-page response ends the pull-down indicator.
            if (freshTag) {
                if (jsonObject.optInt("ret", -1) == 0) {
                    ConfigCache.saveCache(jsonObject.toString(), cacheKey);
                    videoList.clear();
                    adapter.notifyDataSetChanged();
                }
                pinterestList.stopRefresh();
                freshTag = false;
            } else {
                pinterestList.stopLoadMore();
            }
            try {
                // A missing ret throws JSONException here and the reply is dropped; the optInt
                // check above uses -1 instead.
                if(0 == jsonObject.getInt("ret")){
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    ArrayList<VideoBean> videos = new VideoBean().parseVideoList(dataObject.getJSONArray("videos"));
                    videoList.addAll(videos);
                    // For example, 20 items allow another load-more, while 7 make onLoadMore stop.
                    lastPageSize = videos.size();
                    if (!videoList.isEmpty()) {
                        // The ctime of the last item is the cursor for the next page
                        // request.
                        updateTime = videoList.get(videoList.size() - 1).getCtime();
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Also runs for a null reply, so the empty footer appears when nothing has loaded.
        updateEmptyState(videoList.size());
    }
	
	View emptyView = null;

	public void updateEmptyState(int num) {

		// The reply can arrive after the fragment is detached or its activity is finishing;
		// nothing is touched then.
		if (null == getActivity() || getActivity().isFinishing()) {
			return;
		}

		// The footer count check keeps emptyView from being added twice when several empty replies
		// arrive in a row.
		if (num == 0 && pinterestList.getFooterViewsCount() == 0) {
			/*
			 * 空视图:当没有数据时的视图
			 */
			if (null == emptyView) {
				emptyView = View.inflate(getActivity(), R.layout.activity_content, null);
				TextView textView = (TextView) emptyView.findViewById(R.id.id_data_null_desc);
				textView.setText(getActivity().getResources().getString(R.string.location_null));
			}
			pinterestList.addFooterView(emptyView);
			pinterestList.setPullRefreshEnable(false);// 顶部隐藏
		} else {
			/**
			 * 当有数据，又要设置空视图时,在此处处理
			 */
			if (emptyView != null && num > 0) {
				pinterestList.removeFooterView(emptyView);
				pinterestList.setPullRefreshEnable(true);// 顶部显示
			}
		}
	}

	public void scrollToTop() {
		pinterestList.setSelectionFromTop(0, 0);
	}

	MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {

		// 下拉刷新
		@Override
		public void onRefresh() {
			// Resets the cursor so the request fetches the first page, and that reply replaces the
			// list.
			updateTime = null;
			freshTag = true;
			requestPage();
		}

		// 上拉加载更多(loadingMore判断是为了防止一次上拉多次请求.lastPageSize判断是为了一次有更多数据可加载，为了防止重复到底请求)
		@Override
		public void onLoadMore() {
			if (!loadingMore) {
                loadingMore = true;
                // For example, if the last page had 12 items, 12 < 20, so the user gets a toast
                // and no request is sent.
                if (lastPageSize < Integer.valueOf(pageSize)) {
                    loadingMore = false;// 不更新了
                    Toast.makeText(getActivity(), R.string.on_more_data, Toast.LENGTH_SHORT).show();
                } else {
                    freshTag = false;
                    requestPage();
                }
            }
		}
	};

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
	@ViewInject(R.id.ib_back_top)
	ImageButton backTopButton;

	private void initViews() {
		uid = SharedPrefUtil.getUid(getActivity());// 获取用户
		token = SharedPrefUtil.getToken(getActivity());// 获取token


		adapter = new PinteresListViewAdapter(videoList, getActivity(), 2);
		pinterestList.setOnRefreshListener(refreshListener);
		pinterestList.setOnScrollListenerUpOrDown(scrollListener);
		pinterestList.setAdapter(adapter);
		// Cached items show while the network request is pending. Because freshTag is still true,
		// the cache is handled as a first page.
		loadCache();
		requestPage(); // 初始化请求
	}

	@OnClick(R.id.ib_back_top)
	public void onBackTopClick(View view) {
		pinterestList.setSelectionFromTop(0, 0);
		backTopButton.setVisibility(View.GONE);
	}

	public void requestPage() {
		try {
			String cityid = SharedPrefUtil.getString(getActivity(), "cityid");
			// Exceptions are only logged; loadingMore then stays true until some later reply
			// clears it.
			BusinessHelper.getLocationVideos(updateTime, pageSize, cityid, uid, token, this, getVideo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String cachedJson;

	/**
	 * 加载缓存数据
	 */
	public void loadCache() {
		// 从本地获取json数据
		cachedJson = ConfigCache.readCache(cacheKey , getActivity());
		if (cachedJson != null) {
			try {
                // Goes through the normal reply path, so the cache replaces the list and is saved
                // again.
                handleResponse(new JSONObject(cachedJson));
				// Resets the cursor and flag so the following network request loads the first page
				// and replaces the cached items.
				updateTime = null;
				freshTag = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
