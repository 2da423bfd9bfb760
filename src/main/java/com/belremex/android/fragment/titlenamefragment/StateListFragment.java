/*
 * Shows a paged multi-column list of video books, drawing the cached first page before the network
 * reply arrives. onCreate reads uid and token and inflates itemsView once; onCreateView detaches
 * that view from any earlier parent, injects its views, installs the Handler and adapter, replays
 * the cache and requests page pageIndex. Replies reach handleVideoListResponse as message code
 * 131, where the refreshing flag decides whether the list is cleared before new items are
 * appended. A pull refresh starts again from page 1, and load-more follows the server's
 * next_page_index until it is -1. Scrolling toggles a back-to-top button, and image loading is
 * paused while the fragment is paused.
 */
package com.belremex.android.fragment.titlenamefragment;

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
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部 视频book列表
 *
 */
public class StateListFragment extends BaseFragment {

    private static final String TAG = "getVideoBookList";

    @ViewInject(R.id.mclv_pinterest)
    MultiColumnListView listView;

    private PinteresListViewAdapter listAdapter;
    /**
     * Read once in onCreate and reused by every request.
     */
    private String uid, token;
    /**
     * Inflated once in onCreate and returned from each onCreateView, so the list keeps its views
     * across view recreation.
     */
    private View itemsView;

    /**
     * Backing list for the adapter; replies append to it in place with addLast.
     */
    LinkedList<VideoBean> videos = new LinkedList<VideoBean>();
    /**
     * pageIndex is the page requested next; pageSize of 20 is also the list size needed before
     * load-more sends a request.
     */
    int pageIndex = 1, pageSize = 20;
    /**
     * When true, the next successful reply clears videos first; it starts true so the first reply
     * replaces rather than appends.
     */
    boolean refreshing = true;
    /**
     * Copied from each reply's next_page_index; -1 means there are no further pages.
     */
    int nextPageIndex = 0;
    /**
     * Set while a load-more is pending so repeated end-of-list events send one request; every
     * reply clears it.
     */
    boolean loadingMore = false;
    private String cachedJson;
    private boolean footerShown = false;
    private View emptyFooterView = null;

    @ViewInject(R.id.ib_back_top)
    ImageButton backToTopButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadUserInfo();

        // With attachToRoot false, the id_page_vp container is used only for layout parameters,
        // and the view is not added to it here.
        itemsView = this.getActivity().getLayoutInflater()
                .inflate(R.layout.pinterest_items_list,
                        (ViewGroup) this.getActivity().findViewById(R.id.id_page_vp), false);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be injected before the adapter attaches to listView, and the adapter must
        // exist before loadVideos, since replaying the cache calls notifyDataSetChanged.
        this.inflateItemsView(inflater, container);
        this.setupRefreshHandler();
        this.setupAdapter();
        this.loadVideos();

        return this.itemsView;
    }

    public void loadUserInfo() {
        uid = SharedPrefUtil.getUid(getActivity());
        Log.c("nvshengpaierror", "REQUEST USER UID:" + uid);
        token = SharedPrefUtil.getToken(getActivity());
    }

    public void setupRefreshHandler() {

        setHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // 131 is the act requestVideoPage passes with every request.
                    case 131:
                        handleVideoListResponse((JSONObject) (msg.obj));
                        break;
                    default:
                        break;
                }
            }

        });
    }

    public void inflateItemsView(LayoutInflater inflater, ViewGroup container) {

        // 复用同一个itemsView，先清空其旧的父布局
        ViewGroup viewGroup = (ViewGroup) itemsView.getParent();
        if (viewGroup != null) {
            // Only itemsView is removed; the old parent's other children stay.
            viewGroup.removeView(itemsView);
        }
        ViewUtils.inject(this, itemsView);
    }

    /**
     * 处理 http 响应
     *
     * @param json
     */
    public void handleVideoListResponse(JSONObject json) {
        loadingMore = false;
        if (json != null) {
            // While refreshing, the first reply clears the old items and is cached only when ret
            // is 0, so a non-zero reply keeps the list and the cache.
            if (refreshing) {
                if (json.optInt("ret", -1) == 0) {
                    ConfigCache.saveCache(json.toString(), TAG);
                    videos.clear();
                }
                // The refresh spinner stops and the flag resets even when ret is not 0.
                listView.onRefreshComplete();
                refreshing = false;
            }
            try {
                // ret is read with getInt here, so a missing ret throws and is only logged; items
                // are appended only when it is 0.
                int retCode = json.getInt("ret");
                if (retCode == 0) {
                    JSONObject data = json.getJSONObject("data");
                    VideoBean bean = new VideoBean();
                    ArrayList<VideoBean> beans = bean.parseVideoList(data.getJSONArray("book_list"));
                    for (VideoBean bb : beans) {
                        videos.addLast(bb);
                    }
                    nextPageIndex = data.getInt("next_page_index");
                    listAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for every reply, null included, so an empty list always gets its notice.
        updateEmptyFooter(videos.size());
    }

    /**
     * 无数据时显示空提示，有数据时移除
     */
    public void updateEmptyFooter(int size) {
        // The footer view is inflated once and added only when not already shown; it is removed
        // when items arrive.
        if (size == 0 && !footerShown) {
            if (this.emptyFooterView == null) {
                this.emptyFooterView = View.inflate(
                        this.getActivity(), R.layout.activity_content, null);
                ((TextView) this.emptyFooterView
                        .findViewById(R.id.id_data_null_desc))
                        .setText(this
                                .getActivity()
                                .getResources()
                                .getString(
                                        R.string.book_list_null));
            }
            listView.addFooterView(emptyFooterView);
            footerShown = true;
        } else if (this.emptyFooterView != null && size > 0) {
            listView.removeFooterView(emptyFooterView);
            footerShown = false;
        }
    }

    @OnClick(R.id.ib_back_top)
    public void onBackToTopClick(View v) {
        // Jumps to the first item with no offset and hides the button until the next upward
        // scroll.
        listView.setSelectionFromTop(0, 0);
        backToTopButton.setVisibility(View.GONE);
    }

    MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Back to page 1 with refreshing set, so the reply replaces the list instead of adding
            // to it.
            pageIndex = 1;
            refreshing = true;
            requestVideoPage();
        }

        @Override
        public void onLoadMore() {
            // For example, with nextPageIndex 2 and 20 items loaded, pageIndex becomes 2 and that
            // page is requested. With fewer than 20 items no request is sent. Once a reply has set
            // nextPageIndex to -1, the flag is cleared and a toast reports there is no more data.
            if (loadingMore == false) {
                loadingMore = true;
                if (nextPageIndex != -1) {
                    if (videos.size() >= pageSize) {
                        pageIndex = nextPageIndex;
                        refreshing = false;
                        requestVideoPage();
                    }
                } else {
                    loadingMore = false;
                    Toast.makeText(getActivity(), R.string.on_more_data,
                            Toast.LENGTH_SHORT).show();
                }
            }

        }

    };

    MultiColumnListView.OnScrollListenerUpOrDown scrollListener = new MultiColumnListView.OnScrollListenerUpOrDown() {

        @Override
        public void onScrollUp() {
            // Scrolling up shows the back-to-top button and scrolling down hides it.
            backToTopButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onScrollDown() {
            backToTopButton.setVisibility(View.GONE);
        }
    };

    /**
     * 绑定adapter
     */
    private void setupAdapter() {
        listAdapter = new PinteresListViewAdapter(videos, getActivity(), PinteresListViewAdapter.STYLE_STATE);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnScrollListenerUpOrDown(scrollListener);
        listView.attachAdapter(listAdapter);
    }

    public void loadVideos() {
        try {
            // The cache goes first so stored items show before the network reply; an exception
            // escaping the replay skips the request.
            loadCachedVideos();
            requestVideoPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void requestVideoPage() {

        try {
            // pageIndex and pageSize are sent as strings with the stored uid and token, and the
            // reply comes back as code 131.
            BusinessHelper.getVideoBookList(String.valueOf(pageIndex),
                    String.valueOf(pageSize), uid, token, this,
                    131);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCachedVideos() {
        cachedJson = ConfigCache.getCache(TAG, getActivity());
        if (cachedJson != null) {
            try {
                // Set so the cached reply replaces anything already in the list.
                refreshing = true;
                this.handleVideoListResponse(new JSONObject(cachedJson));
                // Set again because handleVideoListResponse cleared it; the network reply then
                // replaces the cached items instead of appending after them, which would otherwise
                // turn 20 cached items plus a fresh page 1 of 20 into 40 items with duplicates.
                refreshing = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Image loading stops while the fragment is paused, and onResume starts it again.
        listAdapter.imageLoader.pauseWork(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        listAdapter.imageLoader.pauseWork(false);
    }

}
