/*
 * Holds decoded images in memory for Volley's ImageLoader, keyed by request URL and bounded by the
 * total bitmap bytes rather than by the number of entries.
 */
package com.belremex.android.volley.data;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * LruCache sums these per-entry sizes against maxSize, so maxSize must be given in bytes for
     * the bound to mean what it says.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return getBitmapSize(key, value);
    }

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Before API 12 getByteCount is unavailable, so the size is rebuilt from row stride times
     * height, e.g. a 100x100 ARGB_8888 bitmap gives 400 * 100 = 40000 bytes.
     */
    protected int getBitmapSize(String key, Bitmap value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return value.getByteCount();
        }
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
