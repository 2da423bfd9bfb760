/*
 * Static helpers that parse numbers with fallbacks and format byte counts, millisecond durations
 * and dp sizes; the player screen uses the duration formatter and the int parser.
 */
package com.belremex.android.cc;

import android.content.Context;

/**
 * 参数解析
 *
 */
public class ParamsUtil {
    // 无效值
    public static final int INVALID_VALUE = -1;
    /**
     * 解析int参数，失败时返回INVALID_VALUE
     */
    public static int parseIntOrDefault(String intValue) {
	// Text that cannot be parsed, including null, yields -1.
	int retValue = INVALID_VALUE;
	try {
	    retValue = Integer.parseInt(intValue);
	} catch (NumberFormatException e) {

	}

	return retValue;
    }
    /**
     * 解析long参数，失败时返回0
     */
    public static long parseLongOrDefault(String intValue) {
	// Falls back to 0, unlike the int parser's -1.
	long retValue = 0;
	try {
	    retValue = Long.parseLong(intValue);
	} catch (NumberFormatException e) {

	}

	return retValue;
    }
    /**
     * 格式化字节数（MB）
     */
    public static String formatMegabytes(long bytes) {
	// Example: 1572864 bytes gives 1.50.
	return String.format("%.2f", ((double) bytes / 1024 / 1024));
    }
    /**
     * 格式化时间（毫秒 -> HH:mm:ss）
     */
    public static String formatDuration(int duration) {
	// Example: 3725000 ms gives 3725 s, that is 1 h, 2 min and 5 s, printed as "01:02:05"; hours
	// of 100 and above print without padding.
	int durationInSeconds = duration / 1000;
	int hours = durationInSeconds / 3600;
	int minutes = (durationInSeconds - hours * 3600) / 60;
	int seconds = durationInSeconds - hours * 3600 - minutes * 60;
	String durationStr = "";
	if (hours < 10) {
	    durationStr = "0" + hours + ":";
	} else {
	    durationStr = hours + ":";
	}

	if (minutes < 10) {
	    durationStr += "0" + minutes + ":";
	} else {
	    durationStr += minutes + ":";
	}

	if (seconds < 10) {
	    durationStr += "0" + seconds;
	} else {
	    durationStr += seconds;
	}

	return durationStr;
    }

    public static int dpToPx(Context context, int dp)
    {
	final float scale = context.getResources().getDisplayMetrics().density;

	// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
	return (int) (dp * scale + 0.5f);
    }
}
