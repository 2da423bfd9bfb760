/*
 * Shows the user's tasks in a pull-to-refresh list, requested through
 * BusinessHelper.requestPrivateTasks by cursor: null for the first page, then the cursorId of the
 * last task. A refresh (code 203) rebuilds the list from task_join followed by task_info and
 * caches the response; load-more (code 207) appends only task_info. When offline with a cached
 * response the cache is shown instead of a request. A local broadcast receiver, registered between
 * onResume and onPause, redraws the list on act 101. The inflated root view is kept across view
 * recreation.
 */
package com.belremex.android.fragment_common;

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
import com.belremex.android.activity_girls.OrderDetailsGrilsActivity;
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
  private View rootView;
  @ViewInject(R.id.list_view) PullToRefreshListView listView;
  
  PrivateOrderingAdapter adapter;
  
  String lastId = null;
  ArrayList<TaskInfoBean> tasks;
  int itemThreshold;
  private LocalBroadcastManager broadcastManager;
  private String cachedJson;
  
  private static final String cacheKey = "PrivateOrderingFragment";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
	// rootView outlives view destruction and is inflated and injected only once; onDestroyView
	// detaches it so it can be returned again.
	if (rootView == null){
		rootView = inflater.inflate(R.layout.fragment_private_ordering, container, false);
		ViewUtils.inject(this, rootView);
	}
    
    // Runs on every onCreateView, replacing tasks and the adapter and rereading the cache even
    // when rootView is reused.
    initViews();
    // Offline with a cached response: show the cache instead of loading
    if (cachedJson != null && !NetUtil.isNetworkAvailable(getActivity())) {
		try {
			handleRefresh(new JSONObject(cachedJson));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} else {
    // A null cursor asks for the first page; code 203 is routed to handleRefresh.
    requestPage(null, "20", 203);
	}
    initHandler();
    return rootView;
  }

  @SuppressLint("HandlerLeak")
private void initHandler() {
    setHandler(new Handler() {

      public void handleMessage(Message msg) {
        switch (msg.what) {
        case 203:
          handleRefresh((JSONObject) msg.obj);
          break;
        case 207:
          handleLoadMore((JSONObject) msg.obj);
          break;
        }
      }

    });
  }
  /**
   * Reads json_str from the broadcast and only refreshes the rows when its act is 101; a missing
   * or malformed string is caught and ignored.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String jsonStr = intent.getStringExtra("json_str");
      try {
        switch (new JSONObject(jsonStr).getInt("act")) {
        case 101:
          adapter.notifyDataSetChanged();
          break;

        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };
  

  @Override
  public void onResume() {
    super.onResume();
    // Registered here and unregistered in onPause, so updates are received only while the fragment
    // is resumed.
    broadcastManager.registerReceiver(receiver, new IntentFilter("nsp_action"));
  }

  @Override
  public void onPause() {
    super.onPause();
    broadcastManager.unregisterReceiver(receiver);
  }

	@Override
	public void onDestroyView() {
		// Removes the retained rootView from its old parent, since a view can have only one parent
		// when onCreateView returns it again.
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

  /*
   * 任务列表的点击事件
   */
  @OnItemClick(R.id.list_view)
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    Bundle bunble = new Bundle();
    // List positions are one ahead of tasks indices, so position 1 opens tasks.get(0).
    bunble.putInt("task_id", tasks.get(position - 1).getTaskId());
    Intent intent = new Intent(getActivity(), OrderDetailsGrilsActivity.class);
    intent.putExtras(bunble);
    startActivity(intent);
  }

  /*
   * 下拉更新listview的回调方法
   */
  PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

    @Override
    public void onRefresh() {
      requestPage(null, "", 203);
      listView.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
      // Example: 3 joined tasks plus 20 others give threshold 23; 23 > 22 passes, the threshold
      // becomes 33 and the next request uses the last task's cursorId.
      if (tasks.size() > itemThreshold - 1) {
        itemThreshold = itemThreshold + 10;
        lastId = tasks.get(tasks.size() - 1).getCursorId() + "";
        requestPage(lastId, "", 207);
        Toast.makeText(getActivity(), "加载了更多信息", Toast.LENGTH_SHORT).show();
      } else {

        Toast.makeText(getActivity(), "已经没有更多信息了", Toast.LENGTH_SHORT)
            .show();
      }
    }
  };

  final void handleRefresh(JSONObject json) {
	hideLoading();
    try {
      if (json != null) {
        // The list and the cache change only when ret is 0; otherwise the server's msg is shown
        // and the current tasks stay.
        if (json.getInt("ret") == 0) {
          JSONObject data = json.getJSONObject("data");
          ConfigCache.saveCache(json.toString(), cacheKey);
          tasks.clear();
          TaskInfoBean dt = new TaskInfoBean();
          tasks.addAll(dt.parseList(data.getJSONArray("task_join")));// 参与的任务
          // Joined tasks come first; only the task_info part counts toward the page quota.
          int lastCount = tasks.size();
          tasks.addAll(dt.parseList(data.getJSONArray("task_info")));
          // Example: 3 joined and 8 others give 11 rows, threshold 23, so load-more finds 11 > 22
          // false and stops.
          if (tasks.size() <= lastCount + 20) {
            itemThreshold = lastCount + 20;
          } else {
            itemThreshold = tasks.size();
          }

          adapter.notifyDataSetChanged();
        } else {
          Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  protected void handleLoadMore(JSONObject json) {
    if (json != null) {
    	hideLoading();
      try {
        if (json.getInt("ret") == 0) {
          JSONObject data = json.getJSONObject("data");
          TaskInfoBean dt = new TaskInfoBean();
          // Load-more pages contain only task_info rows, appended after everything already listed.
          tasks.addAll(dt.parseList(data.getJSONArray("task_info")));
          adapter.notifyDataSetChanged();
        } else {
          Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 预约任务list信息列表
   */
  public void requestPage(String lastId, String pageSize, int code) {
	showLoading();
    // code selects the Handler branch: 203 replaces the list, 207 appends to it.
    BusinessHelper.requestPrivateTasks(lastId, pageSize, SharedPrefUtil.getUserId(getActivity()), SharedPrefUtil.getToken(getActivity()), this,
        code);
  }
}
