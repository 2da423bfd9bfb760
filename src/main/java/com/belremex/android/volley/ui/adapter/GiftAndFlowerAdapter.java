/*
 * Binds gift history rows from a cursor into item views showing a date, a fixed gift icon and a
 * value. bindView parses each row with GiftAndFlower.fromCursor, while getItem and getDetails
 * parse the row at a position with CreditDetails.fromCursor.
 */
package com.belremex.android.volley.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.volley.model.CreditDetails;
import com.belremex.android.volley.model.GiftAndFlower;

public class GiftAndFlowerAdapter extends CursorAdapter {
	private LayoutInflater inflater;
	private ListView listView;
	public Object getItem(int position) {
		return getDetails(position);
	}

	public GiftAndFlowerAdapter(Context context, ListView lv) {
		super(context, null,false);
		inflater = ((Activity) context).getLayoutInflater();
		listView = lv;
	}

	public CreditDetails getDetails(int position) {
		// Moves the shared cursor before parsing, leaving it at this position.
		mCursor.moveToPosition(position);
		return CreditDetails.fromCursor(mCursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.item_gift_history, null);
	}
	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		if (view != null) {
			// The holder is injected anew on every bind instead of being stored in the view's tag,
			// so each bind repeats the view lookups.
			ViewHolder holder = new ViewHolder(view);
			/** 设置条目选中的状态 */
			view.setEnabled(!listView.isItemChecked(cursor.getPosition()
					+ listView.getHeaderViewsCount()));
			final GiftAndFlower details = GiftAndFlower.fromCursor(cursor);
			// Nothing is set when the row parses to null.
			if(details != null){
				holder.date.setText(details.getDate());
				// Every row shows the same gift drawable.
				holder.icon.setImageResource(R.drawable.gift);
				holder.value.setText(details.getValue());
			}
		}
	}

	static class ViewHolder {
		
		@ViewInject(R.id.item_layout_gift)
		LinearLayout layout;
		@ViewInject(R.id.iv_flow_gift_icon)
		ImageView icon;
		@ViewInject(R.id.pay_time)
		TextView date;
		@ViewInject(R.id.golds)
		TextView value;

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
