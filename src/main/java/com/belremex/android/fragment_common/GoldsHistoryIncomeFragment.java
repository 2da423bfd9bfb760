/*
 * Lists gold coin income records, 20 per page, with the total shown at the top. onCreateView and
 * pull-to-refresh request page 1, and load-more requests page+1, each with its own request code.
 * The Handler passes the JSON reply to onPageLoaded with a refresh flag. A refresh replaces the
 * list and resets the page counter; a load-more appends and advances the counter only when records
 * arrived. Subclasses choose the record range by overriding getRange.
 */
package com.belremex.android.fragment_common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.adapter.GoldsHistoryAdapter;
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
 * 金币收入记录（全部）。下拉刷新第一页，上拉加载下一页。
 */
public class GoldsHistoryIncomeFragment extends BaseFragment {

	/**
	 * These codes come back as msg.what and tell whether a reply answers a refresh or a load-more.
	 */
	private static final int REQUEST_REFRESH = 218;
	private static final int REQUEST_MORE = 219;
	private static final String PAGE_SIZE = "20";

	private PullToRefreshListView listView;
	private TextView totalGoldsView;
	private GoldsHistoryAdapter adapter;
	private ArrayList<CreditDetails> details = new ArrayList<CreditDetails>();
	private int page = 1;

	/** requestCreditDetails 的范围：1 全部收入，5 全部支出（本周的是 4 收入、3 支出） */
	protected String getRange() {
		// Sent as the range of every request, so an override changes what every page loads.
		return "1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_golds, container, false);
		totalGoldsView = (TextView) rootView.findViewById(R.id.total_golds);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.golds_lv);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnRefreshListener(refreshListener);
		adapter = new GoldsHistoryAdapter(getActivity(), details);
		listView.setListAdapter(adapter);
		setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REQUEST_REFRESH:
					onPageLoaded((JSONObject) msg.obj, true);
					break;
				case REQUEST_MORE:
					onPageLoaded((JSONObject) msg.obj, false);
					break;
				default:
					break;
				}
			}
		});
		requestPage(1, REQUEST_REFRESH);
		return rootView;
	}

	private final PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			requestPage(1, REQUEST_REFRESH);
		}

		@Override
		public void onLoadMore() {
			requestPage(page + 1, REQUEST_MORE);
		}
	};

	private void requestPage(int pageIndex, int requestCode) {
		showLoading();
		// Refresh and load-more use this same request; only the page number and the request code
		// differ.
		BusinessHelper.requestCreditDetails(String.valueOf(pageIndex), PAGE_SIZE,
				SharedPrefUtil.getUid(getActivity()), SharedPrefUtil.getToken(getActivity()), "0",
				getRange(), this, requestCode);
	}

	/** data.money 为总数，列表由 JsonParse.parseCreditDetails 读出 */
	private void onPageLoaded(JSONObject json, boolean refresh) {
		hideLoading();
		if (refresh) {
			// The spinner is ended before ret is checked, so an error reply or a JSONException
			// still stops it.
			listView.onRefreshComplete();
		} else {
			listView.onLoadMoreComplete();
		}
		try {
			if (json.getInt("ret") != 0) {
				Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			totalGoldsView.setText(String.valueOf(json.getJSONObject("data").getInt("money")));
			if (refresh) {
				details.clear();
				page = 1;
			}
			// The size difference gives the count parsed from this reply. For example, 20 shown
			// plus 7 new gives loaded 7, and page moves from 1 to 2.
			int before = details.size();
			details.addAll(JsonParse.parseCreditDetails(json));
			int loaded = details.size() - before;
			// An empty load-more leaves page unchanged, so the next pull requests that same page
			// again.
			if (!refresh && loaded > 0) {
				page++;
			} else if (!refresh) {
				Toast.makeText(getActivity(), "已经没有更多信息了", Toast.LENGTH_SHORT).show();
			}
			listView.setLastPageSize(loaded);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
