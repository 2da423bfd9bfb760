/*
 * Shows each PostBean as a banner image loaded by Universal Image Loader, with memory and disc
 * caching. Tapping the banner passes the post to an optional delegate. The same list goes to
 * ArrayAdapter and to the posts field: getCount reads the field and getItem goes through
 * ArrayAdapter, and both are backed by that one list.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.PostBean;

import java.util.List;

public class GirlActivityListAdapter extends ArrayAdapter<PostBean> {
	private List<PostBean> posts = null;
	/**
	 * RGB_565 takes two bytes per pixel and has no alpha channel, half of what ARGB_8888 uses.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory().cacheOnDisc()
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	private LayoutInflater inflater;
	GirlActivityDelegate delegate;
	public GirlActivityListAdapter(Context context, int resource,
			List<PostBean> posts) {
		super(context, resource, posts);
		this.posts = posts;
		this.inflater = LayoutInflater.from(context);
	}

	public void setDelegate(GirlActivityDelegate delegate){
		this.delegate=delegate;
	}

	@Override
	public int getCount() {
		return this.posts.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GirlActivityViewHolder holder;
		if (convertView == null) {
			holder = new GirlActivityViewHolder();
			// The holder is built once per inflated view and stored in its tag, so recycled views
			// skip findViewById.
			convertView = inflater.inflate(R.layout.item_girl_activity, null);
			holder.bannerView = (ImageView) convertView
					.findViewById(R.id.iv_banner);
			convertView.setTag(holder);
		} else {
			holder = (GirlActivityViewHolder) convertView.getTag();
		}
		// The post is captured as final so the click listener reports the post bound at that
		// moment, even after the view is reused.
		final PostBean postBean=getItem(position);
		// The image is requested on every bind, so a recycled row's old banner is replaced by the
		// current post's image.
		ImageLoader.getInstance().displayImage(postBean.getBanner(), holder.bannerView, imageOptions);
	    holder.bannerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps made before setDelegate are dropped.
				if(delegate!=null){
					delegate.onPostClick(postBean);
				}
			}
		});
		return convertView;
	}

	class GirlActivityViewHolder {
		ImageView bannerView;
	}
	public interface GirlActivityDelegate{
		void onPostClick(PostBean post);
	}

}
