/*
 * Lays out one child per adapter item side by side from the left padding, centres each vertically,
 * and scrolls the whole strip through the view's own horizontal scroll offset. setAdapter and the
 * data-set observer only set dataChanged, and the next onMeasure or onLayout rebuilds the
 * children, so child views exist only after a layout pass. Touch goes from onInterceptTouchEvent,
 * which takes over once the finger moves horizontally past the touch slop, into onTouchEvent and a
 * GestureDetector whose callbacks drag, fling through the OverScroller (advanced in computeScroll)
 * or hit-test taps. Every scroll position passes through clamp, bounded by the contentWidth that
 * onMeasure records.
 */
package com.belremex.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.SpinnerAdapter;

/**
 * Horizontal strip of the adapter's items, left-aligned, scrolled and flung by the finger (no
 * snapping to the centre). A tap on an item selects it and reports it to the item-click listeners.
 */
public class Gallery extends AdapterView<SpinnerAdapter> {

    private SpinnerAdapter adapter;
    /**
     * Set by setAdapter and by the observer, and cleared by rebuildChildren, which runs on the
     * next measure or layout that sees it set.
     */
    private boolean dataChanged;
    /**
     * Index into the children, which matches the adapter position because rebuildChildren adds
     * exactly one child per item, in order.
     */
    private int selectedPosition = INVALID_POSITION;
    /**
     * Sum of the measured child widths without padding, recomputed on each onMeasure and read by
     * maxScroll.
     */
    private int contentWidth;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    /**
     * Copy of the last ACTION_DOWN that the interceptor saw, kept so the detector can be fed the
     * start of a gesture that a child consumed.
     */
    private float downX;
    private MotionEvent downEvent;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            // With dataChanged set, this layout request makes the next measure pass rebuild the
            // children from the adapter.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data is handled the same way: the children are rebuilt from whatever the
            // adapter now reports.
            onChanged();
        }
    };

    public Gallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a touch catches the strip; returning true is what lets
                // the detector go on to report scrolls and flings.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getParent() != null) {
                    // Once a horizontal drag is under way, parent scroll containers are kept from
                    // taking the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // dx is the distance since the last event and is positive when the finger moves
                // left, so adding it moves content with the finger: scrollX 100 and a 30px
                // leftward move give 130, then clamped to 0..maxScroll.
                scrollTo(clamp(getScrollX() + (int) dx), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is negated because a leftward fling (negative vx) must increase
                // scrollX; the invalidation starts the computeScroll frame loop.
                scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds the scroll offset because child bounds are in unscrolled layout coordinates
                // while the tap is in view coordinates.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        // The first child containing the point wins; a tap on padding or below the
                        // children returns false and changes nothing.
                        selectedPosition = i;
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (this.adapter != null) {
            // Detaches from the previous adapter so its changes no longer trigger rebuilds here.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Removing the children now means the rebuild has no old views to pass as convertView, so
        // none of the old adapter's views reach the new one.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        selectedPosition = INVALID_POSITION;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Null while nothing is selected, and also before the first layout has built the children.
        return selectedPosition >= 0 && selectedPosition < getChildCount() ? getChildAt(selectedPosition) : null;
    }

    @Override
    public void setSelection(int position) {
        // The position is stored even when no child exists yet; only the scroll is skipped in that
        // case.
        selectedPosition = position;
        View child = getSelectedView();
        if (child != null) {
            // Brings the child's left edge to the left padding, clamped so a child near the end
            // scrolls only as far as maxScroll.
            scrollTo(clamp(child.getLeft() - getPaddingLeft()), 0);
        }
    }

    /**
     * Rebuilds the children from the adapter, passing the old child at the same index as
     * convertView so the adapter can reuse it. Old views past the new count are dropped, and a
     * selection past the new count is cleared.
     */
    private void rebuildChildren() {
        dataChanged = false;
        int count = adapter == null ? 0 : adapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            // addViewInLayout is used because this runs inside measure or layout, where addView
            // would request yet another layout.
            addViewInLayout(child, -1, lp, true);
        }
        if (selectedPosition >= count) {
            selectedPosition = INVALID_POSITION;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilding before measuring makes the measured sizes reflect the current items.
        if (dataChanged) {
            rebuildChildren();
        }
        int padV = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is given exactly; MATCH_PARENT and WRAP_CONTENT (both negative)
            // measure unbounded at natural width, because the strip scrolls instead of fitting.
            int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, padV, lp.height);
            child.measure(widthSpec, heightSpec);
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Asks for the full content width; under an AT_MOST spec narrower than that, resolveSize
        // caps it and the excess becomes scrollable.
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + padV, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (dataChanged) {
            // Data changed after the last measure, so the children are rebuilt and remeasured at
            // the current bounds before being placed.
            rebuildChildren();
            measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        int x = getPaddingLeft();
        int innerHeight = (b - t) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centres the child in the padded height; the max(0, …) keeps a child taller than that
            // area pinned to the top padding.
            int top = getPaddingTop() + Math.max(0, (innerHeight - h) / 2);
            child.layout(x, top, x + w, top + h);
            x += w;
        }
        // Re-clamps because the content or the width may have shrunk: content 500 in a 300-wide
        // view scrolled to 200 becomes scroll 50 once the content shrinks to 350.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int maxScroll() {
        // The furthest scroll that still shows the right edge: content 900, padding 10 and 10,
        // width 400 give 520; content that fits gives 0.
        return Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    @Override
    public void computeScroll() {
        // Keeps posting frames while the fling runs, clamping each step because the content may
        // have shrunk mid-fling.
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded on every down, since a child may consume the down and onTouchEvent
                // would then never see it; the previous copy is recycled first.
                downX = ev.getX();
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel counts, so vertical movement leaves the gesture with the
                // children.
                if (Math.abs(ev.getX() - downX) > touchSlop && downEvent != null) {
                    // Children took the down event; start the scroll gesture from it.
                    gestureDetector.onTouchEvent(downEvent);
                    // Returning true routes the rest of the gesture to onTouchEvent, and the
                    // children receive a cancel.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Always consumes, so the view keeps receiving the rest of the gesture even when the
        // detector ignores an event.
        return true;
    }
}
