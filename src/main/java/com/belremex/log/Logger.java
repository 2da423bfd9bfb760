package com.belremex.log;

import android.util.Log;

/**
 * Logging of the recorder and video view code, under the tag "belremex".
 */
public class Logger {

	private static final String TAG = "belremex";

	public static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void logException(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	/** Logs a throwable with its stack trace. */
	public static void logThrowable(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	/** Logs a debug message. */
	public static void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}
}
