/*
 * Handles pull-to-refresh callbacks for GirlEventFragment: a pull re-sends the event request, and
 * load-more only ends the indicator.
 */
package com.belremex.android.fragment.girlfindfragment;

import com.belremex.android.view.PullToRefreshListView;

class GirlEventRefreshListener
implements PullToRefreshListView.OnRefreshListener
{
	final GirlEventFragment fragment;
	
	GirlEventRefreshListener(GirlEventFragment hotfragment)
	{
		fragment=hotfragment;
	}
	@Override
	public void onRefresh() 
	{
		try
		{
			fragment.requestEventList();
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		// The flag is set after the request is sent, whether or not sending threw.
		fragment.isRefreshing=true;
	}

	@Override
	public void onLoadMore() {
		// The fragment disables load-more, so this only clears any indicator that was shown.
		fragment.listView.onRefreshComplete();
	}
	
}
