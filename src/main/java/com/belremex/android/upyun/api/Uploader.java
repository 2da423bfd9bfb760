/*
 * Sends an UpYun form upload as one multipart/form-data POST to the app server: three text fields
 * (policy, signature, bucket), then the file's bytes, then it reads back a JSON reply. The call
 * blocks until the reply arrives or the 30-second connect or read timeout ends it, so it belongs
 * off the UI thread. Failures surface as UpYunException: code 10 for a missing file, the reply's
 * code for a refused upload, and 0 for transport or parsing errors.
 */
package com.belremex.android.upyun.api;

import com.belremex.android.CommonApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * UpYun form upload, sent to the app server's upload stand-in at
 * CommonApplication.serverUrl + "upyun/upload": a multipart POST with the fields policy,
 * signature, bucket and file. The reply is JSON {code, message, url}; url is the saved path,
 * which callers put after the pre_url of the upload ticket.
 */
public class Uploader {

	private static final String UPLOAD_PATH = "upyun/upload";
	private static final int TIMEOUT_MS = 30000;

	/** Uploads the file and returns the path it was saved under. Blocking. */
	public static String upload(String policy, String signature, String bucket, File file)
			throws UpYunException {
		if (file == null || !file.isFile()) {
			throw new UpYunException(10, "file not found: " + file);
		}
		// The current time keeps the boundary unlikely to appear inside the file's bytes.
		String boundary = "----UpYunForm" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(CommonApplication.serverUrl + UPLOAD_PATH)
					.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeField(out, boundary, "policy", policy);
			writeField(out, boundary, "signature", signature);
			writeField(out, boundary, "bucket", bucket);
			out.writeBytes("--" + boundary + "\r\n");
			// The filename is encoded as UTF-8 bytes because DataOutputStream.writeBytes keeps
			// only the low byte of each character, which would mangle non-ASCII names.
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\n").getBytes("UTF-8"));
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// The closing boundary ends with "--", which marks the end of the multipart body.
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.flush();
			out.close();

			int status = conn.getResponseCode();
			// For HTTP 400 and above the body comes from the error stream, so the server's JSON
			// message can still be read.
			InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = body == null ? "" : read(body);
			JSONObject reply = text.length() == 0 ? new JSONObject() : new JSONObject(text);
			// If the reply has no code, the HTTP status is used. Success requires both HTTP 200
			// and code 200: HTTP 200 with {"code":403} throws 403.
			int code = reply.optInt("code", status);
			if (status != HttpURLConnection.HTTP_OK || code != 200) {
				throw new UpYunException(code, reply.optString("message", "upload failed"));
			}
			String url = reply.optString("url", "");
			if (url.length() == 0) {
				throw new UpYunException(code, "no url in reply");
			}
			return url;
		} catch (UpYunException e) {
			// Rethrown as is, so that codes set above are not replaced by the catch-all code 0.
			throw e;
		} catch (Exception e) {
			throw new UpYunException(0, e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeField(DataOutputStream out, String boundary, String name,
			String value) throws java.io.IOException {
		out.writeBytes("--" + boundary + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		// A null value is sent as an empty field.
		out.write((value == null ? "" : value).getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
