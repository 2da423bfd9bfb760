/*
 * Shows a paged list of diamond income records with a total amount above it, using a
 * pull-to-refresh list. requestData reads the user id and token from shared preferences and asks
 * BusinessHelper.getDiamondRecords for a page, passing a flag. The handler installed by
 * loadInitialData sends message 212 to showData, which replaces the list, and message 217 to
 * appendData, which adds to it. The refresh listener and these two methods share page, itemCount
 * and selectionPosition to decide whether more pages exist and where to scroll after one is added.
 */
package com.belremex.android.fragment_girls;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.adapter.DiamondHistoryAdapter;
import com.belremex.android.bean.CreditDetails;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.JsonParse;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment
 * 收入明细
 *
 */
public class DiamondHistoryIncomeFragment extends BaseFragment {

    PullToRefreshListView listView;

    /**
     * Number of the last page requested, starting at 1; a refresh resets it to 1 and each
     * load-more raises it by one.
     */
    int page = 1;

    // 记录加载到的条目数
    int itemCount;

    // 记录加载更多前刷新前看到的item位置
    int selectionPosition;

	private DiamondHistoryAdapter adapter;

    private TextView totalMoneyView;
    
    ArrayList<CreditDetails> creditDetails;
    
	private String userId;
	private String token;
	
	/**
	 * Pulling down restarts from page 1 with flag 212, so the reply replaces the list. Loading
	 * more asks for the next page with flag 217, so the reply is appended.
	 */
	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            page = 1;
            requestData(1, "", 212);
            listView.onRefreshComplete();
        }

        @Override
        public void onLoadMore() {
            // More pages are requested only while the list holds at least itemCount entries, that
            // is, while the last page came back full. Example: after a first load of 20, 20 > 19,
            // so selectionPosition becomes 14, itemCount 40 and page 2. If page 2 brings 15 more,
            // 35 > 39 fails and later gestures show the no-more toast.
            if (creditDetails.size() > itemCount - 1) {
                // 设定加载更多后返回的位置是：刷新前看到的最后一条的位置
                selectionPosition = creditDetails.size() - 6;
                itemCount = itemCount + 20;
                page = page + 1;
                requestData(page, "", 217);
                Toast.makeText(getActivity(), "加载了更多信息", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getActivity(), "已经没有更多信息了", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Static, so every instance of this fragment class shares the last total; it holds the money
     * value as text.
     */
    private static String totalMoney;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_diamond_income,
				container, false);
		initViews(rootView);
        // The first request asks for a page size of "20" with flag 212, so its reply goes through
        // showData.
        requestData(page, "20", 212);
        loadInitialData();
		return rootView;
	}
	
	private void loadInitialData() {
        // Only the two codes this fragment's requests use are handled; any other message is
        // ignored.
        setHandler(new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 212:
                        showData((JSONObject) msg.obj);
                        break;
                    case 217:
                        appendData((JSONObject) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        });
    }
	
	protected void showData(JSONObject data) {
		hideLoading();
        try {
        	if (data != null) {
                // Reads data.money as an integer. If the key is missing, a JSONException skips the
                // rest of the block and leaves the list as it was.
                totalMoney =String.valueOf(data.getJSONObject("data").getInt("money"));
                totalMoneyView.setText(
                        new StringBuilder(String.valueOf(totalMoney))
                                .toString());
                // Clearing first makes a refresh replace earlier pages instead of stacking them.
                creditDetails.clear();
                creditDetails.addAll(JsonParse.parseCreditDetails(data));
                // itemCount never drops below 20. A short first page of 8 items fails the 8 > 19
                // test in onLoadMore, which then reports that nothing more exists.
                if (creditDetails.size() <= 20) {
                    itemCount = 20;

                } else {
                    itemCount = creditDetails.size();
                }
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), R.string.NoSignalException,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    protected void appendData(JSONObject data) {
    	hideLoading();
        try {
        	if (data != null) {
	            totalMoney =String.valueOf(data.getJSONObject("data").getInt("money"));
	            totalMoneyView.setText(
	                    new StringBuilder(String.valueOf(totalMoney))
	                            .toString());
	            creditDetails.addAll(JsonParse.parseCreditDetails(data));
	            adapter.notifyDataSetChanged();
	            // Scrolls to the position saved in onLoadMore, six rows before the old end, so the
	            // view stays near what was on screen.
	            listView.setSelection(selectionPosition);
        	} else {
                Toast.makeText(getActivity(), R.string.NoSignalException,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
	
	private void initViews(View rootView) {
        totalMoneyView = (TextView) rootView.findViewById(R.id.total_golds);
        creditDetails = new ArrayList<CreditDetails>();
        listView = (PullToRefreshListView) rootView.findViewById(R.id.golds_lv);
           listView.setVerticalScrollBarEnabled(false);
        listView.setOnRefreshListener(refreshListener);
        // The adapter holds the same list object that showData and appendData change, so they only
        // need notifyDataSetChanged.
        adapter = new DiamondHistoryAdapter(getActivity(),creditDetails);
        listView.setListAdapter(adapter);
    }
	
	public void requestData(int page,String page_size,int flag) {
    	showLoading();
         userId = SharedPrefUtil.getUserId(getActivity());
         token = SharedPrefUtil.getToken(getActivity());
         // The page number is sent as a string, and the user id and token are read again for each
         // request.
         BusinessHelper.getDiamondRecords(page+"", page_size, userId, token, "1", "1", this, flag);
    }
}
