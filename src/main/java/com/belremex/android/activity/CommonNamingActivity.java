/*
 * Shows a paged list of naming-video entries for one user and loads more as the user swipes.
 * onCreate builds the views, then fillData reads the session and starts getNamingVideoTask. Its
 * result comes back on the UI thread to showNameData, which appends beans to the list that
 * SlidePageAdapter also holds and refreshes the pager. GuidePageChangeListener compares the last
 * built page with next_page_index and page_size to ask for the next page.
 */
package com.belremex.android.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.CommonNamingvideoBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 男士冠名请求
 */
public class CommonNamingActivity extends BaseActivity {
	private String uid;
	private String token;
	/**
	 * Whose entries are requested; falls back to the signed-in uid when the intent carries no
	 * target_uid.
	 */
	private String target_uid;
	private ViewPager viewPager;
	private SlidePageAdapter adapter;
	/**
	 * Starts at 1, is raised by the page listener, and is overwritten with the server's
	 * next_page_index after each successful response.
	 */
	private int next_page_index=1;
	private int page_size = 5;
	/**
	 * Shared by reference with the adapter, so adding to it and calling notifyDataSetChanged is
	 * how new pages appear.
	 */
	private ArrayList<CommonNamingvideoBean> list;
	private CommonNamingvideoBean bean =new CommonNamingvideoBean();
//头布局
	
	private ImageButton btnLeft;
	private TextView tvTitle;
	private Button btnRight;
	private DisplayImageOptions mOptions;
	//分页加载
	private int mPosition=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_naming);
		// findView must run first: it creates list and adapter, which the response handler writes
		// to.
		findView();
		fillData();
	}

	/**
	 * Only btnLeft is given this listener; it returns result code 4 with no data and closes the
	 * screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			setResult(4, null);
			this.finish();
			break;
		default:
			break;
		}
	}

	public void findView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("\u51a0\u540d\u8bf7\u6c42");
		btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);
		
		// Stub and empty-URL cases both fall back to the default avatar; RGB_565 stores no alpha
		// channel.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_default_avator)
				.showImageForEmptyUri(R.drawable.img_default_avator).cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		list = new ArrayList<CommonNamingvideoBean>();
		// 绑定Adapter
		viewPager = (ViewPager) findViewById(R.id.namingPages);
		// The adapter gets the same list instance, not a copy, so list has to be created before
		// this line.
		adapter = new SlidePageAdapter(list);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	public void fillData() {
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		// Without the extra the request targets the user's own uid.
		if(this.getIntent().hasExtra("target_uid"))
		target_uid = this.getIntent().getExtras().getString("target_uid");
		else target_uid = uid;
		// The loading dialog shown here is dismissed either by getData when offline or by
		// showNameData when the task ends.
		showDialogLoading();
		getData();

	}

	public void getData() {
		if (NetUtil.checkNet(this)) {

			// The argument order uid, token, target_uid matches args[0..2] in doInBackground.
			new getNamingVideoTask().execute(uid, token, target_uid);

		} else {
			dismissDialog();
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Dismisses the dialog first, so it closes on a null result, a non-zero ret and a parse error
	 * too.
	 */
	public void showNameData(JSONObject json) {
 		dismissDialog();
 		if (json != null) {
 			try {
				int ret = json.getInt("ret");
				// Only ret 0 counts as success; any other value leaves the list and page index
				// unchanged.
				if (ret == 0) {
					JSONObject data = json.getJSONObject("data");
					next_page_index = data.getInt("next_page_index");
 					list.addAll(bean.parseBeanList(data));
					// Pages are appended, never replaced; getItemPosition keeps PagerAdapter's
					// default, so pages already built are not rebuilt.
					adapter.notifyDataSetChanged();
				}
 			} catch (JSONException e) {
  				e.printStackTrace();
 			}
 		}
	}
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			  // Uses mPosition, the position last passed to instantiateItem, not arg0. Example:
			  // with next_page_index 1 and page_size 5, a load starts when mPosition is 4
			  // (currentPage 5) and list holds more than 5 entries.
			  int currentPage = mPosition+1;
			  // 当前页到达已加载的末尾时加载下一页
      		  if ( currentPage== next_page_index * page_size && (currentPage) < Integer.valueOf(list.size())) {
				// Raised before the request so the same page does not trigger another load;
				// showNameData later replaces it with the server value.
				next_page_index += 1;
				getData();
	           }  
		}
	}

	/**
	 * One holder is made per instantiated page and is not reused.
	 */
	class ViewHolder {
		/** 最顶部的第几页 */
		TextView tv_page_indexs;
		/** 封面图 */
		ImageView iv_cover;
		/** 前后三分之一图 */
		ImageView ivBefore, ivAfter;
		/** 我的出价，排名，助威题目 */
		TextView tvBidCount, tvMyPrice, tvMyTitle,
		//头像名称和助威人数
				tvNikeName, tv_fansCount, tvVideoCount;
		ImageView ivAvatar, ivLevelIcon;
		TextView tvBidder1, tvPrice1, tvBidder2, tvPrice2, tvBidder3, tvPrice3;
		LinearLayout llBidder2,llBidder3;
	}
	// 自定义ViewPager的Adapter
	private class SlidePageAdapter extends PagerAdapter {

		// 冠名视频集合
		private List<CommonNamingvideoBean> cList;

		public SlidePageAdapter(List<CommonNamingvideoBean> cList) {
			this.cList = cList;
		}

		@Override
		public int getCount() {
			return cList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity works because instantiateItem returns the inflated view itself as the page
			// key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			( container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {    
			ViewHolder viewHolder = new ViewHolder();
			View view = getLayoutInflater()
					.inflate(R.layout.common_naming_item, null);
			int index = position +1;
			// Records the position just built for onPageSelected to read.
			mPosition = position;
			//赋值
			viewHolder.tv_page_indexs = (TextView)view.findViewById(R.id.tv_page_indexs);
			viewHolder.iv_cover = (ImageView)view.findViewById(R.id.iv_cover);
			viewHolder.ivBefore = (ImageView)view.findViewById(R.id.ivBefore);
			viewHolder.ivAfter = (ImageView)view.findViewById(R.id.ivAfter);
			viewHolder.tvBidCount = (TextView)view.findViewById(R.id.tvBidCount);
			viewHolder.tvBidder1 = (TextView)view.findViewById(R.id.tvBidder1);
			viewHolder.tvPrice1 = (TextView)view.findViewById(R.id.tvPrice1);
			viewHolder.tvBidder2 = (TextView)view.findViewById(R.id.tvBidder2);
			viewHolder.tvPrice2 = (TextView)view.findViewById(R.id.tvPrice2);
			viewHolder.tvBidder3 = (TextView)view.findViewById(R.id.tvBidder3);
			viewHolder.tvPrice3 = (TextView)view.findViewById(R.id.tvPrice3);
			viewHolder.tvMyTitle = (TextView)view.findViewById(R.id.tvMyTitle);
			viewHolder.tvMyPrice = (TextView)view.findViewById(R.id.tvMyPrice);
			viewHolder.ivAvatar = (ImageView)view.findViewById(R.id.ivAvatar);
			viewHolder.tvNikeName = (TextView)view.findViewById(R.id.tvNikeName);
			viewHolder.ivLevelIcon = (ImageView)view.findViewById(R.id.ivLevelIcon);
			viewHolder.tv_fansCount = (TextView)view.findViewById(R.id.tv_fansCount);
			viewHolder.tvVideoCount = (TextView)view.findViewById(R.id.tvVideoCount);
			viewHolder.llBidder3 = (LinearLayout)view.findViewById(R.id.llBidder3);
			viewHolder.llBidder2 = (LinearLayout)view.findViewById(R.id.llBidder2);


			//指定位置
			viewHolder.tv_page_indexs.setText("("+index+"/"+list.size()+")");
			//海报图片
			ImageLoader.getInstance().displayImage(cList.get(position).getPurl(), viewHolder.iv_cover, mOptions);
			// Shows how many top prices the entry has, between zero and three going by the checks
			// below.
			viewHolder.tvBidCount.setText(String.format(CommonNamingActivity.this.getResources().getString(R.string.offer_count),
					cList.get(position).getTop3prices().size()));
					// Reads entry 0 with no size check, so every entry needs at least one top
					// price or get(0) throws.
					viewHolder.tvBidder1.setText(String.format(CommonNamingActivity.this.getResources().getString(R.string.naming_text),
							cList.get(position).getTop3prices().get(0).getNickname()));
					viewHolder.tvPrice1.setText(cList.get(position).getTop3prices().get(0).getBidPrice());
					// Rows 2 and 3 are made visible only when that many bids exist; otherwise they
					// keep their layout visibility.
					if(cList.get(position).getTop3prices().size()>=2){
					viewHolder.tvBidder2.setText(String.format(CommonNamingActivity.this.getResources().getString(R.string.naming_text),
							cList.get(position).getTop3prices().get(1).getNickname()));
					viewHolder.tvPrice2.setText(cList.get(position).getTop3prices().get(1).getBidPrice());
					viewHolder.llBidder2.setVisibility(View.VISIBLE);
					}
					if(cList.get(position).getTop3prices().size()>=3){
					viewHolder.tvBidder3.setText(String.format(CommonNamingActivity.this.getResources().getString(R.string.naming_text),
							cList.get(position).getTop3prices().get(2).getNickname()));
					viewHolder.tvPrice3.setText(cList.get(position).getTop3prices().get(2).getBidPrice());
					viewHolder.llBidder3.setVisibility(View.VISIBLE);
					}
					viewHolder.tvMyTitle.setText(String.format(CommonNamingActivity.this.getResources().getString(R.string.naming_text),
							cList.get(position).getMyNickname()));
					viewHolder.tvMyPrice.setText(cList.get(position).getMyBidPrice());

					ImageLoader.getInstance().displayImage(cList.get(position).getAvatar(),
							viewHolder.ivAvatar, mOptions);
					viewHolder.tvNikeName.setText(cList.get(position).getNickname());

					// Final argument true is passed to ImageUtil.getRankImg together with the
					// entry's girl level.
					viewHolder.ivLevelIcon.setImageResource(ImageUtil.getRankImg(cList.get(position).getGirlLevel(),
							CommonNamingActivity.this, true));
					viewHolder.tv_fansCount.setText(String.format(CommonNamingActivity.this.getResources().getString(R.string.fansCount_txt),cList.get(position).getFansCount()));
					viewHolder.tvVideoCount.setText(String.format(CommonNamingActivity.this.getResources().getString(R.string.videoCount_txt),cList.get(position).getVideoCount()));
 

			// 添加进集合（切记！否则不显示图片）
			( container).addView(view);
			return view;
		}
	}
	
	class getNamingVideoTask extends AsyncTask<String, Void, JSONObject> {
    	/**
    	 * Runs off the UI thread; the value returned, possibly null, is handed to onPostExecute.
    	 */
    	protected JSONObject doInBackground(String... args) {
    		BusinessHelper helper = new BusinessHelper();
    		return helper.getBoyNamingVideoList(args[0], args[1], args[2]);
    	}

    	@Override
    	protected void onPostExecute(JSONObject jsonObject) {
    		super.onPostExecute(jsonObject);
    		showNameData(jsonObject);

    	}

    }
}
