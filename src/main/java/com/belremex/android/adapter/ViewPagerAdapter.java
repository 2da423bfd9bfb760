/*
 * Serves a fixed list of Fragments to a ViewPager by position. The list is either the one the
 * caller passes in or the four ranking pages built by the two-argument constructor. getItem and
 * getCount read the same list, so valid positions run from 0 to size - 1.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belremex.android.fragment.ExperienceFragment;
import com.belremex.android.fragment.NewGayFragment;
import com.belremex.android.fragment_girls.IconmeRankFragment;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.volley.ui.fragment.IncomeFragment;
import com.belremex.android.volley.ui.fragment.MoodsFragment;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter{
	
	private ArrayList<Fragment> fragments;
	private Context context;

	public ViewPagerAdapter(FragmentManager fm,Context context,ArrayList<Fragment> fragments) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
	}

	/**
	 * The ranking pages in tab order: popularity, newcomers, income (a goddess gets her own
	 * version of it), experience.
	 */
	public ViewPagerAdapter(FragmentManager fm, Context context) {
		// Calls the other constructor with an empty list so that the fields are set before the
		// pages are added in tab order.
		this(fm, context, new ArrayList<Fragment>());
		fragments.add(MoodsFragment.newInstance());
		fragments.add(new NewGayFragment());
		// A user class of 1 puts IconmeRankFragment at position 2; any other value puts
		// IncomeFragment there.
		fragments.add(SharedPrefUtil.getUserClass(context) == 1 ? new IconmeRankFragment() : IncomeFragment.newInstance());
		fragments.add(new ExperienceFragment());
	}
	
	@Override
	public Fragment getItem(int position) {
		// Returns the same instance from the held list each time and creates nothing new.
		return fragments.get(position);
	}
	
	//这里要返回 Item 的数量
	@Override
	public int getCount() {
		return fragments.size();
	} 

}
