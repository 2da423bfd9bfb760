/*
 * Collects a profile form and submits it. onCreate reads uid and token from the stored self-token
 * JSON and binds five EditTexts; the confirm menu item calls submit, which requires a non-empty
 * signature before running CompleteJoinInfoTask with the five texts plus uid and token. The task
 * calls BusinessHelper.completeJoinInfo off the UI thread and, when ret is "0", merges the five
 * values into the stored girl info, sets the girl flag to 1 and opens GirlMainActivity; otherwise
 * it shows the server message or a failure toast.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.activity.GirlMainActivity;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteDataActivity extends BaseActivity{

	private String uid;
	private String token;
	private String introduce;
	private String school;
	private String interest;
	private String achievement;
	private String personalTag;
	
	private EditText signEdit;
	private EditText schoolEdit;
	private EditText interestEdit;
	private EditText achievementEdit;
	private EditText personalTagEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_data);
		setActionBarTitle("完善资料");

		// 读取用户基本信息
		initData();

		// 初始化页面控件
		initViews();
	}
	
	// 重载系统操作栏
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.apply_base_data, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.item_sure:
			submit();
			break;
		}
		// true is returned for every item, including ids not matched above, so every selection
		// counts as consumed.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void initViews() {
		signEdit = (EditText) findViewById(R.id.et_sign);
		schoolEdit = (EditText) findViewById(R.id.et_school);
		interestEdit = (EditText) findViewById(R.id.et_interest);
		achievementEdit = (EditText) findViewById(R.id.et_ach);
		personalTagEdit = (EditText) findViewById(R.id.et_tag);
	}

	/*
	 * 读取用户基本信息
	 */
	@Override
	public void initData() {
		try {
			// If the stored text fails to parse or lacks uid or token, the exception is only
			// printed and the missing values stay null, and they are sent that way on submit.
			JSONObject userInfo = new JSONObject(SharedPrefUtil
					.getSelfToken(CompleteDataActivity.this));
			
			uid = userInfo.getString("uid");
			token = userInfo.getString("token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void submit() {
		// Prefixing "" turns the Editable into a String; the check below is an exact comparison,
		// so whitespace such as "  " counts as a signature.
		introduce = "" + signEdit.getText();
		school = "" + schoolEdit.getText();
		interest = "" + interestEdit.getText();
		achievement = "" + achievementEdit.getText();
		personalTag = "" + personalTagEdit.getText();
		
		if (introduce.equals("")) {
			Toast.makeText(CompleteDataActivity.this, "个性签名不能为空", Toast.LENGTH_SHORT).show();
		}
		else {
			// 提交基本信息
			new CompleteJoinInfoTask()
					.execute(new String[] { introduce, school, interest, achievement, personalTag, uid, token});
		}
	}

	public class CompleteJoinInfoTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// execute received a String[] directly as its varargs array, so params keeps that
			// runtime type and the cast succeeds.
			return requestJoinInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleJoinResult((JSONObject) result);
		}

		protected JSONObject requestJoinInfo(String... values) {
			// 调用业务调度类
			BusinessHelper helper = new BusinessHelper();

			// Indexes 0 to 6 follow the order in which submit builds the array, so the two must
			// change together.
			return helper.completeJoinInfo(values[0], values[1], values[2],
					values[3], values[4], values[5], values[6]);
		}

		protected void handleJoinResult(JSONObject result) {
			super.onPostExecute(result);

			if (result != null) {
				try {
					// getString turns a numeric 0 into "0", so ret matches whether the server
					// sends it as a number or as a string.
					if (result.getString("ret").equals("0")) {
						// The values are read from the screen again, so they reflect any edits
						// made while the request ran, not what was sent.
						introduce = ""+signEdit.getText();
						school = ""+schoolEdit.getText();
						interest = ""+interestEdit.getText();
						achievement = ""+achievementEdit.getText();
						personalTag = ""+personalTagEdit.getText();
						
						// If the stored girl info is not valid JSON, the catch prints the error
						// and nothing is saved or opened.
						JSONObject girlInfo = new JSONObject(SharedPrefUtil.getGirlInfo(CompleteDataActivity.this));
						girlInfo.put("introduce", introduce);
						girlInfo.put("school", school);
						girlInfo.put("achievement",achievement);
						girlInfo.put("personal_tag",personalTag);
						girlInfo.put("interest",interest);
						SharedPrefUtil.saveGirlInfo(CompleteDataActivity.this, girlInfo.toString());
						SharedPrefUtil.setIsGirl(CompleteDataActivity.this, 1);
						
						Intent intent = new Intent(CompleteDataActivity.this, GirlMainActivity.class);
						// flag 1 marks arrival from this form; LoginActivity sends 0 for a fresh
						// launch.
						intent.putExtra("flag", 1);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								result.getString("msg"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void handleResult(JSONObject result) {
	}
}
