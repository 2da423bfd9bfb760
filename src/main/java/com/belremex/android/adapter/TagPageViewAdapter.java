/*
 * Pages a ViewPager through groups of HotTagBean, each page being a GridView driven by its own
 * ActionTagAdapter. instantiateItem inflates a page, adds it to the container and returns the view
 * itself as its key, which isViewFromObject compares by identity; destroyItem removes that view
 * again. The delegate is handed to each ActionTagAdapter only when its page is created, so
 * setDelegate must run before pages are built.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.bean.hottag.HotTagBean;

import java.util.ArrayList;

public class TagPageViewAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;

	private ArrayList<ArrayList<HotTagBean>> pages;
	
	public TagPageViewAdapter(Context context,
			ArrayList<ArrayList<HotTagBean>> pages) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.pages = pages;
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// The default result is POSITION_UNCHANGED, so notifyDataSetChanged keeps pages that are
		// already built.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The container is cast to ViewPager below, so this adapter only works inside a ViewPager.
		View v = inflater.inflate(R.layout.action_tag_item, null);
		
		ViewHolder vh = new ViewHolder(v);
		ActionTagAdapter adapter = new ActionTagAdapter(
				context, pages.get(position));
		
		vh.gridView.setAdapter(adapter);
		adapter.setDelegate(delegate);
		
		((ViewPager) container).addView(v);
		return v;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	/**
	 * No pager state is saved, and restoreState ignores whatever it is given.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	private ActionTagAdapter.AdapterDelegate delegate;
	public void setDelegate(ActionTagAdapter.AdapterDelegate delegate) {
		this.delegate = delegate;
	}


	static class ViewHolder {
		@ViewInject(R.id.gv_action_tag)
		private GridView gridView;

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
