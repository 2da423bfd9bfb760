/*
 * Shows gifts as icon, name and price rows and forwards a tap on a row to the GiftDelegate set
 * through setDelegate. A single lastClickTime shared by all rows throttles taps, so a burst across
 * different gifts still yields one callback. A null list at construction becomes an empty list, so
 * getCount starts at zero.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.gift.GiftInfo;
import com.belremex.android.helper.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {
	private Context context;
	private List<GiftInfo> gifts;
	private int layoutId;
	GiftDelegate delegate;
	/**
	 * Time in milliseconds of the last accepted click; it starts at 0, so the first click passes.
	 */
	long lastClickTime = 0;

	public GiftAdapter(List<GiftInfo> gifts, int layoutId, Context context) {
		super();
		if (gifts != null)
			this.gifts = gifts;
		else
			this.gifts = new ArrayList<GiftInfo>();
		this.layoutId = layoutId;
		this.context = context;
	}

	public void setGifts(List<GiftInfo> gifts) {
		this.gifts = gifts;
		this.notifyDataSetChanged();
	}

	public void setDelegate(GiftDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return gifts.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, layoutId, null);
			holder.giftImage = (ImageView) convertView
					.findViewById(R.id.gift_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.gift_name);
			holder.coinText = (TextView) convertView.findViewById(R.id.gift_coin);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.gift_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftInfo gift = gifts.get(position);
		ImageLoader.getInstance().displayImage(gift.getIcon(),
				holder.giftImage, BitmapHelper.fadeAvatarOptions);
		holder.nameText.setText(gift.getName());
		// The price is truncated to int before display, so 9.9 shows as 9.
		holder.coinText.setText(String.valueOf((int) gift.getPrice())+" 金币");
		bindClickListener(holder, gift);
		return convertView;
	}
	
	private void bindClickListener(ViewHolder holder, final GiftInfo gift) {
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long curtime = System.currentTimeMillis();
				// ignore clicks within 500 ms of the previous one
				if ((curtime - lastClickTime) > 500) {
						// delegate is used without a null check, so setDelegate must run before
						// the first tap.
						delegate.onGiftClick(gift);
						// Only accepted clicks move the mark: with an accepted click at 1000, taps
						// at 1400 and 1450 are dropped and one at 1501 passes.
						lastClickTime = curtime;
				}
			}
		});
	}

	class ViewHolder {
		private ImageView giftImage;
		private TextView nameText;
		private TextView coinText;
		private RelativeLayout itemLayout;
	}

	public interface GiftDelegate {
		void onGiftClick(GiftInfo gift);
	}
}
