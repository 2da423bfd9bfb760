package com.belremex.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers: dates from unix seconds, constellations, nickname checks and emoji codes.
 */
public class StringUtil {

	/** Emoji code in a text: a name in brackets, e.g. "[smile]" for drawable emoji_smile. */
	private static final Pattern EMOJI_CODE = Pattern.compile("\\[([a-z0-9_]+)\\]");

	/** Anything but letters, digits, CJK characters and '_' counts as special. */
	private static final Pattern SPECIAL_CHAR = Pattern.compile("[^\\p{L}\\p{N}_\\u4e00-\\u9fa5]");

	private static final String[] SIGN_BEFORE = { "魔蝎", "水瓶", "双鱼", "白羊", "金牛", "双子",
			"巨蟹", "狮子", "处女", "天秤", "天蝎", "射手" };

	/** Last day of the sign that starts each month (0-based months). */
	private static final int[] SIGN_LAST_DAY = { 19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21 };

	/**
	 * Unix seconds as text in the given SimpleDateFormat pattern. A value that is not a number
	 * comes back unchanged (null as "").
	 */
	public static String getDataFormatStr(String unixSeconds, String pattern) {
		long millis = DateUtil.toMillis(unixSeconds);
		if (millis < 0) {
			return unixSeconds == null ? "" : unixSeconds;
		}
		return DateUtil.format(millis, pattern);
	}

	public static String formatTime(String unixSeconds, String pattern) {
		return getDataFormatStr(unixSeconds, pattern);
	}

	public static String formatDate(String unixSeconds, String pattern) {
		return getDataFormatStr(unixSeconds, pattern);
	}

	/** The current time in the given pattern. */
	public static String getCurrentTime(String pattern) {
		return DateUtil.format(System.currentTimeMillis(), pattern);
	}

	/** A countdown in milliseconds as "HH:mm:ss" (hours may pass 24). */
	public static String formatRemainingTime(long millis) {
		long seconds = Math.max(0, millis) / 1000L;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600,
				(seconds % 3600) / 60, seconds % 60);
	}

	/** Constellation for a 0-based month and a day of month. */
	public static String getConstellation(int month, int day) {
		if (month < 0 || month > 11) {
			return "";
		}
		if (day <= SIGN_LAST_DAY[month]) {
			return SIGN_BEFORE[month];
		}
		return SIGN_BEFORE[(month + 1) % 12];
	}

	/** True when the text holds a character other than letters, digits, CJK and '_'. */
	public static boolean hasSpecialChar(String text) {
		return text != null && SPECIAL_CHAR.matcher(text).find();
	}

	/**
	 * The text with each emoji code ("[name]", shown with the app's drawable emoji_name) shown as
	 * that image. Codes stay in the text, so character positions do not change; codes without a
	 * drawable stay plain text.
	 */
	public static SpannableStringBuilder parseEmoji(Context context, String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		if (text == null) {
			return builder;
		}
		Matcher m = EMOJI_CODE.matcher(text);
		while (m.find()) {
			int resId = context.getResources().getIdentifier("emoji_" + m.group(1), "drawable",
					context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(resId);
			int size = DisplayUtil.dip2px(context, 20);
			d.setBounds(0, 0, size, size);
			builder.setSpan(new ImageSpan(d), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/** Simple class name of the activity. */
	public static String getActivityName(Activity activity) {
		return activity.getClass().getSimpleName();
	}
}
