/*
 * Holds eight string values named for an upload target (path, bucket, region, endpoint, file id,
 * signature, token and expire) with plain getters and setters. It does no parsing, conversion or
 * checking. Each field stays null until its setter is called, and expire is kept as text rather
 * than as a number or time.
 */
package com.belremex.android.bean;

public class UploadBean {
	private String path;
	private String bucket;
	private String region;
	private String signature;
	private String token;
	private String expire;
	private String endpoint;
	private String fileId;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
