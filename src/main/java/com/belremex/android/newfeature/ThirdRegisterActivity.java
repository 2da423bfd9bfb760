/*
 * Collects a nickname and gender for a third-party sign-up, prefilling the head image and sex from
 * shared preferences. On submit, validateInput checks both fields, then a confirm dialog either
 * sends the registration through BusinessHelper (when an email extra was passed) or hands gender
 * and nickname back to the caller. The server reply reaches the handler installed by setupHandler,
 * and handleResponse either finishes with result 201 or shows the server's message.
 */
package com.belremex.android.newfeature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.activity.UserProtocolActivity;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdRegisterActivity extends BaseActivity{

	@ViewInject(R.id.et_nickname)
	private EditText nicknameEdit;
	
	@ViewInject(R.id.rg_sex)
	private RadioGroup sexGroup;
	
	@ViewInject(R.id.head_img_third_register)
	private ImageView headImage;
	
	private Activity activity;

	private String clientId;
	private String deviceId;
	private String appVersion;
	
	/**
	 * "-1" means no gender chosen and blocks submission in validateInput; "0" is male and "1" is
	 * female, per the inline comments.
	 */
	private String gender = "-1";
	private String password;
	private String nickname;
	/**
	 * Whether this extra is null decides, in the confirm dialog, between registering here and
	 * returning data to the caller.
	 */
	String email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_register);
		
		activity = this;
		ViewUtils.inject(this);
		// initData must run after injection because it touches sexGroup and headImage.
		initData();
		setupHandler();
	}

	public void setupHandler(){
		setMyHander(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 236 is the same value submitRegister passes to BusinessHelper, so this case
				// picks out replies to that request.
				case 236:
					handleResponse((JSONObject) msg.obj);
					break;

				default:
					break;
				}
			}
		});
	}
	
	private void handleResponse(JSONObject rspObj){
		if(rspObj != null){
			dismissDialog();
			try {
				// A ret of 0 finishes with result 201; any other value toasts the server's msg. A
				// missing ret or msg key throws JSONException, which is caught below.
				if(rspObj.getInt("ret") == 0){
					returnToCaller();
				}else{
					dismissDialog();
					Toast.makeText(activity, rspObj.getString("msg"), Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				dismissDialog();
				e.printStackTrace();
			}
			
		}else{
			dismissDialog();
			Log.e("ThirdRegister", "注册失败");
		}
	}
	
	final void submitRegister(){
		BusinessHelper.thirdPartyfRegister(email, password, nickname, gender, clientId, deviceId, appVersion, activity, 236);
	}
	
	//初始化数据
	public void initData() {
		
		clientId = SharedPrefUtil.getClientId(activity);
		deviceId = AndroidUtil.getDeviceId(activity);
		appVersion = String.valueOf(SharedPrefUtil.getAppVersion(activity));
		email = getIntent().getStringExtra("email");
		password = getIntent().getStringExtra("password");
		
		ImageLoader.getInstance().displayImage(SharedPrefUtil.getHeadImageUrl(this), headImage, BitmapHelper.headImageOptions);
		// Stored sex 1 gives gender "0" and checks male, stored 0 gives "1" and checks female; any
		// other value leaves gender "-1" and nothing checked.
		if(SharedPrefUtil.getSex(this) == 1){
			gender = "0";//男
			sexGroup.check(R.id.male);
		}else if(SharedPrefUtil.getSex(this) == 0){
			gender = "1";//女
			sexGroup.check(R.id.female);
		}
		
	}

	@OnClick(R.id.btn_submit)
	private void onSubmitClick(View v){
		validateInput();
	}
	
	@OnClick(R.id.btn_protocol)
	private void onProtocolClick(View v){
		Intent intent = new Intent(this, UserProtocolActivity.class);
		startActivity(intent);
	}
	
	//验证提交信息
	private void validateInput() {
		// 当选择性别时
		if (sexGroup.getCheckedRadioButtonId() == R.id.male) {// 选中--->男
			// The checked radio button overrides the prefilled gender; if neither button is
			// checked, gender keeps its earlier value.
			gender = "0";
		} else if (sexGroup.getCheckedRadioButtonId() == R.id.female) {// 选中--->女
			gender = "1";
		}

		// 提示用户选择性别
		if (gender.equals("-1")) {
			ToastUtils.show(this, "一定要选择性别喔!",  Toast.LENGTH_SHORT);
		} else {
			// 当昵称为空
			nickname = nicknameEdit.getText().toString().trim();
			// The text is trimmed first, so a nickname of only spaces counts as empty.
			if (nickname.equals("")) {
				ToastUtils.show(this, "一定要输入昵称喔!",  Toast.LENGTH_SHORT);
			} else {
				// Only this confirmation leads on to registration or returning data, since gender
				// cannot be changed later.
				showConfirmDialog(this, "性别选择后无法修改,请问是否继续.");
			}
		}
	}

	public void showConfirmDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 无邮箱时只把资料带回调用方, 否则直接注册
						if(email == null){
							returnWithData();
						}else{
							submitRegister();
						}
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void returnToCaller(){
		// Result 201 with no data tells the caller that registration completed here.
		setResult(201);
		activity.finish();
	}
	
	public void returnWithData(){
		Bundle bundle = new Bundle();
		bundle.putString("is_girl", gender);
		bundle.putString("nickname", nickname);
		// The bundle is added to the launching intent, so the caller gets back the email and
		// password extras it sent alongside is_girl and nickname.
		setResult(201, getIntent().putExtras(bundle));
		activity.finish();
	}
	
	@Override
	public void onClick(View arg0) {
		
	}

}
