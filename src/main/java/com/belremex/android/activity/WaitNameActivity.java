/*
 * Shows videos waiting to be named as swipeable pages, loading them from the server a page at a
 * time. onCreate calls findView, which binds the pager to an adapter over the shared videoList,
 * and then fillData, which reads uid and token and starts the first request through getData.
 * GetNamingVideoList runs the request off the main thread and hands the JSON to showNameData,
 * which appends the parsed videos to videoList and refreshes the adapter. GuidePageChangeListener
 * calls getData again when the user reaches the last loaded page. Each page shows its position, a
 * name count, time left in hours, up to three top bids and an image.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.belremex.android.bean.NameVideoBean;
import com.belremex.android.bean.TopPriceBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitNameActivity extends BaseActivity {
	private ViewPager viewPager;

	private SlidePageAdapter adapter;

	/**
	 * The adapter is given this same list instance, so videos appended here appear in the pager
	 * after notifyDataSetChanged.
	 */
	private ArrayList<NameVideoBean> videoList = new ArrayList<NameVideoBean>();
	private DisplayImageOptions mOptions;
	private String uid;
	private String token;
	private int mPosition = 0;
	/**
	 * Number of videos asked for per request; the paging check in onPageSelected relies on full
	 * pages being this size.
	 */
	private int page_size = 5;
	/**
	 * One-based number of the next page to request; it is sent as the first request parameter and
	 * is raised before each later request.
	 */
	private int next_page_index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_name);
		findView();
		fillData();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wait_name, menu);
		return true;
	}

	/**
	 * Only the back button is wired to this listener, in findView.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		}

	}

	@Override
	public void findView() {
		// 隐藏编辑按钮
		((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tvTitle)).setText("待冠名视频");
		ImageButton btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.guidePages);
		adapter = new SlidePageAdapter(videoList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		// Pages show the default avatar while an image loads and when the URL is empty; images are
		// cached in memory and on disk, and RGB_565 uses two bytes per pixel.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default_avator)
				.showImageForEmptyUri(R.drawable.img_default_avator)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void fillData() {

		// uid and token must be set before getData, which passes them with every page request.
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		// 加载图片列表
		showDialogLoading();
		getData();

	}

	@Override
	public void getData() {
		// Without a network, the loading dialog opened in fillData is closed so it does not stay
		// on screen.
		if (NetUtil.checkNet(this)) {
			// The order page index, page size, uid, token matches params[0] to params[3] in
			// doInBackground.
			new GetNamingVideoList().execute(
					new String[] { next_page_index + "", page_size + "", uid,
							token });
		} else {
			dismissDialog();
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void showNameData(JSONObject result) {

		// The loading dialog is dismissed once the request finishes, whatever its result.
		dismissDialog();
		// A null result is reported with the same no-signal message as a missing network.
		if (result != null) {

			try {
				// A ret of 0 means success; any other value shows the server's msg text.
				int status = result.getInt("ret");
				if (status == 0) {
					JSONObject data = result.getJSONObject("data");
					// Appending rather than replacing keeps earlier pages in place, so page
					// positions stay stable as more load.
					videoList.addAll(new NameVideoBean()
							.parseShortList(data
									.getJSONArray("video_list")));
					adapter.notifyDataSetChanged();
				} else {

					Toast.makeText(this, result.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				// A response with missing keys is only logged; the user sees no message.
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * doInBackground runs off the main thread and onPostExecute runs on it, so showNameData may
	 * update views.
	 */
	public class GetNamingVideoList extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			BusinessHelper businessHelper = new BusinessHelper();
			return businessHelper.getNamingVideoList(params[0], params[1],
					params[2], params[3]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			showNameData(result);
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mPosition = position;
			// Loads the next page only when mPosition is the last item of the pages loaded so far,
			// so a short page ends the paging. With page_size 5 and next_page_index 1 this needs
			// mPosition 4.
			if ((mPosition + 1) == (next_page_index * page_size)) {
				// The index is raised before getData so the new page number is sent: at mPosition
				// 4 it becomes 2, and the next request fires at mPosition 9.
				next_page_index++;
				getData();
			}

		}
	}

	/**
	 * Builds each page's view when the pager asks for it, without reusing views; ViewHolder only
	 * groups the views found in one page.
	 */
	private class SlidePageAdapter extends PagerAdapter {

		class ViewHolder {
			TextView tv_video_count;
			TextView tv_name_count;
			TextView tv_valid_time;
			ImageView iv_purl;
			TextView tv_bid_price_01;
			TextView tv_n_nickname_01;
			TextView tv_bid_price_02;
			TextView tv_n_nickname_02;
			TextView tv_bid_price_03;
			TextView tv_n_nickname_03;
			LinearLayout ll_name_more;
			LinearLayout ll_top1;
			LinearLayout ll_top2;
			LinearLayout ll_top3;
			View vw_line1;
			View vw_line2;
			View vw_line3;
		}

		private List<NameVideoBean> videoList;

		public SlidePageAdapter(List<NameVideoBean> videoList) {
			this.videoList = videoList;

		}

		@Override
		public int getCount() {

			return videoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;

		}

		@Override
		public int getItemPosition(Object object) {
			// The default answer keeps already-built pages, so notifyDataSetChanged only adds
			// pages and does not redraw the "(p/total)" text on existing ones.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			final ViewHolder viewHolder = new ViewHolder();

			View v = getLayoutInflater().inflate(R.layout.wait_name_item, null);
			// One-based number for display: position 0 of 5 videos shows "(1/5)".
			int p = position + 1;

			viewHolder.tv_video_count = (TextView) v
					.findViewById(R.id.tv_video_count);
			viewHolder.tv_name_count = (TextView) v
					.findViewById(R.id.tv_name_count);
			viewHolder.tv_valid_time = (TextView) v
					.findViewById(R.id.tv_valid_time);
			viewHolder.iv_purl = (ImageView) v.findViewById(R.id.iv_purl);
			viewHolder.tv_bid_price_01 = (TextView) v
					.findViewById(R.id.tv_bid_price_01);
			viewHolder.tv_n_nickname_01 = (TextView) v
					.findViewById(R.id.tv_n_nickname_01);
			viewHolder.tv_bid_price_02 = (TextView) v
					.findViewById(R.id.tv_bid_price_02);
			viewHolder.tv_n_nickname_02 = (TextView) v
					.findViewById(R.id.tv_n_nickname_02);
			viewHolder.tv_bid_price_03 = (TextView) v
					.findViewById(R.id.tv_bid_price_03);
			viewHolder.tv_n_nickname_03 = (TextView) v
					.findViewById(R.id.tv_n_nickname_03);
			viewHolder.ll_name_more = (LinearLayout) v
					.findViewById(R.id.ll_name_more);
			viewHolder.ll_top1 = (LinearLayout) v.findViewById(R.id.ll_top1);
			viewHolder.ll_top2 = (LinearLayout) v.findViewById(R.id.ll_top2);
			viewHolder.ll_top3 = (LinearLayout) v.findViewById(R.id.ll_top3);
			viewHolder.vw_line1 = v.findViewById(R.id.vw_line1);
			viewHolder.vw_line2 = v.findViewById(R.id.vw_line2);
			viewHolder.vw_line3 = v.findViewById(R.id.vw_line3);

			viewHolder.tv_video_count.setText("(" + p + "/" + videoList.size()
					+ ")");
			viewHolder.tv_name_count.setText(videoList.get(position)
					.getNameCount());
			// The valid time is treated as seconds and integer division truncates, so 7199 shows
			// "1h".
			int valid_time_h = videoList.get(position).getValidTime() / 3600;
			viewHolder.tv_valid_time.setText(valid_time_h + "h");
			TopPriceBean tpb[] = videoList.get(position).getTopPrices();
			// Hides the bid rows and divider lines that have no data; with no bids the "more" link
			// is hidden too, and three or more bids show every row.
			switch (tpb.length) {
			case 0:
				viewHolder.ll_top1.setVisibility(View.GONE);
				viewHolder.ll_top2.setVisibility(View.GONE);
				viewHolder.ll_top3.setVisibility(View.GONE);
				viewHolder.vw_line1.setVisibility(View.GONE);
				viewHolder.vw_line2.setVisibility(View.GONE);
				viewHolder.vw_line3.setVisibility(View.GONE);
				viewHolder.ll_name_more.setVisibility(View.GONE);
				break;
			case 1:
				viewHolder.ll_top2.setVisibility(View.GONE);
				viewHolder.ll_top3.setVisibility(View.GONE);
				viewHolder.vw_line2.setVisibility(View.GONE);
				viewHolder.vw_line3.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.ll_top3.setVisibility(View.GONE);
				viewHolder.vw_line3.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Indexes 2 and above all write into the third row, so with four bids the third row
			// shows tpb[3].
			for (int i = 0; i < tpb.length; i++) {
				if (i == 0) {
					viewHolder.tv_bid_price_01.setText(tpb[i].getBidPrice());
					viewHolder.tv_n_nickname_01
							.setText(tpb[i].getNickname());
				} else if (i == 1) {
					viewHolder.tv_bid_price_02.setText(tpb[i].getBidPrice());
					viewHolder.tv_n_nickname_02
							.setText(tpb[i].getNickname());
				} else {
					viewHolder.tv_bid_price_03.setText(tpb[i].getBidPrice());
					viewHolder.tv_n_nickname_03
							.setText(tpb[i].getNickname());
				}

			}

			// Opens the ask list for this page's video; position is final so the listener reads
			// the video for the page it was built for.
			viewHolder.ll_name_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WaitNameActivity.this,
							NameAskListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("vid", videoList.get(position).getVid());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);

				}
			});

			viewHolder.iv_purl = (ImageView) v.findViewById(R.id.iv_purl);
			// The image loads asynchronously using the placeholder and cache options set in
			// findView.
			ImageLoader.getInstance().displayImage(videoList.get(position)
					.getPurl(), viewHolder.iv_purl, mOptions);

			((ViewPager) container).addView(v);
			// The view is added to the container before it is returned, so the pager can match it
			// through isViewFromObject.
			return v;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}
}
