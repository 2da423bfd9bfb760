/*
 * Shows a member-level page: avatar, nickname, level icon, a progress bar toward the next level,
 * and a list of every level. The person shown is either a user passed in as the "userinfo"
 * parcelable or the stored user from SharedPrefUtil. loadUserLevel picks that source and sets
 * isGirl, which chooses the girl or boy level list and icons. It then sends request 142, whose
 * reply the handler passes to applyLevelInfo to fill the growth texts and progress. Two links open
 * the pages on what growth value is and how to get it.
 */
package com.belremex.android.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.cardShoot.UserInfoCard;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.LevelUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员等级
 * 
 */
public class LevelActivity extends BaseActivity {

	private ActionBar actionBar;
	private ListView listView;

	private BoyLevelAdapter adapter;
	private ArrayList<ContentValues> levelList;
	private TextView titleText;
	private Boolean isGirl;
	Activity activity;
	private String uid;
	private String token;

	@ViewInject(R.id.riv_head_img)
	private ImageView headImage;// 头像

	@ViewInject(R.id.tv_nickname)
	private TextView nicknameText;// 昵称

	@ViewInject(R.id.iv_user_level)
	private ImageView levelIcon;// 等级图标
	
	@ViewInject(R.id.pb_level_pro)
	private ProgressBar progressBar;

	@ViewInject(R.id.tv_current_growup)
	private TextView currentGrowText;// 当前成长值
	
	@ViewInject(R.id.tv_allgrow)
	private TextView totalGrowText;// 升级所需成长值
	
	/**
	 * Growth value already earned and the amount still needed for the next level, both set from
	 * the 142 reply.
	 */
	private int currentValue;
	
	private int nextNeed;
	
	private String level;
	
	private String emptyText = "";
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadUserLevel must run before initListView, since it assigns the levelList the adapter
		// reads; the handler is installed before loadUserLevel sends request 142.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boy_level);
		ViewUtils.inject(this);
		activity = this;
		initActionBar();
		initHandler();
		loadUserLevel();// 读取用户会员等级
		initListView();
	}
	private void initHandler(){
		setMyHander(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 142:
					JSONObject response = (JSONObject)msg.obj;
					applyLevelInfo(response);
					break;

				default:
					break;
				}
				
			}
		});
	}
	private void applyLevelInfo(JSONObject response){
		if(response != null){
			try {
				int retCode = response.getInt("ret");
				if(retCode == 0){
					JSONObject data = response.getJSONObject("data").getJSONObject("mylevel");
					currentValue = data.getInt("value");
					JSONObject levelInfo = data.getJSONObject("level_info");
					nextNeed = levelInfo.getInt("next_need");
					// Progress is the earned share of earned plus remaining: value 300 with
					// next_need 700 gives 300*100/1000 = 30. When both are 0 the float result is
					// NaN, which the int cast turns into 0.
					float progress = currentValue*100.0F/((float)nextNeed + currentValue);
					totalGrowText.setText(String.valueOf(nextNeed));
					progressBar.setProgress((int)progress);
					currentGrowText.setText(String.valueOf(currentValue));
					
				}
				else{
					// A nonzero ret shows the server's msg text; a missing msg throws and is only
					// printed.
					Toast.makeText(activity,response.getString("msg"),Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initActionBar() {
		setActionBarCommon("会员等级", new ActionBarClickCommon() {

			@Override
			public void onBackClick() {
				activity.finish();
			}
		});
	}


	/**
	 * 读取用户数据
	 */
	public void loadUserLevel() {
		token = SharedPrefUtil.getToken(activity);
		// The intent extra takes priority over stored data, so the page can show another user. Its
		// is_girl is a string and counts as girl unless it is exactly "0"; the stored flag counts
		// as girl unless it is 0.
		if (getIntent().getParcelableExtra("userinfo") != null) {
			UserInfoCard userInfo = getIntent().getParcelableExtra("userinfo");
			uid = userInfo.getUid();
			isGirl = !userInfo.getIs_girl().equals("0");
			nicknameText.setText(userInfo.getNickname());
			ImageLoader.getInstance().displayImage(userInfo.getAvatar(), headImage, BitmapHelper.roundAvatarOptions);
			level = userInfo.getLevel();
		}
		else{
			uid = SharedPrefUtil.getUid(activity);
			isGirl = SharedPrefUtil.getIsGirl(this) != 0;
			ImageLoader.getInstance().displayImage(SharedPrefUtil.getAvatar(activity), headImage, BitmapHelper.roundAvatarOptions);
			
			nicknameText.setText(SharedPrefUtil.getNickname(activity));
			level = SharedPrefUtil.getUserLevel(this);
		}

		
		// The header icon comes from the same getLevelId lookup the list rows use with position+1.
		int levelId = ImageUtil.getLevelId(level, activity, isGirl);
		levelIcon.setImageResource(levelId);
		
		if (isGirl) {
			levelList = LevelUtil.readPlistDicts(this, "girlLevelList.xml");
		} else {
			levelList = LevelUtil.readPlistDicts(this, "boyLevelList.xml");
		}
		requestLevelData();
	}
	
	private void requestLevelData(){
		if(NetUtil.isNetworkAvailable(activity)){
			BusinessHelper.getMyExp(uid, token, activity, 142);
		}
		else{
			Toast.makeText(activity,R.string.NoSignalException,Toast.LENGTH_SHORT).show();
		}
	}

	public void initListView() {
		// 获取ListView对象
		listView = (ListView) findViewById(R.id.lv_boy_level);
		// 设置等级列表

		adapter = new BoyLevelAdapter(levelList);
		listView.setAdapter(adapter);
	}

	private class BoyLevelAdapter extends BaseAdapter {
		private List<ContentValues> levels;

		public BoyLevelAdapter(List<ContentValues> levels) {
			this.levels = levels;
		}

		@Override
		public int getCount() {
			return levels.size();
		}

		@Override
		public Object getItem(int position) {
			return levels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.boy_level_list_item, null);
				holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_user_level);
				holder.creditText = (TextView) convertView.findViewById(R.id.tv_credit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows carry no level number of their own: row 0 shows level 1's icon and row 4 shows
			// level 5's, so the XML entries must be in level order. Each entry needs exprience and
			// color keys, and Color.parseColor throws on a color string it cannot read.
			int levelId = ImageUtil.getLevelId(String.valueOf(position+1), LevelActivity.this,isGirl);
			holder.levelIcon.setImageResource(levelId);
			holder.creditText.setText(levels.get(position).getAsString("exprience"));
			holder.creditText.setTextColor(Color.parseColor(levels.get(position).getAsString("color")));
			return convertView;

		}

		class ViewHolder {
			ImageView levelIcon;
			TextView creditText;
		}
	}
	/**
	 * Both links are bound by ViewUtils.inject in onCreate.
	 */
	@OnClick(R.id.tv_whatgrowup)
	public void onWhatGrowUpClick(View view){
		startActivity(new Intent(activity, WhatGorwUpActivity.class));
	}
	@OnClick(R.id.tv_howgrowup)
	public void onHowGrowUpClick(View view){
		startActivity(new Intent(activity, HowGorwUpActivity.class));
	}

	@Override
	public void onClick(View view) {
	}
	

}
