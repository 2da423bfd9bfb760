/*
 * Builds the circular mask for the base image view: a bitmap the size of the view, opaque inside
 * the largest centred circle and transparent elsewhere.
 */
package com.belremex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * ImageView whose picture is clipped to the largest circle that fits the view (avatars).
 */
public class RoundImageView extends BaseImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        int width = getWidth();
        int height = getHeight();
        // The view must already be laid out with a nonzero size, since createBitmap rejects a zero
        // width or height; a new ARGB_8888 bitmap starts fully transparent.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        // The radius is half the shorter side: a 200x100 view gets a circle centred at (100, 50)
        // with radius 50.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        return mask;
    }
}
