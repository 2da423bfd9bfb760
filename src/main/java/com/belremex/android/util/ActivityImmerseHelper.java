/*
 * Tints an activity's status bar with a colour resource. On API 19 and up the window is first made
 * translucent so content sits under the status bar, and then a SystemBarTintManager paints the
 * given colour there.
 */
package com.belremex.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.belremex.android.newfeature.SystemBarTintManager;

public class ActivityImmerseHelper {

	public static void applyImmersiveTint(Activity activity, int colorResId) {

		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(activity, true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(colorResId);
	}

	@TargetApi(19)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and leaves the other window flags intact.
		// setAttributes then applies the change.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
