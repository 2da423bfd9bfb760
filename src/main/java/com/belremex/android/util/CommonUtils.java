/*
 * Treats a click as a double click when it comes within 800 ms of the last accepted click from any
 * caller.
 */
package com.belremex.android.util;

public class CommonUtils {
	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0< timeD && timeD < 800) {
			return true;
		}     
		// Only accepted clicks move the timestamp, so a run of rapid taps keeps measuring from the
		// first one.
		lastClickTime = time;
		return false;   
	}
}
