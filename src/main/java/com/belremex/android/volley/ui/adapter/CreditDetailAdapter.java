/*
 * Binds credit history rows from a cursor into item views with a description, a time and an
 * amount. The type given at construction stays fixed for the adapter: 1 shows the diamond amount
 * with a diamond icon, and any other value shows the coin amount. Holders are cached in each
 * view's tag.
 */
package com.belremex.android.volley.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.volley.model.CreditDetails;

public class CreditDetailAdapter extends CursorAdapter {
	private LayoutInflater inflater;
	private ListView listView;
	private int type;
	public Object getItem(int position) {
		return getCreditDetails(position);
	}

	public CreditDetailAdapter(Context context, ListView lv, int t) {
		super(context, null,false);
		inflater = ((Activity) context).getLayoutInflater();
		listView = lv;
		type = t;
	}

	public CreditDetails getCreditDetails(int position) {
		// Leaves the shared cursor at this position.
		mCursor.moveToPosition(position);
		return CreditDetails.fromCursor(mCursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.item_golds_history, null);
	}
	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		if (view != null) {
			ViewHolder holder = getViewHolder(view);
			/** 设置条目选中的状态 */
			view.setEnabled(!listView.isItemChecked(cursor.getPosition()
					+ listView.getHeaderViewsCount()));
			final CreditDetails details = CreditDetails.fromCursor(cursor);
			if(details != null){
				holder.payMessage.setText(details.getDescription());
				holder.payTime.setText(details.getCtime());
				if(type == 1){
					Drawable drawable = context.getResources().getDrawable(R.drawable.diamond_icon);
					// setCompoundDrawables draws using the drawable's bounds, so they are set to
					// its minimum size first; without them the icon would not appear.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					// Appending an empty string turns the amount into text for setText.
					holder.golds.setText(details.getDiamond() + "");
					holder.golds.setCompoundDrawables(null, null, drawable, null);
				}else{
					holder.golds.setText(details.getCoin() + "");
				}
				
			}
		}
	}

	private ViewHolder getViewHolder(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// The three lookups run once per view; later binds reuse them from the tag.
		if (holder == null) {
			holder = new ViewHolder();
			holder.payMessage = (TextView) view.findViewById(R.id.pay_message);
			holder.golds = (TextView) view.findViewById(R.id.golds);
			holder.payTime = (TextView) view.findViewById(R.id.pay_time);

			view.setTag(holder);
		}
		return holder;
	}

	static class ViewHolder {
		
		TextView payMessage;
		TextView golds;
		TextView payTime;
	}
}
