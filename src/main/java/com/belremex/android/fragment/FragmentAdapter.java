/*
 * Serves a fixed list of fragments to a FragmentPagerAdapter, where each position maps directly to
 * a list index and the page count is the list size.
 */
package com.belremex.android.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
	
	List<Fragment> fragments = new ArrayList<Fragment>();
	
	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The caller's list is kept by reference, replacing the empty default.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
