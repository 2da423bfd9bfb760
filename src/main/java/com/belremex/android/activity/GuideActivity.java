/*
 * Shows a swipeable series of full-screen guide images, one ImageView per entry of GUIDE_IMAGES,
 * in a ViewPager. The enter button stays hidden until the pager selects the last page. Tapping
 * that button or the last image goes through onClick to enterApp. enterApp stores the seen-guide
 * flag, opens the login screen and finishes this activity, so pressing back does not return here.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belremex.android.R;
import com.belremex.android.adapter.ShowPhotosPagerAdapter;
import com.belremex.android.util.SharedPrefUtil;

/**
 * 引导页：首次启动时由 LogoActivity 打开，翻到最后一页后进入登录。
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Page order. Adding or removing an entry changes which page counts as last, since every
	 * last-page check uses pages.length - 1.
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_1,
			R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4 };

	private ViewPager guidePager;
	private Button enterButton;
	private ImageView[] pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		guidePager = (ViewPager) findViewById(R.id.vp_guide);
		enterButton = (Button) findViewById(R.id.btn_enter);
		enterButton.setOnClickListener(this);
		// Hidden at start because the pager opens on page 0. onPageSelected shows it only at the
		// last index, e.g. position 3 of 4 pages.
		enterButton.setVisibility(View.GONE);

		pages = new ImageView[GUIDE_IMAGES.length];
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			page.setImageResource(GUIDE_IMAGES[i]);
			pages[i] = page;
		}
		// Only the last page enters the app when tapped.
		pages[pages.length - 1].setOnClickListener(this);
		guidePager.setAdapter(new ShowPhotosPagerAdapter(pages));
		guidePager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == enterButton || v == pages[pages.length - 1]) {
			enterApp();
		}
	}

	/** 记录引导已看过（LogoActivity 读取的同一个标记），然后进入登录页 */
	private void enterApp() {
		SharedPrefUtil.setGuidFlag(this, "1");
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		enterButton.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
