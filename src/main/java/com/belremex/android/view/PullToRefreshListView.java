/*
 * The header is a non-selectable header view hidden by a negative top padding equal to
 * headerHeight; onTouchEvent turns a downward drag that starts at the top into header padding and
 * state changes, and a release past the threshold calls onRefresh. Load-more is driven from this
 * class's own scroll callbacks through checkLoadMore, which calls onLoadMore when the last row is
 * visible and its guard flags allow it. loadingMore is cleared by the completion calls, by
 * setLoadMoreEnabled(false), or by any adapter data change through dataObserver. The list is its
 * own OnScrollListener and forwards every callback to the listener the caller sets.
 */
package com.belremex.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down header that calls OnRefreshListener.onRefresh() when pulled past its
 * height and released, and a footer that calls onLoadMore() when the user scrolls to the last row.
 * The header is always the list's first row (position 0), even when pull-down is disabled, so
 * callers' item positions are one ahead of their data. The internal footer is not counted by
 * getFooterViewsCount().
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Listener of the list. Implementations name their pair differently (onRefresh/onLoadMore,
     * onRefresh/onBottom, onRefresh/loadMore); the list only calls onRefresh() and
     * onLoadMore(), whose default forwards to the other names.
     */
    public interface OnRefreshListener {
        default void onRefresh() {
        }

        default void onLoadMore() {
            // Calls both alternative names, so an implementation overriding either one is reached;
            // an implementation overriding onLoadMore itself replaces both.
            onBottom();
            loadMore();
        }

        default void onBottom() {
        }

        default void loadMore() {
        }
    }

    /** Header states, also the values of setRefreshMode. */
    public static final int DONE = 0;
    public static final int PULL_TO_REFRESH = 1;
    public static final int RELEASE_TO_REFRESH = 2;
    public static final int REFRESHING = 3;

    /**
     * Finger travel is divided by this, so the header moves half as far as the finger.
     */
    private static final int RATIO = 2;

    private OnRefreshListener refreshListener;
    protected boolean pullEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * Cleared by setLoadedCount after a short or empty page; set again by setAdapter and by a
     * release that starts a refresh.
     */
    private boolean hasMore = true;
    /**
     * Set when onLoadMore is called and blocks further calls until a completion call or a data
     * change clears it.
     */
    private boolean loadingMore;
    /**
     * Largest page size seen so far; setAdapter leaves it unchanged.
     */
    private int largestPage;
    private int state = DONE;

    private LinearLayout headerView;
    private TextView headerText;
    private TextView headerTime;
    private ProgressBar headerProgress;
    /**
     * Measured header height plus 16dp, used both as the hidden offset and as the pull distance
     * needed to reach RELEASE_TO_REFRESH.
     */
    private int headerHeight;

    private LinearLayout footerView;
    private LinearLayout footerContent;

    /**
     * recording means the gesture is tracking a pull from the top; pulling means the header is
     * being dragged and the list has been sent a cancel.
     */
    private boolean recording;
    private boolean pulling;
    private float startY;
    /**
     * Last state from onScrollStateChanged, used by onScroll to act only while the list is moving.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    private OnScrollListener userScrollListener;

    private ListAdapter observedAdapter;
    /**
     * Tracks whether dataObserver is registered, so attach, detach and setAdapter never register
     * it twice or unregister it when absent.
     */
    private boolean observing;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change ends the load-more state and hides the footer content.
            finishLoadMore();
        }

        @Override
        public void onInvalidated() {
            finishLoadMore();
        }
    };

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.INVISIBLE);
        headerView.addView(headerProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(dp(10), dp(10), dp(10), dp(10));
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerTime = new TextView(context);
        headerTime.setGravity(Gravity.CENTER);
        headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerTime.setVisibility(View.GONE);
        texts.addView(headerText);
        texts.addView(headerTime);
        headerView.addView(texts);
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Measured once with unspecified specs to get its natural height; later text changes do
        // not update headerHeight.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight() + dp(16);
        // A negative top padding equal to the full height pushes the header content out of view.
        headerView.setPadding(0, -headerHeight, 0, 0);
        // Added as non-selectable, so it becomes position 0 of the list.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, dp(10), 0, dp(10));
        footerContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView footerText = new TextView(context);
        footerText.setText("正在加载...");
        footerText.setPadding(dp(10), 0, 0, 0);
        footerContent.addView(footerText);
        // The footer row stays in the list, but with its content gone it collapses until a load
        // starts.
        footerContent.setVisibility(View.GONE);
        footerView.addView(footerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footerView, null, false);

        // Calls super because this class's setOnScrollListener only stores the caller's listener.
        super.setOnScrollListener(this);
        // Puts the header text and padding into the DONE state.
        updateHeader();
    }

    // ---- listener and adapter setters (all names the callers use) ----

    public void setOnRefreshListener(OnRefreshListener listener) {
        setOnRefreshListener(listener, true);
    }

    /** @param pullRefresh false turns the pull-down header off; load-more stays on. */
    public void setOnRefreshListener(OnRefreshListener listener, boolean pullRefresh) {
        refreshListener = listener;
        // Only the pull-down is affected; load-more still calls this listener.
        pullEnabled = pullRefresh;
    }

    public void setonRefreshListener(OnRefreshListener listener, boolean pullRefresh) {
        setOnRefreshListener(listener, pullRefresh);
    }

    public void setListAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    public void bindAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    public void attachAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observing check means an observer that detach already removed is not unregistered
        // again.
        if (observedAdapter != null && observing) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
            observing = false;
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
            observing = true;
        }
        // A new adapter resets the paging flags so load-more can start again.
        loadingMore = false;
        hasMore = true;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The listener is stored and not passed to super, so the list remains its own scroll
        // listener and forwards to it.
        userScrollListener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on reattach, because detach dropped the observer.
        if (observedAdapter != null && !observing) {
            observedAdapter.registerDataSetObserver(dataObserver);
            observing = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (observedAdapter != null && observing) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
            observing = false;
        }
    }

    /** Counts only the footers added by the caller, not the load-more footer. */
    @Override
    public int getFooterViewsCount() {
        int count = super.getFooterViewsCount();
        // Subtracts the internal footer; the count > 0 check keeps the result from going negative.
        return footerView != null && count > 0 ? count - 1 : count;
    }

    // ---- completion calls ----

    public void onRefreshComplete() {
        setRefreshMode(DONE);
        // Shows the refresh time as month-day and hour-minute beneath the header text.
        headerTime.setText("最近更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        headerTime.setVisibility(View.VISIBLE);
        // A refresh also ends any pending load-more.
        finishLoadMore();
    }

    public void onLoadMoreComplete() {
        finishLoadMore();
    }

    /** Size of the page just loaded; a page shorter than the largest seen (or empty) means no more. */
    public void setLoadedCount(int pageSize) {
        largestPage = Math.max(largestPage, pageSize);
        // Pages of 20 and 20 keep hasMore true; a following page of 7 is below the largest (20)
        // and turns it off, and an empty page always does.
        hasMore = pageSize > 0 && pageSize >= largestPage;
        finishLoadMore();
    }

    public void onPageLoaded(int pageSize) {
        setLoadedCount(pageSize);
    }

    public void setLastPageSize(int pageSize) {
        setLoadedCount(pageSize);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            finishLoadMore();
        }
    }

    /** Puts the header into one of the states DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING. */
    public void setRefreshMode(int mode) {
        // A value other than 1 to 3 falls to updateHeader's default and is normalised to DONE.
        state = mode;
        updateHeader();
    }

    private void finishLoadMore() {
        loadingMore = false;
        footerContent.setVisibility(View.GONE);
    }

    private void updateHeader() {
        switch (state) {
            case PULL_TO_REFRESH:
                headerProgress.setVisibility(View.INVISIBLE);
                headerText.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                headerProgress.setVisibility(View.INVISIBLE);
                headerText.setText("松开立即刷新");
                break;
            case REFRESHING:
                // REFRESHING shows the whole header by zeroing the padding; the two pull states
                // leave the padding to the touch handler.
                headerView.setPadding(0, 0, 0, 0);
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText("正在刷新...");
                break;
            default:
                state = DONE;
                headerView.setPadding(0, -headerHeight, 0, 0);
                headerProgress.setVisibility(View.INVISIBLE);
                headerText.setText("下拉刷新");
                break;
        }
    }

    // ---- pull-down ----

    private boolean atTop() {
        // Only position 0 can be at the top, and an empty list counts as at the top.
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        return first == null || first.getTop() >= getListPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No pull while a refresh runs, while no listener is set, or while pull-down is disabled.
        boolean canPull = pullEnabled && refreshListener != null && state != REFRESHING;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When the down is not at the top, a later move can still start recording once the
                // list reaches the top, with startY reset to that point.
                recording = canPull && atTop();
                pulling = false;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canPull) {
                    break;
                }
                if (!recording && atTop()) {
                    recording = true;
                    startY = ev.getY();
                }
                if (recording) {
                    // Halved travel: a 240px drag gives dy 120, which with headerHeight 100 sets
                    // the padding to 20 and the state to RELEASE_TO_REFRESH.
                    float dy = (ev.getY() - startY) / RATIO;
                    if (dy > 0) {
                        if (!pulling) {
                            pulling = true;
                            // The first downward pull sends the list a cancel so it stops its own
                            // scrolling and pressed states.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        headerView.setPadding(0, (int) dy - headerHeight, 0, 0);
                        int newState = dy >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                        if (newState != state) {
                            state = newState;
                            updateHeader();
                        }
                        return true;
                    } else if (pulling) {
                        // Pulled back above the start: hand the gesture back to the list.
                        pulling = false;
                        setRefreshMode(DONE);
                        // A synthetic down lets the list start a fresh scroll from the current
                        // finger position.
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(down);
                        down.recycle();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recording = false;
                if (pulling) {
                    pulling = false;
                    // Only an up in RELEASE_TO_REFRESH starts a refresh; a cancel or a short pull
                    // collapses the header.
                    if (state == RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        setRefreshMode(REFRESHING);
                        hasMore = true;
                        refreshListener.onRefresh();
                    } else {
                        setRefreshMode(DONE);
                    }
                    return true;
                }
                break;
        }
        // Events not used for the pull go to the normal ListView handling.
        return super.onTouchEvent(ev);
    }

    // ---- load more ----

    private void checkLoadMore() {
        // A load is skipped while disabled, with no more pages, with one already running, with no
        // listener, or during a refresh.
        if (!loadMoreEnabled || !hasMore || loadingMore || refreshListener == null || state == REFRESHING) {
            return;
        }
        ListAdapter adapter = observedAdapter;
        // An empty adapter never triggers a load.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // getCount includes the header and footer rows, so the check is against the footer's
        // position.
        if (getLastVisiblePosition() >= getCount() - 1) {
            loadingMore = true;
            footerContent.setVisibility(View.VISIBLE);
            refreshListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int newState) {
        scrollState = newState;
        if (newState == SCROLL_STATE_IDLE) {
            // Checks when scrolling stops, so a list that settles at the end triggers a load.
            checkLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, newState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll calls while idle do not trigger a load; only the move to idle and active
        // scrolling do.
        if (scrollState != SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    protected int getScrollStateValue() {
        // Exposes the last scroll state to subclasses.
        return scrollState;
    }
}
