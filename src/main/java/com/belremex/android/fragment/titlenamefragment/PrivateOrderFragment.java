/*
 * Shows the user's on-demand orders in a pull-to-refresh list and keeps it in step with server
 * replies and local broadcasts. onCreateView inflates and injects the root view once and builds
 * taskList with its adapter. It then either replays the cached first-page reply, when the network
 * is down, or requests the first page. Replies come back through the Handler: code 203 replaces
 * the list and code 207 appends a further page. A pull refresh asks for the first page again,
 * while reaching the list's end asks for ten more items after the last item's verify time, and
 * while the fragment is resumed a local broadcast with act 101 redraws the rows.
 */
package com.belremex.android.fragment.titlenamefragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.activity_common.OrderDetailsActivity;
import com.belremex.android.activity_common.OrderVideoActivity;
import com.belremex.android.activity_common.OrderVideoListActivity;
import com.belremex.android.adapter.PrivateOrderingAdapter;
import com.belremex.android.bean.TaskInfoBean;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateOrderFragment extends BaseFragment {
    /**
     * 视频点播
     */
    private static final String TAG = "PrivateOrderingFragment";
    /**
     * Inflated only once and kept across view recreation; onDestroyView detaches it so the next
     * onCreateView can hand back the same view.
     */
    private View rootView;
    @ViewInject(R.id.list_view)
    PullToRefreshListView listView;
    @ViewInject(R.id.send_ordering)
    private Button sendOrderButton;//去点播
    @ViewInject(R.id.last_finish)
    private TextView lastFinishView;//展示上轮点播订单

    /**
     * The reply handlers fill this list in place and then call notifyDataSetChanged on the adapter
     * built over it; task_join items come first, then task_info items.
     */
    ArrayList<TaskInfoBean> taskList;
    PrivateOrderingAdapter orderAdapter;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Read from ConfigCache under TAG in initViews; handleOrderResponse overwrites the stored copy
     * on every successful reply.
     */
    private String cachedJson;
    /**
     * The size taskList must reach before another page is fetched; handleOrderResponse sets it and
     * each load-more request raises it by 10, matching the page size of 10.
     */
    int pageEnd = 0;

    String lastTaskId = null;
    /**
     * Keeps the empty-list footer from being added twice; set when it is added and cleared when it
     * is removed.
     */
    private boolean footerShown = false;
    private View emptyFooterView = null;

    /**
     * 订单状态变化时刷新列表
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast carries a JSON string in the "json_str" extra whose integer "act"
            // picks the action; a string that does not parse is only logged.
            String jsonStr = intent.getStringExtra("json_str");

            try {
                JSONObject data = new JSONObject(jsonStr);
                int act = data.getInt("act");

                switch (act) {
                    // Act 101 redraws the rows from the current taskList without asking the server
                    // again.
                    case 101:
                        orderAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflateRootView(inflater, container);
        initViews();
        // Must follow initViews, which creates taskList and the adapter and reads cachedJson.
        loadOrders();
        setupRefreshHandler();

        return rootView;
    }

    private void inflateRootView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sub_private_order, container, false);
            ViewUtils.inject(this, rootView);
        }
    }

    /**
     * 初始化数据
     */
    public void loadOrders() {
        // The cached reply is replayed only when a cache exists and the network is down; otherwise
        // the first page is requested from a null cursor, since its reply replaces the list.
        if (cachedJson != null && !NetUtil.isNetworkAvailable(getActivity())) {
            try {
                handleOrderResponse(new JSONObject(cachedJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Act 203 routes the reply to handleOrderResponse through the Handler.
            requestOrders(null, "20", 203);
        }
    }

    @OnClick(R.id.send_ordering)
    public void onSendOrderClick(View view) {
        /*
         * 跳转去点播
		 */
        Intent intent = new Intent(getActivity(), OrderVideoActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.last_finish)
    public void onOrderListClick(View view) {
        Intent intent = new Intent(getActivity(), OrderVideoListActivity.class);
        startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    private void setupRefreshHandler() {

        // Codes 203 and 207 are the act values requestOrders passes for a first page and a further
        // page; any other code is ignored.
        setHandler(new Handler() {
            @Override
            public void handleMessage(Message message) {

                switch (message.what) {
                    case 203:
                        JSONObject response = (JSONObject) (message.obj);
                        handleOrderResponse(response);
                        break;
                    case 207:
                        handleMoreOrderResponse((JSONObject) (message.obj));
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * 在暂停或回复时需要对广播进行注册或者撤销 注册时需要新建IntentFilter，并调用方法添加过滤项
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts sent while the fragment is
        // paused are not received.
        localBroadcastManager
                .registerReceiver(orderReceiver, new IntentFilter(
                        "nsp_action"));

    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterLocalReceiver(localBroadcastManager, orderReceiver);
    }

    @Override
    public void onDestroyView() {
        // rootView is then detached from its container so inflateRootView can reuse it; Android
        // will not add a view that still has a parent to a new container.
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    /**
     * 初始化试图和实例
     */
    private void initViews() {
        taskList = new ArrayList<TaskInfoBean>();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        listView.setVerticalScrollBarEnabled(false);
        orderAdapter = new PrivateOrderingAdapter(getActivity(),
                taskList);
        listView.attachAdapter(orderAdapter);
        listView.setOnRefreshListener(refreshListener);
        cachedJson = ConfigCache.getCache(TAG, getActivity());

    }

    /**
     * 刷新更多
     */
    PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The same request as the first load, so its reply replaces the whole list, load-more
            // pages included.
            requestOrders(null, "20", 203);
            listView.onRefreshComplete();
        }

        @Override
        public void onLoadMore() {
            // Load-more is asked for only once the list has grown to pageEnd, that is when size is
            // at least pageEnd, and never for an empty list; a page that brings back fewer than 10
            // items leaves size below the raised pageEnd and stops further requests.
            if (taskList.size() > pageEnd - 1 && taskList.size() > 0) {
                pageEnd += 10;
                // The cursor for the next page is the verify time of the last item, turned into a
                // string.
                lastTaskId = "" + taskList.get(taskList.size() - 1)
                        .getVerifyTime();
                requestOrders(lastTaskId, "10", 207);
            }
        }
    };

    /**
     * 进入点播详情
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @OnItemClick(R.id.list_view)
    public void onOrderItemClick(AdapterView<?> parent, View view, int position,
                                 long id) {
        // List positions run one ahead of taskList indices, so position 1 opens item 0; the range
        // check drops any position outside the data.
        position -= 1;
        if (position >= 0 && position < taskList.size()) {
            Bundle bundle = new Bundle();
            bundle.putInt("task_id",
                    taskList.get(position).getTaskId());
            Intent intent = new Intent(getActivity(),
                    OrderDetailsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 第一次加载数据
     *
     * @param response
     */
    private void handleOrderResponse(JSONObject response) {
        // The loading indicator is hidden even for a null or failed reply.
        hideLoading();
        if (response != null) {
            try {
                if (response.getInt("ret") == 0) {
                    JSONObject data = response.getJSONObject("data");
                    // Only successful replies are cached, and loadOrders replays them when
                    // offline.
                    ConfigCache.saveCache(response.toString(), TAG);
                    taskList.clear();
                    TaskInfoBean bean = new TaskInfoBean();
                    taskList.addAll(bean.parseList(data.getJSONArray("task_join")));
                    // end counts the task_join items, so pageEnd is measured from the task_info
                    // items that follow them.
                    int end = taskList.size();
                    taskList.addAll(bean.parseList(data.getJSONArray("task_info")));
                    // For example, 3 join items and 15 info items give 18 items and pageEnd 23, so
                    // load-more stays off. 3 and 20 give 23 and pageEnd 23, so it is allowed. 3
                    // and 25 give 28, above 23, so pageEnd becomes 28 and load-more is allowed.
                    if (taskList.size() <= end + 20) {
                        pageEnd = end + 20;
                    } else {
                        pageEnd = taskList.size();
                    }
                    orderAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after every reply, null and failed ones included, so an empty list still shows its
        // notice.
        this.updateEmptyFooter(taskList.size());
    }

    /**
     * 无数据时显示空提示，有数据时移除
     */
    public void updateEmptyFooter(int size) {
        // The footer view is inflated once and reused; it is added when the list is empty and not
        // already showing it, and removed once items arrive.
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
                                        R.string.video_order_null));
            }
            this.listView.addFooterView(this.emptyFooterView);
            this.listView.setFooterDividersEnabled(false);
            this.footerShown = true;
        } else if (this.emptyFooterView != null && size > 0) {
            this.listView.removeFooterView(this.emptyFooterView);
            this.listView.setFooterDividersEnabled(true);
            this.footerShown = false;
        }
    }

    /**
     * 刷新更多
     *
     * @param ordersJson
     */
    protected void handleMoreOrderResponse(JSONObject ordersJson) {
        // hideLoading runs here only for non-null replies, and the empty footer is not updated.
        if (ordersJson != null) {
            hideLoading();
            try {
                if (ordersJson.getInt("ret") == 0) {
                    JSONObject data = ordersJson.getJSONObject("data");
                    TaskInfoBean bean = new TaskInfoBean();
                    // Appended after the items already shown; task_join is not read and the cache
                    // is not rewritten, so an offline replay shows only the first page.
                    taskList.addAll(bean.parseList(data.getJSONArray("task_info")));
                    orderAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送网络请求
     */
    public void requestOrders(String lastId, String pageSize, int act) {
        // uid and token are read from SharedPrefUtil on each request; act goes to BusinessHelper
        // with this fragment and is one of the codes the Handler switches on.
        showLoading();
        BusinessHelper.getPrivateOrderList(lastId, pageSize, SharedPrefUtil.getUid(getActivity()),
                SharedPrefUtil.getToken(getActivity()), this, act);
    }
}
