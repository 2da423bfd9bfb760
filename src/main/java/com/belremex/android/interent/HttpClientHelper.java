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

	private static String encodeText(String url) throws java.io.UnsupportedEncodingException {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > 0x7f || c == ' ') {
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				out.append(java.net.URLEncoder.encode(url.substring(i, end), "UTF-8").replace("+", "%20"));
				i = end - 1;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** GETs the URL and returns the reply as JSON, or null on any failure. */
	public JSONObject getJsonObject(String url) {
		HttpURLConnection conn = null;
		try {
			// Text the callers put in the URL as it is (a comment) goes out UTF-8 percent-encoded,
			// as Android's own URL handling sends it.
			conn = (HttpURLConnection) new URL(encodeText(url)).openConnection();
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
}
