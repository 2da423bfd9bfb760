/*
 * Binds a list of CreditDetails records to item_golds_history rows, each showing a message, a gold
 * count and a time. A ViewHolder kept in each row's tag stores the three text views, so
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

/**
 * 金币历史收支适配器
 */
public class GoldsHistoryAdapter extends BaseAdapter {

	private ArrayList<CreditDetails> details;

	private Context context;

	private LayoutInflater inflater;

	public GoldsHistoryAdapter(Context context, ArrayList<CreditDetails> details) {

		this.details = details;
		this.context = context;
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

		// Only used when a row is inflated; recycled rows replace it with the holder from their
		// tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_golds_history, null);

			holder.messageText = (TextView) convertView.findViewById(R.id.pay_message);
			holder.goldText = (TextView) convertView.findViewById(R.id.golds);
			holder.timeText = (TextView) convertView.findViewById(R.id.pay_time);

			convertView.setTag(holder);

		} else {
			// Reusing the stored holder avoids repeating findViewById on every scroll.
			holder = (ViewHolder) convertView.getTag();

		}

		CreditDetails detail = details.get(position);
		holder.messageText.setText(detail.getMessage());
		// The gold count passes through a StringBuilder so it is shown as text.
		holder.goldText.setText(new StringBuilder().append(detail.getGolds()).toString());
		holder.timeText.setText(detail.getTime());

		return convertView;
	}

	static class ViewHolder {
		TextView messageText;
		TextView goldText;
		TextView timeText;
	}

}
