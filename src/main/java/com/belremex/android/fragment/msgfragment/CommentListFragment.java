/*
 * Shows the signed-in user's comments in a pull-to-refresh list, loaded 20 per page. onCreateView
 * inflates and injects the views, installs a handler, then initData builds the adapter over the
 * shared comments list and sends the first request through BusinessHelper with request code 100.
 * The reply comes back as message 100, and handleCommentResult merges it into comments. The
 * isRefresh flag and nextPage decide whether a reply replaces the list or is appended to it.
 * Tapping a row opens the video details for that comment's vid.
 */
package com.belremex.android.fragment.msgfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.adapter.VideoDetailCommentListAdapter;
import com.belremex.android.bean.CommentBean;
import com.belremex.android.cc.VideoDetailsActivity;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言列表
 */
@SuppressLint("ValidFragment")
public class CommentListFragment extends BaseFragment {
    /**
     * Also used as the cache key when a refresh reply is saved.
     */
    private static final String TAG = "CommentListFragment";
    public ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
    public VideoDetailCommentListAdapter adapter;
    @ViewInject(R.id.message_list)
    private PullToRefreshListView listView;
    private View rootView;
    private String userId;
    private String userToken;
    private String extraParam;
    /**
     * Page index sent with the next request: reset to 1 on pull refresh, then overwritten by
     * next_page_index from each successful reply.
     */
    int nextPage = 1;
    private String pageSize = "20";
    /**
     * Starts true so the first reply clears the list and is cached like a refresh.
     */
    boolean isRefresh = true;
    /**
     * Must match case 100 in the handler, or replies are ignored.
     */
    private int requestWhat = 100;
    /**
     * 空白提示界面
     */
    private View emptyView = null;

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are injected before initData reads listView, and the handler is installed before
        // the first request is sent.
        inflateView(inflater, container);
        initHandler();
        initData();
        return rootView;
    }

    private void inflateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.message_list, container, false);
        ViewUtils.inject(this, rootView);
    }

    private void initHandler() {
        this.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 100:
                    handleCommentResult((JSONObject) msg.obj);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * 处理评论数据
     *
     * @param obj
     */
    public void handleCommentResult(JSONObject obj) {
        if (obj != null) {
            // A refresh clears comments before parsing, so its page replaces the list; a load-more
            // reply appends instead.
            if (isRefresh) {
                ConfigCache.saveCache(obj.toString(), TAG);
                listView.onRefreshComplete();
                comments.clear();
                isRefresh = false;
            } else {
                listView.onLoadMoreComplete();
            }
            // If ret is not 0 or parsing throws, comments stay as they were, but the footer below
            // is still updated.
            try {
                int ret = obj.getInt("ret");
                if (ret == 0) {
                    JSONObject data = obj.getJSONObject("data");
                    comments.addAll(new CommentBean().parseList(data.getJSONArray("comment_list")));
                    nextPage = data.getInt("next_page_index");
                    // The array is parsed a second time only to pass this page's row count, for
                    // example 20, to the list view.
                    listView.setLastPageSize(new CommentBean().parseList(data.getJSONArray("comment_list")).size());
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when obj is null, so an empty list still gets its empty-view footer.
        updateFooter(comments.size());
    }



    /**
     * 通过数据长度更新空界面
     *
     * @param size 数据长度
     */
    public void updateFooter(int size) {
        // Load-more is turned off while there is nothing in the list.
        listView.setLoadMoreEnabled(size != 0);
        // The footer-count check keeps the empty view from being added twice; it is inflated once
        // and reused.
        if (size == 0 && listView.getFooterViewsCount() == 0) {
            if (emptyView == null) {
                emptyView = View.inflate(getActivity(), R.layout.activity_content, null);
                ((TextView) emptyView.findViewById(R.id.id_data_null_desc)).setText(getActivity().getResources().getString(R.string.comment_null));
            }
            listView.addFooterView(emptyView);
            listView.setFooterDividersEnabled(false);
        } else if (emptyView != null && size > 0) {
            listView.removeFooterView(emptyView);
            listView.setFooterDividersEnabled(true);
        }
    }

    private void initData() {
        userId = SharedPrefUtil.getUid(getActivity());
        userToken = SharedPrefUtil.getToken(getActivity());
        adapter = new VideoDetailCommentListAdapter(comments, getActivity());
        listView.setOnRefreshListener(refreshListener);
        listView.bindAdapter(adapter);
        loadComments();
    }

    @OnItemClick(R.id.message_list)
    public void onCommentClick(AdapterView<?> parent, View view, int position, long id) {
        if (comments != null && comments.size() != 0) {
            // List positions are offset by one: position 1 maps to comments.get(0), and position 0
            // or anything past the last comment is ignored.
            if (position >= 1 && position <= comments.size()) {
                Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("vid", comments.get(position - 1).getVid());
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        }
    }

    PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A refresh starts again from page 1 and, through isRefresh, replaces the list.
            nextPage = 1;
            isRefresh = true;
            loadComments();
        }

        @Override
        public void onLoadMore() {
            // Load-more asks for the nextPage stored from the last successful reply.
            isRefresh = false;
            loadComments();
        }
    };

    /**
     * Sends the current nextPage and pageSize; the reply returns to this fragment's handler under
     * requestWhat.
     */
    public void loadComments() {
        BusinessHelper.getPersonCommentList(String.valueOf(nextPage),
                pageSize, userId, userToken, this, requestWhat);
    }
}
