/*
 * Wraps the caller's adapter in a row adapter so that each list row is a horizontal LinearLayout
 * of equal-width cells, and cell i of row r shows the caller's item r*columns+i. The column count
 * is read from the attributes once, in the constructor, and the wrapper is rebuilt whenever
 * setAdapter is called. onScroll compares the first visible position and its top offset with the
 * values from the previous call to work out the scroll direction.
 */
package com.belremex.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Space;

import com.belremex.android.view.PullToRefreshListView;

/**
 * Pinterest-like list: the adapter's items are laid out in N columns (attribute plaColumnNumber,
 * default 2), row by row, with the pull-to-refresh header and load-more footer of
 * PullToRefreshListView. Items handle their own clicks. Reports the scroll direction through
 * OnScrollListenerUpOrDown: onScrollUp while the list moves back toward its top, onScrollDown while
 * it moves further down.
 */
public class MultiColumnListView extends PullToRefreshListView {

    /** Same callbacks as the pull-to-refresh list: onRefresh()/onLoadMore(). */
    public interface OnRefreshListener extends PullToRefreshListView.OnRefreshListener {
    }

    /** onScrollUp()/onScrollDown(). */
    public interface OnScrollListenerUpOrDown {
        default void onScrollUp() {
        }

        default void onScrollDown() {
        }
    }

    private int columns = 2;
    private ColumnAdapter columnAdapter;
    private OnScrollListenerUpOrDown upOrDownListener;
    /**
     * When false, dispatchTouchEvent swallows only ACTION_MOVE events, so down and up still reach
     * the list and taps keep working.
     */
    private boolean scrollEnabled = true;
    /**
     * -1 means onScroll has not run yet, so the first call only records the position and reports
     * no direction.
     */
    private int lastFirst = -1;
    private int lastTop;
    /**
     * 1 means up, -1 means down and 0 means none yet; the listener is called only when this
     * changes.
     */
    private int lastDirection;

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readColumns(attrs);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readColumns(attrs);
    }

    private void readColumns(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("plaColumnNumber".equals(attrs.getAttributeName(i))) {
                // The attribute is matched by its bare name in any namespace, with the current
                // count as the fallback. Values of 0 or below are ignored and leave the default of
                // 2.
                int n = attrs.getAttributeIntValue(i, columns);
                if (n > 0) {
                    columns = n;
                }
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper's observer, so the previous adapter stops notifying a
        // wrapper that is no longer shown.
        if (columnAdapter != null) {
            columnAdapter.detach();
        }
        columnAdapter = adapter == null ? null : new ColumnAdapter(adapter);
        super.setAdapter(columnAdapter);
    }

    public void setOnScrollListenerUpOrDown(OnScrollListenerUpOrDown listener) {
        upOrDownListener = listener;
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void stopLoadMore() {
        onLoadMoreComplete();
    }

    public void updateLoadMore(int pageSize) {
        setLoadedCount(pageSize);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullEnabled = enable;
    }

    public void setScrollEnabled(boolean enable) {
        scrollEnabled = enable;
    }

    public void scrollToPosition(int position, int y) {
        setSelectionFromTop(position, y);
    }

    public void scrollToItem(int position, int y) {
        setSelectionFromTop(position, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!scrollEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        View first = getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        // Direction is worked out only when a previous position exists, the list is not idle and a
        // listener is set.
        if (lastFirst >= 0 && getScrollStateValue() != SCROLL_STATE_IDLE && upOrDownListener != null) {
            int direction = 0;
            // Example: if the last call saw first 4 with top -10 and this one sees first 4 with
            // top -30, the content moved up, which gives -1 and onScrollDown. If first drops to 3,
            // the result is 1 and onScrollUp.
            if (firstVisibleItem < lastFirst || (firstVisibleItem == lastFirst && top > lastTop)) {
                direction = 1;
            } else if (firstVisibleItem > lastFirst || (firstVisibleItem == lastFirst && top < lastTop)) {
                direction = -1;
            }
            // An equal position gives 0 and leaves lastDirection as it was, so repeated calls in
            // one direction fire the listener only once.
            if (direction != 0 && direction != lastDirection) {
                lastDirection = direction;
                if (direction > 0) {
                    upOrDownListener.onScrollUp();
                } else {
                    upOrDownListener.onScrollDown();
                }
            }
        }
        // Recorded on every call, even while idle or with no listener, so the next comparison
        // starts from the latest position.
        lastFirst = firstVisibleItem;
        lastTop = top;
    }

    /** Groups the caller's items into rows of {@code columns} cells. */
    private class ColumnAdapter extends BaseAdapter {
        private final ListAdapter inner;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        ColumnAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        void detach() {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // Rounds up. With 5 items and 2 columns this gives (5+1)/2 = 3 rows, and 0 items gives
            // 0 rows.
            return (inner.getCount() + columns - 1) / columns;
        }

        @Override
        public Object getItem(int row) {
            // The first item in the row stands for the whole row.
            return inner.getItem(row * columns);
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int row) {
            // Rows are never enabled, so the list fires no item clicks and no selection on whole
            // rows.
            return false;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowView;
            int[] types;
            // The int[] tag holds, for each cell, the caller's view type that was last placed
            // there, and decides whether that cell may be recycled.
            if (convertView instanceof LinearLayout && convertView.getTag() instanceof int[]) {
                rowView = (LinearLayout) convertView;
                types = (int[]) rowView.getTag();
            } else {
                rowView = new LinearLayout(parent.getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                rowView.setBaselineAligned(false);
                // The array is sized by the column count at the time the row is created.
                types = new int[columns];
                rowView.setTag(types);
            }
            int count = inner.getCount();
            for (int i = 0; i < columns; i++) {
                int index = row * columns + i;
                View old = i < rowView.getChildCount() ? rowView.getChildAt(i) : null;
                View cell;
                if (index < count) {
                    int type = inner.getItemViewType(index);
                    // The old cell is handed back as convertView only if it is not a filler and
                    // its recorded type matches this item's type.
                    View convert = old != null && !(old instanceof Space) && types[i] == type ? old : null;
                    cell = inner.getView(index, convert, rowView);
                    types[i] = type;
                } else {
                    // Past the last item, a Space fills the cell so the other cells keep their
                    // width. Example: with 5 items and 2 columns, row 2 shows item 4 and then a
                    // Space.
                    cell = old instanceof Space ? old : new Space(parent.getContext());
                }
                // A width of 0 with weight 1 splits the row's width evenly among the columns.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                if (cell != old) {
                    if (old != null) {
                        rowView.removeViewAt(i);
                    }
                    // addView throws if the view already has a parent, so a cell the caller's
                    // adapter returned still attached elsewhere is detached first.
                    if (cell.getParent() instanceof ViewGroup) {
                        ((ViewGroup) cell.getParent()).removeView(cell);
                    }
                    rowView.addView(cell, i, lp);
                } else {
                    cell.setLayoutParams(lp);
                }
            }
            // Drops any children beyond the column count, so the row keeps only the cells filled
            // above.
            while (rowView.getChildCount() > columns) {
                rowView.removeViewAt(rowView.getChildCount() - 1);
            }
            return rowView;
        }
    }
}
