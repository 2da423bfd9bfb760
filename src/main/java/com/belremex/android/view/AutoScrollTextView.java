/*
 * Draws its own text with the TextView's paint once init has captured the text, its colour, its
 * width and a view width. Before init it draws as a plain TextView. After startScroll, onDraw
 * moves the text one dp to the left per frame and schedules the next frame itself.
 */
package com.belremex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line announcement that scrolls its text from right to left, over and over. Set the text,
 * call init(WindowManager), then startScroll().
 */
public class AutoScrollTextView extends TextView {

    private String text = "";
    private Paint paint;
    private float textLength;
    private float viewWidth;
    private float step;
    private boolean scrolling;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(WindowManager windowManager) {
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
        text = getText().toString();
        textLength = paint.measureText(text);
        viewWidth = getWidth();
        // getWidth() is still 0 before layout, so the screen width is used until onDraw reads the
        // real width.
        if (viewWidth == 0 && windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            viewWidth = metrics.widthPixels;
        }
        step = 0;
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            super.onDraw(canvas);
            return;
        }
        if (getWidth() > 0) {
            viewWidth = getWidth();
        }
        // This baseline centres the text vertically. ascent is negative, so subtracting it moves
        // from the top of the text box down to the baseline.
        float y = (getHeight() - (paint.descent() - paint.ascent())) / 2f - paint.ascent();
        // At step 0 the text starts just past the right edge, and it moves left as step grows.
        canvas.drawText(text, viewWidth - step, y, paint);
        if (!scrolling) {
            return;
        }
        step += getResources().getDisplayMetrics().density;
        // Past viewWidth + textLength the right end of the text has left the left edge, e.g. after
        // 1080 + 300 px, so the text restarts from the right.
        if (step > viewWidth + textLength) {
            step = 0;
        }
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the frame loop when the view is detached. startScroll has to be called again to
        // resume.
        scrolling = false;
        super.onDetachedFromWindow();
    }
}
