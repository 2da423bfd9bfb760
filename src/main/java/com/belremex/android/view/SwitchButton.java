/*
 * Draws and toggles a two-state switch: performClick flips the checked flag, requests a redraw and
 * tells the listener, and onDraw paints the track and knob from that flag alone. It starts checked
 * and has no setter for the state, so only clicks change it.
 */
package com.belremex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off toggle drawn as a rounded track with a round knob. Starts on; each click (or
 * performClick) flips it and tells the OnChangeListener.
 */
public class SwitchButton extends View {

    public interface OnChangeListener {
        void onChanged(SwitchButton v, boolean checkState);
    }

    private boolean checked = true;
    private OnChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The flag flips before the change listener and any click listener run, so both see the
        // new state.
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.onChanged(this, checked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52x32 dp, which resolveSize caps under an AT_MOST spec or replaces under an
        // EXACTLY one; at density 2 this is 104x64 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A radius of half the inner height makes the track ends semicircles and also sets the
        // knob size.
        float radius = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? 0xFF4CD964 : 0xFFE5E5E5);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // When checked, the knob centre sits one radius in from the right end, otherwise one
        // radius in from the left. Its radius is 2 px smaller than the track's, which leaves a
        // thin rim of track around it.
        float knobX = checked ? left + w - radius : left + radius;
        canvas.drawCircle(knobX, top + radius, radius - 2, paint);
    }
}
