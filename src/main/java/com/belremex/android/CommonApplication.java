package com.belremex.android;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.iqiyi.sdk.android.vcop.api.VCOPClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.testin.agent.TestinAgent;

/**
 * The application object: holds the server address read from R.string.server_url, the shared
 * location and video-cloud clients, and the flags screens use to tell each other a profile changed.
 * It also starts the crash reporter and the image loader.
 */
public class CommonApplication extends Application {

	/** Root of the query-parameter calls (HttpHelper). */
	public static String serverUrl;
	/** Root of the path-style and Volley calls. */
	public static String baseUrl;
	/** iQiyi upload/playback client. */
	public static VCOPClient vcopClient;

	private static CommonApplication instance;
	private static String userAgent;

	/** Shared Baidu location client; its results are broadcast as "com.current.city". */
	public LocationClient locationClient;
	/** Set when the girl profile was edited; the girl homepage reads and clears it. */
	public boolean profileChanged;
	/** Set when the boy profile was edited; the boy homepage reads and clears it. */
	public boolean userInfoChanged;

	public static CommonApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		serverUrl = getString(R.string.server_url);
		baseUrl = serverUrl;

		TestinAgent.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		vcopClient = new VCOPClient();

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || location.getCity() == null) {
					return;
				}
				Intent intent = new Intent("com.current.city");
				intent.putExtra("city", location.getCity());
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * "package/version (Android release; maker model)", built once from the installed package
	 * and the device.
	 */
	public static String getUserAgent() {
		if (userAgent == null) {
			String version = "";
			String pkg = instance.getPackageName();
			try {
				PackageInfo info = instance.getPackageManager().getPackageInfo(pkg, 0);
				if (info.versionName != null) {
					version = info.versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
			userAgent = pkg + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
					+ Build.MANUFACTURER + " " + Build.MODEL + ")";
		}
		return userAgent;
	}
}
