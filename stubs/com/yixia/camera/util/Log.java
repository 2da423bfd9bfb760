// Stand-in for the Yixia VCamera SDK logger (com.yixia.camera.util.Log): wraps android.util.Log.
package com.yixia.camera.util;

public class Log {
    public static void a(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void b(String msg) {
        android.util.Log.i("VCamera", String.valueOf(msg));
    }

    public static void b(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, String.valueOf(msg), t);
    }
}
