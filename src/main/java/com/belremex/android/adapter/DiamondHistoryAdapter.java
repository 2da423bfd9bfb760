/*
 * Binds a list of CreditDetails records to item_diamond_history rows, each showing a message, a
 * diamond count and a time. A ViewHolder kept in each row's tag stores the three text views, so
 * findViewById runs only when a row is first inflated. The adapter reads the list it was given
 * directly, and an item's id is its position.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.bean.CreditDetails;

import java.util.ArrayList;

public class DiamondHistoryAdapter extends BaseAdapter {

	private ArrayList<CreditDetails> details;

	private Context context;

	private LayoutInflater inflater;

	public DiamondHistoryAdapter(Context context, ArrayList<CreditDetails> details) {

		this.context = context;
		this.details = details;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return details.size();
	}

	@Override
	public Object getItem(int position) {

		return details.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This holder is only used for a newly inflated row; a recycled row swaps it for the
		// holder stored in its tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_diamond_history, null);

			holder.messageText = (TextView) convertView.findViewById(R.id.pay_message);
			holder.diamondText = (TextView) convertView.findViewById(R.id.diamonds);
			holder.timeText = (TextView) convertView.findViewById(R.id.pay_time);

			convertView.setTag(holder);

		} else {
			// Recycled rows skip the view lookups; the stored holder already points at this row's
			// text views.
			holder = (ViewHolder) convertView.getTag();

		}

		CreditDetails detail = details.get(position);
		holder.messageText.setText(detail.getMessage());
		// Appending to a StringBuilder turns the diamond count into its text form before display.
		holder.diamondText.setText(new StringBuilder().append(detail.getDiamonds()).toString());
		holder.timeText.setText(detail.getTime());

		return convertView;
	}

	static class ViewHolder {
		TextView messageText;
		TextView diamondText;
		TextView timeText;
	}
}
