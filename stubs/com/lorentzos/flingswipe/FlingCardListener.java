// Stand-in for the Swipecards library's FlingCardListener (com.lorentzos.flingswipe): drags the top card and flings it off.
package com.lorentzos.flingswipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class FlingCardListener implements View.OnTouchListener {
    private static final float ROTATION_DEGREES = 15f;
    private final SwipeFlingAdapterView parent;
    private final View card;
    private final Object dataObject;
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging, gone;

    FlingCardListener(SwipeFlingAdapterView parent, View card, Object dataObject) {
        this.parent = parent;
        this.card = card;
        this.dataObject = dataObject;
        touchSlop = ViewConfiguration.get(card.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gone) {
            return true;
        }
        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getRawX();
            downY = event.getRawY();
            dragging = false;
            ViewParent p = parent.getParent();
            if (p != null) {
                p.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                float half = Math.max(card.getWidth() / 2f, 1f);
                card.setTranslationX(dx);
                card.setTranslationY(dy);
                card.setRotation(ROTATION_DEGREES * dx / half / 2f);
                parent.scrolled(Math.max(-1f, Math.min(1f, dx / half)));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!dragging) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    parent.clicked(dataObject);
                }
            } else if (Math.abs(dx) > card.getWidth() / 4f) {
                a(dx < 0, false, dy, 200L);
            } else {
                card.animate().translationX(0).translationY(0).rotation(0).setDuration(200L);
                parent.scrolled(0f);
            }
            dragging = false;
            return true;
        default:
            return false;
        }
    }

    /** onSelected: flings the card out to the left or right (ending at exitY) over duration ms, then reports it gone. */
    public void a(final boolean isLeft, boolean byCode, float exitY, long duration) {
        if (gone) {
            return;
        }
        gone = true;
        float distance = parent.getWidth() + card.getWidth();
        card.animate().translationX(isLeft ? -distance : distance).translationY(exitY)
                .rotation(isLeft ? -2 * ROTATION_DEGREES : 2 * ROTATION_DEGREES).setDuration(duration)
                .withEndAction(new Runnable() {
                    public void run() {
                        parent.exited(isLeft, dataObject);
                    }
                });
    }
}
