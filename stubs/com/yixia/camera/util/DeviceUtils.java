// Stand-in for the Yixia VCamera SDK device helpers (com.yixia.camera.util.DeviceUtils).
package com.yixia.camera.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    /** dp to px */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** API 9 or later */
    public static boolean b() {
        return Build.VERSION.SDK_INT >= 9;
    }

    /** Screen width in px. */
    public static int c(Context context) {
        return getScreenWidth(context);
    }

    /** Screen width in px. */
    public static int d(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
