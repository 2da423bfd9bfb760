/*
 * Handles pull-to-refresh and load-more for HotPinteresListViewFragment by setting its paging
 * state before each request.
 */
package com.belremex.android.fragment.homefragment;

import com.belremex.pla.lib.MultiColumnListView;

class HotPinteresRefreshListener
implements MultiColumnListView.OnRefreshListener
{

	final HotPinteresListViewFragment fragment;
	
	HotPinteresRefreshListener(HotPinteresListViewFragment hotfragment)
	{
		fragment=hotfragment;
	}

	@Override
	public void onRefresh() {
		// click to refresh real request current data from begin
		fragment.lastVideoId = null;
		fragment.isFirstPage = true;

		fragment.requestVideos();
	}
	// 当底部加载更多的时候，回调这个方法
	@Override
	public void onLoadMore() {
		// The cursor is kept, so the request continues after the last video's ctime and the reply
		// is appended.
		fragment.isFirstPage = false;
		fragment.requestVideos();
	}
	
}
