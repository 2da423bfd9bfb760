package com.belremex.android.mediachooser;

/**
 * One image or video of a bucket: its file path and, for videos, the length in milliseconds
 * (0 for images).
 */
public class MediaModel {

	public String url;
	public long duration;

	public MediaModel(String url, long duration) {
		this.url = url;
		this.duration = duration;
	}
}
