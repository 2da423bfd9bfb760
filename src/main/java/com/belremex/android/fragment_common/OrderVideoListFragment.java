/*
 * Shows a paged list of finished task videos in a multi-column list, and falls back to the cached
 * first page when offline. requestData sends listType and lastTaskId to
 * BusinessHelper.getFinishedTaskVideos with flag 29. The handler set in onCreateView routes each
 * reply to handleResponse, which appends the parsed tasks and moves lastTaskId to the last item.
 * Pull-to-refresh clears the cursor and sets refreshing, so the next reply replaces the list and
 * is cached. Load-more keeps the cursor, so its reply is appended. listType, lastTaskId and
 * taskList are static, so all instances of the fragment share them.
 */
package com.belremex.android.fragment_common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.adapter.OrderViedoListAdapter;
import com.belremex.android.bean.TaskList;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.JsonParse;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.pla.lib.MultiColumnListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderVideoListFragment extends BaseFragment {

    private BitmapUtils bitmapUtils;
    private String userId,userToken;
    /**
     * The same key is used for ConfigCache.getCache in onCreateView and ConfigCache.setCache in
     * handleResponse.
     */
    private static final String cacheKey = "OrderVideoListFragment";

    private String cachedData; //Note，缓存数据

    @ViewInject(R.id.mclv_pinterest_order)
    private MultiColumnListView listView;
    private OrderViedoListAdapter adapter;
    /**
     * Set true before a first-page request. handleResponse reads it to clear the list, write the
     * cache and end the refresh animation, then sets it back to false.
     */
    boolean refreshing = false;
    /**
     * Passed as the first argument of getFinishedTaskVideos. onRefresh sets "20" and onLoadMore
     * sets "13". onCreateView does not set it, so the first request sends whatever value is
     * already held, which is null in a fresh process.
     */
    static String listType = null;
    /**
     * Null asks for the first page; otherwise it holds the last shown task's id as a string.
     */
    static String lastTaskId = null;

    /**
     * Replaced with a new list in each onCreateView. The adapter built in initListView holds this
     * same list, so changes made in handleResponse appear after notifyDataSetChanged.
     */
    static ArrayList<TaskList> taskList;

    MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            lastTaskId = null;
            OrderVideoListFragment.listType = "20";
            refreshing = true;
            requestData();
        }

        @Override
        public void onLoadMore() {
            // More is requested only when at least 20 items are shown. For example, 15 items give
            // only the toast. Once 20 or more are loaded, every later load-more sends a request.
            if (taskList.size() > 19) {
                refreshing = false;
                OrderVideoListFragment.listType = "13";
                requestData();
                // The toast appears as soon as the request is sent, before any reply arrives.
                Toast.makeText(getActivity(), "\u52a0\u8f7d\u4e86\u66f4\u591a\u4fe1\u606f", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u4fe1\u606f\u4e86", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_viedo_list, container, false);
        // Fills listView from its @ViewInject annotation, so this must run before initListView
        // uses it.
        ViewUtils.inject(this, view);
        // Must exist before initListView builds the adapter on it.
        taskList = new ArrayList<TaskList>();

        bitmapUtils = BitmapHelper.getBitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_avator);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_avator);
        // RGB_565 stores two bytes per pixel and no alpha channel.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        cachedData = ConfigCache.getCache(cacheKey, getActivity());

        initListView();

        // The cache is used only when it exists and NetUtil.isNetworkAvailable returns false; otherwise a fresh
        // first page is requested. The cached path leaves refreshing false, so the cache is not
        // rewritten.
        if (cachedData != null && !NetUtil.isNetworkAvailable(getActivity())) {
            try {
                handleResponse(new JSONObject(cachedData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            this.refreshing = true;
            lastTaskId = null;
            requestData();
        }

        // Replies come back with what 29, the flag requestData passes to BusinessHelper.getFinishedTaskVideos.
        setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 29:
                        handleResponse((JSONObject) msg.obj);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        });
        return view;
    }

    private void initListView() {
        adapter = new OrderViedoListAdapter(taskList, getActivity(), bitmapUtils);
        listView.setOnRefreshListener(refreshListener);
        // Hands bitmapUtils to the scroll listener. With these flags, image loading pauses only
        // during a fling, not during a touch scroll.
        listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        listView.setAdapter(adapter);
    }

    /**
     * Reads uid and token from SharedPrefUtil on every call, then sends the current listType and
     * lastTaskId. The reply arrives at the handler with what 29.
     */
    final void requestData() {
        showProgressDialog();
        userId = SharedPrefUtil.getUid(getActivity());
        userToken = SharedPrefUtil.getToken(getActivity());

        showProgressDialog();
        BusinessHelper.getFinishedTaskVideos(listType, lastTaskId, userId, userToken, this, 29);
    }

    //处理返回的数据
    private void handleResponse(JSONObject data) {
        if (data != null) {
            // The dialog is dismissed only for a non-null reply.
            dismissProgressDialog();
            if (refreshing) {
                // Only replies to refresh requests are cached; onCreateView reads this JSON back
                // when offline.
                ConfigCache.setCache(data.toString(), cacheKey);
                taskList.clear();
                listView.onRefreshComplete();
                refreshing = false;
            }

            try {
                int code = data.getInt("ret");
                if (code == 0) {
                    // Throws JSONException when "data" is missing or is not an object, which skips
                    // the parsing below.
                    data.getJSONObject("data");
                    // The list is cleared only for a first page; further pages are appended.
                    if (lastTaskId == null) {
                        taskList.clear();
                    }
                    List<TaskList> TaskBeanList = JsonParse.parseTaskList(data);
                    taskList.addAll(TaskBeanList);
                    // The last item's task id becomes the cursor for the next request.
                    if (!taskList.isEmpty()) {
                        // Appending "" turns the id into a string, for example 57 becomes "57".
                        lastTaskId = taskList.get(taskList.size() - 1).getTaskId() + "";
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    // A duration of 0 equals Toast.LENGTH_SHORT.
                    Toast.makeText(getActivity(), "\u6ca1\u6709\u5f53\u524d\u7528\u6237\u4efb\u52a1\u4fe1\u606f", 0).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
