package com.belremex.android.interent;

import com.belremex.android.CommonApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET for BusinessHelper's path-style calls; run it off the main thread.
 */
public class HttpClientHelper {

	private static final int TIMEOUT_MS = 15000;

	/** GETs the URL and returns the reply as JSON, or null on any failure. */
	public JSONObject getJsonObject(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestProperty("User-Agent", CommonApplication.getUserAgent());
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Text the callers put into the URL as it is (a comment, a nickname) travels as UTF-8 escapes. */
	private static String ascii(String url) {
		StringBuilder out = new StringBuilder();
		for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			out.append(b > 0x20 && b < 0x7f ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
		}
		return out.toString();
	}
}
