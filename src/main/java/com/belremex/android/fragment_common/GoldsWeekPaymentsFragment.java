/*
 * Lists credit-detail records page by page under a money total, using
 * BusinessHelper.requestCreditDetails with "3" in its last string argument. The first request asks
 * for page 1 with size "20" and code 211; the Handler installed afterwards routes code 211 to
 * handleRefresh, which replaces the list, and code 216 to handleLoadMore, which appends to it.
 * page and itemThreshold are shared between the pull listener and these handlers, deciding which
 * page comes next and whether one is asked for at all.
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

public class GoldsWeekPaymentsFragment extends BaseFragment {

	PullToRefreshListView listView;
	private TextView totalGoldsView, totalHistoryView;
	private String userId;
	private String token;
	private GoldsHistoryAdapter adapter;
	int page = 1;

	/**
	 * Same instance the adapter holds; rows change only through clear and addAll, each followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<CreditDetails> details;
	/**
	 * Row count the list must reach before the next page is requested, growing by 10 per accepted
	 * load-more.
	 */
	int itemThreshold;
	int selectPosition;
	private static String moneyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment__week_payments,
				container, false);
		initViews(rootView);

		requestPage(page, "20", 211);
		initHandler();
		return rootView;
	}

	private void initHandler() {
		setHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 211:
					handleRefresh((JSONObject) msg.obj);
					break;
				case 216:
					handleLoadMore((JSONObject) msg.obj);
					break;
				default:
					break;
				}
			}

		});
	}

	protected void handleRefresh(JSONObject json) {
		hideLoading();
		try {
			if (json != null) {
				moneyText = json.getJSONObject("data").getInt("money") + "";
				totalGoldsView.setText(moneyText);
				details.clear();
				details.addAll(JsonParse.parseCreditDetails(json));
				// Example: 20 rows gives threshold 20, so the first load-more passes with 20 > 19;
				// 8 rows still gives 20, so no further page is requested.
				if (details.size() <= 20) {
					itemThreshold = 20;
				} else {
					itemThreshold = details.size();
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), R.string.NoSignalException,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void handleLoadMore(JSONObject json) {
		hideLoading();
		try {
			if (json != null) {

				// data.money replaces the shown total on each page as well; a missing key throws
				// JSONException and leaves the list unchanged.
				moneyText = json.getJSONObject("data").getInt("money") + "";
				totalGoldsView.setText(moneyText);
				details.addAll(JsonParse.parseCreditDetails(json));
				adapter.notifyDataSetChanged();
				// Restores the position saved in onLoadMore, six rows above the end before the
				// append.
				listView.setSelection(selectPosition);
			} else {
				Toast.makeText(getActivity(), R.string.NoSignalException,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews(View view) {
		totalGoldsView = (TextView) view.findViewById(R.id.total_golds);
		totalHistoryView = (TextView) view.findViewById(R.id.total_history);
		totalHistoryView.setText("");
		details = new ArrayList<CreditDetails>();
		listView = (PullToRefreshListView) view.findViewById(R.id.golds_lv);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnRefreshListener(refreshListener);
		adapter = new GoldsHistoryAdapter(getActivity(), details);
		listView.setAdapter(adapter);
	}

	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {// 下拉
			page = 1;
			requestPage(1, "", 211);
			listView.onRefreshComplete();
		}

		@Override
		public void onLoadMore() {// 上拉
			// Requests the next page only when the list reached the threshold, taken to mean the
			// last page was full; otherwise it just shows a toast.
			if (details.size() > itemThreshold - 1) {
				selectPosition = (details.size() - 6);

				itemThreshold = itemThreshold + 10;
				page++;
				requestPage(page, "", 216);
				Toast.makeText(getActivity(), "加载了更多信息", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), "已经没有更多信息了",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * code is the value the Handler switches on, 211 for a fresh list and 216 for an appended
	 * page; userId and token are reread from preferences on each call.
	 */
	public void requestPage(int page, String pageSize, int code) {
		showLoading();
		userId = SharedPrefUtil.getUserId(getActivity());
		token = SharedPrefUtil.getToken(getActivity());
		BusinessHelper.requestCreditDetails(page + "", pageSize, userId, token, "0", "3",
				this, code);
	}
}
