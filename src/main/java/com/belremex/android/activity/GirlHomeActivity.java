/*
 * Shows the signed-in user's own home screen: balance figures, a scrolling title, a level badge,
 * up to three naming-person avatars, a video list and a paged fans list. onCreate binds the views,
 * then fillData reads uid and token from shared preferences, shows a spinner and starts
 * GetGirlSelfHomepage. Its result goes to showData, which fills the header views and passes the
 * data object to showNameData to fill the video list. The fans list is fetched only when the fans
 * tab opens with nothing loaded, and again each time the list reports reaching its bottom; every
 * page is appended to fansList. Withdraw picks a form screen from the returned bank info, and back
 * only closes the screen after the confirm dialog returns its result to onActivityResult.
 */
package com.belremex.android.activity;

import com.belremex.android.util.DialogUtils;
import com.belremex.android.activity_common.VideoDetailActivity;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.UserBean;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.GuidePreferences;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.AutoScrollTextView;
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.view.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint warnings for calls that need a newer API level, such as View.setBackground used by
 * the tab switch in onClick.
 */
@SuppressLint("NewApi")
public class GirlHomeActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set in onCreate, so it holds the most recently created instance of this screen.
	 */
	public static GirlHomeActivity instance = null;

	private AutoScrollTextView astv_animated_title;
	/**
	 * uid and token stay null until fillData reads them; every background task receives them as
	 * parameters.
	 */
	private String uid;
	private String token;
	private ProgressDialog mProgressDialog;
	private String rmb;
	private String total_rmb;
	private String beat_percent;
	private TextView tvRmb;
	private TextView tvTotalRmb;
	private TextView tvBeatPercent;
	private DisplayImageOptions mOptions;
	private Button btn_withdraw;
	private ImageView iv_head;
	private ImageView iv_user_level;
	private LinearLayout ll_name_person_list;
	private ListView video_list;
	private VideoListAdapter adapter;
	private TextView tv_name_count;
	private TextView tv_top_price;
	private TextView tv_video_count;
	private TextView tv_naming_video_count;
	/**
	 * Three avatar slots for the naming-person row; showData fills at most these three, whatever
	 * the list length.
	 */
	private ImageView[] tv_names;
	public static Button ibVideo;
	public static Button ibFans;
	private Button btn_video;
	private Button btn_fans;
	private LinearLayout ll_vm;
	private LinearLayout ll_fans;
	private PullToRefreshListView lvFans;
	private FansAdapter adapterF;
	private TextView tv_add_count;
	private TextView tv_now_count;
	public int flag = 0;
	private LinearLayout ll_bot;
	/**
	 * Zero means no guide image; addGuideImage adds nothing while this is still zero.
	 */
	private int guideResourceId = 0;
	private ArrayList<VideoBean> videoList = new ArrayList<VideoBean>();
	private int page_index = 2;
	private int page_size = 20;
	private ArrayList<UserBean> fansList = new ArrayList<UserBean>();
	/**
	 * Fans paging starts at page 1. The first fans-tab open requests page 1, and each bottom reach
	 * increments this first, so the first bottom reach requests page 2.
	 */
	private int page_indexF = 1;
	private int page_sizeF = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The steps run in a required order: the layout before findView, findView before fillData
		// because showData writes into the bound views, and setGuideResId before addGuideImage,
		// which skips the overlay while the id is zero.
		setContentView(R.layout.activity_girl_home);
		instance = this;
		findView();
		fillData();
		setGuideResId(R.drawable.girl_video_list_guide);
		addGuideImage();
		
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so an avatar changed in preferences shows when the user returns to
		// this screen.
		ImageLoader.getInstance().displayImage(SharedPrefUtil.getAvatar(this), iv_head, mOptions);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gril_home, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_withdraw:
			// 申请提现
			new ApplyWithdrawTask().execute(uid, token);
			break;
		case R.id.btn_video:
			// The selected tab has its background cleared, the other tab gets its tab drawable,
			// and the bottom container swaps to the matching background before the panes toggle.
			btn_video.setBackground(null);
			btn_fans.setBackgroundResource(R.drawable.gril_home_tab_right);
			ll_bot.setBackgroundResource(R.drawable.videoman_bitmap_bg);
			ll_vm.setVisibility(View.VISIBLE);
			ll_fans.setVisibility(View.GONE);
			break;
		case R.id.btn_fans:
			btn_fans.setBackground(null);
			btn_video.setBackgroundResource(R.drawable.gril_home_tab_left);
			ll_bot.setBackgroundResource(R.drawable.fans_bitmap_bg);
			ll_vm.setVisibility(View.GONE);
			ll_fans.setVisibility(View.VISIBLE);
			// Switching to the fans tab requests whatever page page_indexF currently holds, only while no fans are loaded yet.
			if (fansList.isEmpty()) {
				new GetGirlFansList().execute(page_indexF + "", page_sizeF + "", uid, token);
			}
			break;
		}
	}

	@Override
	public void findView() {
		//获取右侧按钮
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.GONE);
        //获取中间标题栏
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("个人首页");
        //获取左侧按钮
        ImageButton btnLeft = (ImageButton) findViewById(R.id.btnLeft);
        btnLeft.setVisibility(View.GONE);

		astv_animated_title = (AutoScrollTextView) findViewById(R.id.astv_animated_title);
		tvRmb = (TextView) findViewById(R.id.tv_rmb);
		tvTotalRmb = (TextView) findViewById(R.id.tv_total_rmb);
		tvBeatPercent = (TextView) findViewById(R.id.tv_beat_percent);
		// These options are shared by the header avatar, the naming avatars and both adapters: the
		// default avatar is shown while loading and for an empty URI, and RGB_565 stores 2 bytes
		// per pixel instead of ARGB_8888's 4.
		mOptions=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_default_avator)
		.showImageForEmptyUri(R.drawable.img_default_avator)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		iv_head = (ImageView) findViewById(R.id.iv_head);
		ImageLoader.getInstance().displayImage(SharedPrefUtil.getAvatar(this), iv_head, mOptions);
		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		btn_withdraw.setOnClickListener(this);
		iv_user_level = (ImageView) findViewById(R.id.iv_user_level);
		
		video_list = (ListView) findViewById(R.id.lv_video_list);
		// The adapter wraps the same videoList object, so showNameData's addAll followed by
		// notifyDataSetChanged is enough to refresh it.
		adapter = new VideoListAdapter(videoList);
		video_list.setAdapter(adapter);
		ll_name_person_list = (LinearLayout) findViewById(R.id.ll_name_person_list);
		ll_name_person_list.setOnClickListener(this);
		
		tv_name_count = (TextView) findViewById(R.id.tv_name_count);
		tv_top_price = (TextView) findViewById(R.id.tv_top_price);
		tv_video_count = (TextView) findViewById(R.id.tv_video_count);
		/*
		 * * 本期视频列表item点击
		 * */
		video_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GirlHomeActivity.this, VideoDetailActivity.class);
				Bundle bundle = new Bundle();
				// The numeric vid is turned into a string by concatenating it with an empty
				// string.
				bundle.putString("vid", videoList.get(position).getVid() + "");
				bundle.putString("file_id", videoList.get(position).getFileId());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
			
		});
		tv_naming_video_count = (TextView) findViewById(R.id.tv_naming_video_count);
		tv_names = new ImageView[3];
		tv_names[0] = (ImageView) findViewById(R.id.np_item01);
		tv_names[1] = (ImageView) findViewById(R.id.np_item02);
		tv_names[2] = (ImageView) findViewById(R.id.np_item03);
		
		// 下面的视频和粉丝切换按钮
		btn_video = (Button) findViewById(R.id.btn_video);
		btn_fans = (Button) findViewById(R.id.btn_fans);
		btn_video.setOnClickListener(this);
		btn_fans.setOnClickListener(this);
		ll_vm = (LinearLayout) findViewById(R.id.ll_vm);
		ll_fans = (LinearLayout) findViewById(R.id.ll_fans);
		
		lvFans = (PullToRefreshListView) findViewById(R.id.lvfans);
		// refreshListener is a field initializer, so it already holds its value here, before
		// onCreate runs findView.
		lvFans.setonRefreshListener(refreshListener, false);
		adapterF = new FansAdapter(fansList);
		lvFans.setAdapter(adapterF);
		tv_add_count = (TextView) findViewById(R.id.tv_add_count);
		tv_now_count = (TextView) findViewById(R.id.tv_now_count);
		/*
		 * * 粉丝列表item点击
		 * */
		lvFans.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GirlHomeActivity.this, CommonPersonalHomeActivity.class);
				Bundle bundle = new Bundle();
				// The position is reduced by one before indexing fansList, so row 1 of the list
				// maps to fansList index 0.
				bundle.putString("uid", fansList.get(position - 1).getUid());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
			
		});
		ll_bot = (LinearLayout) findViewById(R.id.ll_bot);
	}

	@Override
	public void fillData() {
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		// The spinner is dismissed only by showData on a non-null result. With no network, or with
		// a null result, it stays up until the user cancels it with back.
		showDialogLoading();
		this.getData();
	}

	@Override
	public void getData() {
		
		if (NetUtil.checkNet(this)) {
			new GetGirlSelfHomepage().execute(uid, token);
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * A null result does nothing. When ret is 0 the header is filled from data; any other ret
	 * shows the server's msg. A JSONException partway through stops the filling and leaves the
	 * views set before it unchanged.
	 */
	public void showData(JSONObject result) {
		if (result != null) {
			dismissDialog();
			try {
				int status = result.getInt("ret");
				if (status == 0) {
					JSONObject data = result.getJSONObject("data");
					rmb = data.getString("rmb");
					total_rmb = data.getString("total_rmb");
					beat_percent = data.getString("beat_percent");
					tvRmb.setText(rmb);
					tvTotalRmb.setText(total_rmb);
					tvBeatPercent.setText(beat_percent);
					// The comparison is on the exact string, so only the text "0" hides the
					// button; a value such as "0.00" leaves it visible.
					if("0".equals(rmb)){
						// 没有钱可以提现
						btn_withdraw.setVisibility(View.GONE);
					}
					astv_animated_title.setText(data.getString("animated_title"));
					// init gets the window manager before startScroll begins the animation.
					astv_animated_title.init(getWindowManager());
					astv_animated_title.startScroll();
					
					
					String user_level = data.getString("user_level");
					// The true flag is used for this header badge, while list rows pass false.
					int id = ImageUtil.getRankImg(user_level, this, true);
					iv_user_level.setImageResource(id);
					
					JSONObject naming_video = data.getJSONObject("naming_video");
					tv_name_count.setText(naming_video.getString("name_count"));
					tv_top_price.setText(naming_video.getString("top_price"));
					tv_video_count.setText(data.getString("video_count"));
					tv_naming_video_count.setText(data.getString("naming_video_count"));
					JSONArray name_person_list = naming_video.getJSONArray("name_person_list");
					// Only indexes 0 to 2 are drawn: with five entries, entries 3 and 4 are
					// ignored, and with one entry the other two slots keep their layout image. An
					// empty list hides the whole row.
					if (name_person_list.length() != 0) {
						for (int i = 0; i < name_person_list.length(); i++) {
							if (i < 3) {
								ImageLoader.getInstance().displayImage(name_person_list.getJSONObject(i).getString("n_avatar"), tv_names[i], mOptions);
							}
						}
					} else {
						ll_name_person_list.setVisibility(View.GONE);
					}
					// 本命视频的数据
					showNameData(data);
				} else {
					Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	// 显示正在加载dialog
	@Override
	protected void showDialogLoading() {
		// Each call creates a new dialog and replaces the reference, so dismissDialog only reaches
		// the latest one.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Back can cancel it, but touching outside the dialog cannot.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置ProgressDialog
																		// 进度条风格，风格为圆形，旋转的
		mProgressDialog.show();
	}

	private Boolean isDialogShow() {
		return mProgressDialog.isShowing();
	}

	// 关闭dialog
	@Override
	protected void dismissDialog() {

		// Checking first avoids dismissing a dialog that is not showing.
		if (isDialogShow()) {
			mProgressDialog.dismiss();
		}
	}

	class ApplyWithdrawTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			// Expects uid then token, in the order onClick passes them.
			return new BusinessHelper().applyWithdrawInfo(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int ret = result.getInt("ret");
					// A null result, or a ret other than 0, does nothing and shows no message.
					if (ret == 0) {
						JSONObject data = result.getJSONObject("data");
						JSONArray bank_info = data.getJSONArray("bank_info");
						if (bank_info.length() > 0) {
							Intent intent = new Intent(GirlHomeActivity.this, WithdrawNextDataActivity.class); // 第二次提现（进入第三界面）
							startActivity(intent);
						} else {
							Intent intent = new Intent(GirlHomeActivity.this, WithdrawDataActivity.class); // 第一次提现（进入第二界面）
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void addGuideImage() {
		// 找到根布局  
		View view = getWindow().getDecorView().findViewById(R.id.my_content_view); 
		// The overlay is added only when the content view exists and GuidePreferences has no shown
		// mark under this class's full name.
		if (view != null && !GuidePreferences.isGuideShown(this, this.getClass().getName())) {  
			
			 final ViewParent viewParent = view.getParent();  
			 
			 // A FrameLayout parent is needed so the full-screen image can stack on top of the
			 // content; any other parent type skips the guide.
			 if (viewParent instanceof FrameLayout) {  
				 FrameLayout frameLayout = (FrameLayout) viewParent;  
				 if (guideResourceId != 0) {  
					 final ImageView guideImage = new ImageView(this);  
					 FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							 FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);  
					 guideImage.setLayoutParams(layoutParams);  
					 guideImage.setScaleType(ScaleType.FIT_XY);  
					 guideImage.setImageResource(guideResourceId);  
					 guideImage.setOnClickListener(new OnClickListener() {  
						 @Override  
						 public void onClick(View v) {  
							 ((FrameLayout) viewParent).removeView(guideImage);  
							 GuidePreferences.markGuideShown(getApplicationContext(), GirlHomeActivity.this.getClass().getName());  
						 }     
					 });  
					 
					 
					 frameLayout.addView(guideImage);  
				 }  
			 }  
			 
		 }   
		 
		
	}

	@Override
	protected void setGuideResId(int resId) {
		this.guideResourceId = resId;

		
	}
	@Override
	public void onBackPressed() {
	// Back does not close this screen directly. It opens the exit dialog with request code 100
	// and waits for its result.
	DialogUtils.showConfirmDialog(this, R.string.dialog_cancle, R.string.dialog_true,
			R.string.general_dialog_title, 100);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// Only the exit dialog's confirm result (2) finishes this activity. Any other result
			// leaves it open.
			if(resultCode == 2){
				this.finish();
			}
			break;
		default:
			break;
		}
		
		// The superclass handler runs after the local switch, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Reuses row views through a ViewHolder stored in the view tag, so findViewById runs only when
	 * a row is first inflated.
	 */
	private class VideoListAdapter extends BaseAdapter {
		
		private List<VideoBean> videoList;
		public VideoListAdapter(List<VideoBean> videoList) {
			super();
			this.videoList = videoList;
		}
		
		@Override
		public int getCount() {
			return this.videoList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return this.videoList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// The row is inflated without a parent, so the list's layout params are applied
				// when it is attached.
				convertView = getLayoutInflater().inflate(R.layout.videoman_list_item, null);
				viewHolder.iv_purl = (ImageView) convertView.findViewById(R.id.iv_purl);
				viewHolder.tv_name_nickname = (TextView) convertView.findViewById(R.id.tv_name_nickname);
				viewHolder.iv_user_level = (ImageView) convertView.findViewById(R.id.iv_user_level);
				viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				viewHolder.tv_ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(this.videoList.get(position).getPurl(), viewHolder.iv_purl, mOptions);
			String user_level = this.videoList.get(position).getNameUserLevel();
			int id = ImageUtil.getRankImg(user_level, GirlHomeActivity.this, false);
			viewHolder.iv_user_level.setImageResource(id);
			viewHolder.tv_name_nickname.setText(this.videoList.get(position).getNameNickname());
			viewHolder.tv_price.setText(this.videoList.get(position).getPrice());
			// The creation time is formatted as year.month.day, for example 2014.03.07.
			viewHolder.tv_ctime.setText(StringUtil.getDataFormatStr(
					this.videoList.get(position).getCtime(), "yyyy.MM.dd"));
			return convertView;
		}
		class ViewHolder {
			ImageView iv_purl;
			TextView tv_name_nickname;
			ImageView iv_user_level;
			TextView tv_price;
			TextView tv_ctime;
		}
	}
	
	// 本命视频
		@Override
		public void showNameData(JSONObject result) {
			try {
				// The parsed videos are appended and the list is never cleared, so each successful
				// showData call adds another full set.
				videoList.addAll(new VideoBean().parseVideoList(result.getJSONArray("video_list")));
				adapter.notifyDataSetChanged();
				// The height is recalculated after every data change, so the list is sized to show
				// all of its rows at once.
				setListViewHeightBasedOnChildren();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		/* 
		 * * 重新计算ListView的高度
		 * */
		public void setListViewHeightBasedOnChildren() {
			int totalHeight = 0;
			int len = adapter.getCount();
			View listItem;
			for (int i = 0, j= len; i < j; i++) {
				listItem = adapter.getView(i, null, video_list);
				int w = View.MeasureSpec.makeMeasureSpec(
						video_list.getWidth(),
						View.MeasureSpec.AT_MOST);
				// A height spec of 0 equals MeasureSpec.UNSPECIFIED, so each row reports its
				// natural height.
				listItem.measure(w, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
	 
			ViewGroup.LayoutParams params = video_list.getLayoutParams();
			params.height = totalHeight
					+ (video_list.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
			video_list.setLayoutParams(params);
		}
		
		
		/**
		 * Follows the same ViewHolder pattern as the video adapter, over the shared fansList.
		 */
		private class FansAdapter extends BaseAdapter {
			private List<UserBean> fansList;
			public FansAdapter(List<UserBean> fansList) {
				super();
				this.fansList = fansList;
			}
			@Override
			public int getCount() {
				return this.fansList.size();
			}
			@Override
			public Object getItem(int position) {
				return this.fansList.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup viewGroup) {
				ViewHolder viewHolder = null;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.fans_list_item, null);
					viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
					viewHolder.tv_contribution = (TextView) convertView.findViewById(R.id.tv_contribution);
					viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
					viewHolder.iv_user_level = (ImageView) convertView.findViewById(R.id.iv_user_level);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				ImageLoader.getInstance().displayImage(this.fansList.get(position).getAvatar(), viewHolder.iv_avatar, mOptions);
				viewHolder.tv_contribution.setText(this.fansList.get(position).getContribution());
				viewHolder.tv_nickname.setText(this.fansList.get(position).getNickname());
				String user_level = this.fansList.get(position).getUserLevel();
				int id = ImageUtil.getRankImg(user_level, GirlHomeActivity.this, false);
				viewHolder.iv_user_level.setImageResource(id);
				return convertView;
			}
			class ViewHolder {
				ImageView iv_avatar;
				TextView tv_contribution;
				TextView tv_nickname;
				ImageView iv_user_level;
			}
		}
		
		/* 
		 * * 女生个人首页
		 * */
		public class GetGirlSelfHomepage extends AsyncTask<String, Void, JSONObject> {

			@Override
			protected JSONObject doInBackground(String... params) {
				// Expects uid then token, in the order getData passes them.
				return new BusinessHelper().getGirlSelfHomepage(params[0], params[1]);
			}
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				showData(result);
			}
		}
		/* 
		 * * 粉丝列表
		 * */
		public class GetGirlFansList extends AsyncTask<String, Void, JSONObject> {

			@Override
			protected JSONObject doInBackground(String... params) {
				// Expects page index, page size, uid and token, in the order used by onClick and
				// onBottom.
				return new BusinessHelper().getGirlFansList(params[0], params[1], params[2], params[3]);
			}
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				showFansData(result);
			}
		}
		/* 
		 * * 显示粉丝数据
		 * */
		public void showFansData(JSONObject result) {
			// A null result or a ret other than 0 is ignored silently. On success both count
			// labels are rewritten and the page's fans are appended to whatever is already loaded.
			if (result != null) {
				try {
					int status = result.getInt("ret");
					if (status == 0) {
						JSONObject data = result.getJSONObject("data");
						// The string resource supplies the format pattern, and the server's count
						// string fills its placeholder.
						tv_add_count.setText(String.format(
								getString(R.string.fans_add_count),
								data.getString("add_count")));
						tv_now_count.setText(String.format(
								getString(R.string.fans_now_count),
								data.getString("now_count")));
						JSONArray fans_list = data.getJSONArray("fans_list");
						fansList.addAll(new UserBean().parseSummaryList(fans_list));
						adapterF.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// 刷新加载
		// 分页加载
		OnRefreshListener refreshListener = new OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Pull-to-refresh only ends the refresh animation; it does not fetch or clear any
				// data.
				lvFans.onRefreshComplete();
			}

			@Override
			public void onBottom() {
				// The counter goes up before the request and is never rolled back, whatever the
				// response.
				page_indexF += 1;
				new GetGirlFansList().execute(page_indexF + "", page_sizeF + "", uid, token);

			}
		};
}
