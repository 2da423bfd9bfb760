package com.belremex.android.mediachooser;

/**
 * Settings of the media chooser screens.
 */
public class MediaChooserConstants {

	/** Bucket (folder) name of the app's own media, shown first in the bucket grid. */
	public static String folderName = "belremex";
}
