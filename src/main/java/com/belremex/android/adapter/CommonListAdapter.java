/*
 * Lists BookListBean entries from the list handed to the constructor, with one view type. Every
 * row is inflated from tags_item_first, and a ViewHolder kept in the view's tag stops tv_tag from
 * being looked up again on reuse.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.bean.BookListBean;

import java.util.ArrayList;

public class CommonListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BookListBean> books;

	private AdapterDelegate delegate;

	public CommonListAdapter(Context context, ArrayList<BookListBean> books) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.books = books;
	}

	@Override
	public int getCount() {
		// The list comes straight from the constructor and must not be null.
		return books.size();
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of reaching the base adapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public Object getItem(int i) {
		return books.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Position is used as the id, so ids are not stable when entries are inserted or removed.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		ViewHolder viewholder;
		if (view == null) {
			// Inflating with a null parent makes Android drop the layout_* attributes of the
			// layout's root.
			view = inflater.inflate(R.layout.tags_item_first, null);
			viewholder = new ViewHolder(view);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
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
		public void onItemClick(String type);

		public void onItemLongClick(String type);
	}

}
