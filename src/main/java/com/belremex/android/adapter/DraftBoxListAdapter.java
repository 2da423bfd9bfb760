/*
 * Lists draft videos and lets each row publish, delete or cancel its upload by calling back into
 * the hosting activity, which the constructor casts to DraftBoxListDelegate. getView picks the row
 * controls from the draft's upload_type. Type 0 shows the creation time and one action button
 * whose meaning follows deleteMode; any other type shows an upload status text and a cancel
 * button. Rows are recycled through ViewHolder tags, so every bind resets visibility, text and
 * click listeners.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.DraftBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.DateUtil;

import java.util.List;

public class DraftBoxListAdapter extends BaseAdapter {
	public interface DraftBoxListDelegate {
		void cancelUpload(DraftBean draft, int position);

		void deleteDraft(DraftBean draft);

		void publishDraft(DraftBean draft);
	}

	private Activity activity;
	DraftBoxListDelegate delegate;
	boolean deleteMode = false;
	List<DraftBean> drafts;

	public DraftBoxListAdapter(List<DraftBean> drafts, Activity activity) {
		this.drafts = drafts;
		this.activity = activity;
		// The activity passed in must implement DraftBoxListDelegate, otherwise construction fails
		// with a ClassCastException.
		this.delegate = (DraftBoxListDelegate) activity;
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	/**
	 * Only the flag changes here. The click listener reads deleteMode when tapped, so the action
	 * switches at once, but button labels change only after the list rebinds its rows, for example
	 * through notifyDataSetChanged.
	 */
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	public int getCount() {
		return drafts.size();
	}

	public Object getItem(int position) {
		return drafts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.draft_list_item, null);
			viewHolder.actionButton = (Button) convertView
					.findViewById(R.id.btn_publish_and_del);
			viewHolder.coverView = (ImageView) convertView
					.findViewById(R.id.riv_video_face);
			viewHolder.ctimeView = (TextView) convertView
					.findViewById(R.id.tv_ctime);
			viewHolder.uploadTypeView = (TextView) convertView
					.findViewById(R.id.tv_upload_type);
			viewHolder.cancelButton = (Button) convertView
					.findViewById(R.id.btn_cancel_upload);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(drafts.get(position).getPurl(),
				viewHolder.coverView, BitmapHelper.roundCornerOptions);
		viewHolder.ctimeView.setText(DateUtil.formatTime(drafts
				.get(position).getCtime()));

		int upload_type = drafts.get(position).getUpload_type();
		// Visibility of all four views is set in both branches because a recycled row may still
		// carry the state of a draft with the other upload type.
		if (upload_type == 0) {
			viewHolder.ctimeView.setVisibility(View.VISIBLE);
			viewHolder.uploadTypeView.setVisibility(View.GONE);
			viewHolder.actionButton.setVisibility(View.VISIBLE);
			viewHolder.cancelButton.setVisibility(View.GONE);
			if (deleteMode)
				viewHolder.actionButton.setText("删 除");
			else
				viewHolder.actionButton.setText("发 布");
			viewHolder.actionButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// deleteMode is read at click time, not bind time, so a row bound
							// before a mode change still follows the current mode.
							if (deleteMode)
								delegate.deleteDraft(drafts.get(position));
							else
								delegate.publishDraft(drafts
										.get(position));
						}
					});
		} else {
			viewHolder.ctimeView.setVisibility(View.GONE);
			viewHolder.uploadTypeView.setVisibility(View.VISIBLE);
			// Types other than 1 and 2 set no text, so the row keeps whatever status text its
			// recycled view last showed.
			switch (upload_type) {
			case 1:
				viewHolder.uploadTypeView.setText(activity
						.getString(R.string.upload_uploading));
				break;
			case 2:
				viewHolder.uploadTypeView.setText(activity
						.getString(R.string.upload_wait));
				break;
			}
			viewHolder.actionButton.setVisibility(View.GONE);
			viewHolder.cancelButton.setVisibility(View.VISIBLE);
			viewHolder.cancelButton
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bound position is passed along with the draft so the delegate can locate
					// the row.
					delegate.cancelUpload(
							drafts.get(position), position);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		Button cancelButton;
		TextView ctimeView;

		Button actionButton;
		ImageView coverView;
		TextView uploadTypeView;
	}

}
