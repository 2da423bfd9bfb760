/*
 * Converts dp to pixels as dp times the display density, rounded to the nearest pixel by adding
 * 0.5 before truncating: 3 dp at density 2.75 gives 8. The other two methods only delegate to
 * dip2px.
 */
package com.belremex.android.util;

import android.content.Context;

/**
 * dp to pixel conversion with the display density.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, int dp) {
		return dip2px(context, dp);
	}
}
