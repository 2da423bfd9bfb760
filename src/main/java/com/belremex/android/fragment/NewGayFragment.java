/*
 * Shows a ranking list fetched page by page from the server. The first page is requested in
 * onCreate with limit "20". Replies arrive through the handler set in onCreateView: code 223
 * replaces the list and code 224 appends to it. visibleLimit, page and selectPosition are the
 * paging state shared by the refresh listener and the two result methods.
 */
package com.belremex.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.adapter.RankListAdapter;
import com.belremex.android.bean.RankList;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.JsonParse;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGayFragment extends BaseFragment {

	PullToRefreshListView listView;
	/**
	 * Row count a full set of pages would reach; it grows by 10 with each load-more and gates the
	 * next request.
	 */
	int visibleLimit;
	int page = 1;
	/**
	 * Row index scrolled to after appended rows arrive.
	 */
	int selectPosition;
	ArrayList<RankList> rankList;
	private RankListAdapter adapter;
	private String uid;
	private String token;

	public NewGayFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fetchRankList(page, "20", 223);
	}

	@Override
	public View onCreateView(LayoutInflater localLayoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = localLayoutInflater.inflate(R.layout.fragment_newgay,
				container, false);
		initViews(view);
		initHandler();
		return view;
	}

	private void initHandler() {
		setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 223:
					onRefreshResult((JSONObject) msg.obj);
					break;

				case 224:
					onLoadMoreResult((JSONObject) msg.obj);
					break;

				default:
					break;
				}
			};
		});
	}

	protected void onRefreshResult(JSONObject json) {
		hideLoading();
		try {
			if (json.getInt("ret") == 0) {
				rankList.clear();
				rankList.addAll(JsonParse.parseRankList(json));
				// visibleLimit is at least 20: a reply of 12 rows sets it to 20, and a reply of 35
				// sets it to 35.
				if (rankList.size() <= 20) {
					visibleLimit = 20;
				} else {
					visibleLimit = rankList.size();
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), json.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	protected void onLoadMoreResult(JSONObject json) {
		hideLoading();
		try {
			if (json.getInt("ret") == 0) {
				rankList.addAll(JsonParse.parseRankList(json));
				adapter.notifyDataSetChanged();
				// Scrolls back to selectPosition so the view stays near where loading began.
				listView.setSelection(selectPosition);
			} else {
				Toast.makeText(getActivity(), json.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onLoadMore() {
			// Loading stops when the list holds fewer rows than visibleLimit, meaning the last
			// page was short, or once it reaches 50. For example, after a first page of 20 with
			// visibleLimit 20, load-more sets selectPosition to 14, visibleLimit to 30 and page to
			// 2. If only 5 rows come back, the list has 25, which is at most 29, so the next
			// attempt shows the toast.
			if (rankList.size() <= visibleLimit - 1 || rankList.size() >= 50) {
				Toast.makeText(getActivity(), "\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u4fe1\u606f\u4e86", Toast.LENGTH_SHORT)
						.show();
			} else {
				selectPosition = rankList.size() - 6;
				visibleLimit = visibleLimit + 10;
				page++;
				fetchRankList(page, "", 224);
				Toast.makeText(getActivity(), "\u52a0\u8f7d\u4e86\u66f4\u591a\u4fe1\u606f", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onRefresh() {
			// Starts again from page 1 with an empty limit; the refresh indicator is closed right
			// away rather than when the reply arrives.
			page = 1;
			fetchRankList(1, "", 223);
			listView.onRefreshComplete();
		}
	};

	private void initViews(View view) {
		rankList = new ArrayList<RankList>();
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_newgay);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnRefreshListener(refreshListener);
		adapter = new RankListAdapter(getActivity(), rankList, 3, true);
		listView.setAdapter(adapter);
	}

	public void fetchRankList(int page, String limit, int requestCode) {
		showLoading();
		// Credentials are reread from preferences on every fetch.
		uid = SharedPrefUtil.getUid(getActivity());
		token = SharedPrefUtil.getToken(getActivity());
		BusinessHelper.getNewGayList(String.valueOf(page), limit, uid,
				token, this, requestCode);
	}

}
