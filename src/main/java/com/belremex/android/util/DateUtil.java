package com.belremex.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Texts for times the server sends as unix seconds (as strings). A value that is not a number
 * comes back unchanged (null as "").
 */
public class DateUtil {

	/** Unix seconds to milliseconds, or -1 when the text is not a number. */
	static long toMillis(String unixSeconds) {
		if (unixSeconds == null) {
			return -1;
		}
		try {
			return Long.parseLong(unixSeconds.trim()) * 1000L;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	private static String notANumber(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Short time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else
	 * "yyyy-MM-dd".
	 */
	public static String formatTime(String unixSeconds) {
		long millis = toMillis(unixSeconds);
		if (millis < 0) {
			return notANumber(unixSeconds);
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return format(millis, "yyyy-MM-dd");
		}
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return format(millis, "HH:mm");
		}
		if (days == 1) {
			return "昨天 " + format(millis, "HH:mm");
		}
		return format(millis, "MM-dd HH:mm");
	}

	/** "yyyy-MM-dd". */
	public static String formatDate(String unixSeconds) {
		long millis = toMillis(unixSeconds);
		if (millis < 0) {
			return notANumber(unixSeconds);
		}
		return format(millis, "yyyy-MM-dd");
	}

	/** Comment time: relative while recent, as friendlyTime. */
	public static String formatCommentTime(String unixSeconds) {
		return friendlyTime(unixSeconds);
	}

	/** "刚刚", "n分钟前", "n小时前", "n天前" (under a week), else "yyyy-MM-dd". */
	public static String friendlyTime(String unixSeconds) {
		long millis = toMillis(unixSeconds);
		if (millis < 0) {
			return notANumber(unixSeconds);
		}
		long diff = (System.currentTimeMillis() - millis) / 1000L;
		if (diff < 60) {
			return "刚刚";
		}
		if (diff < 3600) {
			return diff / 60 + "分钟前";
		}
		if (diff < 86400) {
			return diff / 3600 + "小时前";
		}
		if (diff < 7 * 86400) {
			return diff / 86400 + "天前";
		}
		return format(millis, "yyyy-MM-dd");
	}

	/** A count of seconds as "HH:mm:ss". */
	public static String formatSeconds(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600,
				(seconds % 3600) / 60, seconds % 60);
	}

	/** A video length in seconds as "m:ss", or "h:mm:ss" from an hour on. */
	public static String formatDuration(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		if (seconds >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600,
					(seconds % 3600) / 60, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/** Milliseconds from now until the given unix time; 0 when past or not a number. */
	public static long getRemainingMillis(String targetTime) {
		long millis = toMillis(targetTime);
		if (millis < 0) {
			return 0;
		}
		return Math.max(0, millis - System.currentTimeMillis());
	}

	/** True when the given unix time has passed. A value that is not a number never expires. */
	public static boolean isExpired(String endTime) {
		long millis = toMillis(endTime);
		return millis >= 0 && System.currentTimeMillis() > millis;
	}
}
