package com.belremex.android.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belremex.android.R;

public class BitmapHelper {

	private static BitmapUtils bitmapUtils = null;
	public static final DisplayImageOptions fadeAvatarOptions = new DisplayImageOptions.Builder()
		.a(R.drawable.img_default_avator)
		.c(R.drawable.img_default_avator)
		.d(R.drawable.img_default_avator)
		.b(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.d();
	
	public static final DisplayImageOptions fadeAvatarOptionsAlt=  new DisplayImageOptions.Builder()
	.a(R.drawable.img_default_avator)
	.c(R.drawable.img_default_avator)
	.d(R.drawable.img_default_avator)
	.b(true)
	.displayer(new FadeInBitmapDisplayer(300))
	.bitmapConfig(Bitmap.Config.RGB_565)
	.d();

	public static final DisplayImageOptions fadeAvatarFailBigOptions = new DisplayImageOptions.Builder()
			.a(R.drawable.img_default_avator)
			.c(R.drawable.img_default_avator_fail_big)
			.d(R.drawable.img_default_avator_fail_big)
			.b(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.d();
	
	public static final DisplayImageOptions roundAvatarOptions = new DisplayImageOptions.Builder()
			.a(R.drawable.img_default_avator_yuan)
			.c(R.drawable.img_default_avator_fail)
			.d(R.drawable.img_default_avator_fail)
			.b(true)
			.displayer(new RoundedBitmapDisplayer(360))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.d();		
	
	public static final DisplayImageOptions roundCornerOptions = new DisplayImageOptions.Builder()
			.a(R.drawable.img_default_avator_yuanjiao)
			.c(R.drawable.img_default_avator_yuanjiao)
			.d(R.drawable.img_default_avator_yuanjiao)
			.displayer(new RoundedBitmapDisplayer(20))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.d();			
	
	public static final DisplayImageOptions fadeAvatarAOptions = new DisplayImageOptions.Builder()
			.a(R.drawable.img_default_avator_a)
			.c(R.drawable.img_default_avator_a)
			.d(R.drawable.img_default_avator_a)
			.b(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.d();		
	
	private BitmapHelper() {

	}

	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}
		return bitmapUtils;
	}

}
