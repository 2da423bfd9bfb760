/*
 * Moves its content view with the finger whenever the content can't scroll further in that
 * direction, taking over the gesture in dispatchTouchEvent. Header and footer text views sit just
 * outside the top and bottom edges and slide in with the content. Releasing past the edge height
 * parks the content one edge height away, sets the refreshing or loading state and calls the
 * listener. Dragging then stays blocked until refreshFinish or loadMoreFinish shows a result and,
 * 500 ms later, returns to idle with zero offset.
 */
package com.belremex.android.view.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Container of one pullable content view: pulled down at the content's top past the header height
 * and released, it calls onRefresh; pulled up at the content's bottom, onLoadMore. It stays open
 * until refreshFinish(int) / loadMoreFinish(int) (0 = success) are called.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /** Content that says when it may be pulled. */
    public interface Pullable {
        boolean canPullDown();

        boolean canPullUp();
    }

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener listener;
    private final TextView headerView;
    private final TextView footerView;
    /**
     * This is both the pull threshold and the parked offset, 60 dp; at density 2 that is 120 px.
     */
    private final int edgeHeight;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View content;
    /**
     * Offset of the content: positive when pulled down, negative when pulled up, zero at rest.
     */
    private float pullDistance;
    private float lastY;
    private boolean dragging;
    private int state = IDLE;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        edgeHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = makeEdge(context);
        footerView = makeEdge(context);
    }

    private TextView makeEdge(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is taken as the content before the header and footer are added, so
        // neither of them can become the content; because they are added later, they draw over it.
        content = getChildCount() > 0 ? getChildAt(0) : null;
        LayoutParams top = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, edgeHeight);
        top.addRule(ALIGN_PARENT_TOP);
        addView(headerView, top);
        LayoutParams bottom = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, edgeHeight);
        bottom.addRule(ALIGN_PARENT_BOTTOM);
        addView(footerView, bottom);
        applyDistance();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int refreshResult) {
        finish(headerView, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
    }

    public void loadMoreFinish(int refreshResult) {
        finish(footerView, refreshResult == SUCCEED ? "加载成功" : "加载失败");
    }

    /**
     * The reset is posted to the main-thread handler, so the result text stays visible for 500 ms.
     * State returns to IDLE before applyDistance runs, so the idle prompts come back.
     */
    private void finish(TextView edge, String text) {
        edge.setText(text);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                state = IDLE;
                pullDistance = 0;
                applyDistance();
            }
        }, 500);
    }

    private boolean canPullDown() {
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        // Content that doesn't implement Pullable is judged by its own scrolling; with no content,
        // no pull starts.
        return content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        return content != null && !content.canScrollVertically(1);
    }

    /** Moves the content by pullDistance and shows the header above it or the footer below it. */
    private void applyDistance() {
        if (content != null) {
            content.setTranslationY(pullDistance);
        }
        // The header is top-aligned and one edge height tall, so an offset of pullDistance minus
        // edgeHeight keeps its bottom on the content's top. At a pull of 120 with edgeHeight 120,
        // it shows in full.
        headerView.setTranslationY(pullDistance - edgeHeight);
        footerView.setTranslationY(pullDistance + edgeHeight);
        if (state == IDLE) {
            // The prompts change only while idle, so the in-progress and result texts set
            // elsewhere are not overwritten.
            headerView.setText(pullDistance >= edgeHeight ? "释放立即刷新" : "下拉刷新");
            footerView.setText(-pullDistance >= edgeHeight ? "释放立即加载" : "上拉加载更多");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset grows at half the finger's speed: a 40 px move adds 20 px.
                float dy = (ev.getY() - lastY) / 2f;
                lastY = ev.getY();
                // lastY is still updated while busy, so a drag begun after finish doesn't jump;
                // meanwhile the move goes to the children unchanged.
                if (state != IDLE) {
                    break;
                }
                // A drag already in progress continues in either direction; a new drag starts only
                // in a direction the content allows.
                if (dragging || (dy > 0 && canPullDown()) || (dy < 0 && canPullUp())) {
                    float next = pullDistance + dy;
                    if (!dragging) {
                        dragging = true;
                        // On the first pulling move, the children get a cancel so they drop the
                        // gesture while the layout moves them.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Crossing zero ends the pull, and the children get a fresh down at this point
                    // so the content can scroll within the same gesture.
                    if ((pullDistance > 0 && next <= 0) || (pullDistance < 0 && next >= 0)) {
                        // Back at rest: let the content scroll again.
                        pullDistance = 0;
                        dragging = false;
                        applyDistance();
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                        return true;
                    }
                    pullDistance = next;
                    applyDistance();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        // The refresh threshold is checked first; without a listener, any pull springs back to
        // zero.
        if (pullDistance >= edgeHeight && listener != null) {
            state = REFRESHING;
            pullDistance = edgeHeight;
            headerView.setText("正在刷新...");
            applyDistance();
            listener.onRefresh(this);
        } else if (-pullDistance >= edgeHeight && listener != null) {
            state = LOADING;
            pullDistance = -edgeHeight;
            footerView.setText("正在加载...");
            applyDistance();
            listener.onLoadMore(this);
        } else {
            pullDistance = 0;
            applyDistance();
        }
    }
}
