/*
 * Abstract ImageView that draws its drawable cut to a shape that a subclass supplies through
 * createMask. onDraw renders the drawable into an offscreen ARGB bitmap of the view's size. It
 * then composites the mask over it with DST_IN, so the drawable keeps alpha only where the mask is
 * opaque, and draws the result. The masked bitmap is cached through a weak reference and reused
 * until it is collected or recycled. invalidate() also drops it and recycles the mask, so both are
 * rebuilt on the next draw.
 */
package com.belremex.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends ImageView {

    private static final String TAG = BaseImageView.class.getSimpleName();
    protected Context context;
    private Paint paint;
	private Bitmap maskBitmap;
	private WeakReference<Bitmap> cachedBitmap;
	/**
	 * DST_IN keeps destination pixels scaled by the source's alpha. Pixels outside the mask
	 * bitmap's bounds are left untouched.
	 */
	private static final Xfermode DST_IN_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public BaseImageView(Context context) {
        super(context);
        init(context);
    }
    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

	@Override
	public void invalidate() {
		cachedBitmap = null;
		if (maskBitmap != null) {
			maskBitmap.recycle();
		}
		super.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			// Drawing happens inside a saved layer that the finally block restores, so the canvas
			// save stack stays balanced even when drawing throws.
			int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			try {
				Bitmap current = null;
				if (cachedBitmap != null) {
					current = cachedBitmap.get();
				}

				if (current == null || current.isRecycled()) {
					Drawable drawable = getDrawable();
					if (drawable != null) {    
						// A zero width or height makes createBitmap throw, which the catch below
						// logs.
						current = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
						Canvas tempCanvas = new Canvas(current);
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(tempCanvas);
						if (maskBitmap == null || maskBitmap.isRecycled()) {
							maskBitmap = createMask();
						}
						// reset clears the xfermode and flags set on the previous pass, including
						// the anti-alias flag set in init.
						paint.reset();
						paint.setFilterBitmap(false);
						paint.setXfermode(DST_IN_XFERMODE);
						tempCanvas.drawBitmap(maskBitmap, 0f, 0f, paint);
						cachedBitmap = new WeakReference<Bitmap>(current);
					}
				}

				if (current != null) {
					paint.setXfermode(null);
					canvas.drawBitmap(current, 0f, 0f, paint);
				}
			} catch (Exception e) {
                // Any failure is logged instead of thrown, so the view draws nothing for this
                // frame.
                System.gc();
				Log.e(TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s", getId(), e.toString()));
			} finally {
				canvas.restoreToCount(sc);
			}
		} else {
			// In the layout editor the plain ImageView drawing is used, and createMask is never
			// called.
			super.onDraw(canvas);
		}
	}

	public abstract Bitmap createMask();
}
