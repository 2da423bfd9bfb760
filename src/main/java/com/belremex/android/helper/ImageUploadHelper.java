/*
 * Uploads an image file to a storage service with configuration sent by the app server, and
 * reports the outcome through ImageUploadHandler. Both constructors start the upload at once; the
 * String one first re-encodes the image as a PNG under the app's external data directory.
 * startUpload reads the form key, bucket, save key, timeout and extra parameters from the reply.
 * An AsyncTask then builds and signs a policy and posts the file off the main thread. Failures
 * found while reading the reply are reported synchronously from the constructor, and the task's
 * outcome is reported on the main thread.
 */
package com.belremex.android.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.belremex.android.upyun.api.UpYunException;
import com.belremex.android.upyun.api.UpYunUtils;
import com.belremex.android.upyun.api.Uploader;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadHelper {

	private File file;
	private Context context;
	/**
	 * Set from pre_url in startUpload and passed to onSuccess as coverUrl.
	 */
	public String preUrl;
	/**
	 * Read with optString, so a reply without cover_id does not stop the upload.
	 */
	public String coverId;
	public ImageUploadHandler handler;

	public ImageUploadHelper(Context context, JSONObject object, File file, ImageUploadHandler handler) {
		this.context = context;
		this.handler = handler;
		this.file = file;
		startUpload(object);
	}

	public ImageUploadHelper(Context context, JSONObject object, String imagePath, ImageUploadHandler handler) {
		this.context = context;
		this.handler = handler;
		// Must run before startUpload, because it is what sets file for this constructor.
		compressImageToFile(imagePath);
		startUpload(object);
	}

	public void startUpload(JSONObject object) {
		if (object != null) {
			try {
				// getString coerces a numeric ret to text, so both 0 and "0" pass.
				if (object.getString("ret").equals("0")) {
					JSONObject data = object.getJSONObject("data");
					JSONObject jObject = data.getJSONObject("upyun_config");
					String formKey = jObject.getString("form_key");
					String bucket = jObject.getString("bucket");
					String saveKey = jObject.getString("savekey");
					int timeout = jObject.getInt("timeout");
					preUrl = jObject.getString("pre_url");
					coverId = data.optString("cover_id");
					// Copies every extra_params entry into a map that is signed into the policy
					// along with the fixed fields.
					JSONObject oParams = jObject.getJSONObject("extra_params");
					Iterator<String> iterator = oParams.keys();
					Map<String, Object> params = new HashMap<String, Object>();
					while (iterator.hasNext()) {
						String key = iterator.next();
						params.put(key, oParams.get(key));
					}
					//计算过期时间
					long expiration = timeout + System.currentTimeMillis() / 1000;
					UploadImgTask task = new UploadImgTask();
					// The argument order must match the casts in upload: form key, bucket, save
					// key, expiration boxed as Long, params map, file.
					task.execute(formKey, bucket, saveKey, expiration, params, file);
				} else {
					handler.onFailure();
				}
			} catch (JSONException e) {
				// Any missing or mistyped field ends here and is reported as a failure.
				e.printStackTrace();
				handler.onFailure();
			}
		} else {
			handler.onFailure();
		}
	}

	/**
	 * 压缩图片并且生成文件
	 */
	public void compressImageToFile(String imgPath) {
		Bitmap bitmap = ImageUtil.decodeBitmap(imgPath);
		try {
			// Removes the file saved under the older naming scheme for this uid, then writes to
			// the current name. FileOutputStream with false truncates an existing file.
			File oldFile = new File("/sdcard/Android/data/com.belremex.android/", ImageUtil
					.getOldImageName(SharedPrefUtil.getUid(context)));
			if (oldFile.exists())
				oldFile.delete();
			file = new File("/sdcard/Android/data/com.belremex.android/", ImageUtil.getImageName(SharedPrefUtil.getUid(context)));
			FileOutputStream fos = new FileOutputStream(file, false);
			try {
				// PNG is lossless, so the quality value 100 has no effect. The stream is flushed
				// only when compress succeeds and is closed either way.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					fos.flush();
				}
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			// A failure is only printed, so file keeps whatever was last assigned to it.
			e.printStackTrace();
		}
	}

	public interface ImageUploadHandler {
		/**
		 * 上传成功后调用
		 */
		public void onSuccess(String url, String coverUrl, String coverId);

		/**
		 * 上传失败后调用
		 */
		public void onFailure();
	}


	/**
	 * An inner class, so it reads the outer handler, preUrl and coverId, which startUpload sets
	 * before execute.
	 */
	public class UploadImgTask extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(Object... values) {
			return upload(values);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String upload(Object... values) {
			String result = null;
			try {
				String value = (String) values[0];
				String bucket = (String) values[1];
				String saveKey = (String) values[2];
				long expiration = (Long) values[3];
				@SuppressWarnings("unchecked")
				HashMap<String, Object> params = (HashMap<String, Object>) values[4];
				File file = (File) values[5];
				String policy = UpYunUtils.makePolicy(saveKey, expiration, bucket, params);
				// The signature covers the policy joined to the form key with '&'.
				String signature = UpYunUtils.signature(policy + "&" + value);
				// An UpYunException leaves result null, which handleResult then reports as a
				// failure.
				result = Uploader.upload(policy, signature, bucket, file);
			} catch (UpYunException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Called from onPostExecute on the main thread. A non-null result becomes the url argument
		 * of onSuccess.
		 */
		protected void handleResult(String result) {
			super.onPostExecute(result);
			if (result != null)
				handler.onSuccess(result, preUrl, coverId);
			else
				handler.onFailure();
		}
	}
}
