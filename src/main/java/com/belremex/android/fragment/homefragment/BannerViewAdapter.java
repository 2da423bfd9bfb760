/*
 * Adapts a fixed list of prebuilt views to a ViewPager, with each page object being the view
 * itself. instantiateItem adds the view to the pager, destroyItem removes it, and isViewFromObject
 * matches them by identity.
 */
package com.belremex.android.fragment.homefragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class BannerViewAdapter extends PagerAdapter {

	private Context context;
	/**
	 * The list is kept as given, and getCount reads its size on each call. Changing the list
	 * therefore needs notifyDataSetChanged before the pager sees it.
	 */
	private List<View> views;

	public BannerViewAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		return addPage(container, position);

	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * A view can have only one parent; this works because destroyItem removes the page before it
	 * is instantiated again. Each call replaces the page's click listener with one that prints its
	 * position.
	 */
	public View addPage(View container, final int position) {
		((ViewPager) container).addView(views.get(position));
		views.get(position).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("onClick:" + position);

			}
		});
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
