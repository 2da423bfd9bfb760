package com.belremex.android.volley.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.belremex.android.R;

/**
 * The paged list of BasePageListFragment with a footer that says there is no data while the first
 * page came back empty.
 */
public abstract class BasePageListFragmentFt<T> extends BasePageListFragment<T> {

	private View emptyFooter;

	/** Shows the no-data footer when empty, removes it otherwise. */
	protected void updateFooter(boolean empty) {
		if (listView == null || getActivity() == null) {
			return;
		}
		if (empty && emptyFooter == null) {
			emptyFooter = View.inflate(getActivity(), R.layout.activity_content, null);
			((TextView) emptyFooter.findViewById(R.id.id_data_null_desc)).setText(R.string.no_data);
			listView.addFooterView(emptyFooter, null, false);
		} else if (!empty && emptyFooter != null) {
			listView.removeFooterView(emptyFooter);
			emptyFooter = null;
		}
	}

	@Override
	public void onDestroyView() {
		emptyFooter = null;
		super.onDestroyView();
	}
}
