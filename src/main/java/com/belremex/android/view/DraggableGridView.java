/*
 * Measures and places its children itself in square cells. On a press, a runnable is posted that
 * starts a drag after the long-press timeout. Moves during a drag update the drop target and
 * request layout, and drop reorders the child list. During a drag, slotOf lays out the other
 * children as if the dragged one already sat at target. getChildDrawingOrder draws the dragged
 * child last so it stays on top.
 */
package com.belremex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belremex.android.view.listener.OnRearrangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of square cells, four per row. While long-clickable, a long press picks a child up; it
 * follows the finger, the others make room, and on release it takes the cell it was dropped on
 * (OnRearrangeListener gets old and new index). A tap reports the child through the item-click
 * listener (parent null). Views added with addItem stay fixed at their place and are neither
 * dragged nor reported as items (e.g. an "add" button with its own click listener).
 */
public class DraggableGridView extends ViewGroup {

    private static final int COLUMNS = 4;

    private AdapterView.OnItemClickListener itemClickListener;
    private OnRearrangeListener rearrangeListener;
    private final List<View> fixedViews = new ArrayList<View>();
    /**
     * 5 dp, used both between cells and around the outer edge.
     */
    private final int padding;
    private final int touchSlop;
    private int cellSize;

    /**
     * dragged and target are child indices, both -1 while no drag is running.
     */
    private int dragged = -1;
    private int target = -1;
    private float downX;
    private float downY;
    private float touchX;
    private float touchY;
    private boolean moved;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Uses the position where the finger went down, so the child under the press is picked
            // up. Fixed views and empty cells start no drag.
            int index = indexAt(downX, downY);
            if (index >= 0 && !fixedViews.contains(getChildAt(index))) {
                dragged = index;
                target = index;
                touchX = downX;
                touchY = downY;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture while the child is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                requestLayout();
            }
        }
    };

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = (int) (5 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Without this, getChildDrawingOrder is never consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        rearrangeListener = listener;
    }

    public void addItem(View view) {
        fixedViews.add(view);
        addView(view);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        fixedViews.remove(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 720 and padding 10 give (720 - 50) / 4 = 167 px cells. Rows round up,
        // so 5 children need 2 rows.
        cellSize = Math.max(0, (width - padding * (COLUMNS + 1)) / COLUMNS);
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // resolveSize lets an exact or at-most height from the parent override the computed
        // height.
        int height = resolveSize(rows * (cellSize + padding) + padding, heightMeasureSpec);
        int spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, height);
    }

    /** Cell a child sits in, counting the dragged child as already moved to the target cell. */
    private int slotOf(int index) {
        if (dragged < 0 || index == dragged) {
            return dragged < 0 ? index : target;
        }
        // The dragged child is first taken out of the sequence, then a gap is opened at target.
        // For example, dragged 1 and target 3 put children 2 and 3 in cells 1 and 2, leave child 4
        // in cell 4, and keep cell 3 free for the dragged child.
        int slot = index > dragged ? index - 1 : index;
        return slot >= target ? slot + 1 : slot;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left;
            int top;
            if (i == dragged) {
                // The dragged child is centred under the finger without snapping to a cell.
                left = (int) touchX - cellSize / 2;
                top = (int) touchY - cellSize / 2;
            } else {
                int slot = slotOf(i);
                left = padding + (slot % COLUMNS) * (cellSize + padding);
                top = padding + (slot / COLUMNS) * (cellSize + padding);
            }
            child.layout(left, top, left + cellSize, top + cellSize);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (dragged < 0 || dragged >= childCount) {
            return i;
        }
        // The last drawing position gets the dragged child, and the others shift down to fill its
        // place. For example, 5 children with child 1 dragged are drawn in the order 0, 2, 3, 4,
        // 1.
        if (i == childCount - 1) {
            return dragged;
        }
        return i >= dragged ? i + 1 : i;
    }

    private int indexAt(float x, float y) {
        // The leading padding, anything right of the fourth column and rows past the last child
        // hit no cell. A gap between cells counts toward the cell to its left or above it.
        if (cellSize <= 0 || x < padding || y < padding) {
            return -1;
        }
        int col = (int) ((x - padding) / (cellSize + padding));
        int row = (int) ((y - padding) / (cellSize + padding));
        if (col >= COLUMNS) {
            return -1;
        }
        int index = row * COLUMNS + col;
        return index < getChildCount() ? index : -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children get events normally until a drag has started; from then on the grid takes the
        // stream.
        return dragged >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                if (isLongClickable()) {
                    // Posting the check means the drag can start while the finger stays still and
                    // no further events arrive.
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving past the slop before the timeout cancels the pending long press, so a
                // swipe neither starts a drag nor counts as a tap.
                if (!moved && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    moved = true;
                    if (dragged < 0) {
                        removeCallbacks(longPress);
                    }
                }
                if (dragged >= 0) {
                    touchX = ev.getX();
                    touchY = ev.getY();
                    int index = indexAt(touchX, touchY);
                    // The target changes only over a non-fixed child. Over a fixed view or an
                    // empty area, the last target is kept.
                    if (index >= 0 && !fixedViews.contains(getChildAt(index))) {
                        target = index;
                    }
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (dragged >= 0) {
                    drop();
                } else if (!moved) {
                    int index = indexAt(ev.getX(), ev.getY());
                    if (index >= 0 && itemClickListener != null && !fixedViews.contains(getChildAt(index))) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        // Parent is null because this grid is no AdapterView. Both position and id
                        // are the child index.
                        itemClickListener.onItemClick(null, getChildAt(index), index, index);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragged >= 0) {
                    // A cancelled gesture still drops the child at the current target instead of
                    // returning it to its old cell.
                    drop();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void drop() {
        // A child's index in the list is its cell. Moving the child from index from to index to
        // makes the order shown during the drag permanent, e.g. from 1 to 3 leaves children 2 and
        // 3 at indices 1 and 2. dragged and target are cleared first, so the following layout uses
        // plain slots.
        int from = dragged;
        int to = target;
        dragged = -1;
        target = -1;
        if (from != to) {
            View child = getChildAt(from);
            detachViewFromParent(from);
            attachViewToParent(child, to, child.getLayoutParams());
            if (rearrangeListener != null) {
                rearrangeListener.onRearrange(from, to);
            }
        }
        requestLayout();
        invalidate();
    }
}
