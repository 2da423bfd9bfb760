/*
 * Turns ordinary list rows into rows whose front view can be dragged sideways, with one row open
 * at a time. onInterceptTouchEvent and onTouchEvent both start with handleDown, which records the
 * down point, the adapter position and the front view. A move that passes the touch slop, mostly
 * horizontal, is accepted by checkStartSwipe; moveFront then drags the front, and on up or cancel
 * settle opens or closes the row at the halfway mark. openedPosition and openedX describe the open
 * row: layoutChildren reapplies them to recycled views, and adapter changes, new adapters and
 * touch scrolling clear or close them. Taps that never pass the slop become back-view clicks,
 * front-view clicks, closing the open row, or a long-press open.
 */
package com.belremex.android.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belremex.android.R;

/**
 * ListView whose rows can be swiped sideways to reveal what lies under them. A row is a layout
 * with the back view (e.g. a delete button) under the front view; the front is the child with id
 * {@code front}, else the row's last child. Swipe modes: 0 none, 1 both, 2 right, 3 left; the
 * listener's getSwipeType(position) may choose another per row (negative = the list's mode).
 * Left action 0 reveals (the front stays open, offsetLeft pixels still showing), 1 dismisses. With
 * a listener set, a tap on a closed row is reported as onClickFrontView instead of an item click;
 * a tap while a row is open closes it. One row is open at a time.
 */
public class SwipeListView extends ListView {

    /**
     * Listeners must return these same numbers from getSwipeType, because modeFor compares their
     * result with them directly.
     */
    private static final int SWIPE_MODE_NONE = 0;
    private static final int SWIPE_MODE_BOTH = 1;
    private static final int SWIPE_MODE_RIGHT = 2;
    private static final int SWIPE_MODE_LEFT = 3;
    /**
     * Only the left action can be configured: open() always uses reveal when the swipe goes to the
     * right.
     */
    private static final int SWIPE_ACTION_REVEAL = 0;
    private static final int SWIPE_ACTION_DISMISS = 1;

    private SwipeListViewListener listener;
    private int swipeMode = SWIPE_MODE_BOTH;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    /**
     * A left-open front rests at -(getWidth() - offsetLeft): in a list 1080 px wide with
     * offsetLeft 200, that is -880.
     */
    private float offsetLeft;
    private float offsetRight;
    /**
     * It stays 0 until set, so animateFront falls back to shortAnimationTime.
     */
    private long animationTime;
    private boolean openOnLongPress = true;

    private final int touchSlop;
    private final long shortAnimationTime;

    /**
     * Gesture state: handleDown rewrites these fields on every down, and they are read until the
     * matching up or cancel.
     */
    private float downX;
    private float downY;
    private long downTime;
    /**
     * This is an adapter position with the headers subtracted, so it can be compared with
     * openedPosition and passed to the listener.
     */
    private int downPosition = INVALID_POSITION;
    private View downFront;
    /**
     * The front's translation at the down. Dragging an open row therefore continues from openedX
     * instead of jumping back to 0.
     */
    private float startTranslation;
    /**
     * swiping becomes true once checkStartSwipe accepts the gesture. moved becomes true once
     * either axis passes the slop, and after that the up is no longer treated as a tap.
     */
    private boolean swiping;
    private boolean moved;

    /**
     * There is a single open row. openedX is positive when the row is open to the right and
     * negative when open to the left.
     */
    private int openedPosition = INVALID_POSITION;
    private float openedX;

    /**
     * These hold the edge state from the previous onScroll, so onFirstListItem and onLastListItem
     * fire once on arrival and not on every scroll frame.
     */
    private boolean atFirst;
    private boolean atLast;

    /**
     * The adapter is kept so that setAdapter can unregister the observer from it when it is
     * replaced.
     */
    private ListAdapter observedAdapter;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // After a data change the position may point to a different item, so it is forgotten
            // without an animation; the next layout puts the front back at 0.
            openedPosition = INVALID_POSITION;
            if (listener != null) {
                listener.onListChanged();
            }
        }
    };

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is used whenever animationTime is 0 or less.
        shortAnimationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once the finger starts scrolling the list, any open row is closed with an
                // animation.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && openedPosition != INVALID_POSITION) {
                    closeAnimate(openedPosition);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 20 items, first visible 15 and 5 visible, 15 + 5 >= 20 makes last true. An
                // empty list sets neither flag.
                boolean first = totalItemCount > 0 && firstVisibleItem == 0;
                boolean last = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (listener != null && first && !atFirst) {
                    listener.onFirstListItem();
                }
                if (listener != null && last && !atLast) {
                    listener.onLastListItem();
                }
                atFirst = first;
                atLast = last;
            }
        });
    }

    // ---- settings ----

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    /** Pixels of the front view that stay visible at the left edge when a row is open to the left. */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    /** @param animationTime milliseconds; 0 or less means the system's short animation time. */
    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
        this.openOnLongPress = openOnLongPress;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A position that was open in the previous adapter means nothing in the new one.
        openedPosition = INVALID_POSITION;
        super.setAdapter(adapter);
    }

    // ---- row actions ----

    /** Closes the row at this data position if it is open. */
    public void closeAnimate(int position) {
        // Positions other than the open one are ignored, so calling this for a closed row does
        // nothing.
        if (position != openedPosition) {
            return;
        }
        View row = rowAt(position);
        // When the row is scrolled off screen there is no view to animate. The state is cleared
        // and both callbacks are reported at once, and layoutChildren shows the row closed when it
        // comes back.
        if (row == null) {
            boolean fromRight = openedX > 0;
            openedPosition = INVALID_POSITION;
            if (listener != null) {
                listener.onStartClose(position, fromRight);
                listener.onClosed(position, fromRight);
            }
        } else {
            close(position, frontOf(row));
        }
    }

    /** Slides the row out and then reports it through onDismiss; the caller removes the data. */
    public void dismiss(final int position) {
        // The front slides off to the left by the full list width. It is then reset to 0 so that
        // the recycled view looks normal, and the position is reported as a one-element array.
        View row = rowAt(position);
        final View front = row == null ? null : frontOf(row);
        Runnable done = new Runnable() {
            @Override
            public void run() {
                if (front != null) {
                    front.setTranslationX(0);
                }
                if (openedPosition == position) {
                    openedPosition = INVALID_POSITION;
                }
                if (listener != null) {
                    listener.onDismiss(new int[]{position});
                }
            }
        };
        if (front == null) {
            done.run();
        } else {
            animateFront(front, -getWidth(), done);
        }
    }

    private View rowAt(int position) {
        // Turns a data position into a child index. For example, position 7 with 1 header and
        // first visible position 5 gives index 3. Out-of-range indexes return null.
        int index = position + getHeaderViewsCount() - getFirstVisiblePosition();
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    private View frontOf(View row) {
        // The front is the view with id front; otherwise it is the last child of a group with at
        // least two children, which is drawn on top; otherwise it is the whole row.
        View front = row.findViewById(R.id.front);
        if (front != null) {
            return front;
        }
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1);
        }
        return row;
    }

    /**
     * Adds up getLeft along the parent chain up to this list, giving a position in list
     * coordinates without any translation. Callers add the front's own translation themselves.
     */
    private float leftInList(View view) {
        float left = 0;
        View v = view;
        while (v != null && v != this) {
            left += v.getLeft();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return left;
    }

    private float topInList(View view) {
        float top = 0;
        View v = view;
        while (v != null && v != this) {
            top += v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return top;
    }

    private int modeFor(int position) {
        // With no listener, or when the listener returns a negative value, the list-wide swipeMode
        // applies.
        int mode = listener == null ? -1 : listener.getSwipeType(position);
        return mode < 0 ? swipeMode : mode;
    }

    private float openDistance(boolean toRight) {
        return getWidth() - (toRight ? offsetRight : offsetLeft);
    }

    private void animateFront(View front, float target, Runnable end) {
        // Cancelling first makes a new target replace any slide that is still running on this
        // front.
        front.animate().cancel();
        long duration = animationTime > 0 ? animationTime : shortAnimationTime;
        android.view.ViewPropertyAnimator animator = front.animate().translationX(target).setDuration(duration);
        if (end != null) {
            animator.withEndAction(end);
        }
    }

    private void open(final int position, View front, final boolean toRight) {
        int action = toRight ? SWIPE_ACTION_REVEAL : swipeActionLeft;
        if (listener != null) {
            listener.onStartOpen(position, action, toRight);
        }
        // The dismiss path leaves openedPosition alone; dismiss clears it only when this row was
        // the open one.
        if (action == SWIPE_ACTION_DISMISS) {
            dismiss(position);
            return;
        }
        openedPosition = position;
        openedX = toRight ? openDistance(true) : -openDistance(false);
        // The end action is created only when a listener exists. It checks again because the
        // listener may be removed before the animation ends.
        animateFront(front, openedX, listener == null ? null : new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened(position, toRight);
                }
            }
        });
    }

    private void close(final int position, View front) {
        // A row that is not open, such as a short drag that settles back, is only animated to 0
        // with no callbacks.
        boolean wasOpen = position == openedPosition;
        final boolean fromRight = wasOpen && openedX > 0;
        Runnable end = null;
        if (wasOpen) {
            openedPosition = INVALID_POSITION;
            if (listener != null) {
                listener.onStartClose(position, fromRight);
                end = new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onClosed(position, fromRight);
                        }
                    }
                };
            }
        }
        animateFront(front, 0, end);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int count = observedAdapter == null ? 0 : observedAdapter.getCount();
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position < 0 || position >= count) {
                continue;
            }
            View front = frontOf(getChildAt(i));
            // The row under the finger keeps its drag position, so a layout pass during a swipe
            // does not snap it back.
            if (swiping && front == downFront) {
                continue;
            }
            front.setTranslationX(position == openedPosition ? openedX : 0);
        }
    }

    // ---- touch ----

    private void handleDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downTime = ev.getEventTime();
        swiping = false;
        moved = false;
        // pointToPosition counts headers, so they are subtracted here, and child indexes use
        // listPosition minus the first visible position.
        int listPosition = pointToPosition((int) downX, (int) downY);
        int count = observedAdapter == null ? 0 : observedAdapter.getCount();
        downPosition = listPosition == INVALID_POSITION ? INVALID_POSITION : listPosition - getHeaderViewsCount();
        // A down on a header, a footer or empty space has no front, and no swipe can start from
        // it.
        if (downPosition < 0 || downPosition >= count) {
            downPosition = INVALID_POSITION;
            downFront = null;
        } else {
            downFront = frontOf(getChildAt(listPosition - getFirstVisiblePosition()));
        }
        startTranslation = downFront == null ? 0 : downFront.getTranslationX();
    }

    /** True when the down point lies on the front view but on none of its clickable children. */
    private boolean onFrontOnly() {
        // Maps the down point into the front's own coordinates. With downX 500, front left 0 and
        // translation -880, x is 1380, which is at least the width of 1080, so the touch is on the
        // revealed back view instead.
        float x = downX - leftInList(downFront) - downFront.getTranslationX();
        float y = downY - topInList(downFront) - downFront.getTranslationY();
        if (x < 0 || y < 0 || x >= downFront.getWidth() || y >= downFront.getHeight()) {
            return false;
        }
        return !(downFront instanceof ViewGroup) || !clickableAt((ViewGroup) downFront, x, y);
    }

    private boolean clickableAt(ViewGroup group, float x, float y) {
        // Children are checked from last to first so that the view drawn on top wins. Each level
        // moves the point by the child's offset and translation.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            float cx = x - child.getLeft() - child.getTranslationX();
            float cy = y - child.getTop() - child.getTranslationY();
            if (child.getVisibility() != View.VISIBLE || cx < 0 || cy < 0
                    || cx >= child.getWidth() || cy >= child.getHeight()) {
                continue;
            }
            if (child.isClickable() || child.isLongClickable()
                    || (child instanceof ViewGroup && clickableAt((ViewGroup) child, cx, cy))) {
                return true;
            }
        }
        return false;
    }

    private boolean checkStartSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
            moved = true;
        }
        // The swipe must be mainly horizontal and past the slop. With slop 16, dx 30 and dy 10
        // qualify, but dx 30 and dy 40 stay a scroll.
        if (downFront == null || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        int mode = modeFor(downPosition);
        boolean opened = downPosition == openedPosition;
        // A one-direction mode still lets the open row be dragged either way, so it can be pushed
        // closed again.
        boolean allowed = mode == SWIPE_MODE_BOTH || (mode == SWIPE_MODE_LEFT && (dx < 0 || opened))
                || (mode == SWIPE_MODE_RIGHT && (dx > 0 || opened));
        if (mode == SWIPE_MODE_NONE || !allowed) {
            return false;
        }
        // Starting a swipe on a different row closes the open one, which keeps at most one row
        // open.
        if (openedPosition != INVALID_POSITION && !opened) {
            closeAnimate(openedPosition);
        }
        swiping = true;
        // Stops enclosing views from taking over the horizontal drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void cancelSuper(MotionEvent ev) {
        // Sends ListView a copy of the event as a cancel, so that the pressed state, click or
        // scroll it began tracking on the down is dropped.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void moveFront(float dx) {
        int mode = modeFor(downPosition);
        // Limits the translation to what the mode allows. A row open left at -880 and dragged +300
        // ends at -580; in right-only mode the lower limit is 0.
        float min = mode == SWIPE_MODE_LEFT || mode == SWIPE_MODE_BOTH ? -openDistance(false) : 0;
        float max = mode == SWIPE_MODE_RIGHT || mode == SWIPE_MODE_BOTH ? openDistance(true) : 0;
        float x = Math.max(min, Math.min(max, startTranslation + dx));
        downFront.setTranslationX(x);
        if (listener != null) {
            listener.onMove(downPosition, x);
        }
    }

    private void settle() {
        float x = downFront.getTranslationX();
        // The row opens if released past half of the open distance: with 880, -500 opens left and
        // -300 closes.
        if (x < 0 && -x > openDistance(false) / 2) {
            open(downPosition, downFront, false);
        } else if (x > 0 && x > openDistance(true) / 2) {
            open(downPosition, downFront, true);
        } else {
            close(downPosition, downFront);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                if (downFront != null && onFrontOnly()) {
                    // The front view covers the back one: its touches are the row's, so they do not
                    // reach buttons hidden underneath.
                    super.onInterceptTouchEvent(ev);
                    // Returning true on the down sends this down and the rest of the gesture to
                    // onTouchEvent, where handleDown runs again with the same event.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a child has the touch, a swipe that starts here takes the rest of the
                // gesture away from it.
                if (!swiping && checkStartSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // ListView may already be tracking a press or a vertical scroll from the down; it
                // is cancelled so it does not act together with the drag.
                if (!swiping && checkStartSwipe(ev)) {
                    cancelSuper(ev);
                }
                if (swiping) {
                    // dx is always measured from the down point, not the last event; moveFront
                    // adds startTranslation.
                    moveFront(ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    settle();
                    return true;
                }
                if (!moved && downPosition != INVALID_POSITION) {
                    // A long press is judged by the total time of the touch against the system
                    // long-press timeout, not by a callback.
                    boolean longPress = ev.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
                    // A short tap while a row is open never becomes an item click. A tap on the
                    // open row outside its front reports onClickBackView; any other tap closes the
                    // open row.
                    if (!longPress && openedPosition != INVALID_POSITION) {
                        cancelSuper(ev);
                        float frontLeft = leftInList(downFront) + downFront.getTranslationX();
                        if (downPosition == openedPosition && listener != null
                                && (downX < frontLeft || downX > frontLeft + downFront.getWidth())) {
                            listener.onClickBackView(downPosition);
                        } else {
                            closeAnimate(openedPosition);
                        }
                        return true;
                    }
                    // With a listener, a short tap on a closed row is reported as
                    // onClickFrontView, and ListView's item click is cancelled.
                    if (!longPress && listener != null) {
                        cancelSuper(ev);
                        listener.onClickFrontView(downPosition);
                        return true;
                    }
                    // A long press opens the row to the left when the mode allows it and to the
                    // right only in right-only mode. In mode none nothing opens.
                    if (longPress && openOnLongPress && openedPosition != downPosition) {
                        if (openedPosition != INVALID_POSITION) {
                            closeAnimate(openedPosition);
                        }
                        int mode = modeFor(downPosition);
                        if (mode == SWIPE_MODE_LEFT || mode == SWIPE_MODE_BOTH) {
                            open(downPosition, downFront, false);
                        } else if (mode == SWIPE_MODE_RIGHT) {
                            open(downPosition, downFront, true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel during a swipe settles the row the same way an up does, so the front is
                // never left halfway open.
                if (swiping) {
                    swiping = false;
                    settle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
