package com.belremex.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages. One Toast is reused, so a new message replaces the one on screen.
 */
public class ToastUtils {

	private static Toast toast;

	public static void show(Context context, String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.show();
	}

	public static void showToast(Context context, String text, int duration) {
		show(context, text, duration);
	}
}
