package com.belremex.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter{
	
	private ArrayList<Fragment> fragments;
	private Context context;

	public ViewPagerAdapter(FragmentManager fm,Context context,ArrayList<Fragment> fragments) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
	}
	
	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a position only when it has no fragment attached for it
		// yet. The list order fixes the page order.
		return fragments.get(position);
	}
	
	//这里要返回 Item 的数量
	@Override
	public int getCount() {
		return fragments.size();
	} 

}
