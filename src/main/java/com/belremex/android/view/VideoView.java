/*
 * Subclasses the platform VideoView unchanged, with only the constructors that layout inflation
 * calls, so layouts can name it in this package.
 */
package com.belremex.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video-detail screen's intro player: android's VideoView.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
