package com.belremex.android.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photo taking for the goddess profile screen: takePhoto shoots with the camera (request 1),
 * pickFromGallery picks from the gallery (request 2), crop crops either result (request 3), and
 * readCroppedPhoto reads the cropped bitmap and writes it to croppedFile, the file uploaded next.
 */
public class PhotoUtils {

	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;
	public static final int REQUEST_CROP = 3;

	private static final String DIR = "/sdcard/Android/data/com.belremex.android/";

	/** The cropped photo to upload. */
	public static File croppedFile;

	/** The camera picture being taken. */
	private static File cameraFile;

	/** Owner of the photo being cropped. */
	private static String photoUid;

	/** Starts the camera; the picture goes to a file named after the user. */
	public static void takePhoto(Activity activity, String uid) {
		File dir = new File(DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		photoUid = uid;
		cameraFile = new File(dir, "camera_" + uid + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** Opens the gallery to pick a picture. */
	public static void pickFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/** After the camera (1) or the gallery (2): crops the picture, answering as request 3. */
	public static void crop(int requestCode, Activity activity, String uid, Intent data) {
		photoUid = uid;
		Uri source = null;
		if (requestCode == REQUEST_CAMERA) {
			if (cameraFile != null && cameraFile.exists()) {
				source = Uri.fromFile(cameraFile);
			}
		} else if (requestCode == REQUEST_GALLERY && data != null) {
			source = data.getData();
		}
		if (source != null) {
			activity.startActivityForResult(ImageUtil.createCropIntent(source), REQUEST_CROP);
		}
	}

	/** The cropped bitmap from the crop result; also written to f. null when there is none. */
	public static Bitmap readCroppedPhoto(Intent data) {
		if (data == null) {
			return null;
		}
		Bitmap bitmap = data.getParcelableExtra("data");
		if (bitmap == null) {
			return null;
		}
		try {
			File dir = new File(DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, ImageUtil.createImageName(photoUid));
			FileOutputStream out = new FileOutputStream(file, false);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			croppedFile = file;
			if (cameraFile != null && cameraFile.exists()) {
				cameraFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			croppedFile = null;
			return null;
		}
		return bitmap;
	}
}
