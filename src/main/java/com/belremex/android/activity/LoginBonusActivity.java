/*
 * Shows the login bonus list described by the JSON string passed in the "loginBonus" intent extra.
 * onCreate inflates the layout, injects the annotated views and then calls onInitData, which
 * parses "bonus_info", sets the extra-bonus text and binds a LoginBonusAdapter that highlights the
 * row at bonus_index. onRefresh asks BusinessHelper for login bonus data with the stored user id
 * and token.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.adapter.LoginBonusAdapter;
import com.belremex.android.bean.LoginBonusBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginBonusActivity extends BaseActivity {

	@ViewInject(R.id.lv_login_bonus)
	ListView login_bonus_list;

	@ViewInject(R.id.btn_check)
	Button btn_check;

	@ViewInject(R.id.rl_rl)
	RelativeLayout rl_rl;

	@ViewInject(R.id.tv_extra_bonus)
	TextView tv_extra_bonus;

	private int bonus_index;
	private int bonus_id;

	LoginBonusAdapter adapter;

	List<LoginBonusBean> bonusList = new ArrayList<LoginBonusBean>();

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			// A layout inflation failure is only logged. The injection and data binding below
			// still run.
			setContentView(R.layout.activity_login_bouns);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Injection must run before onInitData, because onInitData writes to tv_extra_bonus and
		// login_bonus_list.
		ViewUtils.inject(this);
		onInitData();
	}

	@OnClick(R.id.rl_back)
	public void onBackClick(View v) {
		finish();
	}

	@Override
	public void onResponse(JSONObject obj) {

	}

	@Override
	public void onInitView() {

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onInitData() {

		String result = getIntent().getStringExtra("loginBonus");
		try {
			// Every key read below is required: the first missing key throws JSONException, which
			// is swallowed, and the remaining reads are skipped.
			JSONObject obj = new JSONObject(result).getJSONObject("bonus_info");
			JSONArray jsonBonusList = obj.getJSONArray("bonus_list");
			String bonus = obj.getString("bonus");
			bonus_index = obj.getInt("bonus_index");

			JSONObject continuousBonus = obj.getJSONObject("continuous_bonus");
			tv_extra_bonus.setText(continuousBonus.getString("description"));

			// bonus and bonus_index are passed into the parser as well as the raw array.
			bonusList = LoginBonusBean.parseList(jsonBonusList, bonus, bonus_index);
		} catch (JSONException e) {
		}

		// The adapter is built even when parsing failed. It then holds the list as it was before
		// the parse (empty at first) and whatever bonus_index value had been read.
		adapter = new LoginBonusAdapter(LoginBonusActivity.this, 0, bonusList);
		adapter.setSelectedPosition(bonus_index);
		login_bonus_list.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {

		String userId = SharedPrefUtil.getUserId(LoginBonusActivity.this);
		String token = SharedPrefUtil.getToken(LoginBonusActivity.this);
		// Request code 120 tags the call. onResponse in this class is empty.
		BusinessHelper
				.getLoginBonus(bonus_id, userId, token, LoginBonusActivity.this, 120);

	}
}
