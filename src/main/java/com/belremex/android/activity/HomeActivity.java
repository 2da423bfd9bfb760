/*
 * Runs the home screen: a pager of five feed fragments, a hot tab, a left image that opens search
 * or a login prompt, and a sex filter. On start it sends three server requests tagged 103, 110 and
 * 145. The handler from initHandler routes each reply to handleCityData, handleUserInfo or
 * handleConfig. Those methods write settings to SharedPrefUtil, and the 103 reply also replaces
 * the city and order-style tables through CURDHelper. onResume sends the requests again when the
 * stored uid differs from the one last fetched. Results from the sex picker and from code 119
 * change the hot fragment's channel, and back press goes through a confirm dialog whose code 118
 * with result 2 finishes the activity.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.cardshoot.SelectSexActivity;
import com.belremex.android.bean.CityBean;
import com.belremex.android.bean.OrderStyle;
import com.belremex.android.fragment.FragmentAdapter;
import com.belremex.android.fragment.ActivityPinteresListViewFragment;
import com.belremex.android.fragment.GoddessPinteresListViewFragment;
import com.belremex.android.fragment.NewestPinteresListViewFragment;
import com.belremex.android.fragment.homefragment.AreaPinteresListViewFragment;
import com.belremex.android.fragment.homefragment.HotPinteresListViewFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.helper.CURDHelper;
import com.belremex.android.helper.HttpHelper;
import com.belremex.android.activity.LoginActivity;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.JsonParse;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class HomeActivity extends BaseActivity {

	/**
	 * Request codes passed to startPage; REQUEST_SEARCH is also put into the intent as the extra
	 * "requestCode".
	 */
	private static final int REQUEST_SEARCH = 101;
	private static final int REQUEST_SELECT_SEX = 102;
	LinearLayout hotTab;// 热门选项卡

	private ImageView leftImage;// 发现
	private TextView hotTabText;// 热门

	ViewPager viewPager;
	/**
	 * Page 0 of the pager; the tab click and onActivityResult call it directly, so it must stay
	 * the same instance that was added to fragments.
	 */
	HotPinteresListViewFragment hotFragment;
	/**
	 * Holds the pager's pages; initFragments fills it once, in onCreate.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();


	
	@ViewInject(R.id.tv_sex)
	TextView sexText;
	
	@ViewInject(R.id.name_right_linear)
	private RelativeLayout rightLayout;
	
	private int selectedIndex = 0;
	Activity activity;

	/**
	 * Both are read at the last requestHomeData call; onResume compares userId with the stored uid
	 * to see whether a different user id has been saved since.
	 */
	private String sessionKey;
	private String userId;

	private boolean loginFlag = false;
	private LinearLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before ViewUtils.inject and initViews, since both look up views
		// in this layout. initViews must come before initFragments and initListeners, which use
		// viewPager and leftImage. initHandler runs before requestHomeData, so the handler is in
		// place before any request is sent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		activity = this;
		ViewUtils.inject(this);
		initViews();
		initFragments();
		initListeners();
		initHandler();
		requestHomeData();

	}
	
	/**
	 * Bound by ViewUtils.inject to name_right_linear; the picked value comes back in
	 * onActivityResult under REQUEST_SELECT_SEX.
	 */
	@OnClick(R.id.name_right_linear)
	public void openSexSelect(View view){
		startPage(activity,SelectSexActivity.class,REQUEST_SELECT_SEX);
	}
	

	private void requestHomeData() {
		// Reads uid and token again on every call, so a call from onResume uses whatever is stored
		// at that moment. With no network it only shows a toast and stores nothing.
		userId = SharedPrefUtil.getUid(activity);
		sessionKey = SharedPrefUtil.getToken(activity);
		if(NetUtil.isNetworkAvailable(activity)){
			// The last argument is the code the handler switches on: 103 goes to handleCityData,
			// 110 to handleUserInfo and 145 to handleConfig.
			BusinessHelper.getSettings(activity,103);// 向服务器请求用户配置设置
			BusinessHelper.getResume(userId, sessionKey, activity, 110);// 向服务器请求用户信息
			BusinessHelper.getH5(userId, sessionKey, activity, 145);//向服务器请求web相关设置
		}
		else{
			Toast.makeText(activity, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	/* 初始化网络回调 */
	public void initHandler() {
		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each case casts msg.obj to JSONObject; a message with any other what value is
				// ignored.
				switch (msg.what) {
				case 103:// 城市相关请求
					// 将数据本地化处理
					JSONObject response = (JSONObject) msg.obj;
					handleCityData(response);
					break;
				case 110:
					// 将数据本地化处理
					JSONObject response2 = (JSONObject) msg.obj;
					handleUserInfo(response2);
					break;
				case 145:
					JSONObject response3 = (JSONObject) msg.obj;
					handleConfig(response3);
					break;
				}
			}
		});
	}
	/*处理服务器返回的配置数据*/
	public void handleConfig(JSONObject response){
		// Expects ret 0 and a data object with left_url, right_url, title, right_button and
		// left_button. A nonzero ret does nothing. A missing key throws after the earlier keys
		// were saved: with no title, both URLs are stored but not the title or the button texts.
		if(response != null){
			try {
				int retCode = response.getInt("ret");
				if(retCode == 0){
					JSONObject jsonObject = response.getJSONObject("data");
					SharedPrefUtil.setLeftUrl(activity, jsonObject.getString("left_url"));//保存左侧Url
					SharedPrefUtil.setRightUrl(activity,jsonObject.getString("right_url"));//保存右侧Url
					SharedPrefUtil.setWebTitle(activity, jsonObject.getString("title"));//保存title
					SharedPrefUtil.setRightTitle(activity, jsonObject.getString("right_button"));//右侧文字
					SharedPrefUtil.setLeftTitle(activity, jsonObject.getString("left_button"));//左侧文字
	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{
			Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 处理城市及配置数据
	 */
	public void handleCityData(JSONObject response) {
		if(response != null){
			try {
				// ret is read as a string here but with getInt in handleConfig; Android's org.json
				// getString turns a numeric 0 into "0", so either form matches.
				String retCode = response.getString("ret");
				if(retCode.equals("0")){
					JSONObject data = response.getJSONObject("data");
					// open_cities, cc_url and bgurl are all read before anything is cleared, so if
					// one of them is missing the stored cities stay as they were.
					JSONArray citys = data.getJSONArray("open_cities");
					SharedPrefUtil.setNotifyUrl(this,response.getJSONObject("data").getString("cc_url"));//保存消息中心
					SharedPrefUtil.setBgUrl(this,response.getJSONObject("data").getString("bgurl"));//保存背景地址
					clearCityTable();//清空城市数据
					saveCities(parseCities(citys));//保存城市列表
					// A missing task_template_list throws here, after the new cities are saved,
					// leaving the old order styles and consume setting. A missing consume_setting
					// throws only after both tables were replaced.
					ArrayList<OrderStyle> orderStyles = parseOrderStyles(data.getJSONArray("task_template_list"));
					deleteCityTable();//清空样式列表
					saveOrderStyles(orderStyles);//保存发布样式
					SharedPrefUtil.setConsumeSetting(activity, data.getJSONObject("consume_setting"));//保存消费设置
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
		} 
	}
	/*清空样式列表*/
	public void deleteCityTable(){
		// Deletes all order styles through deleteAllOrderStyles, although the helper is built for
		// CityBean.
		CURDHelper<CityBean> curdHelper = new CURDHelper<CityBean>(CityBean.class,activity);
		curdHelper.deleteAllOrderStyles();
	}
	
	/*清空城市列表*/
	public void clearCityTable() {
		CURDHelper<CityBean> curdHelper = new CURDHelper<CityBean>(CityBean.class,activity);
		curdHelper.deleteAllCities();
	}
	/*解析发布的订单样式*/
	private ArrayList<OrderStyle> parseOrderStyles(JSONArray jsonArray) {
		return JsonParse.parseOrderStyles(jsonArray);
	}
	/*解析城市数据*/
	private ArrayList<CityBean> parseCities(JSONArray jsonArray) {
		return JsonParse.parseCities(jsonArray);
	}
	/*保存城市*/
	public void saveCities(ArrayList<CityBean> models){
		// Saves one entity per item with no duplicate check here; handleCityData calls
		// clearCityTable first, so each reply replaces the previous list instead of adding to it.
		CURDHelper<CityBean> curdHelper = new CURDHelper<CityBean>(CityBean.class,activity);
		for(int i = 0; i<models.size(); i++){
			curdHelper.saveEntity(models.get(i));
		}
	}
	private void saveOrderStyles(ArrayList<OrderStyle> orderStyles){
		// An empty list saves nothing, so the style table stays empty after deleteCityTable.
		CURDHelper<OrderStyle> curdHelper = new CURDHelper<OrderStyle>(OrderStyle.class,activity);
		for(int i = 0; i<orderStyles.size(); i++){
			curdHelper.saveEntity(orderStyles.get(i));
		}
	}
	
	/**
	 * 处理用户数据信息，有返回数据时解析
	 */
	public void handleUserInfo(JSONObject response) {
		// A null reply is dropped silently here, while handleConfig and handleCityData show a
		// toast.
		if(response != null){
			parseUserInfo(response);
		}
	}
		

	
	/**
	 * 解析用户数据信息,具体流程为：
	 * 1。判断返回码是否正常 2。将数据保存至本地存储中
	 */
	private void parseUserInfo(JSONObject ob) {
		try {
			// join_info, nickname, avatar, is_girl, credit, diamond.value and free_coin.value are
			// required; user_level and introduce are optional. A missing required key throws and
			// is only printed, keeping what was written before it. A missing join_info saves
			// nothing, and a missing avatar keeps the new nickname but not is_girl.
			int retCode = ob.getInt("ret");
			if (retCode == 0) {
				JSONObject dataObj = ob.getJSONObject("data");
				JSONObject userInfoObj = dataObj.getJSONObject("user_info");// 获取用户信息
				JSONObject joinInfoObj = dataObj.getJSONObject("join_info");// 获取加入信息
				if (userInfoObj.has("user_level")) {
					SharedPrefUtil.setUserLevel(HomeActivity.this, userInfoObj.getString("user_level"));// 记录用户等级
				}
				if (userInfoObj.has("introduce")) {
					SharedPrefUtil.setPersonSign(HomeActivity.this, userInfoObj.getString("introduce"));
				}
				SharedPrefUtil.setNickname(activity, userInfoObj.getString("nickname"));
				SharedPrefUtil.setAvatar(HomeActivity.this, userInfoObj.getString("avatar"));
				// Stored as an int; the left-image click reads it back and shows the login dialog
				// when it equals 3.
				SharedPrefUtil.setIsGirl(HomeActivity.this, userInfoObj.getInt("is_girl"));
				JSONObject creditObj = userInfoObj.getJSONObject("credit");
				SharedPrefUtil.setCredit(HomeActivity.this, creditObj);// 记录信用
				JSONObject diamond = creditObj.getJSONObject("diamond");
				SharedPrefUtil.setDiamond(HomeActivity.this, diamond.getString("value"));
				JSONObject free_coin = creditObj.getJSONObject("free_coin");
				SharedPrefUtil.setCoin(HomeActivity.this, free_coin.getString("value"));
				SharedPrefUtil.setJoinInfo(HomeActivity.this, joinInfoObj);// 记录用户加入相关信息
				// The whole user_info object is also kept as one JSON string, next to the single
				// fields above.
				SharedPrefUtil.setUserInfo(HomeActivity.this, userInfoObj.toString());
				if(dataObj.has("login_bonus")){
					JSONObject bonusObject = dataObj.getJSONObject("login_bonus");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initViews() {
		hotTab = (LinearLayout) findViewById(R.id.id_tab_hot_ll);
		// The hot tab and the left image share clickListener, which dispatches by view id.
		hotTab.setOnClickListener(clickListener);
		hotTabText = (TextView) findViewById(R.id.id_hot_tv);
		
		viewPager = (ViewPager) findViewById(R.id.id_page_vp);
		leftImage = (ImageView)findViewById(R.id.home_left_img);
	}

	private void initFragments() {
		// The order of adds fixes the page indexes: the hot feed is page 0, which the hot-tab
		// click relies on with setCurrentItem(0).
		hotFragment = new HotPinteresListViewFragment();
		fragments.add(hotFragment);
		// The other feeds follow the hot feed as further pages.
		fragments.add(new NewestPinteresListViewFragment());
		fragments.add(new AreaPinteresListViewFragment());
		fragments.add(new ActivityPinteresListViewFragment());
		fragments.add(new GoddessPinteresListViewFragment());
		FragmentAdapter pagerViewAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerViewAdapter);
	}

	public void initListeners() {
		leftImage.setOnClickListener(clickListener);
	}

	/**
	 * Handles only the hot tab and the left image; any other id falls to the empty default.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.id_tab_hot_ll:
				viewPager.setCurrentItem(0);
				// Sends the same channel value "2" that the sex picker sends for lookId 2.
				hotFragment.changeChannel("2");
				break;
			case R.id.home_left_img:
				// A stored is_girl of 3 blocks search and shows the login prompt instead.
				if(SharedPrefUtil.getIsGirl(activity) == 3){
					showLoginDialog();
				}
				else{
					startPage(HomeActivity.this, SearchActivity.class, REQUEST_SEARCH);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Only REQUEST_SEARCH adds the requestCode extra; any reply comes back in onActivityResult
	 * under the given code.
	 */
	public void startPage(Context context,Class cls,int requestCode){
		Intent intent = new Intent(context,cls);
		if(requestCode == REQUEST_SEARCH){
			intent.putExtra("requestCode", REQUEST_SEARCH);
		}
		startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate both ids match and nothing is redone. If a different
		// uid has been stored since, the data is fetched again and the pager gets a fresh adapter.
		if(!SharedPrefUtil.getUid(activity).equals(userId)){
			requestHomeData();
			if(HttpHelper.dialog != null)
				HttpHelper.dialog.dismiss();
			// A new adapter over the same pages: the pager finds each page again by its tag and
			// re-attaches it, which reloads it for the new uid; hotFragment stays the one on page 0.
			viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
		}
	}

	@Override
	public void onBackPressed() {
		// Back never finishes directly; the activity closes only when onActivityResult gets code
		// 118 with result 2.
		showExitDialog();
	}

	private void showExitDialog() {
		String cancelButton = getResources().getString(R.string.dialog_cancle);
		String trueButton = getResources().getString(R.string.dialog_true);
		String dialogMessage = getResources().getString(R.string.general_dialog_title);
		DialogUtils.showGeneralDialog(HomeActivity.this, cancelButton, trueButton, dialogMessage,
				118);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes: 118 is the exit confirm from showExitDialog, 119 a choice carrying tagId, and
		// REQUEST_SELECT_SEX the sex picker. data is read without a null check, so result 1 must
		// come with an intent.
		switch (requestCode) {
		case 118:// 退出确认
			switch (resultCode) {
			case 2:
				finish();
				// Stops the shared ImageLoader's pending tasks once the home screen is finishing.
				ImageLoader.getInstance().stop();
				break;
			}
			break;
			case 119:
				switch (resultCode) {
				case 1:
					String tag = data.getStringExtra("tagId");
					hotFragment.changeChannel(tag);
					hotFragment.scrollToTop();
					break;
					
				default:
					break;
				}
				break;
			case REQUEST_SELECT_SEX:
				switch (resultCode) {
				case 1:
					// lookId defaults to -1. 0 shows (男), 1 shows (女) and 2 clears the label. Any
					// other value leaves the label but still sets the channel, so -1 becomes
					// channel "-1".
					int looktag = data.getIntExtra("lookId", -1);
					switch (looktag) {
					case 0:
						sexText.setText("(男)");
						break;
					case 1:
						sexText.setText("(女)");
						break;
					case 2:
						sexText.setText("");
						break;
					}
					hotFragment.changeChannel(String.valueOf(looktag));
					hotFragment.scrollToTop();
					break;

				default:
					break;
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void showLoginDialog() {

		// Cancel just closes the dialog; confirm opens LoginActivity with ActivityType "1" and
		// leaves this activity on the stack.
		DialogUtils.createAlertBuilder(activity, getResources().getString(R.string.login_message), true,"提示")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
						dialog.cancel();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
						intent.putExtra("ActivityType", "1");
						startActivity(intent);
					}
				}).show();
	}

}
