/*
 * Reports whether location is on by asking LocationManager about the GPS and network providers,
 * and opens the system location settings screen. isLocationOpen and openLocation only forward to
 * these two methods.
 */
package com.belremex.android.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Location provider state and the system location settings screen.
 */
public class LocationUtils {

	/** True when the GPS or the network provider is on. */
	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// A context that yields no location service counts as location off instead of throwing.
		if (lm == null) {
			return false;
		}
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static void openLocationSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// An activity can start the settings screen in its own task, but any other context, such
		// as a service or the application, needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean isLocationOpen(Context context) {
		return isLocationEnabled(context);
	}

	public static void openLocation(Context context) {
		openLocationSettings(context);
	}
}
