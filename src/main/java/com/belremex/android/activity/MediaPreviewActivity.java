/*
 * Previews a recorded video and lets the user pick one of its frames as the cover, then uploads
 * that cover and opens the publish screen. The "obj" extra names a JSON file, which is read into a
 * MediaObject, and the sibling .mp4 path is played in a VideoViewCamera. Frames sampled from the
 * .mp4 fill faceBitmaps, which is shown by a gallery whose selection is held in selectedFace. On
 * finish, uploadCover writes the selected frame to coverFile and starts UploadVideoCover, which
 * fetches upload settings in the background. Its result starts UploadImgTask, which reads
 * coverFile and, on success, uses the uploadPrefix and coverId fields that UploadVideoCover
 * stored.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belremex.android.R;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.upyun.api.UpYunException;
import com.belremex.android.upyun.api.UpYunUtils;
import com.belremex.android.upyun.api.Uploader;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.AdapterView;
import com.belremex.android.view.Gallery;
import com.belremex.android.view.VideoViewCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;
import com.yixia.camera.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MediaPreviewActivity extends BaseActivity implements
		MediaPlayer.OnPreparedListener, View.OnClickListener,
		VideoViewCamera.OnPlayStateListener {
	private MediaObject mediaObject;
	private com.belremex.camera.media.MediaPlayer mediaPlayer;
	private VideoViewCamera videoView;
	private View playButton;
	private int screenWidth;
	/**
	 * These flags record whether playback was running at onPause, so that onResume restarts only
	 * what was playing before.
	 */
	private boolean resumeVideo, resumeMedia;
	/**
	 * Index into faceBitmaps, set by gallery clicks. It is sent on as a 1-based frame number:
	 * selectedFace + 1.
	 */
	int selectedFace = 0;
	/**
	 * The adapter shares this list, so frames added by loadFaceFrames show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Bitmap> faceBitmaps = new ArrayList<Bitmap>();

	private Gallery faceGallery;

	private ImageView coverImage;
	private String videoPath;
	private ImageView backButton, finishButton;
	private String userId, userToken;
	/**
	 * Set when the upload config arrives and read when the image upload returns, so it is only
	 * valid in that order.
	 */
	String uploadPrefix;
	private String coverId;
	private int videoType = 0;
	/**
	 * -1 means not supplied. taskId is read only for video_type 2 and activityId only for
	 * video_type 3.
	 */
	private int taskId = -1;
	private int activityId = -1;
	SelFaceAdapter faceAdapter;
	private File coverFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = SharedPrefUtil.getUserId(MediaPreviewActivity.this);
		userToken = SharedPrefUtil.getToken(MediaPreviewActivity.this);
		String path = getIntent().getStringExtra("obj");
		// The path must contain a dot, or substring throws. For example "/d/rec.obj" becomes
		// "/d/rec.mp4".
		videoPath = path.substring(0, path.lastIndexOf("."))+".mp4";
		videoType = getIntent().getIntExtra("video_type", 0);
		switch (videoType) {
		case 2:
			taskId = getIntent().getIntExtra("task_id", -1);
			break;
		case 3:
			activityId = getIntent().getIntExtra("activity_id", -1);
			break;
		}
		mediaObject = loadMediaObject(path);
		// A file that cannot be read or parsed ends the activity before any layout is set.
		if (mediaObject == null) {
			Toast.makeText(this, R.string.record_read_object_faild, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		screenWidth = DeviceUtils.c(this);
		setContentView(R.layout.activity_media_preview);
		videoView = (VideoViewCamera) findViewById(R.id.record_preview);
		playButton = findViewById(R.id.record_play);
		videoView.setOnClickListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnPlayStateListener(this);

		// Makes the preview container's height equal to screenWidth.
		findViewById(R.id.record_layout).getLayoutParams().height = screenWidth;
		videoView.setVideoPath(mediaObject.d());

		coverImage = (ImageView) findViewById(R.id.iv_cover);

		backButton = (ImageView) findViewById(R.id.btn_back);
		finishButton = (ImageView) findViewById(R.id.btn_finish);
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);

		faceGallery = (Gallery) findViewById(R.id.gy_sel_face);
		
		faceAdapter = new SelFaceAdapter(faceBitmaps);
		faceGallery.setAdapter(faceAdapter);
		// Recording the position and redrawing lets getView move the highlight and refresh
		// coverImage.
		faceGallery.setOnItemClickListener((AdapterView.OnItemClickListener2) new AdapterView.OnItemClickListener2() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedFace = position;
				faceAdapter.notifyDataSetChanged();
			}
		});

		// This runs on the main thread and after faceAdapter exists, because it calls
		// notifyDataSetChanged.
		loadFaceFrames();
		showGuide(R.drawable.cover_chioce, 113, 293, 80, 0, 440);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (videoView != null && resumeVideo) {
			videoView.start();
			resumeVideo = false;
		}

		// mediaPlayer is checked for null at every use, so these paths work when it is unset.
		if (mediaPlayer != null && resumeMedia) {
			mediaPlayer.start();
			resumeMedia = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			resumeVideo = true;
		}

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			resumeMedia = true;
			mediaPlayer.pause();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_preview:
			// A tap on the preview toggles the video and, when present, mediaPlayer together.
			if (videoView.isPlaying()) {
				videoView.pause();
				
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
			} else {
				videoView.start();
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_finish:
			// With no frames there is nothing to upload. This check also keeps
			// faceBitmaps.get(selectedFace) in uploadCover within range.
			if (faceBitmaps.isEmpty()) {
				Toast.makeText(getApplicationContext(), "图片上传失败",
						Toast.LENGTH_LONG).show();
				break;
			}
			// The progress dialog is dismissed by whichever step of the upload chain fails, or by
			// a successful image upload.
			showProgress("视频封面上传中...");
			uploadCover();
			break;
		}
	}

	@Override
	public void onPlayingChanged(boolean isPlaying) {
		if (isPlaying) {
			playButton.setVisibility(View.GONE);
		} else {
			playButton.setVisibility(View.VISIBLE);
		}
	}

	protected static MediaObject loadMediaObject(String path) {
		try {
			// Any failure here, including I/O, JSON or a null result, is logged and turned into a
			// null return.
			String jsonString = FileUtils.d(new File(path));
			MediaObject mediaObj = new Gson().fromJson(jsonString.toString(),
					MediaObject.class);
			mediaObj.m();
			fillPartOffsets(mediaObj);
			return mediaObj;
		} catch (Exception e) {
			Log.c("VCamera", "readFile", e);
		}
		return null;
	}

	// Lays the parts end to end: each part starts where the previous one ends.
	public static void fillPartOffsets(MediaObject mediaObject) {
		if (mediaObject == null || mediaObject.p() == null)
			return;

		// Example: if part.k values are 3 and 5, the first part gets r=0 and s=3, and the second
		// gets r=3 and s=8.
		int offset = 0;
		for (MediaObject.MediaPart part : mediaObject.p()) {
			part.r = offset;
			part.s = part.r + part.k;
			offset += part.k;
		}
	}

	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		// When DeviceUtils.b() is false, storage counts as removable only if its state is
		// "removed".
		if (DeviceUtils.b()) {
			return Environment.isExternalStorageRemovable();
		}
		return "removed".equals(Environment.getExternalStorageState());
	}

	class SelFaceAdapter extends BaseAdapter {
		private List<Bitmap> bitmaps;

		public SelFaceAdapter(List<Bitmap> bitmaps) {
			this.bitmaps = bitmaps;
		}

		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return bitmaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder view;
			// A row view is inflated once and its two ImageViews are cached in the tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				view = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.video_sel_face_gy_item, null);
				view.normalImage = (ImageView) convertView
						.findViewById(R.id.iv_gy);
				view.selectedImage = (ImageView) convertView
						.findViewById(R.id.iv_gy_other);
				convertView.setTag(view);
			} else {
				view = (ViewHolder) convertView.getTag();
			}

			// Drawing the selected row also pushes its bitmap into coverImage, so the large cover
			// follows the selection.
			if (position == selectedFace) {
				coverImage.setImageBitmap(bitmaps.get(position));
				view.selectedImage.setVisibility(View.VISIBLE);
				view.normalImage.setVisibility(View.GONE);
				view.selectedImage.setImageBitmap(bitmaps.get(position));
			} else {
				view.normalImage.setImageBitmap(bitmaps.get(position));
			}
			return convertView;
		}

		class ViewHolder {
			ImageView normalImage;
			ImageView selectedImage;
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public void loadFaceFrames() {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoPath);
		String time = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		// The duration metadata is in milliseconds, so this holds whole seconds. For example,
		// 45500 gives 45 and 6 frames, 90000 gives 90 and 12 frames, and 150000 gives 150 and 18
		// frames.
		int timeInMillisec = Integer.valueOf(time) / 1000;
		if (timeInMillisec <= 60) {
			faceBitmaps.addAll(ImageUtil.getFrames(timeInMillisec, 6, retriever));

		} else if (timeInMillisec > 60 && timeInMillisec <= 120) {
			faceBitmaps.addAll(ImageUtil.getFrames(timeInMillisec, 12, retriever));
		} else if (timeInMillisec > 60) {
			faceBitmaps.addAll(ImageUtil.getFrames(timeInMillisec, 18, retriever));
		}
		try {
			// The retriever is released once the frames have been taken.
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		faceAdapter.notifyDataSetChanged();
	}

	@Override
	public void onInitView() {

	}

	@Override
	public void onInitData() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onResponse(JSONObject obj) {

	}

	/**
	 * Receives two strings, the user id and the token. The network call runs in doInBackground,
	 * and the result is handled on the main thread in onPostExecute.
	 */
	public class UploadVideoCover extends AsyncTask {
		@Override
		protected Object doInBackground(Object... args) {
			return requestUploadConfig((String[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			onConfigResult((JSONObject) result);
		}

		protected JSONObject requestUploadConfig(String... args) {
			BusinessHelper bh = new BusinessHelper();
			return bh.getCoverUploadConfig(args[0], args[1]);
		}

		protected void onConfigResult(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "失败",
						Toast.LENGTH_LONG).show();
				dismissProgress();
				return;
			}
			try {
				// "ret" equal to "0" means success. Any other value shows the server's "msg" and
				// stops the chain.
				if (result.getString("ret").equals("0")) {
					JSONObject data = result.getJSONObject("data");
					JSONObject upyun_config = data
							.getJSONObject("upyun_config");
					String api = upyun_config.getString("form_key");
					String bucket = upyun_config.getString("bucket");
					String saveKey = upyun_config.getString("savekey");
					int expiration = upyun_config.getInt("timeout");
					uploadPrefix = upyun_config.getString("pre_url");
					coverId = data.getString("cover_id");
					JSONObject extra_params = upyun_config
							.getJSONObject("extra_params");
					// All entries of extra_params are copied into a map so that they can be folded
					// into the upload policy.
					Iterator iterator = extra_params.keys();
					Map<String, Object> extaMap = new HashMap<String, Object>();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						Object value = extra_params.get(key);
						extaMap.put(key, value);
					}

					// The expiry is an absolute time in seconds: for example, now = 1000 s and
					// timeout = 600 give 1600.
					long expiredTime = (System.currentTimeMillis() / 1000) + expiration;

					// The argument order must match the index casts in uploadImage. The long is
					// boxed to Long and the map is a HashMap, so both casts there succeed.
					new UploadImgTask().execute(api, bucket, saveKey,
							expiredTime, extaMap, coverFile);

				} else {
					Toast.makeText(getApplicationContext(),
							result.getString("msg"), Toast.LENGTH_LONG).show();
					dismissProgress();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				Toast.makeText(getApplicationContext(), "失败",
						Toast.LENGTH_LONG).show();
				dismissProgress();
			}

		}
	}

	public class UploadImgTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {

			return uploadImage(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onUploadResult((String) result);
		}

		protected String uploadImage(Object... args) {
			String result = null;
			try {
				String api = (String) args[0];
				String bucket = (String) args[1];
				String saveKey = (String) args[2];
				long expiredTime = (Long) args[3];
				HashMap<String, Object> extraMap = (HashMap<String, Object>) args[4];
				File file = (File) args[5];
				// The signature covers the policy joined to form_key with "&".
				String policy = UpYunUtils.makePolicy(saveKey,
						expiredTime, bucket, extraMap);
				result = Uploader.upload(policy,
						UpYunUtils.signature(policy + "&" + api), bucket,
						file);
			} catch (UpYunException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onUploadResult(String result) {
			super.onPostExecute(result);
			// A non-null result is the stored path. The public cover URL is uploadPrefix followed
			// by that path.
			if (result != null) {
				dismissProgress();
				String covetPath = uploadPrefix + result;
				SharedPrefUtil.setCoverPath(MediaPreviewActivity.this, covetPath);

				int version = SharedPrefUtil.getVersion(MediaPreviewActivity.this);
				// When version is 1, the intent carries faceSeconds, video_type and the task or
				// activity id, under request code 102. Otherwise it carries "frame" under request
				// code 101. Both send cover_id and filePath.
				if (version == 1) {
					Intent intent = new Intent(MediaPreviewActivity.this,
							BoyVideoPublishActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("filePath", videoPath);
					bundle.putInt("faceSeconds", selectedFace + 1);
					bundle.putString("cover_id", coverId);
					bundle.putInt("video_type", videoType);
					switch (videoType) {
					case 2:
						bundle.putInt("task_id", taskId);
						break;
					case 3:
						bundle.putInt("activity_id", activityId);
						break;
					}
					intent.putExtras(bundle);
					startActivityForResult(intent, 102);
				} else {
					Intent intent = new Intent(MediaPreviewActivity.this,
							BoyVideoPublishActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("filePath", videoPath);
					bundle.putString("cover_id", coverId);
					bundle.putInt("frame", selectedFace + 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, 101);
				}
				Toast.makeText(getApplicationContext(), "图片上传成功",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "图片上传失败",
						Toast.LENGTH_LONG).show();
				dismissProgress();
			}
		}
	}

	public void uploadCover() {
		// selectedFace must index a loaded frame; btn_finish does not get here without frames.
		Bitmap bitmap = faceBitmaps.get(selectedFace);
		try {

			// Any existing cover with the same name is removed before the new one is written.
			File file = new File("/sdcard/Android/data/com.belremex.android/", ImageUtil.getCoverFileName(userId));
			if (file.exists()) {
				file.delete();
			} 
			coverFile = new File("/sdcard/Android/data/com.belremex.android/", ImageUtil.getCoverFileName(userId));
			// Opening with append set to false overwrites the file from its start.
			FileOutputStream fos = new FileOutputStream(coverFile, false);
			try {
				// PNG is lossless, so the quality value 100 has no effect. The stream is flushed
				// only after a successful compress, and it is closed in every case.
				if (bitmap.compress(CompressFormat.PNG, 100, fos)) {
					fos.flush();
				}
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "图片上传失败",
					Toast.LENGTH_LONG).show();
			// A failed write ends the chain here, so no upload is started.
			dismissProgress();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "图片上传失败",
					Toast.LENGTH_LONG).show();
			dismissProgress();
			return;
		} 
		// passed as a String[] so that doInBackground can cast its arguments
		new UploadVideoCover().execute(new String[] { userId, userToken });
	}
}
