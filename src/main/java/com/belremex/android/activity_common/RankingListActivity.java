/*
 * Shows weekly rankings as four ViewPager pages supplied by ViewPagerAdapter, with four tab
 * headers above them, each made of a label and an indicator image. highlightTab shows only the
 * indicator for the current page and colours only that label main_red, leaving the rest hidden and
 * black. Swipes reach it through onPageSelected, and header taps go through onTabClick, which
 * moves the pager. onResume and onPause re-apply the highlight for the pager's current item. Users
 * whose stored class is 1 get different label texts; all other users keep the layout's text.
 */
package com.belremex.android.activity_common;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.adapter.ViewPagerAdapter;
import com.belremex.android.util.SharedPrefUtil;

/**
 * 排行榜Activitiy
 */
public class RankingListActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager;

	private ImageView indicator1, indicator2, indicator3, indicator4;

	private TextView tabLabel1, tabLabel2, tabLabel3, tabLabel4;

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rankinglist);

		actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		// With home shown as up, a home press reaches onOptionsItemSelected, which finishes the
		// activity.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("排行周榜");

		indicator1 = (ImageView) findViewById(R.id.scroll_1);
		indicator2 = (ImageView) findViewById(R.id.scroll_2);
		indicator3 = (ImageView) findViewById(R.id.scroll_3);
		indicator4 = (ImageView) findViewById(R.id.scroll_4);
		tabLabel1 = (TextView) findViewById(R.id.tab1);
		tabLabel2 = (TextView) findViewById(R.id.tab2);
		tabLabel3 = (TextView) findViewById(R.id.tab3);
		tabLabel4 = (TextView) findViewById(R.id.tab4);

		// Only class 1 replaces the labels; any other value leaves the texts defined in the
		// layout.
		int user_class = SharedPrefUtil.getUserClass(this);
		if (user_class == 1) {
			tabLabel1.setText("富豪");
			tabLabel2.setText("新人");
			tabLabel3.setText("财富");
			tabLabel4.setText("经验");
		}
		// 排行榜采用viewpager+fragment
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager(), RankingListActivity.this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps two pages alive on each side of the current one. From page 1, pages 0, 2 and 3 all
		// stay created; from page 0, page 3 is rebuilt when it is reached.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
		// Registers this activity so onPageSelected keeps the tab highlight in step with swipes.
		viewPager.setOnPageChangeListener(this);
		// Leaves an 8-pixel gap between pages, filled with the divider drawable set next.
		viewPager.setPageMargin(8);
		viewPager.setPageMarginDrawable(android.R.drawable.divider_horizontal_bright);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate never highlights a tab, so the first highlight comes from here, using whatever
		// page the pager restored.
		highlightTab(viewPager.getCurrentItem());
	}

	@Override
	protected void onPause() {
		super.onPause();
		highlightTab(viewPager.getCurrentItem());
	}

	/**
	 * Maps each header id to page index 0 to 3 and ignores other ids. Passing false skips the
	 * scroll animation, and the pager then calls onPageSelected, which updates the highlight.
	 */
	public void onTabClick(View clickTokenView) {
		switch (clickTokenView.getId()) {
		case R.id.header1:
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.header2:
			viewPager.setCurrentItem(1, false);
			break;
		case R.id.header3:
			viewPager.setCurrentItem(2, false);
			break;
		case R.id.header4:
			viewPager.setCurrentItem(3, false);
			break;

		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		highlightTab(arg0);
	}

	private void highlightTab(int index) {
		// An index outside 0 to 3 hides all four indicators and turns all four labels black.
		if (indicator1 != null && indicator2 != null && indicator3 != null
				&& indicator4 != null) {
			indicator1.setVisibility(index == 0 ? View.VISIBLE
					: View.INVISIBLE);
			indicator2.setVisibility(index == 1 ? View.VISIBLE
					: View.INVISIBLE);
			indicator3.setVisibility(index == 2 ? View.VISIBLE
					: View.INVISIBLE);
			indicator4.setVisibility(index == 3 ? View.VISIBLE
					: View.INVISIBLE);
			tabLabel1.setTextColor(index == 0 ? getResources().getColor(
					R.color.main_red) : getResources().getColor(
					R.color.black));
			tabLabel2.setTextColor(index == 1 ? getResources().getColor(
					R.color.main_red) : getResources().getColor(
					R.color.black));
			tabLabel3.setTextColor(index == 2 ? getResources().getColor(
					R.color.main_red) : getResources().getColor(
					R.color.black));
			tabLabel4.setTextColor(index == 3 ? getResources().getColor(
					R.color.main_red) : getResources().getColor(
					R.color.black));
		}

	}
}
