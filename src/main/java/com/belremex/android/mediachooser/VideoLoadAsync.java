package com.belremex.android.mediachooser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Makes a square thumbnail of a video file and shows it in the view, unless the owning activity
 * has finished by then. isScrolling is kept from the chooser's API and changes nothing here.
 */
public class VideoLoadAsync extends MediaAsync<String, String, Bitmap> {

	private final WeakReference<Activity> ownerRef;
	private final WeakReference<ImageView> imageViewRef;
	private final int size;

	public VideoLoadAsync(Activity owner, ImageView imageView, boolean isScrolling, int size) {
		this.ownerRef = new WeakReference<Activity>(owner);
		this.imageViewRef = new WeakReference<ImageView>(imageView);
		this.size = size;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected Bitmap doInBackground(String... params) {
		String path = params[0];
		if (path == null || size <= 0) {
			return null;
		}
		Bitmap frame = ThumbnailUtils.createVideoThumbnail(path,
				MediaStore.Images.Thumbnails.MINI_KIND);
		if (frame == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(frame, size, size,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		Activity owner = ownerRef.get();
		ImageView imageView = imageViewRef.get();
		if (owner != null && !owner.isFinishing() && imageView != null && result != null) {
			imageView.setImageBitmap(result);
		}
	}
}
