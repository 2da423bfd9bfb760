/*
 * Serves a given list of fragments to a pager, returning the fragment at each position and using
 * the list size as the page count.
 */
package com.belremex.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CardViewpageAdapter  extends FragmentPagerAdapter{
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	
	public CardViewpageAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		
		
	}

	@Override
	public Fragment getItem(int i) {
		return fragments.get(i);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	
}
