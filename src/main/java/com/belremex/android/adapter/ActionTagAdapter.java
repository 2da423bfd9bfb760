/*
 * Shows tags as square tiles, each side a fifth of the value from DeviceUtils.d. There are two
 * view types: entries with id "-1" use the tags_item_first layout and get no text, and all others
 * use tags_item. An entry with id "-2" gets a fixed two-line label, and the rest show their name.
 * Taps and long presses on a tile pass that entry's id to the delegate. The listeners call the
 * delegate without a null check, so setDelegate must run before any tile can be touched.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.bean.hottag.HotTagBean;
import com.yixia.camera.util.DeviceUtils;

import java.util.ArrayList;

public class ActionTagAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor keeps the caller's list itself, not a copy, and every count, item and bind
	 * reads from it, so the list must not be null.
	 */
	ArrayList<HotTagBean> tags;

	AdapterDelegate delegate;

	public ActionTagAdapter(Context context, ArrayList<HotTagBean> tags) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public Object getItem(int i) {
		return tags.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids stay tied to positions, not to tags, when the
		// list changes.
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int i) {
		// Each id must be non-null. For example, "-1" gives type 0 and "-2" or "15" gives type 1.
		// This must agree with the layout choice in getView so recycled views match their entry.
		return tags.get(i).getId().equals("-1") ? 0 : 1;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		ViewHolder viewholder;
		// The layout is picked only when a view is inflated. A recycled view comes from the same
		// view type, so it already has the right layout.
		if (view == null) {
			if (tags.get(i).getId().equals("-1")) {
				view = inflater.inflate(R.layout.tags_item_first, null);
			} else {
				view = inflater.inflate(R.layout.tags_item, null);
			}
			viewholder = new ViewHolder(view);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		if (tags.get(i).getId().equals("-2")) {
			viewholder.tagView.setText("全部\n标签");
		} else if (!tags.get(i).getId().equals("-1")) {
			viewholder.tagView.setText(tags.get(i).getName());
		}
		// A new listener is set on every bind, so a recycled tile reports its current position.
		// The id is read when the click happens, so it follows whatever the list holds at that
		// index by then.
		viewholder.tagView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onTagClick(tags.get(i).getId());
			}
		});
		viewholder.tagView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				delegate.onTagLongClick(tags.get(i).getId());
				// Returning true consumes the long press, so no normal click fires after it.
				return true;
			}
		});

		// Integer division sets both sides, so a width of 1080 gives 216 by 216.
		int width = DeviceUtils.d(context);
		// square tile, a fifth of the width
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewholder.tagView
				.getLayoutParams();
		layoutParams.width = width / 5;
		layoutParams.height = width / 5;

		viewholder.tagView.setLayoutParams(layoutParams);
		return view;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_tag)
		TextView tagView;

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	public void setDelegate(AdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public interface AdapterDelegate {
		public void onTagClick(String postId);

		public void onTagLongClick(String postId);
	}
}
