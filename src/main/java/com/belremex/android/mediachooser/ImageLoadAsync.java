/*
 * Loads an image file as a square thumbnail in the background and puts it into an ImageView once
 * decoding is done. First it reads only the file's bounds to pick a downsampling factor, then it
 * decodes at that factor and centre-crops to size by size. The view is held weakly, and the result
 * is dropped if the view has already been collected.
 */
package com.belremex.android.mediachooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes an image file as a square thumbnail of the given size and shows it in the view.
 */
public class ImageLoadAsync extends MediaAsync<String, String, Bitmap> {

	/**
	 * A weak reference so a pending load does not keep a discarded view, and through it its
	 * screen, in memory.
	 */
	private final WeakReference<ImageView> imageViewRef;
	private final int size;

	public ImageLoadAsync(Context context, ImageView imageView, int size) {
		this.imageViewRef = new WeakReference<ImageView>(imageView);
		this.size = size;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String path = params[0];
		if (path == null || size <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Halves while the short side still covers size after another halving: for 4000x3000 and
		// size 200, 3000/2, 3000/4 and 3000/8 are all at least 200, but 3000/16 is 187, so sample
		// is 8.
		int sample = 1;
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// If the file cannot be decoded, the bounds stay negative, so sample remains 1, and this
		// decode returns null.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Centre-crops to exactly size by size; the recycle flag frees the larger intermediate
		// bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, size, size,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		ImageView imageView = imageViewRef.get();
		if (imageView != null && result != null) {
			imageView.setImageBitmap(result);
		}
	}
}
