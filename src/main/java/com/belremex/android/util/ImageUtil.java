package com.belremex.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Level badge drawables, image file names under /sdcard/Android/data/com.belremex.android/,
 * the crop intent, bitmap decoding and video frames.
 */
public class ImageUtil {

	/** Longest side of a bitmap decoded by decodeBitmap. */
	private static final int MAX_DECODE_SIDE = 800;

	/** Avatar file last handed out by getImageName. */
	private static String lastImageName;

	/**
	 * Drawable of a level badge: girl_level_<level> for girls, boy_level_<level> for boys. 0 (no
	 * image) when the level is not a number or the drawable does not exist.
	 */
	private static int levelDrawable(String level, Context context, boolean isGirl) {
		if (level == null) {
			return 0;
		}
		int value;
		try {
			value = Integer.parseInt(level.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
		String name = (isGirl ? "girl_level_" : "boy_level_") + value;
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getRankImg(String level, Context context, boolean isGirl) {
		return levelDrawable(level, context, isGirl);
	}

	public static int getLevelIcon(String level, Context context, boolean isGirl) {
		return levelDrawable(level, context, isGirl);
	}

	public static int getLevelIcon(int level, Context context, boolean isGirl) {
		return levelDrawable(String.valueOf(level), context, isGirl);
	}

	public static int getLevelIconRes(String level, Context context, boolean isGirl) {
		return levelDrawable(level, context, isGirl);
	}

	public static int getLevelId(String level, Context context, boolean isGirl) {
		return levelDrawable(level, context, isGirl);
	}

	public static int getLevelImage(String level, Context context, boolean isGirl) {
		return levelDrawable(level, context, isGirl);
	}

	public static int getLevelImageResource(String level, Context context, boolean isGirl) {
		return levelDrawable(level, context, isGirl);
	}

	public static int getUserLevelResId(String level, Context context, boolean isGirl) {
		return levelDrawable(level, context, isGirl);
	}

	/** Crop to a 200x200 square; the result carries the bitmap in the "data" extra. */
	public static Intent createCropIntent(Uri imageUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}

	/** Name of a new camera picture, e.g. IMG_20240101_120000.jpg. */
	public static String createImageName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
				+ ".jpg";
	}

	/** Name of the user's cropped photo. */
	public static String createImageName(String uid) {
		return "photo_" + uid + ".png";
	}

	/** A new name for the user's avatar file; each call gives a new one. */
	public static String getImageName(String uid) {
		lastImageName = "avatar_" + uid + "_" + System.currentTimeMillis() + ".png";
		return lastImageName;
	}

	/** The avatar file name handed out before (the one to delete). */
	public static String getOldImageName(String uid) {
		if (lastImageName != null && lastImageName.startsWith("avatar_" + uid + "_")) {
			return lastImageName;
		}
		return "avatar_" + uid + ".png";
	}

	/** Name of the user's video cover file. */
	public static String getCoverFileName(String uid) {
		return "cover_" + uid + ".png";
	}

	/** Decodes the file, sampled down so the longer side is at most 800 pixels; null if unreadable. */
	public static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		int longer = Math.max(options.outWidth, options.outHeight);
		while (longer / sample > MAX_DECODE_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** count frames evenly spaced over a video of the given length in seconds. */
	public static List<Bitmap> getFrames(long seconds, int count, MediaMetadataRetriever retriever) {
		List<Bitmap> frames = new ArrayList<Bitmap>();
		for (int i = 0; i < count; i++) {
			long timeUs = seconds * 1000000L * i / count;
			Bitmap frame = retriever.getFrameAtTime(timeUs,
					MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			if (frame != null) {
				frames.add(frame);
			}
		}
		return frames;
	}
}
