/*
 * Signs a user in through one of three social platforms and then through the app's own server.
 * Each button calls authorize with its media. The Bundle callback copies platform, uid, access
 * token and expiry into fields, shows a progress dialog and calls loginWithToken. Its status-200
 * callback calls fetchUserInfo, whose status-200 callback passes those fields, the account id and
 * name, the stored nickname, device info and channel id to BusinessHelper.login with code 116. The
 * Handler from onCreate routes what-116 messages to handleResult, which saves the returned user
 * data through SharedPrefUtil and opens the screen that matches the user's role and join status.
 */
package com.belremex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.activity.GirlMainActivity;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.testin.agent.TestinAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.btn_sina_oauth)
	private TextView sinaButton;
	@ViewInject(R.id.btn_tencent_oauth)
	private TextView tencentButton;
	@ViewInject(R.id.btn_qq_oauth)
	private TextView qqButton;
	private String nickname;
	private String location;
	private String introduce;
	private String astro;
	/**
	 * context stays null until the end of onCreate, which is why initShareSdk passes this; clicks
	 * and callbacks only arrive after it is set.
	 */
	Context context=null;  
	private UMSocialService shareService = null;  
	SHARE_MEDIA sinaMedia = SHARE_MEDIA.SINA;  
	SHARE_MEDIA qzoneMedia = SHARE_MEDIA.QZONE;
	SHARE_MEDIA tencentMedia = SHARE_MEDIA.TENCENT;
	
    /**
     * The authorization callback writes these four and fetchUserInfo reads them later, so a login
     * uses the values from the latest successful authorization.
     */
    String platform = null;
    String accessToken = null;
    String uid = null;
    String expiresIn = null;
    
	private static final String TAG = "Login";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		ViewUtils.inject(this);
		
		// 设置消息处理器
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 116:
					JSONObject data = (JSONObject) msg.obj;
					handleResult(data);
					break;
				}
			}
		};
		
		setHandler(handler);
		initShareSdk();

		initViews();
		
		context = this;

	}
	
	@Override
	public void initData() {
	}

	@Override
	public void initViews() {

	}

	@Override
	public void onClick(View v) {
	}
	
	// 跳转到新浪微博登陆界面
	@OnClick(R.id.btn_sina_oauth)
	public void loginWithSina(View view) {
		authorize(sinaMedia);
	}
	
	// 跳转到腾讯微博登陆界面
	@OnClick(R.id.btn_tencent_oauth)
	public void loginWithTencent(View view) {
		authorize(tencentMedia);
	}
	
	// 跳转到QQ登陆界面
	@OnClick(R.id.btn_qq_oauth)
	public void loginWithQq(View view) {
		authorize(qzoneMedia);
	}
	
	/* 
	 * 授权
	 */
	public void authorize(SHARE_MEDIA media){
		// The listener's overloads differ by parameters: the SocializeException one shows a
		// failure toast, the Bundle one carries the credentials, and b only hides the dialog and
		// prints a cancel line.
		shareService.a(context, media,  new SocializeListeners.UMAuthListener() {   
            @Override   
            public void a(SHARE_MEDIA media) {   
                Log.d(TAG, "test-----start");
            }   

            @Override   
            public void a(SocializeException e, SHARE_MEDIA media) { 
                Log.d(TAG, "test-----error");
                dismissProgressDialog();
                Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
            }   

            @Override   
            public void a(Bundle value, SHARE_MEDIA media) {   
                // A Bundle without a non-empty uid is treated as a failed authorization, whatever
                // else it holds.
                if (!TextUtils.isEmpty(value.getString("uid"))) {   
                    if (media == sinaMedia) {  
                        accessToken = value.getString("access_token");
                        platform = "sina";
                        expiresIn = value.getString("expires_in");
                        uid = value.getString("uid");
                    } else if (media == tencentMedia) {
                        accessToken = value.getString("access_token");
                        // For the Tencent and QQ branches a missing access_token falls back to
                        // access_secret; the Sina branch has no such fallback.
                        if (accessToken == null) {
                            accessToken = value.getString("access_secret");
                        }
                        platform = "tencent";
                        expiresIn = value.getString("expires_in");
                        uid = value.getString("uid");
                    } else if (media == qzoneMedia) {
                        accessToken = value.getString("access_token");
                        if (accessToken == null) {
                            accessToken = value.getString("access_secret");
                        }
                        platform = "qq";
                        expiresIn = value.getString("expires_in");
                        uid = value.getString("uid");
                    }
                    
                    
                    // This dialog stays up across the next asynchronous steps and is dismissed
                    // either in handleResult or in a failure branch along the way.
                    showProgressDialog();
                    // 获取用户登录数据
                    loginWithToken(media);
                    
                } else {   
                	dismissProgressDialog();
                    Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();   
                }   
            }   

            @Override   
            public void b(SHARE_MEDIA media) {   
            	dismissProgressDialog();
            	System.out.println("test-----Cancel");   
            }   
        });   
	}
	
	/* 
	 * token登陆
	 */
	public void loginWithToken(SHARE_MEDIA media){
		shareService.b(context, media, new SocializeListeners.SocializeClientListener() {

			@Override
			public void a() {
				Log.d(TAG, "login-------start");
			}

			@Override
			public void a(int status, SocializeEntity entity) {
				// Only status 200 moves on to fetching the user; any other status ends the chain
				// with a toast.
				if (status == 200) {
					// 获取用户数据
					fetchUserInfo();
				}else {
					dismissProgressDialog();
					Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	
	/* 
	 * 获取用户数据
	 */
	public void fetchUserInfo(){
		shareService.a(context,
				new SocializeListeners.FetchUserListener() {
					@Override
					public void a() {
					}

					@Override
					public void a(int status,
							SocializeUser socializeUser) {
						if (status == 200) {
							SnsAccount account = socializeUser.c;
							String snsId = account.c();
							String snsName = account.e();
			                // This local shadows the nickname field; the value sent is the one
			                // read from preferences.
			                String nickname = SharedPrefUtil.getNickname(LoginActivity.this);
			                String deviceInfo = AndroidUtil.getDeviceInfo(LoginActivity.this);
							// The last argument, 116, matches the case in the onCreate Handler,
							// which is how the server reply reaches handleResult.
							BusinessHelper.login(
			                			platform,
			                    		uid,
			                            accessToken,
			                            expiresIn,
			                            snsId,
			                            snsName,
			                            nickname,
			                            deviceInfo,
			                            getString(R.string.channel_id),
			                            LoginActivity.this, 116);
						} else {
							dismissProgressDialog();
							Toast.makeText(getApplicationContext(),
									"获取用户信息失败",
									Toast.LENGTH_LONG).show();
						}
					}

				});
	}
	
	private void initShareSdk() {
		// All three handlers are registered here during onCreate, before any button can call
		// authorize.
		shareService = UMServiceFactory.a("com.umeng.login");
		// 添加新浪微博sso授权
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		shareService.b().a(sinaSsoHandler);
		// 添加QQ, Qzone平台  
		QZoneSsoHandler qqSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID",  
		            "YOUR_QQ_APP_KEY");  
		shareService.b().a(qqSsoHandler); 
		//添加腾讯微博
		shareService.b().a(new TencentWBSsoHandler());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = shareService.b().a(requestCode);   
		// This forwarding runs before the request-code checks so that sign-in results reach the
		// handler found for their code; when none is found, nothing is forwarded.
		if (ssoHandler != null) {   
			ssoHandler.a(requestCode, resultCode, data);   
		}
		
		switch (requestCode) {
		case 100:
			if (resultCode == 100) {
				finish();
			}
			break;
		}
		// 118 is the exit dialog's request code; result 2 closes the screen.
		if (requestCode == 118) {
			switch (resultCode) {//2:确定退出

			case 2:
				LoginActivity.this.finish();
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 退出应用对话框
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}
	private void showExitDialog() {
		DialogUtils.showConfirmDialog(this, getResources().getString(R.string.dialog_cancle),
				getResources().getString(R.string.dialog_true), getResources()
						.getString(R.string.general_dialog_title),
				118);
	}
	
	/**
	 * 获取女生信息
	 * @param userId
	 * @param token
	 */
	public void fetchGirlInfo(String userId, String token) {
		// Without a network the request is not started and only a toast is shown.
		if(NetUtil.isNetworkAvailable(this)) {
			new GetGirlInfo().execute(new String[] {userId, token});
		}
		else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
		}
	}

	public class GetGirlInfo extends AsyncTask {

		@Override
		protected Object doInBackground(Object ... params) {
			return requestGirlInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleGirlInfo((JSONObject) result);
		}

		protected JSONObject requestGirlInfo(String... values) {
			// 调用业务调度类
			BusinessHelper helper = new BusinessHelper();

			return helper.getGirlInfo(values[0], values[1]);
		}

		protected void handleGirlInfo(JSONObject result) {
			super.onPostExecute(result);

			// A null result is ignored without any message.
			if (result != null) {
				try {
					// Unlike handleResult, ret is read with getInt, which also accepts the string
					// "0".
					if (result.getInt("ret") == 0) {
						JSONObject data = result.getJSONObject("data");
						
						// putOpt stores a pair only when the value is non-null, so any of these
						// four fields that is still null leaves that key in data as it was.
						data.putOpt("nickname", nickname);
						data.putOpt("location", location);
						data.putOpt("introduce", introduce);
						data.putOpt("astro", astro);
						
						SharedPrefUtil.saveGirlInfo(LoginActivity.this, data.toString());
					}
					else {
						Toast.makeText(LoginActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void initListeners() {
		
	}
	@Override
	public void handleResult(JSONObject result) {
		if (result != null) {
			// The dialog closes before parsing, so it goes away even if a missing key below throws
			// a JSONException, which is only printed.
			dismissProgressDialog();
			try {
				// After ret "0", data must hold user_info, join_info and self_token, or the
				// exception skips all saving and navigation.
				if (result.getString("ret").equals("0")) {
					Intent intent = new Intent();
					// 解析JSON对象获取本地化用户信息
					JSONObject data = result.getJSONObject("data");
					JSONObject userInfo = data.getJSONObject("user_info");
					JSONObject joinInfo = data.getJSONObject("join_info");
					JSONObject selfToken = data.getJSONObject("self_token");

					// 保存用户头像到本地
					SharedPrefUtil.saveAvatar(
							LoginActivity.this, userInfo.getString("avatar"));

					// 保存用户昵称到本地
					SharedPrefUtil.saveNickname(LoginActivity.this,
									userInfo.getString("nickname"));

					// 获取用户身份
					int isGirl = userInfo.getInt("is_girl");
					SharedPrefUtil.saveIsGirl(LoginActivity.this, isGirl);

					// 保存用户信用到本地
					JSONObject credit = userInfo.getJSONObject("credit");
					SharedPrefUtil.saveCredit(LoginActivity.this, credit);

					// 保存用户余额到本地
					if (isGirl == 1) {
						// Users with is_girl 1 store the diamond balance and all others the
						// free-coin balance, each taken from the value field under credit.
						SharedPrefUtil.saveDiamond(
								LoginActivity.this,
								credit.getJSONObject("diamond")
										.getString("value"));
					} else {
						SharedPrefUtil.saveFreeCoin(
								LoginActivity.this,
								credit.getJSONObject("free_coin")
										.getString("value"));
					}

					// 保存用户信息到测试平台
					TestinAgent.setUserInfo(selfToken.getString("uid"));

					// 保存用户信息到本地
					SharedPrefUtil.saveUid(
							LoginActivity.this,
							selfToken.getString("uid"));
					SharedPrefUtil.saveToken(
							LoginActivity.this,
							selfToken.getString("token"));

					// 保存用户token信息
					SharedPrefUtil.saveSelfToken(LoginActivity.this, selfToken);

					// 保存用户基本信息到本地
					SharedPrefUtil.saveJoinInfo(
							LoginActivity.this, joinInfo);

					// 解析用户身份，跳转到相应界面

					if (isGirl == 1) {
						// Users with is_girl 1 go straight to GirlMainActivity with flag 0; all
						// others are routed by the join_info status.
						SharedPrefUtil.saveGirlInfo(LoginActivity.this,
										 userInfo.toString());
						intent.setClass(this, GirlMainActivity.class);
						// 0代表的是刚启动应用 , 从登陆界面启动,不携带 用户基本信息 来启动
						intent.putExtra("flag", 0);
						startActivity(intent);
					} else {
						SharedPrefUtil.saveUserInfo(LoginActivity.this,
										userInfo.toString());
						switch (joinInfo.getInt("status")) {
						// Status -2, -1 and 0 open CommonMainActivity, adding login_bonus as a
						// string extra only when the reply contains it.
						case -2:
						case -1:
						case 0:
							intent.setClass(this, CommonMainActivity.class);
							// 0代表的是刚启动应用 , 从登陆界面启动,不携带 用户基本信息 来启动
							intent.putExtra("flag", 0);
							
							// 携带登录奖励信息
							if (data.has("login_bonus")) {
								intent.putExtra("loginBonus", data.getJSONObject("login_bonus").toString());
							}
							startActivity(intent);
							break;

						// Status 1 opens CompleteDataActivity without a flag.
						case 1:
							intent.setClass(this,
									CompleteDataActivity.class);
							startActivity(intent);
							break;

						case 2:
							// Status 2 decides by the stored getIsGirl value rather than the local
							// isGirl, which is not 1 in this branch.
							if (SharedPrefUtil.getIsGirl(LoginActivity.this) == 1) {
								intent.setClass(this, GirlMainActivity.class);
								// 0代表的是刚启动应用 , 从登陆界面启动,不携带 用户基本信息 来启动
								intent.putExtra("flag", 0);
								startActivity(intent);
							} else {
								intent.setClass(this, CommonMainActivity.class);
								// 0代表的是刚启动应用 , 从登陆界面启动,不携带 用户基本信息 来启动
								intent.putExtra("flag", 0);
								startActivity(intent);
							}
							break;
						}

					}

					// finish runs after any successful parse, including a status outside -2 to 2,
					// in which case no new screen is started.
					finish();

				} else {
					dismissProgressDialog();
					Toast.makeText(LoginActivity.this,
								   result.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), "失败",
					Toast.LENGTH_LONG).show();
		}
	}

}
