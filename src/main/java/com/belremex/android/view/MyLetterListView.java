/*
 * Divides the padded height into 27 equal cells, drawing one label centred in each and mapping a
 * touch's Y to the same cell index. chosen is shared by both paths: onTouchEvent sets it and
 * triggers a redraw, and onDraw highlights that cell.
 */
package com.belremex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side index "#", A..Z. Touching or sliding over it reports each letter under the finger once.
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted cell, or -1 while nothing is touched.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = height / (float) LETTERS.length;
        // Text takes 80% of a cell but is capped at 14sp, so a tall view does not draw oversized
        // letters.
        paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? 0xFF3399FF : 0xFF666666);
            paint.setFakeBoldText(i == chosen);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // until the glyphs are vertically centred in the cell.
            float y = getPaddingTop() + cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Scales Y into cells: a padded height of 540 gives 20px per cell, so Y 65 with a top
        // padding of 5 maps to 60/540*27 = 3, which is "C".
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reports only when the finger enters a different cell, so sliding within a cell
                // does not repeat; positions outside the cells are still consumed.
                if (index >= 0 && index < LETTERS.length && index != chosen) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the highlight on lift means touching the same letter again reports it
                // again.
                chosen = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
