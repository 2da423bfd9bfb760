package com.belremex.android.volley.view.toast;

/**
 * In-activity notices (Crouton). Screens call cancelAllCroutons() when they are destroyed to drop notices still
 * shown or queued for them.
 */
public class Crouton {

	/**
	 * Clears all notices. The app shows no Crouton notices (only BaseActivityV calls this
	 * class), so there is never anything queued to clear.
	 */
	public static void cancelAllCroutons() {
	}
}
