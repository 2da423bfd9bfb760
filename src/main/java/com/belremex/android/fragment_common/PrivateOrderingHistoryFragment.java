/*
 * Fetches the user's order history through BusinessHelper and shows it in a pull-to-refresh list.
 * The first page asks for 20 items with flag 206, and handleOrderResponse replaces the list with
 * the reply. Load-more asks for 10 items after the last task id with flag 2010, and
 * appendOrderResponse appends the reply and scrolls to a saved position. pageLimit holds the item
 * count the list would have if every page came back full, and onLoadMore compares against it to
 * decide whether more exist. rootView outlives view recreation, and onDestroyView detaches it so
 * it can be returned again.
 */
package com.belremex.android.fragment_common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.belremex.android.R;
import com.belremex.android.activity_common.OrderDetailsActivity;
import com.belremex.android.adapter.PrivateOrderingHistoryAdapter;
import com.belremex.android.bean.TaskList;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.JsonParse;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the user's order history. Pages forward with the last task's id as the cursor.
 */
public class PrivateOrderingHistoryFragment extends BaseFragment {

    /**
     * Inflated and injected only once per fragment instance; later onCreateView calls reuse it.
     */
    private View rootView;

    /**
     * Set in onLoadMore and applied after the appended page arrives.
     */
    int scrollPosition;
    /**
     * After the first page it is 20, or the list size if that is larger. Each load-more adds 10.
     */
    int pageLimit;

    private PrivateOrderingHistoryAdapter adapter;

    /**
     * Assigned only in onLoadMore; refresh requests always pass null.
     */
    String lastTaskId = null;

    ArrayList<TaskList> historyList;

    @ViewInject(R.id.list_view)
    PullToRefreshListView listView;

    PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestOrders(null, "20", 206);
            // Runs right after the request is sent, so the refresh header closes before the reply
            // arrives.
            listView.onRefreshComplete();
        }

        @Override
        public void onLoadMore() {
            // For example, a first page of 20 gives pageLimit 20, and 20 > 19 sends a request and
            // raises pageLimit to 30. If that page brings 4, the size is 24, which is not above
            // 29, so no further request is made.
            if (historyList.size() > (pageLimit - 1)) {
                // Targets the row six before the old end; with 20 items this is position 14.
                scrollPosition = historyList.size() - 6;
                pageLimit += 10;
                lastTaskId = historyList.get(historyList.size() - 1).getTaskId() + "";
                requestOrders(lastTaskId, "10", 2010);
                Toast.makeText(getActivity(), "\u52a0\u8f7d\u4e86\u66f4\u591a\u4fe1\u606f", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u4fe1\u606f\u4e86", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ordering_history, container, false);
            ViewUtils.inject(this, rootView);
        }
        // Runs on every onCreateView, even when rootView is reused, so a new list and adapter
        // replace the old ones each time.
        setupListView();
        requestOrders(null, "20", 206);
        setupHandler();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent, so rootView is detached here so that onCreateView can
        // return it again.
        ViewGroup vp = (ViewGroup) rootView.getParent();
        vp.removeView(rootView);
    }

    private void setupHandler() {
        setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 206:
                        handleOrderResponse((JSONObject) msg.obj);
                        break;
                    case 2010:
                        appendOrderResponse((JSONObject) msg.obj);
                        break;
                }
            }
        });
    }

    private void setupListView() {
        historyList = new ArrayList<TaskList>();
        listView.setVerticalScrollBarEnabled(false);
        adapter = new PrivateOrderingHistoryAdapter(getActivity(), historyList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
    }

    @OnItemClick(R.id.list_view)
    public void openOrderDetail(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The clicked position is reduced by one to index historyList, so row 1 maps to the first
        // task.
        bundle.putInt("task_id", historyList.get(position - 1).getTaskId());
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * lastId is null for the first page, number is the page size as a string, and flag is the
     * message what the handler switches on.
     */
    public void requestOrders(String lastId, String number, final int flag) {
        String userId = SharedPrefUtil.getUid(getActivity());
        String userToken = SharedPrefUtil.getToken(getActivity());

        showProgressDialog();

        // SharedPrefUtil.getIsGirl decides which BusinessHelper call is made. Both get the same arguments,
        // and the reply comes back with the given flag.
        if (SharedPrefUtil.getIsGirl(getActivity()) == 1) {
            BusinessHelper.getGirlTaskHistory(lastId, number, userId, userToken, this, flag);
        } else {
            BusinessHelper.getBoyTaskHistory(lastId, number, userId, userToken, this, flag);
        }
    }

    private void handleOrderResponse(JSONObject response) {
        // The dialog is dismissed even when the reply is null.
        dismissProgressDialog();
        if (response != null) {
            historyList.clear();
            List<TaskList> taskList = JsonParse.parseTaskList(response);
            historyList.addAll(taskList);
            // For example, 12 items give pageLimit 20 and 25 items give 25.
            pageLimit = historyList.size() <= 20 ? 20 : historyList.size();
            adapter.notifyDataSetChanged();
        }
    }

    final void appendOrderResponse(JSONObject response) {
        dismissProgressDialog();
        if (response != null) {
            List<TaskList> taskList = JsonParse.parseTaskList(response);
            historyList.addAll(taskList);
            adapter.notifyDataSetChanged();
            // Scrolls to the position saved in onLoadMore, so the newly added rows come into view.
            listView.setSelection(scrollPosition);
        }
    }

}
