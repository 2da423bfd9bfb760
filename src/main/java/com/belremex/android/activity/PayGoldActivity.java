/*
 * Shows the user's coin balance and a list of recharge tiers, and turns a tapped tier into a
 * server order that is then paid through Billing.pay. onCreate starts RateListTask and
 * UserCoinTask together under one loading dialog, which only RateListTask dismisses. RechargeTask
 * runs after a tap and ends, on every path, with another UserCoinTask so the balance shown and
 * stored matches the server. All three tasks use the uid and token read in onCreate, and rates is
 * the one list that both the click handler and RateAdapter index into.
 */
package com.belremex.android.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import billing.Billing;

import com.belremex.android.R;
import com.belremex.android.bean.RateBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币充值。显示当前余额和充值档位；选中档位后向服务器提交充值订单，再交给支付渠道
 * （billing.Billing）支付。未支付时提示金币没有变化；支付后由服务器加上金币，然后重新读取余额。
 * 余额存入 SharedPrefUtil.setCoin，调用方返回后从那里重新读取。
 */
public class PayGoldActivity extends BaseActivity {

	private TextView balanceView;
	private ListView rateListView;
	/**
	 * Filled only by RateListTask; ListView row positions map one to one onto indexes here, which
	 * the click handler relies on.
	 */
	private ArrayList<RateBean> rates = new ArrayList<RateBean>();
	private RateAdapter adapter;
	private String uid;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_gold);
		setActionBarCommon("金币充值", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);

		balanceView = (TextView) findViewById(R.id.account_balance_tv);
		// Shows the last cached balance at once; UserCoinTask overwrites it when the server
		// answers.
		balanceView.setText(SharedPrefUtil.getCoin(this));
		rateListView = (ListView) findViewById(R.id.lv_pay_gold);
		adapter = new RateAdapter();
		rateListView.setAdapter(adapter);
		rateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RateBean rate = rates.get(position);
				showDialogLoading();
				// The tier id and price reach RechargeTask as params[0] and params[1], in that
				// order.
				new RechargeTask().execute(rate.getRateId(), rate.getRmb());
			}
		});

		// One dialog covers both requests; RateListTask closes it, so the coin request may still
		// be running after it disappears.
		showDialogLoading();
		new RateListTask().execute();
		new UserCoinTask().execute();
	}

	@Override
	public void onClick(View v) {
	}

	/** 充值档位 */
	class RateListTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			return new BusinessHelper().fetchRateList(uid, token,
					AndroidUtil.getVersionName(PayGoldActivity.this));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			dismissDialog();
			if (result == null) {
				Toast.makeText(PayGoldActivity.this, R.string.NoSignalException,
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				if (result.getInt("ret") == 0) {
					// data is the list itself, or an object holding it under rate_list.
					JSONArray list = result.optJSONArray("data");
					// optJSONArray gives null when data is an object, so that case falls through
					// to data.rate_list; if neither shape fits, getJSONObject throws and the
					// existing tiers are left unchanged.
					if (list == null) {
						list = result.getJSONObject("data").getJSONArray("rate_list");
					}
					// Clearing before addAll replaces the tiers instead of appending a second copy
					// if the task runs again.
					rates.clear();
					rates.addAll(new RateBean().parseList(list));
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(PayGoldActivity.this, result.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 当前金币余额，存入 SharedPrefUtil */
	class UserCoinTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			return new BusinessHelper().fetchUserCoin(uid, token);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null reply is dropped silently here, unlike the other tasks, so a failed refresh
			// leaves the previous balance on screen.
			if (result == null) {
				return;
			}
			try {
				if (result.getInt("ret") == 0) {
					String coin = result.getJSONObject("data").getString("coin");
					SharedPrefUtil.setCoin(PayGoldActivity.this, coin);
					balanceView.setText(coin);
				} else {
					Toast.makeText(PayGoldActivity.this, result.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 提交充值订单：params 为 rate_id、rmb */
	class RechargeTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().fetchRecharge(params[0], params[1], uid, token);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			dismissDialog();
			if (result == null) {
				Toast.makeText(PayGoldActivity.this, R.string.NoSignalException,
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				if (result.getInt("ret") == 0) {
					JSONObject order = result.getJSONObject("data");
					// The order id, amount and notify_url from the reply are passed on as given,
					// so the amount charged is the one in the reply, not the tapped tier's.
					Billing.pay(order.getString("order_id"), order.getString("rmb"),
							order.getString("notify_url"), new Billing.Callback() {
								@Override
								public void onResult(boolean paid) {
									new AlertDialog.Builder(PayGoldActivity.this)
											.setMessage(paid ? "充值成功" : "充值订单已提交，但未完成支付，金币没有变化。")
											.setPositiveButton("确定", null).show();
									// Runs for both outcomes of the callback, so the shown and
									// stored balance catch up once the server has credited a paid
									// order.
									new UserCoinTask().execute();
								}
							});
					// Returning here skips the refresh below; the payment callback does it
					// instead.
					return;
				}
				Toast.makeText(PayGoldActivity.this, result.getString("msg"),
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after an error reply or a parse failure, so the balance is re-read even
			// though no payment started.
			new UserCoinTask().execute();
		}
	}

	class RateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rates.size();
		}

		@Override
		public Object getItem(int position) {
			return rates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a reused convertView has all three texts rewritten, so no stale
			// tier shows.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.pay_gold_list_item, parent, false);
			}
			RateBean rate = rates.get(position);
			((TextView) convertView.findViewById(R.id.tv_coin)).setText(rate.getCoin() + "金币");
			((TextView) convertView.findViewById(R.id.charge_money_tv)).setText("￥" + rate.getRmb());
			((TextView) convertView.findViewById(R.id.tv_description)).setText(rate.getDescription());
			return convertView;
		}
	}
}
