/*
 * Extends android's AdapterView with a second click listener type, OnItemClickListener2, whose
 * callback receives this class. performItemClick runs the platform listener first and this one
 * after it, so both can be set at once.
 */
package com.belremex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;

/**
 * Base of the app's Gallery: android's AdapterView plus an item-click listener type of its own,
 * whose callback receives this class as the parent.
 */
public abstract class AdapterView<T extends Adapter> extends android.widget.AdapterView<T> {

    public interface OnItemClickListener2 {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener2 itemClickListener2;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener2 = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // super.performItemClick calls a listener set through the platform's
        // setOnItemClickListener and plays the click sound when one exists. The sound is played
        // here only when it did not, so a click never sounds twice. The result is true whenever
        // either listener ran.
        boolean handled = super.performItemClick(view, position, id);
        if (itemClickListener2 != null) {
            if (!handled) {
                playSoundEffect(SoundEffectConstants.CLICK);
            }
            itemClickListener2.onItemClick(this, view, position, id);
            handled = true;
        }
        return handled;
    }
}
