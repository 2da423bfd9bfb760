package com.belremex.camera.util;

import android.content.Context;

/**
 * Conversions for the recorder screen.
 */
public class ConvertToUtils {

	/** dp to pixels with the display density. */
	public static int dipToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/** The text as an int, 0 when it is not one. */
	public static int toInt(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
