/*
 * Starts location updates on the application's shared LocationClient and listens for the
 * "com.current.city" broadcast with a GetCityInfo receiver bound to the activity. setReceiverMode
 * must come before registerCityReceiver, since the mode is passed to the receiver when it is
 * built.
 */
package com.belremex.android.util.location;

import android.content.IntentFilter;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belremex.android.CommonApplication;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.util.LocationUtils;

public class CityLocationUtils {
	private static final String TITLE_KEY = "title";

    private static final String ALPHA_CHAR_KEY = "alpha_char";

    private static final String AREA_ID_KEY = "area_id";
	private GetCityInfo cityInfoReceiver;

	private BaseActivity activity;

	private LocationClient locationClient;

	private int receiverMode = 0;

	public CityLocationUtils(BaseActivity activity) {
		this.activity = activity;
	}

	public void setReceiverMode(int mode) {
		this.receiverMode = mode;

	}

	public void startLocating() {
		// When location is off, the settings screen is opened, but configuration and start still
		// go ahead.
		if (!LocationUtils.isLocationEnabled(activity)) {
			LocationUtils.openLocationSettings(activity);
		}

		locationClient = ((CommonApplication) activity.getApplication()).locationClient;

		LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
		String tempcoor = "gcj02";

		LocationClientOption option = new LocationClientOption();
		option.a(tempMode);
		option.a(tempcoor);
		int span = 5000;
		option.a(span);
		option.a(true);
		option.d(true);

		locationClient.a(option);

		locationClient.h();

		locationClient.d();

	}

	/**
	 * Needs startLocating to have run, since that is where locationClient is assigned.
	 */
	public void stopLocating() {
		locationClient.i();
	}

	public void registerCityReceiver() {
		cityInfoReceiver = new GetCityInfo(activity, receiverMode);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.current.city");
		activity.registerReceiver(cityInfoReceiver, filter);
	}

	public void unregisterCityReceiver() {
		// Exceptions, such as when registerCityReceiver never ran, are printed and swallowed.
		try {
			activity.unregisterReceiver(cityInfoReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
