/*
 * Draws a progress bar for a MediaObject. Its parts are laid left to right as bars scaled to the
 * view width, with thin separators between them, a marker at 10000 and a blinking cursor after the
 * last part. When the object's i() exceeds maxDuration, the scale grows to i() so that everything
 * fits, and the share past maxDuration is drawn in the overflow color. A Handler toggles the
 * cursor and redraws every 300 ms from attach until detach. setMediaObject sets both the object
 * and maxDuration, so drawing depends on it.
 */
package com.belremex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.belremex.android.R;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;

import java.util.Iterator;

public class ProgressView extends View {
    private Paint cursorPaint, progressPaint, splitPaint, currentPaint, threePaint, overflowPaint;
    private int                maxDuration;
    private static final int   MSG_BLINK   = 0;
    private static final int   MSG_REFRESH = 1;

    /**
     * 分隔宽度
     */
    private int splitWidth;
    boolean        refreshing;
    boolean        cursorVisible;
    private Handler blinkHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_BLINK:
                    ProgressView.this.invalidate();
                    cursorVisible = !cursorVisible;
                    // The loop stops once detached is set, and onDetachedFromWindow also removes a
                    // queued tick.
                    if (!detached) {
                        sendEmptyMessageDelayed(MSG_BLINK, 300);
                    }
                    break;
                case MSG_REFRESH:
                    ProgressView.this.invalidate();
                    if (refreshing) {
                        sendEmptyMessageDelayed(MSG_BLINK, 50);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }

    };

    private MediaObject mediaObject;

    public ProgressView(Context context) {
        super(context);
        initPaints();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        cursorPaint = new Paint();
        splitPaint = new Paint();
        currentPaint = new Paint();
        threePaint = new Paint();
        overflowPaint = new Paint();
        splitWidth = DeviceUtils.a(getContext(), 1f);

        setBackgroundColor(getResources().getColor(R.color.camera_bg));
        progressPaint.setColor(getResources().getColor(R.color.camera_progress));
        progressPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(getResources().getColor(R.color.white));
        cursorPaint.setStyle(Paint.Style.FILL);
        splitPaint.setColor(getResources().getColor(R.color.camera_progress_split));
        splitPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(getResources().getColor(R.color.red));
        currentPaint.setStyle(Paint.Style.FILL);
        threePaint.setColor(getResources().getColor(R.color.camera_progress_three));
        threePaint.setStyle(Paint.Style.FILL);
        overflowPaint.setColor(getResources().getColor(R.color.camera_progress_overflow));
        overflowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 重写onDraw方法
        super.onDraw(canvas);
        int right = 0;
        int splitPosition = 0;
        int paintWidth = getMeasuredWidth();
        int paintHeight = getMeasuredHeight();
        int duration = 0;
        boolean isOverflow = false;
        // max is the duration that maps to the full width. It stays maxDuration unless the object
        // runs over.
        int max = maxDuration;
        if (mediaObject != null && mediaObject.p() != null) {
            Iterator<MediaObject.MediaPart> iterator = mediaObject.p().iterator();
            boolean hasNext = iterator.hasNext();

            isOverflow = mediaObject.i() > maxDuration ? true : false;
            if (isOverflow) {
                max = mediaObject.i();
            }
            MediaObject.MediaPart part = null;
            while (hasNext) {
                part = iterator.next();
                duration = part.d();
                // Each part's right edge is its start plus duration/max of the width. With max
                // 210000 and width 1050, a 150000 part spans 750 pixels.
                int partRight = right + (int) (1f * duration / max * paintWidth);
                // A part with q set is drawn whole in currentPaint, even when the bar overflows.
                if (part.q) {
                    canvas.drawRect(right, 0, partRight, paintHeight, currentPaint);
                } else if (isOverflow) {
                    // splitPosition is the summed duration of the earlier parts, so progressShare
                    // is the share of this part still under maxDuration. With maxDuration 180000,
                    // earlier parts of 150000 and a 60000 part, the share is 30000. At width 1050
                    // and max 210000, that draws 150 pixels normal, then 150 overflow.
                    int progressShare = Math.max(0, Math.min(duration, maxDuration - splitPosition));
                    int position = right + (int) (1f * progressShare / max * paintWidth);
                    canvas.drawRect(right, 0, position, paintHeight, progressPaint);
                    partRight = position + (int) (1f * (duration - progressShare) / max * paintWidth);
                    canvas.drawRect(position, 0, partRight, paintHeight, overflowPaint);
                } else {
                    canvas.drawRect(right, 0, partRight, paintHeight, progressPaint);
                }
                hasNext = iterator.hasNext();
                // 绘制分隔
                if (hasNext) {
                    // The separator covers the last splitWidth pixels inside the part's own right
                    // end, and is skipped after the last part.
                    canvas.drawRect(partRight - splitWidth, 0, partRight, paintHeight, splitPaint);
                }
                splitPosition += duration;
                right = partRight;
            }
        }
        // 在时长 10000 处画分割线
        if (splitPosition < 10000) {
            // The mark sits at 10000/maxDuration of the width. It is drawn only while the parts'
            // summed d() is below 10000, and maxDuration is 0 until setMediaObject runs.
            int markPosition = (int) ((float) Float.valueOf(10000) / maxDuration * paintWidth);
            canvas.drawRect(markPosition, 0, markPosition + splitWidth, paintHeight, threePaint);
        }

        // 画光标
        if (cursorVisible) {
            // Keeps the 8-pixel cursor inside the view when the parts reach the right edge.
            if (right + 8 >= paintWidth) {
                right = paintWidth - 8;
            }
            canvas.drawRect(right, 0, right + 8, getMeasuredHeight(), cursorPaint);
        }
    }

    boolean detached;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // Starts the blink loop, which then reschedules itself.
        blinkHandler.sendEmptyMessage(MSG_BLINK);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        blinkHandler.removeMessages(MSG_BLINK);
    }

    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
        // 视频最大时长
        maxDuration = 3 * 60 * 1000;
        invalidate();
    }

    /**
     * Only sets the flag that the MSG_REFRESH branch reads; it posts nothing itself.
     */
    public void startRefresh() {
        refreshing = true;
    }

    public void stopRefresh() {
        refreshing = false;
    }

}
