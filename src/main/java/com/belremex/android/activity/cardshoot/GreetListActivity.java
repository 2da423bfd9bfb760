/*
 * Shows a paged list of greeting messages loaded from the "relation/getGreetList" endpoint:
 * refreshing or opening the screen asks for the first 20, and load-more asks for the next 20 after
 * a time cursor. The shared messages list backs the adapter; onDataLoaded either replaces it
 * (first page) or appends to it (next page), moves the fromTime cursor to the last item's ctime,
 * and then redraws. Tapping a message clears the unread badge and count and opens
 * CommonChatActivity with request code 102. A result of 100 from that chat closes this screen with
 * result 44444.
 */
package com.belremex.android.activity.cardshoot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.activity.CommonChatActivity;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.adapter.MessageListAdapter;
import com.belremex.android.bean.MessageBean;
import com.belremex.android.newfeature.BaseActivityNew;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.volley.data.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreetListActivity extends BaseActivityNew {

    Activity activity;

    @ViewInject(R.id.prlv_book_list)
    private PullToRefreshListView listView;

    private ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
    private MessageListAdapter adapter;
    /**
     * Page kinds shared by requestList, buildParams and onDataLoaded; they must be compile-time
     * constants to serve as switch case labels.
     */
    private final int firstPageType = 1, nextPageType = 2;
    /**
     * Paging cursor: the ctime of the last message in the list, sent as from_time. It is null
     * before any load and after an empty first page.
     */
    private String fromTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        activity = this;
        ViewUtils.inject(this);
        initActionBar();
        initList();
    }

    /**
     * Wires the adapter, tap handling and refresh callbacks to the shared messages list, then
     * starts the first load.
     */
    private void initList() {
        adapter = new MessageListAdapter(activity, 0, messages);

        adapter.setDelegate(new MessageListAdapter.MessageListDelegate() {
            @Override
            public void onMessageClick(MessageBean message) {
                // The badge is hidden only when the top activity's name contains
                // "CommonMainActivity" and its static count view is set; otherwise messageNum
                // stays null and only the stored count is reset.
                String topActivityName = AndroidUtil.getTopActivityName(activity);
                TextView messageNum = null;
                if (topActivityName.contains("CommonMainActivity")) {
                    messageNum = CommonMainActivity.newCountView;
                }
                if (messageNum != null)
                    messageNum.setVisibility(View.GONE);
                SharedPrefUtil.setUnreadCount(activity, "0");
                // The message's type is passed to the chat screen under "type", next to the whole
                // bean under "messageBean".
                int index = message.getType();
                Intent intent = new Intent(activity, CommonChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", index);
                bundle.putSerializable("messageBean", message);
                intent.putExtras(bundle);
                // Request code 102 is the one onActivityResult checks.
                activity.startActivityForResult(intent, 102);
            }

            @Override
            public void onMessageLongClick(MessageBean message, int position) {
            }
        });
        listView.bindAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList(firstPageType);
            }

            @Override
            public void onLoadMore() {
                requestList(nextPageType);
            }
        });

        requestList(firstPageType);
    }

    private void initActionBar() {
        setActionBarCommon("打招呼", new BaseActivity.ActionBarClickCommon() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });
    }


    /**
     * Type values other than the two page kinds fall through the switch and send nothing.
     */
    final void requestList(int type) {
        switch (type) {
            case firstPageType:
            case nextPageType:
                sendRequest(new MyJsonObjectRequest(baseUrl + "relation/getGreetList", buildParams(type), createSuccessListener(type), createErrorListener(), activity3));
                break;
        }
    }


    @Override
    protected Map<String, String> buildParams(int type) {
        // params comes from the base class and is reused across requests. Clearing it drops a
        // from_time left over from an earlier load-more, so a refresh asks for the newest page.
        params.clear();
        switch (type) {
            case firstPageType:
                params.put("limit", String.valueOf(20));
                break;
            case nextPageType:
                params.put("from_time", fromTime);
                params.put("limit", String.valueOf(20));
                break;
        }

        return params;
    }

    /**
     * For example, a first page of 20 items fills the list and sets fromTime to the 20th item's
     * ctime. A later load-more appends up to 20 more and moves fromTime to the new last item.
     */
    @Override
    protected void onDataLoaded(JSONObject response, int type) {
        ArrayList<MessageBean> temp = null;
        switch (type) {
            case firstPageType:
                // The list is emptied before parsing, so a JSON error leaves it empty rather than
                // stale.
                messages.clear();
                // The refresh indicator is stopped before parsing, so it also stops when parsing
                // throws.
                listView.onRefreshComplete();
                try {
                    JSONArray items = response.getJSONArray("data");
                    temp = new MessageBean().parseMessages(items);
                    messages.addAll(temp);
                    // An empty first page resets fromTime to null, and the list is still
                    // redrawn below.
                    if (messages.size() != 0)
                        fromTime = messages.get(messages.size() - 1).getCtime();
                    else
                        fromTime = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case nextPageType:
                listView.onLoadMoreComplete();
                try {
                    JSONArray items = response.getJSONArray("data");
                    temp = new MessageBean().parseMessages(items);
                    messages.addAll(temp);
                    // If the next page is empty, this reads the previous last item again and the
                    // cursor does not move.
                    fromTime = messages.get(messages.size() - 1).getCtime();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        // temp stays null when the "data" array could not be read or parsed, and in that case the
        // list view is not given a loaded count.
        if (temp != null) {
            listView.setLoadedCount(temp.size());
        }

        // The adapter is notified even after a parse error, so a list cleared by a failed refresh
        // is redrawn as empty.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View arg0) {

    }

    /**
     * Only result code 100 from the chat started with code 102 is acted on. It passes 44444 up to
     * this screen's own caller and closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                switch (resultCode) {
                    case 100:
                        setResult(44444);
                        finish();
                        break;
                }
                break;
        }
    }

}
