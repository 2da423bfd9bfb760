package com.belremex.android.mediachooser;

/**
 * One media bucket (folder): its id, name and the path of its cover item.
 */
public class BucketEntry {

	public int bucketId;
	public String bucketName;
	public String bucketUrl;

	public BucketEntry(int bucketId, String bucketName, String bucketUrl) {
		this.bucketId = bucketId;
		this.bucketName = bucketName;
		this.bucketUrl = bucketUrl;
	}
}
