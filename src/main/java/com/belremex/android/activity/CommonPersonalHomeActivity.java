/*
 * Shows a user's profile page: the signed-in user's own page, or another user's page when the
 * launching Intent carries a "uid" extra. onCreate binds views in findView, then fillData reads
 * the stored uid and token and the target uid, shows the loading dialog and calls getData. getData
 * picks one of three AsyncTasks from target_uid and the viewer's stored isGirl flag. Each task
 * fetches JSON through BusinessHelper off the main thread and hands it to showNameData, which
 * fills the profile text, the avatar, up to two request slots, and up to four published and four
 * collected thumbnails. target_uid and isGirl are shared with onClick, which uses them to choose
 * targets and extras.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.SquareLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通用户个人主页
 * 
 */
public class CommonPersonalHomeActivity extends BaseActivity {
	private ImageButton btnLeft; //顶部左边的返回按钮
	private TextView tvTitle,introduce_show,personalname,tv_age,tv_income,tv_place,action_count1,action_count2,tv_shares,naming_timeout1,naming_timeout2,tv_coin;//顶部标题、介绍、姓名、年龄、收入、地点、贡献数额；同意次数1，2 、同意限时1，2
	private LinearLayout naming_body,named_body,collected_body,ll_gold,ll_shares,naming_head,named_head,collected_head,personnaming_patch1;//同意、发布、喜爱   布局 ; 同意标头
	private LinearLayout personnaming_patch2;//显示第二个同意的片子
	private SquareLayout personnamed_video1,personnamed_video2,personnamed_video3,personnamed_video4;//显示已发的视频图片
	private SquareLayout personloving_video1,personloving_video2,personloving_video3,personloving_video4;//显示喜爱的视频
	/**
	 * uid and token come from SharedPrefUtil in fillData; the other strings are filled from the
	 * server's user_info in showNameData and stay null until a successful response.
	 */
	private String nikeName,user_level,uid,token,age,introduce,location=null,income,contribution,avatar;
	private Button btnRight;//修改按钮
	private ImageView ivLevelIcon,iv_namedIcon1,iv_namedIcon2,iv_namedIcon3,iv_namedIcon4,picture_show,sex_picture;//等级，图标1,2,3,4、个人图片、个人图片性别
	private ImageView iv_collectIcon1,iv_collectIcon2,iv_collectIcon3,iv_collectIcon4,request_video_image1,request_video_image2;//喜爱图标1，2，3，4，同意图片1，2
	/**
	 * isGirl is the viewer's own flag read from prefs in getData, while otherIsgirl is the shown
	 * user's is_girl; coin is only assigned when viewing one's own page and otherwise stays 0.
	 */
	private int coin,sex,otherIsgirl,isGirl;//金币；sex 0男 1女
	/**
	 * The sentinel "0" means "own page"; fillData replaces it with the Intent's "uid" extra, and
	 * getData, showNameData and onClick all branch on it.
	 */
	private String target_uid = "0";
	/**
	 * Built once in findView and reused for every avatar and thumbnail load.
	 */
	private DisplayImageOptions mOptions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_personal_home);
		// findView must run before fillData, because the response handler writes straight into the
		// bound views.
		findView();
		fillData();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.common_personal_home, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		// Request codes 1 to 4 tell the launched screens apart, but onActivityResult only
		// delegates to super, so the page is not reloaded on return.
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		// btnRight is only made visible on one's own page by showNameData, so this edit branch is
		// reached only when target_uid is "0".
		case R.id.btnRight://修改信息，跳转到个人信息编辑页面
			// Chooses the edit screen by the viewer's own flag: 0 opens CommonDataSetActivity, and
			// any other value opens GirlPersonalDataActivity.
			if(isGirl==0){
				Intent intent=new Intent(this,CommonDataSetActivity.class);
				intent.putExtra("isCommonModify", "1");
				startActivityForResult(intent,1);
			}
			else {
				Intent intent1=new Intent(this,GirlPersonalDataActivity.class);
				intent1.putExtra("isGirlModify", "1");
				startActivityForResult(intent1,1);
			}
			break;
		case R.id.naming_body:
			Intent intent1=new Intent(this,CommonNamingActivity.class);
			// The extra key here is "target_uid", while the published and collected screens below
			// receive the same id under "uid".
			if(!target_uid.equals("0")){//如果是查看主页，则跳转到主页看主页
				intent1.putExtra("target_uid", target_uid);
			}
			startActivityForResult(intent1,4);
			break;
		case R.id.named_body:
			Intent intent2=new Intent(this,NamedVideoActivity.class);
			if(!target_uid.equals("0")){//如果是查看主页，则跳转到主页看主页
				intent2.putExtra("uid", target_uid);
			}
			startActivityForResult(intent2,3);
			break;
		case R.id.collected_body:
			Intent intent3=new Intent(this,CollectVideoActivity.class);
			if(!target_uid.equals("0")){//如果是查看主页，则跳转到主页看主页
				intent3.putExtra("uid", target_uid);
			}
			startActivityForResult(intent3,2);
			break;
		case R.id.ivLevelIcon:
			Intent intent4 = new Intent(this,LevelActivity.class);
			// user_level is the string form of the server's int and is null if the profile has not
			// loaded yet; otherIsgirl is then still 0.
			intent4.putExtra("user_level", user_level);
			intent4.putExtra("isGirl", otherIsgirl);
			startActivity(intent4);
			break;
		}
	}

	@Override
	public void findView() {
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("个人主页");
		btnLeft = (ImageButton) findViewById(R.id.btnLeft);//左边返回按钮
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btnRight);//右边修改按钮
		btnRight.setText("修改");
		btnRight.setOnClickListener(this);
		//加载个人图片的参数配置
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_default_avator)
				.showImageForEmptyUri(R.drawable.img_default_avator)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		//下面开始找元素 找右边的元素
		personalname = (TextView)findViewById(R.id.personalname);//个人姓名
		tv_age = (TextView)findViewById(R.id.tv_age);//年龄
	    tv_income = (TextView)findViewById(R.id.tv_income);//收入
	    tv_place = (TextView)findViewById(R.id.tv_place);//地点
	    introduce_show = (TextView)findViewById(R.id.introduce_show);//自我介绍
	    picture_show = (ImageView)findViewById(R.id.picture_show);	//个人形象图片
	    sex_picture = (ImageView)findViewById(R.id.sex_picture);	//个人形象图片上的性别图标
	   
	    //查找同意元素
	    request_video_image1 = (ImageView)findViewById(R.id.request_video_image1);//同意图片1
	    personnaming_patch2 = (LinearLayout)findViewById(R.id.personnaming_patch2);//同意的第二个片子
	    personnaming_patch1 = (LinearLayout)findViewById(R.id.personnaming_patch1);//同意的第一个片子
	    action_count1 = (TextView)findViewById(R.id.action_count1);//同意次数1
	    naming_timeout1 = (TextView)findViewById(R.id.naming_timeout1);//同意限时1
	    naming_body = (LinearLayout)findViewById(R.id.naming_body);//同意布局 
	    // Only the three section bodies, the level icon and the two title buttons get this
	    // activity as their click listener; the other bound views are display-only.
	    naming_body.setOnClickListener(this);
	    naming_head = (LinearLayout)findViewById(R.id.naming_head);//同意标头
	    
	    request_video_image2 = (ImageView)findViewById(R.id.request_video_image2);//同意图片2
	    action_count2 = (TextView)findViewById(R.id.action_count2);//同意次数2
	    naming_timeout2 = (TextView)findViewById(R.id.naming_timeout2);//同意限时2
	    
		//查找已经发布的视频截图元素
	    personnamed_video1 = (SquareLayout)findViewById(R.id.personnamed_video1);//已经发布的视频截图1
	    personnamed_video2 = (SquareLayout)findViewById(R.id.personnamed_video2);//已经发布的视频截图2
	    personnamed_video3 = (SquareLayout)findViewById(R.id.personnamed_video3);//已经发布的视频截图3
	    personnamed_video4 = (SquareLayout)findViewById(R.id.personnamed_video4);//已经发布的视频截图4
	    iv_namedIcon1 = (ImageView)findViewById(R.id.iv_namedIcon1);//已经发布的视频ICON1
	    iv_namedIcon2 = (ImageView)findViewById(R.id.iv_namedIcon2);	//ICON2
	    iv_namedIcon3 = (ImageView)findViewById(R.id.iv_namedIcon3);//ICON3
	    iv_namedIcon4 = (ImageView)findViewById(R.id.iv_namedIcon4);	//ICON4
	    named_head = (LinearLayout)findViewById(R.id.named_head);//已发布标头
	    named_body = (LinearLayout)findViewById(R.id.named_body);//已发布布局
	    named_body.setOnClickListener(this);
	    
	    //查找喜爱元素
	    collected_body = (LinearLayout)findViewById(R.id.collected_body);//喜爱布局
	    collected_body.setOnClickListener(this);
	    collected_head = (LinearLayout)findViewById(R.id.collected_head);//喜爱标头
	    personloving_video1 = (SquareLayout)findViewById(R.id.personloving_video1);//喜爱视频截图1
	    personloving_video2 = (SquareLayout)findViewById(R.id.personloving_video2);//喜爱视频截图2
	    personloving_video3 = (SquareLayout)findViewById(R.id.personloving_video3);//喜爱视频截图3
	    personloving_video4 = (SquareLayout)findViewById(R.id.personloving_video4);//喜爱视频截图4
	    iv_collectIcon1 = (ImageView)findViewById(R.id.iv_collectIcon1);//喜爱视频ICON1
	    iv_collectIcon2 = (ImageView)findViewById(R.id.iv_collectIcon2);	//ICON2
	    iv_collectIcon3 = (ImageView)findViewById(R.id.iv_collectIcon3);//ICON3
	    iv_collectIcon4 = (ImageView)findViewById(R.id.iv_collectIcon4);	//ICON4
	    //查找金币id
	    tv_coin = (TextView)findViewById(R.id.tv_coin);//金币总数
	    ll_gold = (LinearLayout)findViewById(R.id.ll_gold);//金币布局
	    ll_shares = (LinearLayout)findViewById(R.id.ll_shares);//贡献布局
	    tv_shares = (TextView)findViewById(R.id.tv_shares);//贡献总数
	    ivLevelIcon = (ImageView) findViewById(R.id.ivLevelIcon);//个人等级图标
	    ivLevelIcon.setOnClickListener(this);
	}
	@Override
	public void fillData() {
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		// Without a "uid" extra, target_uid keeps "0" and the own-homepage request is used.
		if (getIntent().getExtras() != null && getIntent().hasExtra("uid")) {
			target_uid = getIntent().getExtras().getString("uid");
		}
		// The dialog is dismissed either in getData's offline branch or at the top of showNameData
		// once any result arrives.
		showDialogLoading();
		getData();
	}
	@Override
	public void getData() {
		// Re-read on each call, so it reflects the current stored account. Example: target "0"
		// runs MyHomepageTask(uid, token); target "123" with isGirl 1 runs
		// MyOtherHomepageForGirlTask(uid, token, "123").
		isGirl = SharedPrefUtil.getIsGirl(this);
		if (NetUtil.checkNet(this)) {
			if (target_uid.equals("0")) {// 确定哪个类
				// The argument order must match the casts in each task's doInBackground: uid,
				// token, then target uid.
				new MyHomepageTask().execute(uid, token);
			} else {
				if(isGirl==1){
					new MyOtherHomepageForGirlTask().execute(uid, token,target_uid);
				}else{
					new MyOtherHomepageTask().execute(uid, token,target_uid);
				}
			}
		} else {
			dismissDialog();
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}
	}
	@Override
	public void showNameData(JSONObject result) {
		// A null result is how a failed request reaches here; it gets a generic failure toast
		// instead of parsing.
		if (result != null) {
			dismissDialog();
			try {
				// "ret" equal to "0" marks success; any other value shows the server's "msg" text.
				if (result.getString("ret").equals("0")) {
					JSONObject data = result.getJSONObject("data");
					JSONObject user_info = data.getJSONObject("user_info");
					// The own page shows the coin row and the edit button; for another user both
					// are hidden, and a viewer with isGirl 1 also sees the "contribution" value,
					// read from data rather than user_info.
					if (target_uid.equals("0")) {
						coin = user_info.getInt("coin");
						ll_gold.setVisibility(View.VISIBLE);
						btnRight.setVisibility(View.VISIBLE);
					} else {
						ll_gold.setVisibility(View.GONE);
						btnRight.setVisibility(View.INVISIBLE);
						if(isGirl==1){// 女孩看其他人是贡献值
							contribution = String.valueOf(data.getInt("contribution"));
							ll_shares.setVisibility(View.VISIBLE);
							tv_shares.setText(contribution);
						}
						
					}
					otherIsgirl = user_info.getInt("is_girl");
					user_level = String.valueOf(user_info.getInt("user_level"));
					nikeName =  user_info.getString("nickname");
					//年龄
					if (user_info.getString("age").equals("0")){
						age = "";
						tv_age.setVisibility(View.GONE);
					}else{
						age = user_info.getString("age");
						tv_age.setText(String.format(getResources().getString(R.string.age_txt), age));
					}
					sex = user_info.getInt("sex");
					income = user_info.getString("income");
					// Empty income or location hides the row, so no label is shown with a blank
					// value.
					if(income.equals("")){
						tv_income.setVisibility(View.GONE);
					}else{
						tv_income.setText(String.format(getResources().getString(R.string.income_txt), income));
					}
					location = user_info.getString("location");
					if(location.equals("")){
						tv_place.setVisibility(View.GONE);
					}else{
						tv_place.setText(String.format(getResources().getString(R.string.place_txt), location));
					}
				
					introduce = user_info.getString("introduce");
					avatar = user_info.getString("avatar");
					ivLevelIcon.setImageResource(ImageUtil.getRankImg(user_level, this, false));
					personalname.setText(nikeName);
					introduce_show.setText(introduce);
					// Set on every page, but for another user coin is 0 and ll_gold is already
					// hidden.
					tv_coin.setText(String.valueOf(coin));
					ImageLoader.getInstance().displayImage(avatar, picture_show, mOptions);
					// sex 0 picks personhome_03; any other value picks personhome_01.
					if(sex == 0){
						sex_picture.setImageResource(R.drawable.personhome_03);
					}else{
						sex_picture.setImageResource(R.drawable.personhome_01);
					}
					JSONObject name_video_list = data.getJSONObject("name_video_list");
					JSONArray video_list_name = name_video_list.getJSONArray("video_list");
					// Only the first two request entries are shown. The code only ever sets these
					// sections to VISIBLE here, so with an empty list they keep the visibility
					// from the layout.
					if (video_list_name.length() > 0) {
						naming_body.setVisibility(View.VISIBLE);
						naming_head.setVisibility(View.VISIBLE);
						if(video_list_name.length()>=1){
							personnaming_patch1.setVisibility(View.VISIBLE);
							JSONObject VideoInfo = (JSONObject)video_list_name.get(0);
							// valid_time is passed to StringUtil with the "HH" pattern for the
							// remaining time. When it is 0 or less, the slot becomes INVISIBLE and
							// keeps its space, but the image and count below are still loaded into
							// it.
							if(VideoInfo.getInt("valid_time")>0){
								personnaming_patch1.setVisibility(View.VISIBLE);
								naming_timeout1.setText(StringUtil.getDataFormatStr(String.valueOf(VideoInfo.getInt("valid_time")),"HH"));
							}else{
								personnaming_patch1.setVisibility(View.INVISIBLE);
							}
							ImageLoader.getInstance().displayImage(VideoInfo.getString("purl"), request_video_image1, mOptions);//显示第一个同意图片
							action_count1.setText(String.valueOf(VideoInfo.getString("name_count")));//显示第一个静图片被同意次数
						}
						if(video_list_name.length()>=2){
							personnaming_patch2.setVisibility(View.VISIBLE);
							JSONObject VideoInfo = (JSONObject)video_list_name.get(1);
							if (VideoInfo == null || VideoInfo.equals("")) {
								personnaming_patch2.setVisibility(View.GONE);
							}
							if(VideoInfo.getInt("valid_time")>0){
								personnaming_patch2.setVisibility(View.VISIBLE);
								naming_timeout2.setText(StringUtil.getDataFormatStr(String.valueOf(VideoInfo.getInt("valid_time")),"HH"));
							}else{
								personnaming_patch2.setVisibility(View.INVISIBLE);
							}
							ImageLoader.getInstance().displayImage(VideoInfo.getString("purl"), request_video_image2, mOptions);//显示第二个同意图片
							action_count2.setText(String.valueOf(VideoInfo.getString("name_count")));//显示第二个静图片被同意次数
						}
					}
					// Published thumbnails fill slot n only when the list has at least n entries.
					// For example, a length of 2 shows video1 and video2, while slots 3 and 4 keep
					// their layout visibility; entries beyond four are ignored.
					JSONObject named_video_list = data.getJSONObject("named_video_list");
					JSONArray video_list_named = named_video_list.getJSONArray("video_list");
					if (video_list_named.length() > 0) {
						named_body.setVisibility(View.VISIBLE);
						named_head.setVisibility(View.VISIBLE);
						if(video_list_named.length()>=1){
							personnamed_video1.setVisibility(View.VISIBLE);
							JSONObject VideoInfo = (JSONObject)video_list_named.get(0);
							ImageLoader.getInstance().displayImage(VideoInfo.getString("purl"), iv_namedIcon1, mOptions);//显示第一个已发布视频图片
						}
						if(video_list_named.length()>=2){
							personnamed_video2.setVisibility(View.VISIBLE);
							JSONObject VideoInfo = (JSONObject)video_list_named.get(1);
							ImageLoader.getInstance().displayImage(VideoInfo.getString("purl"), iv_namedIcon2, mOptions);//显示第二个已发布视频图片
						}
						if(video_list_named.length()>=3){
							personnamed_video3.setVisibility(View.VISIBLE);
							JSONObject VideoInfo = (JSONObject)video_list_named.get(2);
							ImageLoader.getInstance().displayImage(VideoInfo.getString("purl"), iv_namedIcon3, mOptions);//显示第三个已发布视频图片
						}
						if(video_list_named.length()>=4){
							personnamed_video4.setVisibility(View.VISIBLE);
							JSONObject VideoInfo = (JSONObject)video_list_named.get(3);
							ImageLoader.getInstance().displayImage(VideoInfo.getString("purl"), iv_namedIcon4, mOptions);//显示第四个已发布视频图片
						}
						
					}
					// Collected thumbnails follow the same rule as the published ones, up to four
					// slots.
					JSONObject collected_video_list = data.getJSONObject("collected_video_list");
					JSONArray video_list_collected = collected_video_list.getJSONArray("video_list");
					if (video_list_collected.length() > 0) {
						collected_body.setVisibility(View.VISIBLE);
						collected_head.setVisibility(View.VISIBLE);
						if(video_list_collected.length()>=1){
							personloving_video1.setVisibility(View.VISIBLE);
							JSONObject VideoInfo = (JSONObject)video_list_collected.get(0);
							ImageLoader.getInstance().displayImage(VideoInfo.getString("purl"), iv_collectIcon1, mOptions);//显示第一个喜爱视频图片
						}
						if(video_list_collected.length()>=2){
							personloving_video2.setVisibility(View.VISIBLE);
							JSONObject VideoInfo = (JSONObject)video_list_collected.get(1);
							ImageLoader.getInstance().displayImage(VideoInfo.getString("purl"), iv_collectIcon2, mOptions);//显示第二个喜爱视频图片
						}
						if(video_list_collected.length()>=3){
							personloving_video3.setVisibility(View.VISIBLE);
							JSONObject VideoInfo = (JSONObject)video_list_collected.get(2);
							ImageLoader.getInstance().displayImage(VideoInfo.getString("purl"), iv_collectIcon3, mOptions);//显示第三个喜爱视频图片
						}
						if(video_list_collected.length()>=4){
							personloving_video4.setVisibility(View.VISIBLE);
							JSONObject VideoInfo = (JSONObject)video_list_collected.get(3);
							ImageLoader.getInstance().displayImage(VideoInfo.getString("purl"), iv_collectIcon4, mOptions);//显示第四个喜爱视频图片
						}
					}
				} else {
					Toast.makeText(this, result.getString("msg"),Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A missing or mistyped key stops the rest of the filling and leaves earlier views
				// as already set; the dialog was dismissed before parsing, so it does not stay on
				// screen.
				e.printStackTrace();
			}
			
			
		} else {
			dismissDialog();
			Toast.makeText(this, "失败了", Toast.LENGTH_LONG).show();
		}
	}
	//返回主页界面调用的方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	class MyHomepageTask extends AsyncTask<Object, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Object... params) {
			// doInBackground runs on a worker thread, and onPostExecute runs on the UI thread,
			// which is why showNameData may touch views directly.
			return (new BusinessHelper().getMyHomepage((String) params[0],(String) params[1]));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			showNameData(result);
		}
	}
	class MyOtherHomepageTask extends AsyncTask<Object, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Object... params) {
			// Same flow as MyHomepageTask, with the viewed user's id as the third argument.
			return (new BusinessHelper().getOtherHomepage((String) params[0],(String) params[1],(String) params[2]));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			showNameData(result);
		}
	}
	class MyOtherHomepageForGirlTask extends AsyncTask<Object, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Object... params) {
			// Used when the viewer's isGirl is 1; its response is the one that carries the
			// "contribution" field read in showNameData.
			return (new BusinessHelper().getOtherHomepageFromGirl((String) params[0],(String) params[1],(String) params[2]));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			showNameData(result);
		}
	}
}
