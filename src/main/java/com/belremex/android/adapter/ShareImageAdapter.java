/*
 * Supplies a fixed set of four share targets to a grid, each shown as an icon with a title below
 * it. getCount takes its value from the icon array, and getView binds the icon and title at the
 * same index, so the two arrays are paired by position and must keep the same length and order.
 * Each getView call inflates a new share_item row and does not reuse the row passed in.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.android.R;

/**
 * 分享窗口GridView的adapter
 */
public class ShareImageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Icon for each share target; entry i goes with titles[i], and this array's length is the item
	 * count.
	 */
	private Integer[] imageResIds = new Integer[] {
		R.drawable.umeng_socialize_sina_on,
		R.drawable.umeng_socialize_tx_on,
		R.drawable.umeng_socialize_wechat,
		R.drawable.umeng_socialize_wxcircle
	};
	
	private String[] titles = new String[] {
		"新浪微博",
		"腾讯微博",
		"微信好友",
		"微信朋友圈"
	};
	
	
	public ShareImageAdapter(Context context) {
		super();
		this.context = context;
	}


	public int getCount() {
		return this.imageResIds.length;
	}

	/**
	 * Returns the position itself rather than an icon or title, so a click handler maps the
	 * position to a share target.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LinearLayout.inflate(context, R.layout.share_item, null);
		HolderView holderView = new HolderView(convertView);
		holderView.imageView.setImageResource(imageResIds[position]);
		holderView.textView.setText(titles[position]);
		return convertView;
	}
	
	
	/**
	 * Looks up the icon and title views once for each inflated row; it is not kept as the row's
	 * tag.
	 */
	class HolderView {
		private ImageView imageView;
		private TextView textView;
		
		public HolderView(View convertView) {
			this.imageView = (ImageView) convertView.findViewById(R.id.img_share_item);
			this.textView = (TextView) convertView.findViewById(R.id.txt_share_item);
		}
	}

}
