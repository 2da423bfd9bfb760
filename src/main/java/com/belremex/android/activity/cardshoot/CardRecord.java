/*
 * Shows the user's card records in a pull-to-refresh list, one page of `limit` records at a time,
 * fetched from "card/getMyCards". onCreate reads the list type from the intent, builds the action
 * bar spinner and binds the adapter over the shared `records` list. Refresh and load-more gestures
 * call requestRecords with a `what` code, and that code picks both the request parameters in
 * buildParams and the merge rule in handleResponse. `fromTime` holds the create time of the last
 * record received, and load-more sends it as the paging cursor. Changing the spinner changes
 * `listType`, empties the list and starts a refresh.
 */
package com.belremex.android.activity.cardshoot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.adapter.CardListViewRecordAdapter;
import com.belremex.android.bean.cardShoot.RecordCard;
import com.belremex.android.cc.VideoDetailsActivity;
import com.belremex.android.newfeature.BaseActivityNew;
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.volley.data.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardRecord extends BaseActivityNew {
    @ViewInject(R.id.prlv_book_list)
    PullToRefreshListView listView;
    Activity activity;
    private CardListViewRecordAdapter adapter;
    /**
     * Passed to setLoadedCount after each response. An unknown `what` leaves it at the previous
     * response's value.
     */
    private int itemCount;
    List<RecordCard> records = new ArrayList<RecordCard>();
    /**
     * Paging cursor sent as "from_time" on load-more. It is set only from a non-empty page.
     */
    String fromTime;
    /**
     * The server type is 1-based while spinner positions are 0-based, so type 1 matches position
     * 0.
     */
    int listType = 1;
	/**
     * 每次请求的条数
     */
    String limit = "20";
    /**
     * Both codes are compile-time constants, so they can serve as switch labels in buildParams and
     * handleResponse.
     */
    private final int refreshType = 1;
    private final int loadMoreType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        ViewUtils.inject(this);
        activity = this;
        readListType();
        initActionBar();
        initAdapter();
    }
    @Override
    protected Map<String, String> buildParams(int what) {
        // requestParams is shared across requests. Clearing it keeps a load-more's "from_time"
        // from being sent with a later refresh.
        requestParams.clear();
        switch (what) {
            case refreshType:
            	requestParams.put("type", String.valueOf(listType));
                requestParams.put("limit", limit);
                break;
            case loadMoreType:
            	requestParams.put("type", String.valueOf(listType));
                requestParams.put("from_time", fromTime);
                requestParams.put("limit", limit);
                break;

            default:
                break;
        }
        return requestParams;
    }
    @Override
    protected void handleResponse(JSONObject json, int what) {
        switch (what) {
            // There is no break here. A refresh clears the list once its page has parsed and then
            // appends through the load-more path.
            case refreshType:
                listView.onRefreshComplete();
            case loadMoreType:
               
                try {
                    // A missing or non-array "data" field throws here, which sends control to the
                    // catch block and leaves `records` untouched.
                    JSONArray array = json.getJSONArray("data");
                    ArrayList<RecordCard> rs = new RecordCard().getData(array);
                    if (what == refreshType) {
                        // The list is cleared only after the new page has parsed, so a failed
                        // refresh keeps the old items on screen.
                        records.clear();
                    }
                    records.addAll(rs);
                    // This counts the current page only. After a JSONException the count
                    // is reset to zero.
                    itemCount = rs.size();
                    // An empty page leaves `fromTime` as it was, so the next load-more sends the
                    // same cursor again.
                    if (!rs.isEmpty()) {
                        fromTime = rs.get(rs.size() - 1).getCreateTime();
                    }
                    if (what == loadMoreType) {
                        // Only load-more needs completing here. The refresh case already completed
                        // it before parsing.
                        listView.onLoadMoreComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    itemCount = 0;
                    if (what == loadMoreType) {
                        listView.onLoadMoreComplete();
                    }
                }
                break;
            default:
                break;
        }
        // For example, a full page gives 20 with limit "20", and a parse failure gives 0.
        listView.setLoadedCount(itemCount);
        adapter.notifyDataSetChanged();
    }
    private void readListType() {
		// Defaults to type 1 when the extra is absent. This must run before initActionBar, which
		// uses listType-1 as the initial spinner selection.
		listType = getIntent().getIntExtra("listType", 1);
	}
	private void initAdapter() {
        // The adapter wraps the same `records` instance that handleResponse mutates, so
        // notifyDataSetChanged is enough to redraw.
        adapter = new CardListViewRecordAdapter(records, activity,
                new CardListViewRecordAdapter.AdapterDelegate() {

                    @Override
                    public void onCardClick(RecordCard record) {
                        // Cards whose status is "0" do nothing on click. Any other status opens
                        // video details for the card's vid.
                        if(!record.getStatus().equals("0")) {
                        	Intent intent = new Intent(activity,VideoDetailsActivity.class);
                        	Bundle bundle = new Bundle();
                        	bundle.putString("vid", record.getVid());
                        	intent.putExtras(bundle);
                        	startActivity(intent);
                        }
                    }

					@Override
					public void onCardOpen(RecordCard record, boolean isSend) {
						// `isSend` chooses the sender's uid, otherwise the receiver's, as the
						// profile to open.
						String uid = isSend ? record.getSendUid(): record.getRecUid();
						Intent intent = new Intent(activity, OtherPeopleHomeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("target_uid", uid);
						intent.putExtras(bundle);
						startActivity(intent);
					}
                });
        listView.bindAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
    }
    PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            requestRecords(refreshType);
        }

        @Override
        public void onLoadMore() {
            requestRecords(loadMoreType);
        }
    };

    final void requestRecords(int what) {
    	// The same `what` goes to buildParams and responseListener, so handleResponse can tell a
    	// refresh from a load-more.
    	MyJsonObjectRequest mr= new MyJsonObjectRequest(URL_ROOT + "card/getMyCards", buildParams(what), responseListener(what), errorListener(), requestOwner);
        addRequest(mr);
    }
    private void initActionBar() {
        setActionSpinner("卡拍记录", new BaseActivity.ActionBarSpinner() {

            @Override
            public void onSpinnerLeftClick() {
                activity.finish();
            }

            @Override
            public void onSpinnerItemSelected(int position) {
                // For example, spinner position 2 selects type 3. The old type's records are
                // cleared and redrawn before the refresh, so they don't linger while the request
                // is in flight.
                listType = position+1;
                records.clear();
                adapter.notifyDataSetChanged();
                requestRecords(refreshType);
            }
        }, R.array.record_cards, listType-1);
    }
    @Override
    public void onClick(View v) {

    }
}
