/*
 * Records which screens have shown their guide as one |-separated string under a single key in the
 * my_pref preferences. isGuideShown splits that string and compares names ignoring case,
 * markGuideShown appends to it, and resetGuidePreferences wipes the file.
 */
package com.belremex.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePreferences {
	public final static String PREF_NAME = "my_pref";

	/**
	 * 使用分隔符来储存多份引导Activity类名的话，缺陷是每次都要使用split
	 */
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

	public static boolean isGuideShown(Context GUIDE_ACTIVITY,
			String activityName) {
		// 判空
		if (GUIDE_ACTIVITY == null || activityName == null
				|| "".equalsIgnoreCase(activityName)) {
			return false;
		}

		// The stored value starts with |, so its first split element is empty. Empty names never
		// match because they are rejected above.
		String content = GUIDE_ACTIVITY.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
		String[] activitys = content.split("\\|");
		for (String activity : activitys) {
			if (activityName.equalsIgnoreCase(activity)) {
				return true;
			}
		}

		return false;
	}

	public static void markGuideShown(Context GUIDE_ACTIVITY,
			String activityName) {
		// 判空
		if (GUIDE_ACTIVITY == null || activityName == null
				|| "".equalsIgnoreCase(activityName)) {
			return;
		}

		String existContent = GUIDE_ACTIVITY.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
		// Appends even when the name is already listed, so repeated calls grow the string, for
		// example to |A|A.
		StringBuilder sb = new StringBuilder(existContent);
		sb.append("|").append(activityName);

		GUIDE_ACTIVITY
				.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
				.edit().putString(KEY_GUIDE_ACTIVITY, sb.toString()).commit();
	}

	/**
	 * 清空引导记录
	 * 
	 * @param GUIDE_ACTIVITY
	 */
	public static void resetGuidePreferences(Context GUIDE_ACTIVITY) {
		// Clears every key in my_pref, not only the guide list.
		SharedPreferences.Editor editor = GUIDE_ACTIVITY.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}
