/*
 * Lists private tasks in a pull-to-refresh list and opens OrderDetailsActivity for a tapped task.
 * Each view creation builds a new list and adapter. It then shows the cached reply when offline,
 * or requests the first 20 tasks. Replies come back through the handler: code 203 replaces the
 * list via replaceTasks, and code 207 appends via appendTasks. loadLimit, set on replace, decides
 * whether load more asks for 10 further tasks after the last task's verify time. While resumed, a
 * local "nsp_action" broadcast with act 101 redraws the list.
 */
package com.belremex.android.fragment.girlfindfragment;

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
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.activity_common.OrderDetailsActivity;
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

public class PrivateOrderingFragment extends BaseFragment {
    @ViewInject(R.id.list_view)
    PullToRefreshListView listView;
    ArrayList<TaskInfoBean> tasks;
    private View rootView;
    private LocalBroadcastManager broadcastManager;

    PrivateOrderingAdapter adapter;
    private static final String cacheKey = "PrivateOrderingFragment";
    private String cachedJson;
    /**
     * List size at which another page is assumed to exist. replaceTasks sets it, and each load
     * more raises it by 10.
     */
    int loadLimit;
    /**
     * Holds the last task's verify time as a string, which requestTasks sends as fromVerifyTime.
     */
    String lastTaskId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view is inflated once and reused across view recreations; onDestroyView
        // detaches it from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_private_ordering,
                    container, false);
            ViewUtils.inject(this, rootView);
        }

        // Runs on every creation, so tasks, adapter and cachedJson are rebuilt each time.
        initViews();

        // The cache is used only when there is no network; otherwise fresh data is requested.
        if (cachedJson != null && !NetUtil.isNetworkAvailable(getActivity())) {
            try {
                JSONObject jsonObject = new JSONObject(cachedJson);
                replaceTasks(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null fromVerifyTime asks for the first page of 20, answered under code 203.
            requestTasks(null, "20", 203);
        }

        initHandler();
        return rootView;
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // These codes match those passed to requestTasks: 203 for a full reload, 207 for a
                // further page.
                switch (msg.what) {
                case 203:
                    replaceTasks((JSONObject) msg.obj);
                    break;
                case 207:
                    appendTasks((JSONObject) msg.obj);
                    break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause.
        broadcastManager.registerReceiver(receiver, new IntentFilter(
                "nsp_action"));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterLocalReceiver(broadcastManager, receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    private void initViews() {
        tasks = new ArrayList<TaskInfoBean>();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        listView.setVerticalScrollBarEnabled(false);
        adapter = new PrivateOrderingAdapter(getActivity(), tasks);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(refreshListener);
        cachedJson = ConfigCache.getCache(cacheKey, getActivity());

    }

    PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            requestTasks(null, "20", 203);
            // Ends the refresh indicator right after sending, without waiting for the reply.
            listView.onRefreshComplete();
        }

        @Override
        public void onLoadMore() {
            // Example: 3 joined plus 20 listed gives size 23 and loadLimit 23. Since 23 > 22,
            // loadLimit becomes 33 and 10 more are requested. With only 15 listed, size 18 shows
            // the no-more toast.
            if (tasks.size() > loadLimit - 1) {
                loadLimit = loadLimit + 10;
                lastTaskId = tasks.get(tasks.size() - 1).getVerifyTime() + "";
                requestTasks(
                        lastTaskId,
                        "10",
                        207);
                // A duration of 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(getActivity(), "加载了更多信息", 0).show();
            } else {
                Toast.makeText(getActivity(), "已经没有更多信息了", 0).show();
            }

        }
    };

    @OnItemClick(R.id.list_view)
    public void onTaskClick(AdapterView<?> parent, View view, int position,
            long id) {
        Bundle bundle = new Bundle();
        // The list position is offset by one before indexing, so position 1 opens tasks[0].
        bundle.putInt("task_id", tasks.get(position - 1).getTaskId());
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    final void replaceTasks(JSONObject json) {
        hideLoading();
        try {
            // Loading is hidden even on failure. Only a ret 0 reply is cached and replaces the
            // list; otherwise the list is left as it was.
            if (json != null && json.getInt("ret") == 0) {
                JSONObject jsonObject = json.getJSONObject("data");
                ConfigCache.setCache(json.toString(), cacheKey);
                tasks.clear();
                TaskInfoBean taskInfoBean = new TaskInfoBean();
                // Joined tasks come first, and the remaining listed tasks follow them.
                tasks.addAll(taskInfoBean.parseList(jsonObject
                        .getJSONArray("task_join")));
                int	size = tasks.size();
				tasks.addAll(taskInfoBean.parseList(jsonObject
						.getJSONArray("task_info")));
                // size counts only joined tasks, so a full page of 20 listed tasks makes loadLimit
                // equal the total. Example: 3 joined and 20 listed gives 23 ≤ 23, so loadLimit is
                // 23.
                if(tasks.size() <=size +20){
                    loadLimit = size +20;
                }else{
                    loadLimit = tasks.size();
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends only task_info entries. It neither updates the cache nor changes loadLimit, which
     * onLoadMore already raised.
     */
    protected void appendTasks(JSONObject json) {
        if (json != null) {
            hideLoading();
            try {
                if (json.getInt("ret") == 0) {
                    JSONObject jsonObject = json.getJSONObject("data");
                    TaskInfoBean taskInfoBean = new TaskInfoBean();
                    tasks.addAll(taskInfoBean.parseList(jsonObject
                            .getJSONArray("task_info")));
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra carries JSON whose act field selects the action; only act 101 is handled,
            // by redrawing the list.
            String data = intent.getStringExtra("json_str");
            try {
                JSONObject json = new JSONObject(data);
                int act = json.getInt("act");
                switch (act) {
                case 101:
                    adapter.notifyDataSetChanged();
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Shows the loading indicator before the call. requestCode decides which handler case receives
     * the reply, and any exception thrown here is only logged.
     */
    public void requestTasks(String fromVerifyTime, String limit, int requestCode) {
        try {
            showLoading();
            BusinessHelper.getPrivateTaskList(
                    fromVerifyTime,
                    limit,
                    SharedPrefUtil.getUserId(getActivity()),
                    SharedPrefUtil.getToken(getActivity()),
                    this, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
