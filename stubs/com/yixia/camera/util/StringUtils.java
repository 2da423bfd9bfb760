// Stand-in for the Yixia VCamera SDK string helpers (com.yixia.camera.util.StringUtils).
package com.yixia.camera.util;

public class StringUtils {
    /** isEmpty */
    public static boolean b(String s) {
        return s == null || s.length() == 0;
    }

    /** isNotEmpty */
    public static boolean c(String s) {
        return !b(s);
    }

    /** A count for display: 12345 gives "1.2万". */
    public static String b(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(java.util.Locale.US, "%.1f万", count / 10000f);
    }
}
