package com.belremex.android.volley.api;

/**
 * Server choice of the Volley screens.
 */
public class NspApi {

	/** True to talk to the test server instead of the live one. */
	public static boolean isTestServer = false;
}
