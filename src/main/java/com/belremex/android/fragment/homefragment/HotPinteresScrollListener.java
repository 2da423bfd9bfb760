/*
 * Toggles the fragment's back-to-top button: onScrollDown shows it and onScrollUp hides it.
 */
package com.belremex.android.fragment.homefragment;

import android.view.View;

import com.belremex.pla.lib.MultiColumnListView;

class HotPinteresScrollListener
implements MultiColumnListView.OnScrollListenerUpOrDown
{

	final HotPinteresListViewFragment fragment;
	
	HotPinteresScrollListener(HotPinteresListViewFragment hotfragment)
	{
		fragment=hotfragment;
	}
	@Override
	public void onScrollDown() {
		// Relies on the button having been injected in onCreateView; onBackToTopClick also hides
		// it.
		fragment.backToTopButton.setVisibility(View.VISIBLE);
	}
	@Override
	public void onScrollUp() {
		fragment.backToTopButton.setVisibility(View.GONE);
	}
	
}
