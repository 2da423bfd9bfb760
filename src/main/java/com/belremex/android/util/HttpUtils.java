/*
 * Downloads an APK into the public Downloads folder with DownloadManager. When that download
 * completes, it offers to install the file if the archive has this app's package name and
 * signatures. The download id is kept in preferences and in a receiver registered on the
 * application context, so the completion broadcast is still heard after the launching activity is
 * gone.
 */
package com.belremex.android.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.belremex.android.R;

import java.util.Arrays;

public class HttpUtils {
	public static void downloadApk(String url,Activity context) {
		final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		Uri uri = Uri.parse(url);
		final DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "belremex.apk");
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
		request.setMimeType("application/vnd.android.package-archive") ;
		request.setTitle(context.getString(R.string.app_name));
		request.setDescription(context.getString(R.string.app_name)+"新版本下载");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.allowScanningByMediaScanner();
		request.setVisibleInDownloadsUi(true);

		// enqueue returns the id that the completion broadcast reports later.
		final long downloadId = downloadManager.enqueue(request);
		SharedPrefUtil.setDownloadId(context, downloadId);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		final Context appContext = context.getApplicationContext();
		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Completion broadcasts for other downloads also arrive here, and their ids do not
				// match, so they are ignored.
				long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (downloadId == reference) {
					// The receiver unregisters itself once its own download finishes, whether or
					// not the install is offered.
					appContext.unregisterReceiver(this);
				}

				// The install is offered only if the file's package name equals this app's and its
				// signature array equals the installed one.
				if (downloadId == reference
						&& isSignedLikeApp(context, getDownloadedPath(downloadManager, reference))) {
					Intent promptInstall = new Intent(Intent.ACTION_VIEW);
					Uri uri = downloadManager.getUriForDownloadedFile(reference);
					promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
					// The flag is needed because the receiver's context is not an activity.
					promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(promptInstall);
				}
			}
		}, filter);
	}

	/**
	 * Reads the download's local URI column and turns it into a file path. It returns null when
	 * there is no row or no local URI, and it closes the cursor in every case once the query has
	 * returned one.
	 */
	private static String getDownloadedPath(DownloadManager downloadManager, long id) {
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				if (localUri != null) {
					return Uri.parse(localUri).getPath();
				}
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	private static boolean isSignedLikeApp(Context context, String apkPath) {
		if (apkPath == null) {
			return false;
		}
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element, so order and count
			// must match, and an archive with no signatures is rejected.
			return archive != null
					&& context.getPackageName().equals(archive.packageName)
					&& archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// Raised when this app's own package info cannot be read, and treated as no match.
			return false;
		}
	}
}
