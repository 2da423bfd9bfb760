/*
 * Hosts two list fragments in a ViewPager and keeps the tab labels and the gender filter bar in
 * step with the page shown. Tab clicks move the pager, and onPageSelected then marks the matching
 * tab and shows the filter bar only on the first page. Filter clicks go straight to userFragment.
 */
package com.belremex.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.fragment.FragmentAdapter;
import com.belremex.android.fragment.Statefragment.StateListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * "动态"标签页：第一页是最近上传的用户（可按性别筛选），第二页是视频动态。
 */
public class StateActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private TextView userTab;
	private TextView videoTab;
	/**
	 * Kept apart from fragments because only this first-page fragment receives setGenderFilter
	 * calls.
	 */
	private StateListFragment userFragment;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state);
		pager = (ViewPager) findViewById(R.id.id_page_vp);
		userTab = (TextView) findViewById(R.id.tv_tab_user);
		videoTab = (TextView) findViewById(R.id.tv_tab_video);
		int[] clickable = { R.id.tv_tab_user, R.id.tv_tab_video, R.id.tv_filter_all,
				R.id.tv_filter_girl, R.id.tv_filter_boy };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}

		userFragment = new StateListFragment();
		fragments.add(userFragment);
		// A different StateListFragment class, from another package, fills the second page.
		fragments.add(new com.belremex.android.fragment.titlenamefragment.StateListFragment());
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
		pager.setOnPageChangeListener(this);
		// Called by hand because the pager does not report its initial page to the listener;
		// without it no tab would be marked selected at start.
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_user:
			pager.setCurrentItem(0);
			break;
		case R.id.tv_tab_video:
			pager.setCurrentItem(1);
			break;
		case R.id.tv_filter_all:
			// Filter codes: "-1" for all, "1" for girls, "0" for boys.
			userFragment.setGenderFilter("-1");
			break;
		case R.id.tv_filter_girl:
			userFragment.setGenderFilter("1");
			break;
		case R.id.tv_filter_boy:
			userFragment.setGenderFilter("0");
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		userTab.setSelected(position == 0);
		videoTab.setSelected(position == 1);
		// The gender filter only applies to the user page.
		findViewById(R.id.ll_filter).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
		// Back never closes this screen directly; askToLeave decides.
		askToLeave();
	}
}
