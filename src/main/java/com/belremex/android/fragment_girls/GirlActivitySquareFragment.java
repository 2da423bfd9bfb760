/*
 * Shows the activity-square task list in a pull-to-refresh list inside a swipe refresh layout.
 * Each reply holds two arrays, task_join and task_info. They are kept in joinTasks and infoTasks
 * and merged, join tasks first, into allTasks, which the adapter displays. requestTasks(true) asks
 * for the first page with flag 603; refreshTasks clears both lists before parsing.
 * requestTasks(false) asks for the page after lastTaskId with flag 604; appendTasks clears only
 * joinTasks, so info tasks build up across pages. parseTasks sets hasMore when task_info fills a
 * page, moves the cursor and updates an empty-list footer. Adapter callbacks open video or order
 * details, or apply to a post.
 */
package com.belremex.android.fragment_girls;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.activity_common.OrderDetailsActivity;
import com.belremex.android.adapter.GirlActivityListAdapter;
import com.belremex.android.adapter.TaskInfoListAdapter;
import com.belremex.android.bean.PostBean;
import com.belremex.android.bean.TaskInfoBean;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.view.SwipeRefreshAndLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate for both list adapters and as the swipe layout's refresh listener.
 */
@SuppressLint("HandlerLeak")
public class GirlActivitySquareFragment extends BaseFragment implements GirlActivityListAdapter.GirlActivityDelegate,
        TaskInfoListAdapter.TaskInfoListDelegate, SwipeRefreshAndLoadLayout.OnRefreshListener {

    private View rootView;
    private String userId, userToken;
    @ViewInject(R.id.ptrl_order)
    PullToRefreshListView listView;

    private TaskInfoListAdapter adapter;

    private static final String TAG = "GirlActivitySquareFragment";

    @ViewInject(R.id.refresh_root)
    SwipeRefreshAndLoadLayout refreshLayout;

    /**
     * Sent as the page size and also parsed with Integer.valueOf to detect a full page.
     */
    private String pageSize = "10";
    /**
     * Id of the last task_info item. It is reset to null when infoTasks is empty.
     */
    private String lastTaskId = null;
    /**
     * Cleared before each first-page request and set true only by a full task_info page.
     * requestTasks(false) sends nothing while it is false.
     */
    private boolean hasMore = true;
    /**
     * Keeps onRefresh() from queueing a second delayed reload while one is pending.
     */
    boolean loadingMore = false;

    /**
     * [{@link TaskInfoBean}]
     */
    private ArrayList<TaskInfoBean> allTasks = new ArrayList<TaskInfoBean>();

    /**
     * Cleared on both refresh and append replies, so it holds only the latest reply's join tasks.
     */
    ArrayList<TaskInfoBean> joinTasks = new ArrayList<TaskInfoBean>();

    /**
     * Cleared only on refresh, by refreshTasks or onRefresh, so it accumulates across appended
     * pages.
     */
    ArrayList<TaskInfoBean> infoTasks = new ArrayList<TaskInfoBean>();

    /**
     * Inflated once on first need and reused each time it is added back.
     */
    private View emptyFooterView = null;

    private String cachedData;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
        }

    };

    PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestTasks(true);
            // Closes the list's header right after the request is sent, without waiting for the
            // reply.
            listView.onRefreshComplete();
        }

        @Override
        public void onLoadMore() {
            // Does nothing when hasMore is false.
            requestTasks(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.girl_activity_square, container, false);
        ViewUtils.inject(this, rootView);

        // Read with TAG as the key.
        cachedData = ConfigCache.getCache(TAG, getActivity());

        refreshLayout.setOnRefreshAndLoadListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.white, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // loadUserInfo must run before any requestTasks call, because requestTasks sends the
        // userId and userToken fields it fills.
        setupHandler();
        loadUserInfo();

        // Must come before the cache or network branch, because parseTasks uses adapter and
        // listView.
        setupListView();
        // The cache is used only when it exists and NetUtil.isNetworkAvailable returns false; otherwise the first
        // page is requested.
        if (cachedData != null && !NetUtil.isNetworkAvailable(getActivity())) {
            try {
                parseTasks(new JSONObject(cachedData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            requestTasks(true);
        }

        return rootView;
    }

    public void setupHandler() {
        setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 603:
                        refreshTasks((JSONObject) msg.obj);
                        break;
                    case 604:
                        appendTasks((JSONObject) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns early when the activity is gone or finishing. Otherwise it adds the footer when both
     * counts are zero, and removes it when info tasks exist, or when join tasks exist and the
     * footer was created.
     */
    public void updateEmptyFooter(int joinCount, int infoCount) {
        if (getActivity() != null) {
            if (getActivity().isFinishing()) {
                return;
            } else {
                if (joinCount == 0 && infoCount == 0) {
                    // Checking the footer count keeps the footer from being added twice.
                    if (listView.getFooterViewsCount() == 0) {
                        if (emptyFooterView == null) {
                            emptyFooterView = View.inflate(getActivity(), R.layout.activity_content, null);
                            TextView msg = (TextView) emptyFooterView.findViewById(R.id.id_data_null_desc);
                            msg.setText(getActivity().getResources().getString(R.string.girl_video_order_null));
                        }
                        listView.addFooterView(emptyFooterView);
                        listView.setFooterDividersEnabled(false);
                    }
                } else {
                    if ((emptyFooterView != null && joinCount > 0) || infoCount > 0) {
                        listView.removeFooterView(emptyFooterView);
                        listView.setFooterDividersEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * 刷新首页
     */
    final void refreshTasks(JSONObject response) {
        // Both lists are emptied so the first page replaces everything shown.
        joinTasks.clear();
        infoTasks.clear();

        parseTasks(response);

        // Sets the list's height to the total of its rows after the data changes.
        fitListViewHeight(listView);
    }

    final void appendTasks(JSONObject response) {
        // Only join tasks are replaced; new task_info items are appended to the earlier ones.
        joinTasks.clear();

        parseTasks(response);
        fitListViewHeight(listView);
    }

    private void loadUserInfo() {
        userId = SharedPrefUtil.getUid(getActivity());
        userToken = SharedPrefUtil.getToken(getActivity());
    }

    private void setupListView() {
        adapter = new TaskInfoListAdapter(getActivity(), 0, allTasks);
        adapter.setDelegate(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
    }

    public void requestTasks(boolean init) {
        try {
            if (init) {
                // Cleared before the reply so that load-more cannot fire until a full first page
                // confirms there is more.
                hasMore = false;
                BusinessHelper.getActivitySquare(null, pageSize, userId, userToken, this, 603);
            } else {
                if (hasMore) {
                    BusinessHelper.getActivitySquare(lastTaskId, pageSize, userId, userToken, this, 604);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseTasks(JSONObject response) {
        if (response != null) {
            try {
                int code = response.getInt("ret");
                if (code == 0) {
                    // A missing "data" throws JSONException, which the outer catch handles;
                    // updateEmptyFooter still runs afterwards.
                    JSONObject root = response.getJSONObject("data");
                    // This instance is used only to call parseList.
                    TaskInfoBean mTaskInfoBean = new TaskInfoBean();

                    JSONObject task_list = null;
                    // When task_list is missing, it stays null: hasMore becomes false and none of
                    // the lists change.
                    try {
                        task_list = root.getJSONObject("task_list");
                    } catch (Exception e) {
                    }

                    if (task_list != null) {
                        List<TaskInfoBean> mp = null;
                        try {
                            // A missing or malformed task_join array becomes an empty list.
                            mp = mTaskInfoBean.parseList(task_list.getJSONArray("task_join"));
                        } catch (Exception e) {
                            mp = new ArrayList<TaskInfoBean>();
                        }

                        List<TaskInfoBean> mi = null;
                        try {
                            mi = mTaskInfoBean.parseList(task_list.getJSONArray("task_info"));
                            // With pageSize "10", 10 or more info items set hasMore true. Fewer
                            // leave it unchanged, which is false after a first-page request but
                            // keeps its earlier value after an append.
                            if (mi.size() >= Integer.valueOf(pageSize)) {
                                hasMore = true;
                            }
                        } catch (Exception e) {
                            mi = new ArrayList<TaskInfoBean>();
                        }

                        joinTasks.addAll(mp);
                        infoTasks.addAll(mi);

                        // Rebuilt in a fixed order, all join tasks first and then all info tasks.
                        allTasks.clear();
                        allTasks.addAll(joinTasks);
                        allTasks.addAll(infoTasks);
                        adapter.notifyDataSetChanged();
                    } else {
                        hasMore = false;
                    }

                    if (infoTasks.size() > 0) {
                        // Only info tasks move the cursor; join tasks never do.
                        lastTaskId = String.valueOf(infoTasks.get(infoTasks.size() - 1).getTaskId());
                    } else {
                        lastTaskId = null;
                    }
                } else {
                    // A nonzero ret empties the shown list but leaves joinTasks and infoTasks,
                    // whose sizes then decide the footer.
                    allTasks.clear();
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs even for a null reply, using the current list sizes.
        updateEmptyFooter(joinTasks.size(), infoTasks.size());
    }

    /**
     * 跳转到视频详情
     */
    @Override
    public void onViewVideoClick(TaskInfoBean videoInfo) {
        Intent intent = new Intent(getActivity(), VideoDetailActivityNew.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("vid", videoInfo.getVid());
        intent.putExtras(mBundle);
        // Started on the activity with request code 0, so the result reaches the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 0);
    }

    /**
     * 跳转到订单详情
     */
    @Override
    public void onItemClick(TaskInfoBean taskInfoBean, int isFinish) {
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        Bundle mBundle = new Bundle();
        // The task id travels under the "task_id" key, which OrderDetailsActivity is also given by
        // PrivateOrderingHistoryFragment.
        mBundle.putInt("task_id", taskInfoBean.getTaskId());
        intent.putExtras(mBundle);
        getActivity().startActivityForResult(intent, 0);
    }

    @Override
    public void onPostClick(PostBean postBean) {
        // The reply comes back with flag 602, which reaches the default case in setupHandler.
        BusinessHelper.applyActivity(postBean.getPostId(), userId, userToken, this, 602);
    }

    /**
     * Builds each row with the adapter, measures it, sums the heights and adds one divider between
     * each pair of rows. For example, three 100-pixel rows with 2-pixel dividers give 304. Rows
     * returned as null are skipped.
     */
    public static void fitListViewHeight(ListView listView) {

        //如果没有设置数据适配器，则ListView没有子项，返回
        if (listView.getAdapter() == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View mView = listView.getAdapter().getView(i, null, listView);
            if (mView == null) {
                continue;
            }
            // Passing 0 for both specs means UNSPECIFIED, so each row reports its natural size.
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onRefresh() {
        // After a one-second delay, calls refreshLayout.setRefreshing(false), empties both lists and reloads
        // the first page. loadingMore is reset once the request is sent, not when the reply
        // arrives.
        if (!loadingMore) {
            // Set before the post, so refresh gestures made during the one-second delay are
            // ignored.
            loadingMore = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    joinTasks.clear();
                    infoTasks.clear();
                    requestTasks(true);
                    loadingMore = false;
                }
            }, 1000);

        }
    }

    @Override
    public void onLoadMore() {

    }

}
