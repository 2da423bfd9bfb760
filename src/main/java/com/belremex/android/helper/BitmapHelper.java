/*
 * Holds shared Universal Image Loader display presets and one lazily created xUtils BitmapUtils.
 * Callers pass a preset to the image loader. Several public fields are aliases of one instance:
 * videoOptions, imageOptions and defaultOptions are the same object, and displayOptions,
 * avatarOptions and headImageOptions are fadeAvatarOptions. Every preset decodes as RGB_565, which
 * takes two bytes per pixel instead of four and drops alpha.
 */
package com.belremex.android.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belremex.android.R;

public class BitmapHelper {

	/**
	 * Created by the first getBitmapUtils call and reused after that, so the static reference
	 * keeps the Context from that first call alive.
	 */
	private static BitmapUtils bitmapUtils = null;
	/**
	 * Avatar preset that shows one default drawable while loading, for an empty URI and on
	 * failure. It fades in over 300 ms and caches in memory only.
	 */
	public static final DisplayImageOptions fadeAvatarOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_default_avator)
		.showImageForEmptyUri(R.drawable.img_default_avator)
		.showImageOnFail(R.drawable.img_default_avator)
		.cacheInMemory(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	/**
	 * Has the same settings as fadeAvatarOptions but is a separate instance, so an identity
	 * comparison between the two is false.
	 */
	public static final DisplayImageOptions fadeAvatarOptionsAlt=  new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.img_default_avator)
	.showImageForEmptyUri(R.drawable.img_default_avator)
	.showImageOnFail(R.drawable.img_default_avator)
	.cacheInMemory(true)
	.displayer(new FadeInBitmapDisplayer(300))
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	/**
	 * Differs from fadeAvatarOptions only in showing a larger drawable for empty URIs and failed
	 * loads; the loading placeholder is the same.
	 */
	public static final DisplayImageOptions fadeAvatarFailBigOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_default_avator)
			.showImageForEmptyUri(R.drawable.img_default_avator_fail_big)
			.showImageOnFail(R.drawable.img_default_avator_fail_big)
			.cacheInMemory(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	/**
	 * RoundedBitmapDisplayer(360) rounds corners with a 360 px radius, so a square avatar no
	 * larger than 720 px is drawn as a circle.
	 */
	public static final DisplayImageOptions roundAvatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_default_avator_yuan)
			.showImageForEmptyUri(R.drawable.img_default_avator_fail)
			.showImageOnFail(R.drawable.img_default_avator_fail)
			.cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(360))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();		
	
	/**
	 * Unlike the avatar presets, it sets neither cacheInMemory nor cacheOnDisk, so these options
	 * cache nothing. Corners use a 20 px radius.
	 */
	public static final DisplayImageOptions roundCornerOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_default_avator_yuanjiao)
			.showImageForEmptyUri(R.drawable.img_default_avator_yuanjiao)
			.showImageOnFail(R.drawable.img_default_avator_yuanjiao)
			.displayer(new RoundedBitmapDisplayer(20))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();			
	
	/**
	 * Has the same fade and cache settings as fadeAvatarOptions, with a different placeholder
	 * drawable.
	 */
	public static final DisplayImageOptions fadeAvatarAOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_default_avator_a)
			.showImageForEmptyUri(R.drawable.img_default_avator_a)
			.showImageOnFail(R.drawable.img_default_avator_a)
			.cacheInMemory(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();		

	// Photos, video covers and other pictures.
	public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	public static final DisplayImageOptions videoOptions = defaultOptions;
	public static final DisplayImageOptions imageOptions = defaultOptions;

	// Avatars in lists and headers.
	public static final DisplayImageOptions displayOptions = fadeAvatarOptions;
	public static final DisplayImageOptions avatarOptions = fadeAvatarOptions;
	public static final DisplayImageOptions headImageOptions = fadeAvatarOptions;

	// Card pictures in chat.
	public static final DisplayImageOptions cardOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.card_default)
			.showImageOnFail(R.drawable.card_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	
	/**
	 * Private, so the class is used only through its static members.
	 */
	private BitmapHelper() {

	}

	/**
	 * Every call after the first returns the same instance, and the context argument is then
	 * ignored.
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}
		return bitmapUtils;
	}

}
