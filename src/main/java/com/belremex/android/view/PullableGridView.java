package com.belremex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.belremex.android.view.impl.PullToRefreshLayout;

/**
 * GridView inside a PullToRefreshLayout: can be pulled down at its top and up at its bottom.
 */
public class PullableGridView extends GridView implements PullToRefreshLayout.Pullable {

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return getCount() == 0 || !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return getCount() > 0 && !canScrollVertically(1);
    }
}
