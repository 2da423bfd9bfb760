/*
 * Forwards two kinds of event from this layout to listeners that the screen registers. Every size
 * change goes to the OnResizeListener, with the new and old sizes, and to the
 * SoftKeyboardShownListener. Every touch that reaches the layout goes to the OnResizeListener
 * before normal dispatch. The two listeners are stored separately, so setting one leaves the other
 * in place.
 */
package com.belremex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root layout of the video-detail screens: reports its size changes (the soft keyboard opening or
 * closing) and the touches it receives.
 */
public class ResizeLayout extends RelativeLayout {

    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);

        void onTouch(MotionEvent ev);
    }

    public interface SoftKeyboardShownListener {
        void widgetAdjusted();
    }

    private OnResizeListener resizeListener;
    private SoftKeyboardShownListener keyboardListener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        resizeListener = listener;
    }

    /**
     * This setter shares its name with the one above, and Java picks the overload by the
     * argument's static type.
     */
    public void setOnResizeListener(SoftKeyboardShownListener listener) {
        keyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null) {
            resizeListener.onResize(w, h, oldw, oldh);
        }
        if (keyboardListener != null) {
            keyboardListener.widgetAdjusted();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is reported before the children see it and whether or not they consume it; the
        // result returned is the normal dispatch result.
        if (resizeListener != null) {
            resizeListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
