// Stand-in for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads http(s) or local-file images off the UI thread into views, with a memory cache. */
public class BitmapUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final LruCache<String, Bitmap> cache;
    private final Map<View, String> pending = new WeakHashMap<View, String>(); // last request per view wins
    private final int maxSize;
    private Drawable loadingDrawable;
    private Drawable failedDrawable;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    private boolean paused;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        cache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        maxSize = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 480);
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingDrawable = context.getResources().getDrawable(resId);
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedDrawable = context.getResources().getDrawable(resId);
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public <T extends View> void display(final T container, final String uri) {
        if (container == null) return;
        synchronized (pending) {
            pending.put(container, uri);
        }
        if (uri == null || uri.length() == 0) {
            show(container, failedDrawable);
            return;
        }
        // Only the in-memory cache is checked here, so a miss always reloads from the network or
        // the file; the xUtils BitmapUtils also keeps a disk cache by default and looks there
        // before downloading.
        Bitmap cached = cache.get(uri);
        if (cached != null) {
            show(container, new BitmapDrawable(context.getResources(), cached));
            return;
        }
        show(container, loadingDrawable);
        final Bitmap.Config config = bitmapConfig;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                waitIfPaused();
                Bitmap bitmap = null;
                try {
                    bitmap = load(uri, config);
                } catch (Throwable e) {
                    android.util.Log.w("BitmapUtils", "cannot load " + uri, e);
                }
                if (bitmap != null) cache.put(uri, bitmap);
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (!uri.equals(pending.get(container))) return;
                            pending.remove(container);
                        }
                        show(container, result != null ? new BitmapDrawable(context.getResources(), result) : failedDrawable);
                    }
                });
            }
        });
    }

    /** Used by PauseOnScrollListener. */
    public void pauseTasks() {
        synchronized (this) {
            paused = true;
        }
    }

    public void resumeTasks() {
        synchronized (this) {
            paused = false;
            notifyAll();
        }
    }

    private synchronized void waitIfPaused() {
        while (paused) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private Bitmap load(String uri, Bitmap.Config config) throws Exception {
        byte[] data;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try {
                if (conn.getResponseCode() >= 300) return null;
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                in.close();
                data = out.toByteArray();
            } finally {
                conn.disconnect();
            }
        } else {
            String path = uri.startsWith("file://") ? uri.substring(7) : uri;
            if (!new File(path).isFile()) return null;
            java.io.RandomAccessFile f = new java.io.RandomAccessFile(path, "r");
            try {
                data = new byte[(int) f.length()];
                f.readFully(data);
            } finally {
                f.close();
            }
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inSampleSize = 1;
        while (opts.outWidth / (opts.inSampleSize * 2) >= maxSize || opts.outHeight / (opts.inSampleSize * 2) >= maxSize) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    @SuppressWarnings("deprecation")
    private static void show(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
