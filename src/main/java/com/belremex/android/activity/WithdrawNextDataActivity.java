/*
 * Runs the withdrawal-application screen. onCreate binds the views, reads uid and token from
 * shared preferences and fetches the bank and balance info in the background. If no bank entry
 * comes back, the user is sent to WithdrawDataActivity and this screen closes; otherwise the bank
 * details, the balance and the first withdrawal records are shown. Typing an amount refreshes the
 * after-tax figure and blocks the submit button when the amount exceeds the balance. Submitting
 * accepts only positive multiples of 100, and pull-to-refresh appends further history pages.
 */
package com.belremex.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.bean.BankInfoBean;
import com.belremex.android.bean.WithDrawBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawNextDataActivity extends BaseActivity {
	/**
	 * Backs the history list; the adapter is built on this same instance, so appending here and
	 * calling notifyDataSetChanged refreshes the list.
	 */
	private List<WithDrawBean> withdrawList;
	/**
	 * Bank entries from the info response; entry 0 fills the bank fields and the extras passed to
	 * WithdrawDataActivity.
	 */
	private List<BankInfoBean> bankInfoList;

	private PullToRefreshListView listview;
	private WithDrawBean bean = new WithDrawBean();
	private BankInfoBean bankInfoBean = new BankInfoBean();
	private WithdrawAdapter mAdapter;
	/**
	 * Page requested by getData; it stays 0 until a history response supplies the next value.
	 */
	private int next_page_index;
	private String uid;
	private String token;
	private ImageButton btnLeft;
	private Button btnRight;
	private TextView tvTitle;
	private TextView tv_tax;
	private TextView et_balance;
	private TextView et_banknum;
	private TextView et_depositbank;

	private EditText et_withdrawal;
	private TextView tv_moreInfo;
	private TextView tv_prompt;
	private Button btn_withdraw;
	/**
	 * Last parsed withdrawal amount, written by the text watcher and read by getDataApplyInfo when
	 * submitting; an empty field makes it 0.
	 */
	private float dSalary;
	private String balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_next_data);
		// findView must run first: it creates the lists and the adapter that the fetch started by
		// fillData appends to in its callback.
		findView();

		fillData();
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.withdraw_next_data, menu);
		return true;
	}

	/**
	 * Keeps dSalary, the after-tax preview and the submit button in step with each edit of the
	 * amount field.
	 */
	TextWatcher mWatcher = new TextWatcher() {
		// 文本改变前调用
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// 文本改变时调用，更新税后金额
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String withdrawals = et_withdrawal.getText().toString().trim();
			if (withdrawals != null && !withdrawals.equals("")) {
				dSalary = Float.parseFloat(withdrawals);
			} else {
				dSalary = 0;
			}
			// The preview always uses the bracket formula, so an amount of 5000 shows 4955.0.
			tv_tax.setText(String.valueOf(getAfterAccount(dSalary)));
		}

		// 文本改变后调用，校验是否超出余额
		public void afterTextChanged(Editable s) {

			// Compares against the balance text set by showWithdrawInfo rather than against the
			// stored balance string.
			float account = Float.valueOf(et_balance.getText().toString())
					.floatValue();
			if (dSalary > account) {
				Toast.makeText(getApplicationContext(), "提现金额大于您的当前余额哦~",
						Toast.LENGTH_SHORT).show();
				et_withdrawal.setTextColor(getApplicationContext()
						.getResources().getColor(R.color.perhome_red));
				// Only the click state changes; the red text colour signals the over-balance case.
				btn_withdraw.setClickable(false);
			} else {
				et_withdrawal.setTextColor(getApplicationContext()
						.getResources().getColor(R.color.txt_apply));
				btn_withdraw.setClickable(true);
			}
		}
	};

	/**
	 * getView reads the activity's withdrawList instead of its own field; both point to the same
	 * list because findView passes that instance in.
	 */
	class WithdrawAdapter extends BaseAdapter {
		private List<WithDrawBean> withdrawBean;

		public WithdrawAdapter(List<WithDrawBean> withdrawBean) {
			this.withdrawBean = withdrawBean;
		}

		@Override
		public int getCount() {
			return withdrawBean.size();
		}

		@Override
		public Object getItem(int arg0) {
			return withdrawBean.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewCache viewCache;
			// Recycled rows reuse the ViewCache stored in their tag, so findViewById runs only
			// when a new row is inflated.
			if (convertView == null) {
				viewCache = new ViewCache();
				convertView = getLayoutInflater().inflate(
						R.layout.withdraw_item, null);
				viewCache.balance_show = (TextView) convertView
						.findViewById(R.id.balance_show);
				viewCache.status_show = (TextView) convertView
						.findViewById(R.id.status_show);
				viewCache.submit_time_show = (TextView) convertView
						.findViewById(R.id.submit_time_show);
				viewCache.withdrawal_show = (TextView) convertView
						.findViewById(R.id.withdrawal_show);

				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			viewCache.balance_show.setText(String.valueOf(withdrawList.get(
					position).getBalance()));
			viewCache.submit_time_show.setText(StringUtil.getDataFormatStr(
					withdrawList.get(position).getSubmitTime(), "yyyy.MM.dd"));
			viewCache.withdrawal_show.setText(String.valueOf(withdrawList.get(
					position).getWithdrawal()));
			// Status codes 0 to 3 map to fixed labels; any other value gets the failure label.
			if (String.valueOf(withdrawList.get(position).getStatus()).equals(
					"0")) {
				viewCache.status_show.setText("申请中");
			} else if (String.valueOf(withdrawList.get(position).getStatus())
					.equals("1")) {
				viewCache.status_show.setText("处理中");
			} else if (String.valueOf(withdrawList.get(position).getStatus())
					.equals("2")) {
				viewCache.status_show.setText("已处理");
			} else if (String.valueOf(withdrawList.get(position).getStatus())
					.equals("3")) {
				viewCache.status_show.setText("被拒绝");
			} else {
				viewCache.status_show.setText("失败");
			}

			return convertView;
		}
	}

	class ViewCache {
		TextView balance_show;
		TextView status_show;
		TextView submit_time_show;
		TextView withdrawal_show;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnRight:
			intent = new Intent(this, WithdrawDataActivity.class);
			// Sends the first bank entry loaded by showWithdrawInfo so the next screen starts
			// prefilled; before one has loaded, the next screen starts empty.
			if (!bankInfoList.isEmpty()) {
				intent.putExtra("trueName", bankInfoList.get(0).getRealName());
				intent.putExtra("IDcardNo", bankInfoList.get(0).getIdentification());
				intent.putExtra("accountBankName", bankInfoList.get(0)
						.getOpeningBank());
				intent.putExtra("bankNo", bankInfoList.get(0).getAccountNumber());
				intent.putExtra("mobile_number", bankInfoList.get(0)
						.getMobileNumber());
			}
			startActivityForResult(intent, 0);
			break;
		// All checks and the submission happen in getDataApplyInfo.
		case R.id.btn_withdraw:
			getDataApplyInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * A ret of 0 means success; otherwise the server's msg is shown. A null result or unreadable
	 * JSON falls back to a generic failure toast.
	 */
	public void showSubmitWithdraw(JSONObject result) {
		if (result != null) {
			try {
				int ret = result.getInt("ret");
				if (ret == 0) {
					Toast.makeText(getApplicationContext(), "申请提现成功!",
							Toast.LENGTH_SHORT).show();
				} else {
					String msg = result.getString("msg");
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "申请提现失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "申请提现失败，请稍后重试",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void getDataApplyInfo() {
		if (dSalary <= 0) {
			Toast.makeText(getApplicationContext(), "提现金额必须要大于0元哦",
					Toast.LENGTH_SHORT).show();
		} else if ((dSalary % 100) == 0 && dSalary >= 100) {
			// The floats are autoboxed to Float, which matches the casts in submitWithdrawTask;
			// the gross amount and its after-tax value are sent together.
			new submitWithdrawTask().execute(uid, token, dSalary,
					getAfterAccount(dSalary));
		} else {
			new AlertDialog.Builder(this)
					.setTitle(null)
					.setMessage("提现金额至少为100元,而且要是100的倍数哦")
					.setPositiveButton("确定", null).show();

		}
	}

	/**
	 * Applies a progressive bracket table to the part of the amount above a 3500 threshold and
	 * returns the amount minus that tax.
	 */
	public float getAfterAccount(float dSalary) {
		double dTax = 0;
		double dAfterTax;
		float dJiShu = 0;
		dJiShu = 3500;// 起征点
		// Amounts at or below 3500 give taxable 0 and tax 0, so they come back unchanged (0
		// returns 0).
		float dTaxable = dSalary - dJiShu;
		if (dTaxable < 0) {
			dTaxable = 0;
		}
		if (dTaxable >= 0 && dTaxable <= 1500) {
			dTax = dTaxable * 0.03;
		} else if (dTaxable > 1500 && dTaxable <= 4500) {
			// Each bracket subtracts a fixed deduction from rate times taxable. For 10000, taxable
			// is 6500, which falls in the 20% bracket: 6500*0.20-555 = 745 tax, returning 9255.
			dTax = (dTaxable * 0.10) - 105;
		} else if (dTaxable > 4500 && dTaxable <= 9000) {
			dTax = (dTaxable * 0.20) - 555;
		} else if (dTaxable > 9000 && dTaxable <= 35000) {
			dTax = (dTaxable * 0.25) - 1005;
		} else if (dTaxable > 35000 && dTaxable <= 55000) {
			dTax = (dTaxable * 0.30) - 2755;
		} else if (dTaxable > 55000 && dTaxable <= 80000) {
			dTax = (dTaxable * 0.35) - 5505;
		} else {
			dTax = (dTaxable * 0.45) - 13505;
		}
		dAfterTax = dSalary - dTax;
		return (float) dAfterTax;
	}

	/**
	 * Handles the initial info response. ret 0 is required, and bank entries are appended before
	 * deciding whether this screen can stay open.
	 */
	public void showWithdrawInfo(JSONObject result) {
		if (result != null) {
			try {
				int ret = result.getInt("ret");
				if (ret == 0) {
					JSONObject data = result.getJSONObject("data");
					bankInfoList.addAll(bankInfoBean.parseBankInfoList(data));
					balance = data.getString("balance");
					// With no bank entry there is nothing to withdraw to, so the user is moved to
					// the data-entry screen and this activity finishes.
					if (bankInfoList.size() > 0) {
						et_depositbank.setText(bankInfoList.get(0)
								.getOpeningBank());
						et_banknum.setText(bankInfoList.get(0)
								.getAccountNumber());
						et_balance.setText(balance);

						// The first batch of records comes with the info response; later pages
						// come from showNameData.
						withdrawList.addAll(bean.parseWithdrawList(data));
						mAdapter.notifyDataSetChanged();
					} else {
						Intent intent = new Intent(this,
								WithdrawDataActivity.class);
						startActivity(intent);
						finish();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads uid and token, so fillData must set them before this is called.
	 */
	public void getDataWithdrawInfo() {

		new ApplyWithdrawTask().execute(uid, token);
	}

	/**
	 * Fetches the info off the main thread; onPostExecute hands the result to showWithdrawInfo on
	 * the UI thread.
	 */
	class ApplyWithdrawTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			BusinessHelper helper = new BusinessHelper();
			return helper.applyWithdrawInfo(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			showWithdrawInfo(result);
		}

	}

	/**
	 * Handles a history page. next_page_index is updated and the records are appended, not
	 * replaced, so each refresh grows the list. Any ret other than 0 or any JSON error leaves the
	 * list unchanged.
	 */
	@Override
	public void showNameData(JSONObject result) {
		if (result != null) {
			try {
				int ret = result.getInt("ret");
				if (ret == 0) {
					JSONObject data = result.getJSONObject("data");
					next_page_index = data.getInt("next_page_index");
					withdrawList.addAll(bean.parseWithdrawRecords(data));
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void fillData() {
		// Both credentials are cached in fields for every later request made by the tasks.
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		getDataWithdrawInfo();

	}

	@Override
	public void getData() {
		// next_page_index is autoboxed to Integer to match the cast in WithdrawTask.
		new WithdrawTask().execute(uid, token, next_page_index);

	}

	/**
	 * params must be uid, token and page index, in that order and with those types, or the casts
	 * throw.
	 */
	class WithdrawTask extends AsyncTask<Object, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Object... params) {
			BusinessHelper helper = new BusinessHelper();
			return helper.getWithDrawHistory((String) params[0],
					(String) params[1], (Integer) params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			showNameData(result);
		}

	}

	/**
	 * params must be uid, token, the amount and the after-tax amount, with the last two as Float.
	 */
	class submitWithdrawTask extends AsyncTask<Object, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Object... params) {
			BusinessHelper helper = new BusinessHelper();
			return helper.setSubmitWithdraw((String) params[0],
					(String) params[1], (Float) params[2], (Float) params[3]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			showSubmitWithdraw(result);
		}

	}

	/**
	 * Wires every view used by onClick and the watcher, then creates the two lists and the adapter
	 * that the network callbacks depend on.
	 */
	@Override
	public void findView() {
		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		btn_withdraw.setOnClickListener(this);

		tv_tax = (TextView) findViewById(R.id.tv_tax);
		et_withdrawal = (EditText) findViewById(R.id.et_withdrawal);
		et_withdrawal.addTextChangedListener(mWatcher);

		tv_moreInfo = (TextView) findViewById(R.id.tv_moreInfo);
		// Setting the paint flags this way replaces any other flags with the underline flag.
		tv_moreInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_moreInfo.setOnClickListener(this);

		et_banknum = (TextView) findViewById(R.id.et_banknum);
		et_depositbank = (TextView) findViewById(R.id.et_depositbank);
		et_balance = (TextView) findViewById(R.id.et_balance);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("申请提现");
		btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setOnClickListener(this);
		btnRight.setText("修改");

		tv_prompt = (TextView) findViewById(R.id.tv_prompt);

		withdrawList = new ArrayList<WithDrawBean>();
		bankInfoList = new ArrayList<BankInfoBean>();
		listview = (PullToRefreshListView) findViewById(R.id.withdraw_list);
		listview.setVerticalScrollBarEnabled(false);
		// Pulling the list down calls getData, which loads the history page at next_page_index.
		listview.setonRefreshListener(refreshListener, false);
		mAdapter = new WithdrawAdapter(withdrawList);
		listview.setAdapter(mAdapter);

	}

	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		public void onRefresh() {
			getData();
		}

		// Reaching the bottom of the list triggers no load; paging happens only through
		// pull-to-refresh.
		public void onBottom() {
		}
	};

}
