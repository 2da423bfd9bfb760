package com.belremex.android.upyun.api;

import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Map;

/**
 * UpYun form-API signing: the policy is the Base64 of a JSON object with bucket, save-key,
 * expiration and the extra parameters; the signature is the MD5 hex of policy + "&" + form key.
 */
public class UpYunUtils {

	public static String makePolicy(String saveKey, long expiration, String bucket,
			Map<String, Object> params) throws UpYunException {
		if (saveKey == null || saveKey.length() == 0) {
			throw new UpYunException(10, "miss param saveKey");
		}
		if (bucket == null || bucket.length() == 0) {
			throw new UpYunException(10, "miss param bucket");
		}
		if (expiration <= 0) {
			throw new UpYunException(10, "wrong param expiration");
		}
		try {
			JSONObject policy = new JSONObject();
			policy.put("bucket", bucket);
			policy.put("save-key", saveKey);
			policy.put("expiration", expiration);
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					policy.put(e.getKey(), e.getValue());
				}
			}
			return Base64.encodeToString(policy.toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new UpYunException(11, "cannot make policy: " + e.getMessage());
		}
	}

	/** MD5 of the text as lower-case hex. */
	public static String signature(String source) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(source.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
