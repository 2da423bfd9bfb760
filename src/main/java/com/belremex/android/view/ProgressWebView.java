/*
 * Adds a horizontal ProgressBar as a child of the WebView, placed at its top-left by
 * AbsoluteLayout params, and installs a WebChromeClient whose progress callback shows the bar and
 * updates it below 100 and hides it at 100.
 */
package com.belremex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top edge while a page loads.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // A 3dp height converted to pixels using the display density.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // The WebView places children by AbsoluteLayout params, so x 0 and y 0 put the bar at the
        // top-left of the page area.
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        // A later setWebChromeClient call replaces this client, and the bar then stops being
        // updated.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
