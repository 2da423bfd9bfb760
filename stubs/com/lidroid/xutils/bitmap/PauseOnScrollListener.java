// Stand-in for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

/** Pauses BitmapUtils loading while the list scrolls or flings, resumes when idle. */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {
    private final BitmapUtils bitmapUtils;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
        this.bitmapUtils = bitmapUtils;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            bitmapUtils.resumeTasks();
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL ? pauseOnScroll : pauseOnFling) {
            bitmapUtils.pauseTasks();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
