package com.belremex.android.util;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Where a video is played from: a local file, a downloaded copy in the app's video cache
 * (named by the MD5 of the URL), or else the http(s) URL itself for streaming. null when the
 * address cannot be played.
 */
public class FileUtil {

	public static String getVideoPath(Context context, String url) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		if (url.startsWith("/")) {
			return new File(url).exists() ? url : null;
		}
		if (url.startsWith("file://")) {
			String path = url.substring("file://".length());
			return new File(path).exists() ? path : null;
		}
		File cached = getCacheFile(context, url);
		if (cached != null && cached.exists() && cached.length() > 0) {
			return cached.getAbsolutePath();
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return null;
	}

	public static String getLocalVideoPath(Context context, String url) {
		return getVideoPath(context, url);
	}

	public static String getVideoFilePath(Context context, String url) {
		return getVideoPath(context, url);
	}

	/** The cache file a downloaded copy of the URL is kept in. */
	private static File getCacheFile(Context context, String url) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (dir == null) {
			return null;
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			String name = new BigInteger(1, md5.digest(url.getBytes("UTF-8"))).toString(16);
			return new File(new File(dir, "video"), name + ".mp4");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
