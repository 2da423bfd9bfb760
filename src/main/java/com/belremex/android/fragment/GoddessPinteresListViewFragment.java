/*
 * Shows a user list in a multi-column pull-to-refresh view, one page at a time from
 * BusinessHelper.getGirlList. onCreateView injects the views and installs a handler that passes
 * what 100 replies to handleResponse. It then wires the adapter and listeners, shows the cached
 * reply, and requests the page in pageIndex. The shared flags decide how each reply is used:
 * refreshing makes it replace the list instead of appending, and loading blocks overlapping
 * load-more requests. The server's next_page_index selects the next page, and -1 ends paging.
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
import com.belremex.android.adapter.GoddessPinteresListViewAdapter;
import com.belremex.android.bean.UserBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.pla.lib.MultiColumnListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GoddessPinteresListViewFragment  extends BaseFragment {
    /**
     * Key under which a successful refresh reply is stored by handleResponse and read back by
     * loadCache.
     */
    private static final String cacheKey = "GoddessPinteresListViewFragment";
    @ViewInject(R.id.mclv_pinterest)
    private MultiColumnListView pinterestListView;
    private GoddessPinteresListViewAdapter adapter;
    private String userId;
    private String token;
    private String cachedJson;
    private View rootView;
    ArrayList<UserBean> users = new ArrayList<UserBean>();
    private String pageSize = "20";
    /**
     * Page sent by loadData. It is 1 on refresh and is taken from nextPageIndex on load more.
     */
    int pageIndex = 1;
    /**
     * Starts true, so the first reply handled replaces the list instead of appending to it.
     */
    boolean refreshing = true;
    /**
     * Passed with each request; the handler's case 100 matches it.
     */
    private int requestCode = 100;
    /**
     * Holds next_page_index from the last good reply. The value -1 makes onLoadMore show the
     * no-more-data toast instead of requesting.
     */
    int nextPageIndex = 0;
    /**
     * True while a load-more request is outstanding; handleResponse clears it.
     */
    boolean loading = false;
    @ViewInject(R.id.ib_back_top)
    ImageButton backTopButton;

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pinterest_items_list, container,
                false);
        ViewUtils.inject(this, rootView);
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
        initViews();
        return rootView;
    }

    /**
     * Handles both network replies and parsed cache JSON; a null response is ignored. Example: a
     * refresh reply with ret 0 and 20 entries is cached, clears the list, then refills it, leaving
     * exactly 20 users.
     */
    public void handleResponse(JSONObject response) {
        loading = false;
        if (response != null) {
            // While refreshing, a reply with ret 0 is cached and replaces the list; an error
            // reply keeps the list and the cache.
            if (refreshing) {
                if (response.optInt("ret", -1) == 0) {
                    // 缓存数据
                    ConfigCache.setCache(response.toString(), cacheKey);
                    users.clear();
                    adapter.notifyDataSetChanged();
                }
                pinterestListView.onRefreshComplete();
                refreshing = false;
            }
            // Reading ret again with getInt means a reply with no ret throws, and the exception is
            // only logged.
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    ArrayList<UserBean> loadList = new UserBean().parseDetailList(jsonObject
                            .getJSONArray("girl_list"));
                    // Read before addAll, so a reply without next_page_index adds no users.
                    nextPageIndex = jsonObject.getInt("next_page_index");
                    users.addAll(loadList);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.ib_back_top)
    public void onBackTopClick(View button) {
        // Jumps to the first row and hides the button until the next upward scroll.
        pinterestListView.setSelectionFromTop(0, 0);

        backTopButton.setVisibility(button.GONE);
    }

    private void initViews() {
        userId = SharedPrefUtil.getUserId(getActivity());
        token = SharedPrefUtil.getToken(getActivity());
        adapter = new GoddessPinteresListViewAdapter(users, getActivity());
        pinterestListView.setOnRefreshListener(refreshListener);
        pinterestListView.setOnScrollListenerUpOrDown(scrollListener);
        pinterestListView.setAdapter(adapter);
        // The cache is shown first so the list has content while the network request is pending.
        loadCache();
        loadData();
    }

    final void loadData() {

        BusinessHelper.getGirlList(pageIndex + "", pageSize, userId, token, this,
                requestCode);

    }

    MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh restarts at page 1, and the reply replaces the list.
            pageIndex = 1;
            refreshing = true;
            loadData();
        }

        @Override
        public void onLoadMore() {
            if (!loading) {
                loading = true;
                if (nextPageIndex != -1) {
                    // Further pages are requested only once at least 10 users are loaded.
                    if (users.size() >= 10) {
                        pageIndex = nextPageIndex;
                        refreshing = false;
                        loadData();
                    }
                } else {
                    loading = false;
                    Toast.makeText(getActivity(), R.string.on_more_data,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    public void loadCache() {
        cachedJson = ConfigCache.getCache(cacheKey, getActivity());
        // Null when nothing has been cached yet.
        if (cachedJson != null) {
            try {
                handleResponse(new JSONObject(cachedJson));
                // Set back to true so the next network reply still replaces the cached list
                // instead of appending to it.
                refreshing = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    MultiColumnListView.OnScrollListenerUpOrDown scrollListener = new MultiColumnListView.OnScrollListenerUpOrDown() {

        @Override
        public void onScrollUp() {
            // Scrolling up shows the back-to-top button; scrolling down hides it again.
            backTopButton.setVisibility(backTopButton.VISIBLE);
        }

        @Override
        public void onScrollDown() {
            backTopButton.setVisibility(backTopButton.GONE);
        }

    };
}
