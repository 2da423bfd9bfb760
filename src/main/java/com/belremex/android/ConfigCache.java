package com.belremex.android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * File cache of JSON texts by key, one file per key in the "config" folder of the app's cache dir.
 * Screens keep their last reply here to show it at once or when offline; the url cache holds
 * settings (open cities, task templates) that LogoActivity stores at start-up.
 */
public class ConfigCache {

	private static final String DIR = "config";

	/** The cached text of key, or null when none was stored. */
	public static String getCache(String key, Context context) {
		return read(file(context, key));
	}

	public static String readCache(String key, Context context) {
		return getCache(key, context);
	}

	public static void setCache(String data, String key) {
		write(file(CommonApplication.getInstance(), key), data);
	}

	public static void saveCache(String data, String key) {
		setCache(data, key);
	}

	public static String getUrlCache(String key, Context context) {
		return getCache(key, context);
	}

	public static void setUrlCache(String data, String key) {
		setCache(data, key);
	}

	private static File file(Context context, String key) {
		File dir = new File(context.getCacheDir(), DIR);
		dir.mkdirs();
		try {
			return new File(dir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(File file) {
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private static void write(File file, String data) {
		if (data == null) {
			file.delete();
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			file.delete();
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
