package com.belremex.android.fragment.cardshoot;

import com.belremex.android.view.PullToRefreshListView;

class ReceiveCardFragment$2 implements PullToRefreshListView.OnRefreshListener {
    final ReceiveCardFragment fragment;

    ReceiveCardFragment$2(ReceiveCardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Pull-to-refresh reloads the first page. onLoadMore is empty, so no further pages are
     * fetched.
     */
    @Override
    public void onRefresh() {
        fragment.refresh();
    }

    @Override
    public void onLoadMore() {

    }
}
