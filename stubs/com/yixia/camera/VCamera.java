// Stand-in for the Yixia VCamera SDK entry class (com.yixia.camera.VCamera): cache paths and logging.
package com.yixia.camera;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class VCamera {
    private static String cacheDir;

    /** Puts the recording cache under the app's external (or internal) files dir. */
    public static void initialize(Context context) {
        File base = context.getExternalFilesDir(null);
        cacheDir = new File(base != null ? base : context.getFilesDir(), "VCamera").getPath() + "/";
    }

    /** true: ffmpeg logs go to stdout. */
    public static boolean c() {
        return false;
    }

    /** Video cache dir, ending in "/". */
    public static String d() {
        if (cacheDir == null) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "VCamera").getPath() + "/";
        }
        new File(cacheDir).mkdirs();
        return cacheDir;
    }

    /** Cache dir, ending in "/". */
    public static String e() {
        return d();
    }

    /** Logs a failed ffmpeg command line. */
    public static void b(String command) {
        android.util.Log.e("VCamera", "ffmpeg failed: " + command);
    }
}
