/*
 * Collects a user's withdrawal details (name, ID card, bank name, bank card number and phone),
 * checks them locally and submits them. onCreate calls findView to wire the fields and the submit
 * button, then fillData, which reads uid and token and pre-fills the fields from intent extras
 * when present. Pressing the submit button calls getData, which validates the trimmed input and
 * starts SubmitInfoTask. The task's JSON result goes to showNameData, which on success opens
 * WithdrawNextDataActivity.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.BankCardVerifyUtil;
import com.belremex.android.util.IDCardVerifyUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawDataActivity extends BaseActivity {

	private EditText et_nickname;
	private EditText et_IDcard;
	private EditText et_BankName;
	private EditText et_accountBank;
	private EditText et_phone;
	private Button bt_checkbtn;
	/**
	 * These fields are refilled from the form each time getData runs, so they hold the last values
	 * submitted.
	 */
	private String trueName;
	private String IDcardNo;
	private String accountBankName;
	private String bankNo;
	private String phoneNo;
	private String uid;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_first);
		findView();
		fillData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.withdraw_first, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		// Here getData is the submit action and runs only when this button is pressed.
		case R.id.bt_checkbtn:
			getData();
			break;

		}

	}

	@Override
	public void findView() {
		// 隐藏编辑按钮
		((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tvTitle)).setText("申请提现");

		ImageButton btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);

		et_nickname = (EditText) findViewById(R.id.et_truename);
		et_IDcard = (EditText) findViewById(R.id.et_IDcard);
		et_BankName = (EditText) findViewById(R.id.et_BankName);
		et_accountBank = (EditText) findViewById(R.id.et_accountBank);
		et_phone = (EditText) findViewById(R.id.et_phoneNO);
		bt_checkbtn = (Button) findViewById(R.id.bt_checkbtn);
		bt_checkbtn.setOnClickListener(this);

	}

	@Override
	public void fillData() {
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		// Extras are optional; the phone field is filled from the "mobile_number" key, not
		// "phoneNo".
		if (getIntent().getExtras() != null) {
			et_nickname.setText(getIntent().getExtras().getString("trueName"));
			et_IDcard.setText(getIntent().getExtras().getString("IDcardNo"));
			et_BankName.setText(getIntent().getExtras().getString(
					"accountBankName"));
			et_accountBank.setText(getIntent().getExtras().getString("bankNo"));
			et_phone.setText(getIntent().getExtras().getString("mobile_number"));
		}

	}

	@Override
	public void getData() {
		// Trimming means a field holding only spaces counts as empty.
		trueName = et_nickname.getText().toString().trim();
		IDcardNo = et_IDcard.getText().toString().trim();
		accountBankName = et_BankName.getText().toString().trim();
		bankNo = et_accountBank.getText().toString().trim();
		phoneNo = et_phone.getText().toString().trim();

		Boolean IDcardVerify = IDCardVerifyUtil.isValidIdCard(IDcardNo);
		Boolean bankCardVertify = BankCardVerifyUtil.checkBankCard(bankNo);

		// All five checks must pass; one failure gives a single generic error toast without saying
		// which field is wrong.
		if (trueName.length() > 0 && IDcardVerify == true
				&& accountBankName.length() > 0 && bankCardVertify == true
				&& checkPhoneNum(phoneNo) == true) {
			
			
			// The order name, ID, bank name, card number, phone, uid, token must match params[0]
			// to params[6] in doInBackground.
			new SubmitInfoTask().execute(new String[] { trueName, IDcardNo,
					accountBankName, bankNo, phoneNo, uid, token });
		} else {
			Toast.makeText(getApplicationContext(), "信息填写错误",
					Toast.LENGTH_SHORT).show();
		}

	}

	/*
	 * 检测手机号码是否正确
	 */
	public Boolean checkPhoneNum(String phoneNo) {
		// Accepts an 11-character number starting with 13, 15 or 18 with a limited third digit:
		// "13812345678" matches, while "15412345678" fails because 4 is excluded after 15.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(phoneNo);
		return m.matches();
	}

	@Override
	public void showNameData(JSONObject result) {
		// A null result shows nothing, and the user stays on the form.
		if (result != null) {
			try {

				// getString turns a numeric ret into text, so both 0 and "0" count as success.
				String ret = result.getString("ret");
				if (ret.equals("0")) {
					Toast.makeText(getApplicationContext(), "提交成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(),
							WithdrawNextDataActivity.class);
					// This activity is not finished, so going back returns to the filled-in form.
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "未能成功提交",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Sends the details off the main thread and passes the result to showNameData on the main
	 * thread.
	 */
	class SubmitInfoTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			BusinessHelper businessHelper = new BusinessHelper();
			return businessHelper.setSubmitInfo(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			showNameData(result);

		}

	}

}
