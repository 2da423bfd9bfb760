/*
 * Puts the result of a Volley image request into an ImageView, cross-fading from the placeholder
 * when the bitmap arrives later from the network. ImageLoader calls onResponse at least once:
 * synchronously with isImmediate true, and with a null bitmap if nothing is cached. It may then
 * call onResponse again with the real bitmap, or call onErrorResponse.
 */
package com.belremex.android.volley.data;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belremex.android.CommonApplication;

final class FadeImageListener implements ImageLoader.ImageListener {
    /**
     * Drawable to show if the image has failed to be retrieved from cache and network.
     */
    final Drawable errorDrawable;
    final ImageView imageView;
    final Drawable placeholderDrawable;

    FadeImageListener(Drawable errorDrawable, ImageView imageView, Drawable placeholderDrawable) {
        this.errorDrawable = errorDrawable;
        this.imageView = imageView;
        this.placeholderDrawable = placeholderDrawable;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onErrorResponse(VolleyError error) {
        // With no error drawable the view is left showing whatever it had, usually the placeholder
        // set by the immediate callback.
        if (errorDrawable != null) {
            imageView.setImageDrawable(errorDrawable);

        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // A null bitmap here is the immediate callback for an uncached URL, so the placeholder is
        // shown while the network load runs.
        if (response.getBitmap() != null) {
            // A fade is only worth running for a late, non-immediate delivery that has a
            // placeholder to fade from; cache hits and null placeholders get the bitmap set
            // directly.
            if (!isImmediate && placeholderDrawable != null) {
                TransitionDrawable mTransitionDrawable = new TransitionDrawable(new Drawable[] { placeholderDrawable,
                        new BitmapDrawable(CommonApplication.getInstance().getResources(), response.getBitmap()) });
                mTransitionDrawable.setCrossFadeEnabled(true);
                imageView.setImageDrawable(mTransitionDrawable);

                // The cross-fade from the placeholder layer to the bitmap layer runs over 100 ms.
                mTransitionDrawable.startTransition(100);
            } else {
                imageView.setImageBitmap(response.getBitmap());
            }
        } else if (placeholderDrawable != null) {
            imageView.setImageDrawable(placeholderDrawable);
        }
    }

}
