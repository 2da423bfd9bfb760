// Stand-in for the Swipecards library's SwipeFlingAdapterView (com.lorentzos.flingswipe): a stack of the adapter's first
// cards (item 0 on top); the top card is dragged and flung left or right, and the listener hears of it.
package com.lorentzos.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public class SwipeFlingAdapterView extends AdapterView<Adapter> {
    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        /** The top card left to the left. */
        void a(Object dataObject);

        /** The top card left to the right. */
        void b(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        /** -1 (left) .. 1 (right) while dragged, 0 at rest. */
        void onScroll(float scrollProgressPercent);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    /**
     * Fixed here, while the library reads max_visible and min_adapter_stack from the view's XML
     * attributes, which these constructors ignore.
     */
    private static final int MAX_VISIBLE = 4, MIN_ADAPTER_STACK = 6;
    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener clickListener;
    private View topCard;
    private FlingCardListener topListener;
    private boolean dirty = true, inLayout;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            c();
        }

        @Override
        public void onInvalidated() {
            c();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        super(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        c();
    }

    public void setFlingListener(onFlingListener listener) {
        flingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /** The top card, or null. */
    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    /** Rebuilds the stack from adapter position 0. */
    public void c() {
        dirty = true;
        requestLayout();
        invalidate();
    }

    /** The top card's listener: its a(isLeft, byCode, exitY, duration) flings the card off. */
    public FlingCardListener d() {
        return topListener;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        boolean rebuilt = dirty || getChildCount() == 0;
        inLayout = true;
        if (rebuilt) {
            removeAllViewsInLayout();
            topCard = null;
            topListener = null;
            for (int i = Math.min(count, MAX_VISIBLE) - 1; i >= 0; i--) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                addViewInLayout(child, -1, lp != null ? lp : new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT), true);
            }
            if (getChildCount() > 0) {
                topCard = getChildAt(getChildCount() - 1);
                topListener = new FlingCardListener(this, topCard, adapter.getItem(0));
                topCard.setOnTouchListener(topListener);
            }
            dirty = false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            place(getChildAt(i));
        }
        inLayout = false;
        if (rebuilt && flingListener != null && count <= MIN_ADAPTER_STACK) {
            flingListener.onAdapterAboutToEmpty(count);
        }
    }

    private void place(View child) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        LayoutParams lp = child.getLayoutParams();
        int ml = 0, mt = 0, mr = 0, mb = 0;
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams m = (MarginLayoutParams) lp;
            ml = m.leftMargin;
            mt = m.topMargin;
            mr = m.rightMargin;
            mb = m.bottomMargin;
        }
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), ml + mr, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), mt + mb, lp.height));
        int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
        int l = getPaddingLeft() + ml + (w - ml - mr - cw) / 2, t = getPaddingTop() + mt + (h - mt - mb - ch) / 2;
        child.layout(l, t, l + cw, t + ch);
    }

    void scrolled(float progress) {
        if (flingListener != null) {
            flingListener.onScroll(progress);
        }
    }

    void clicked(Object dataObject) {
        if (clickListener != null) {
            clickListener.onItemClicked(0, dataObject);
        }
    }

    void exited(boolean left, Object dataObject) {
        topCard = null;
        topListener = null;
        if (flingListener != null) {
            flingListener.removeFirstObjectInAdapter();
            if (left) {
                flingListener.a(dataObject);
            } else {
                flingListener.b(dataObject);
            }
        }
        c();
    }
}
