/*
 * Sets up one shared Volley ImageLoader whose memory cache is an eighth of the app's per-process
 * heap class, and exposes static calls to load images and build fading listeners. The static block
 * runs before the imageLoader field initializer because of their textual order, so cacheSize is
 * ready when the cache is built. Loading goes through RequestManager's shared queue.
 */
package com.belremex.android.volley.data;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.belremex.android.CommonApplication;

public class ImageCacheManager {
    /**
     * 　　* 配置缓存
     */
    private static final int cacheSize;

    static {
        final ActivityManager activityManager = (ActivityManager) CommonApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        final int memClass = activityManager.getMemoryClass();
        // getMemoryClass is in megabytes, so a class of 64 gives 1024 * 1024 * 64 / 8 = 8388608
        // bytes, matching the byte sizes BitmapLruCache counts.
        cacheSize = 1024 * 1024 * memClass / 8;
    }

    /**
     * Reading RequestManager.requestQueue here forces that class to load, so the queue exists
     * before the loader uses it.
     */
    private static ImageLoader imageLoader = new ImageLoader(RequestManager.requestQueue, new BitmapLruCache(
            cacheSize));

    private ImageCacheManager() {

    }

    /**
     * Zero width and height tell ImageLoader not to scale the decoded image down; Volley expects
     * get to be called on the main thread.
     */
    public static ImageLoader.ImageContainer loadImage(String imageUrl, ImageLoader.ImageListener listener) {
        return ImageCacheManager.loadImage(imageUrl, listener, 0, 0);
    }

    public static ImageLoader.ImageContainer loadImage(String imageUrl, ImageLoader.ImageListener listener, int maxWidth,
            int maxHeight) {
        return imageLoader.get(imageUrl, listener, maxWidth, maxHeight);
    }

    public static ImageLoader.ImageListener createImageListener(final ImageView imageView, final Drawable placeholderDrawable,
            final Drawable errorDrawable) {
        return new FadeImageListener(errorDrawable, imageView, placeholderDrawable);
    }

}
