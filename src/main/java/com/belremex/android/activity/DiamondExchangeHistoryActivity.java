/*
 * Shows the user's diamond exchange records in a paged list. onCreate reads the uid and token,
 * attaches the adapter to the shared histories list, installs the handler and asks BusinessHelper
 * for page 1 with code REQUEST_HISTORY. A reply with ret 0 is parsed from its data object by
 * ProductExchangeHistory.parseWithdrawList. The first page replaces the empty list and later pages
 * are appended, and loading more advances page before each request. Each row shows the formatted
 * submit time, the item title, the balance and a label for the numeric status.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.bean.exchange.ProductExchangeHistory;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.DateUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiamondExchangeHistoryActivity extends BaseActivity {

	/**
	 * Code passed to BusinessHelper and matched in the handler's switch.
	 */
	private static final int REQUEST_HISTORY = 100;
	
	private String userId;
	private String userToken;
	
	Activity activity;
	
	DiamondHistoryAdapter adapter;
	
	int page =1;
	/**
	 * Five records per page; with page this decides which slice the server returns.
	 */
	private int pageSize = 5;
	
	PullToRefreshListView historyList;
	
	List<ProductExchangeHistory> histories = new ArrayList<ProductExchangeHistory>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diamond_exchange_history);

		activity = this;
		initActionBar();
		loadUserInfo();
		initListView();
		
		// The handler is installed before requestHistory so the first reply has somewhere to go.
		initHandler();
		requestHistory();
	}

	private void initActionBar() {
		setActionBarCommon("兑换记录", 
				new ActionBarClickCommon() {

				@Override
				public void onBackClick() {
					activity.finish();
				}
		});
	}

	public void loadUserInfo() {
		userId = SharedPrefUtil.getUid(this);
		userToken = SharedPrefUtil.getToken(this);
	}
	
	/**
	 * 初始化listview
	 */
	public void initListView(){
		historyList = (PullToRefreshListView) findViewById(R.id.exchange_history_list);
		historyList.setOnRefreshListener(refreshListener, false);
		adapter = new DiamondHistoryAdapter(histories, R.layout.activity_diamond_exchange_history_item, this);
		historyList.setListAdapter(adapter);
	}
	
	public void initHandler(){
		setMyHander(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
						case REQUEST_HISTORY:
							JSONObject jsonObject = (JSONObject) msg.obj;
							// Replies that are null or have a non-zero ret are ignored; a missing
							// data key throws and is caught below.
							if (jsonObject != null && jsonObject.getInt("ret") == 0) {
								JSONObject dataData = jsonObject.getJSONObject("data");
								ArrayList<ProductExchangeHistory> listOrders = ProductExchangeHistory
										.parseWithdrawList(dataData);
								// Example: page 1 with 5 records replaces the empty list, and a
								// page 2 with 5 more makes 10. The adapter then gets the current
								// list, because the list object changes after the first page.
								if (histories.size() == 0) {
									histories = listOrders;
								} else {
									histories.addAll(listOrders);
								}

								adapter.setItems(histories);
							}
							break;
						default:
							break;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void requestHistory(){
		
		BusinessHelper.getExchangeHistory(page, pageSize, userId, userToken, this, REQUEST_HISTORY);
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	class DiamondHistoryAdapter extends BaseAdapter {

		List<ProductExchangeHistory> items;
		private int layoutId;

		private Context context;

		public DiamondHistoryAdapter(List<ProductExchangeHistory> items,
				int layout, Context context) {
			this.items = items;
			this.layoutId = layout;
			this.context = context;
		}

		public void setItems(List<ProductExchangeHistory> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is the record's hashCode.
			return items.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				convertView = View.inflate(context, this.layoutId, null);
				holder = new ViewHolder();

				holder.dateText = (TextView) convertView
						.findViewById(R.id.submit_time_show);
				holder.amountText = (TextView) convertView
						.findViewById(R.id.withdrawal_show);
				holder.balanceText = (TextView) convertView
						.findViewById(R.id.balance_show);
				holder.statusText = (TextView) convertView
						.findViewById(R.id.status_show);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are recycled through the ViewHolder stored in the tag, so each bind resets
			// every text view from this record.
			ProductExchangeHistory info = items.get(position);

			String data = DateUtil.formatDate(info.getSubmitTime());
			holder.dateText.setText(data);
			holder.amountText.setText(info.getTitle());
			holder.balanceText.setText(info.getBalance());
			// Status codes map to labels: 0 applying, 1 processing, 2 processed, 3 rejected, -1
			// failed, -100 awaiting contact. Other values set no status text.
			if (String.valueOf(info.getStatus()).equals("0")) {
				holder.statusText.setText("申请中");
			}else if (String.valueOf(info.getStatus()).equals("1")) {
				holder.statusText.setText("处理中");
			}else if (String.valueOf(info.getStatus()).equals("2")) {
				holder.statusText.setText("已处理");
			}else if (String.valueOf(info.getStatus()).equals("3")) {
				holder.statusText.setText("被拒绝");
			}else if (String.valueOf(info.getStatus()).equals("-1")) {
				holder.statusText.setText("失败");
			}else if (String.valueOf(info.getStatus()).equals("-100")) {
				holder.statusText.setText("待沟通");
			}
			
			return convertView;
		}

		class ViewHolder {
			TextView dateText;
			TextView amountText;
			TextView balanceText;
			TextView statusText;
		}

	}
	
	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			// Pull-down only ends the refresh indicator and does not reload.
			historyList.onRefreshComplete();
		}

		@Override
		public void loadMore() {
		    // Advances the page and requests it; the handler appends the reply to histories.
		    page++;
		    requestHistory();
		}
	};

}
