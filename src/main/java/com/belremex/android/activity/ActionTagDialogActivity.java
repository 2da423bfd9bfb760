/*
 * Shows hot action tags as swipeable pages with a dot indicator, and returns the tapped tag's id
 * to the caller. onCreate builds the pager over an empty page list, reads the stored uid and
 * token, and requests hot tags from BusinessHelper. The handler routes message 125, the code
 * passed with that request, to onHotTagsLoaded. That method splits the reply into pages in
 * tagPages, which the pager adapter shares, then rebuilds the dots and refreshes the adapter. A
 * tapped tag ends the activity with result code 1, and a touch that no view handles just finishes
 * it.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.adapter.ActionTagAdapter;
import com.belremex.android.adapter.TagPageViewAdapter;
import com.belremex.android.bean.hottag.HotTagBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.DisplayUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.yixia.camera.util.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActionTagDialogActivity extends BaseActivity {

	private LayoutInflater inflater;
	private Activity activity;
	private ViewGroup dotContainer;
	private ViewPager guidePager;
	private ViewGroup rootView;
	/**
	 * Shared with pageAdapter, and each inner list is one pager page. Only onHotTagsLoaded fills
	 * it, so it stays empty until the reply arrives.
	 */
	private ArrayList<ArrayList<HotTagBean>> tagPages = new ArrayList<ArrayList<HotTagBean>>();
	private TagPageViewAdapter pageAdapter;
	/**
	 * One dot per page, taken from the existing children of the dot container. The current page's
	 * dot has tag_bot and every other dot has tag_bot_sel.
	 */
	private ImageView[] guideDots;
	private ArrayList<HotTagBean> hotTags;
	private String userId;
	private String userToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which runs at
		// the end of onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		inflater = getLayoutInflater();

		rootView = (ViewGroup) inflater.inflate(R.layout.activity_action_tag,
				null);

		this.setMyHander(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 125 is the code loadHotTags hands to BusinessHelper.getHotTags.
				case 125:
					onHotTagsLoaded((JSONObject) msg.obj);
					break;
				}
			}
		});

		// initPager must run before loadUserInfo, which starts the request, so the adapter exists
		// when onHotTagsLoaded refreshes it. At this point initDots sees no pages and makes zero
		// dots.
		initPager();
		loadUserInfo();
		initDots();

		setContentView(rootView);

	}

	private void initPager() {
		guidePager = (ViewPager) rootView.findViewById(R.id.guidePages);
		int screenWidth = DeviceUtils.d(this);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guidePager
				.getLayoutParams();
		params.width = screenWidth;
		// Two fifths of the value from DeviceUtils.d, divided as integers before multiplying, plus
		// 15dp in pixels: 1080 gives 1080/5*2 = 432 plus the 15dp.
		params.height = screenWidth / 5 * 2 + DisplayUtil.dip2px(this, 15.0F);
		guidePager.setLayoutParams(params);

		pageAdapter = new TagPageViewAdapter(this, tagPages);
		guidePager.setAdapter(pageAdapter);
		guidePager.setOnPageChangeListener(new GuidePageChangeListener());

		pageAdapter.setDelegate(new ActionTagAdapter.AdapterDelegate() {

			@Override
			public void onTagClick(String tagId) {

				Bundle b = new Bundle();
				// -1 and -2 are the placeholder tags that onHotTagsLoaded puts at the head of the
				// first page. -1 returns the custom tag id kept in preferences, -2 returns "0",
				// and a real tag returns its own id.
				if (tagId.equals("-1")) {

					b.putString("tagId", SharedPrefUtil
							.getCustomTagId(ActionTagDialogActivity.this));
				} else if (tagId.equals("-2")) {

					b.putString("tagId", "0");
				} else {
					b.putString("tagId", tagId);
				}
				// Result code 1 carries the id under tagId, added to the extras of the intent that
				// launched this screen.
				ActionTagDialogActivity.this.setResult(
						1,
						getIntent().putExtras(b));
				ActionTagDialogActivity.this.finish();

			}

			@Override
			public void onTagLongClick(String tagId) {

				// Only the -1 placeholder reacts to a long press, opening HotTagSelectActivity in
				// place of this dialog.
				if (tagId.equals("-1")) {

					startActivity(new Intent(ActionTagDialogActivity.this,
							HotTagSelectActivity.class));
					ActionTagDialogActivity.this.finish();

				}
			}
		});

	}

	private void loadUserInfo() {

		userId = SharedPrefUtil.getUid(this);
		userToken = SharedPrefUtil.getToken(this);
		loadHotTags();
	}

	private void initDots() {

		// Dots are read from the layout rather than created, so the container needs at least as
		// many children as there are pages.
		guideDots = new ImageView[tagPages.size()];
		dotContainer = (ViewGroup) rootView.findViewById(R.id.viewGroup);

		for (int i = 0; i < tagPages.size(); i++) {

			guideDots[i] = (ImageView) dotContainer.getChildAt(i);
			guideDots[i].setVisibility(View.VISIBLE);

			if (i == 0) {
				guideDots[i].setBackgroundResource(R.drawable.tag_bot);
			} else {
				guideDots[i].setBackgroundResource(R.drawable.tag_bot_sel);
			}
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// The selected page's dot is set on every pass and each other dot is reset, which
			// leaves exactly one tag_bot dot.
			for (int i = 0; i < guideDots.length; i++) {
				guideDots[arg0].setBackgroundResource(R.drawable.tag_bot);
				if (arg0 != i) {
					guideDots[i].setBackgroundResource(R.drawable.tag_bot_sel);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	public void loadHotTags() {

		// 加载热门动作
		BusinessHelper.getHotTags(userId, userToken, this,
				125);
	}

	public void onHotTagsLoaded(JSONObject json) {
		// Continues only when the reply's ret is 0. A null or failed reply leaves the pages empty.
		if (!this.isResultError(json, this))
			return;

		try {
			// i indexes hotTags across all pages. The page count is size/10 + 1, and page 0 loses
			// slot 0 to the placeholders. So with 25 tags there are 3 pages holding 9, 10 and 6
			// hot tags.
			int i = 0;
			hotTags = HotTagBean.parseList(json, this);
			// 每页10个，首页第一个位置放入固定标签
			for (int page = 0; page < hotTags.size() / 10 + 1; page++) {

				ArrayList<HotTagBean> hotTagNews = new ArrayList<HotTagBean>();
				for (int m = 0; m < 10; m++) {

					// The -1 placeholder is added only when user type is not 3, and -2 always, so
					// page 0 can hold up to eleven entries.
					if (page == 0 && m == 0) {
						if (SharedPrefUtil.getUserType(activity) != 3) {
							HotTagBean hot = new HotTagBean();
							hot.setTagId("-1");
							hotTagNews.add(hot);
						}

						HotTagBean hot = new HotTagBean();
						hot.setTagId("-2");
						hotTagNews.add(hot);
					} else {
						// Checked both before and after each add, so the inner loop stops as soon
						// as every hot tag is placed.
						if (i == hotTags.size())
							break;
						hotTagNews.add(hotTags.get(i++));
						if (i == hotTags.size())
							break;
					}
				}
				tagPages.add(hotTagNews);
			}

			// Dots are rebuilt now that the page count is known, and then the adapter redraws from
			// the shared tagPages.
			initDots();
			pageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** True when the reply says success (ret 0); otherwise shows the reply's msg and gives false. */
	private boolean isResultError(JSONObject json, Context context) {
		if (json == null)
			return false;
		if (json.optInt("ret", -1) == 0)
			return true;
		Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
		return false;
	}

}
