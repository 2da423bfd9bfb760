/*
 * Shows full-screen photos from the "urls" string array extra in a ViewPager, opening at the
 * "mIndex" extra, with a 1-based current/total counter. loadPhotos builds one ImageView per URL
 * and starts ImageLoader on each. initPager then hands that array to ShowPhotosPagerAdapter, and
 * onPageSelected keeps the counter in step as the user swipes.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.adapter.ShowPhotosPagerAdapter;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.AndroidUtil;

/**
 * 查看图片
 * 
 *
 */
public class LookPhotosActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.vp_lookphoto)
	ViewPager photoPager;
	
	@ViewInject(R.id.tv_pageindex)
	TextView pageIndexText;
	ShowPhotosPagerAdapter adapter;
	ImageView[] imageViews;
	int currentIndex;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookphoto);
		activity = this;
		ViewUtils.inject(this);
		loadPhotos();
		initPager();
	}
	/*获取图片列表*/
	private void loadPhotos(){
		// The urls extra is required: without it urls is null and urls.length throws. Every image
		// starts loading here, not when its page is first shown.
		String[] urls = getIntent().getStringArrayExtra("urls");
		imageViews = new ImageView[urls.length];
		for(int i = 0;i<urls.length;i++){
			ImageView imageView = new ImageView(this);
			ImageLoader.getInstance().displayImage(urls[i], imageView, BitmapHelper.fadeAvatarOptions);
			imageViews[i] = imageView;
		}
		// mIndex defaults to 0, the first photo.
		currentIndex = getIntent().getIntExtra("mIndex", 0);
	}
	/**
	 * 初始化ViewPager
	 */
	private void initPager(){
		ViewGroup.LayoutParams vp = photoPager.getLayoutParams();
		// The pager is stretched to the full screen height before the adapter is set.
		vp.height = AndroidUtil.getScreenHeight(activity);
		photoPager.setLayoutParams(vp);
		adapter = new ShowPhotosPagerAdapter(imageViews);
		photoPager.setAdapter(adapter);
		photoPager.setCurrentItem(currentIndex);
		photoPager.setOnPageChangeListener(this);
		// The index is 0-based and the text 1-based: mIndex 2 with 5 photos shows "3/5".
		pageIndexText.setText((currentIndex+1) + "/" + imageViews.length);
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int index) {
		// Same 1-based format as initPager, refreshed on every page change.
		pageIndexText.setText((index+1) + "/" + imageViews.length);
		
	}
	
}
