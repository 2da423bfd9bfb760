/*
 * Infers soft-keyboard visibility only from the height values passed to onSizeChanged, with
 * maxHeight as the reference full height and keyboardShown preventing repeat notifications. The
 * listener is called on the first size change and then only on transitions between shown and
 * hidden.
 */
package com.belremex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells whether the soft keyboard is shown from its own height: shorter than
 * the tallest height seen means shown (-3), back to it means hidden (-2); -1 on the first layout.
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface onKeyboardChangeListener {
        void onKeyboardChanged(int state);
    }

    private onKeyboardChangeListener listener;
    private int maxHeight;
    private boolean keyboardShown;

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardChangeListener(onKeyboardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int state;
        if (maxHeight == 0) {
            // The first size change finds maxHeight still 0, reports INIT, and records the height
            // as the reference further down.
            state = KEYBOARD_STATE_INIT;
        } else if (h < maxHeight) {
            if (keyboardShown) {
                // Further shrinking while already shown reports nothing and leaves the reference
                // height unchanged.
                return;
            }
            keyboardShown = true;
            state = KEYBOARD_STATE_SHOW;
        } else {
            if (!keyboardShown) {
                // Growing, or staying the same, while hidden only raises the reference (for
                // example after the view grows) and reports nothing.
                maxHeight = h;
                return;
            }
            keyboardShown = false;
            state = KEYBOARD_STATE_HIDE;
        }
        // The reference only grows, so a view that becomes permanently shorter reads as the
        // keyboard being shown.
        maxHeight = Math.max(maxHeight, h);
        if (listener != null) {
            listener.onKeyboardChanged(state);
        }
    }
}
