// Stand-in for the Testin crash-report SDK system helper (com.testin.agent.utils.SystemUtils).
package com.testin.agent.utils;

import android.content.Context;
import android.provider.Settings;

public class SystemUtils {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Heap use of this process. */
    public static String getRunningInfo() {
        Runtime rt = Runtime.getRuntime();
        return "heap used " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " KB of " + rt.maxMemory() / 1024 + " KB";
    }
}
