package com.belremex.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that also reports an upward swipe made while its content is already scrolled
 * to the bottom as "load more". setOnRefreshAndLoadListener(listener) sets the listener (onRefresh,
 * onLoadMore).
 */
public class SwipeRefreshAndLoadLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        /** Pulled down to refresh. */
        void onRefresh();

        /** Swiped up at the bottom to load more. */
        void onLoadMore();
    }

    private OnRefreshListener listener;
    private final int touchSlop;
    private final int ownChildren;
    private float downY;

    public SwipeRefreshAndLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The spinner view SwipeRefreshLayout adds itself; the content comes after it.
        ownChildren = getChildCount();
    }

    public void setOnRefreshAndLoadListener(final OnRefreshListener listener) {
        this.listener = listener;
        setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null && !isRefreshing() && downY - ev.getY() > touchSlop && atBottom()) {
                    listener.onLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean atBottom() {
        View content = getChildCount() > ownChildren ? getChildAt(ownChildren) : null;
        return content != null && !content.canScrollVertically(1);
    }
}
