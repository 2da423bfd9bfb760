/*
 * Records video from a camera preview with a choice of filters, then transcodes the result and
 * opens MediaPreviewActivity. The record button toggles between startRecording and pauseRecording.
 * Starting posts three handler messages: a progress redraw loop, a duration check loop and a
 * timeout that fires when the value from mediaObject.i() would reach 180000. refreshDuration
 * enables the next button once that value reaches 10000. The next button or the timeout pauses and
 * calls startTranscode, which runs FFMpegUtils on a background thread and starts the preview
 * screen with request code 308. The volatile flags recording, transcoding and transcoded are
 * shared between the handler, the lifecycle callbacks and that background task.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.VideoRecorderUtils;
import com.belremex.android.view.ProgressView;
import com.belremex.android.view.ThemeRadioButton;
import com.belremex.camera.util.ConvertToUtils;
import com.belremex.camera.util.NetworkUtils;
import com.belremex.log.Logger;
import com.yixia.camera.FFMpegUtils;
import com.yixia.camera.MediaRecorder;
import com.yixia.camera.MediaRecorderFilter;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;
import com.yixia.camera.view.CameraNdkView;

import org.json.JSONObject;

/**
 * HandlerLeak is suppressed because handler is an anonymous inner Handler that holds a reference
 * to this activity.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class MediaRecorderActivity extends BaseActivity implements MediaRecorder.OnErrorListener {
	/** 刷新进度条 */
	private static final int MSG_REFRESH_PROGRESS = 0;
	/** 停止录制 */
	private static final int MSG_RECORD_TIMEOUT = 1;
	/** 检测录制时长 */
	private static final int MSG_CHECK_DURATION = 2;
	/** 滤镜 */
	private static final int[] filterIcons = { R.drawable.filter_original, R.drawable.filter_black_white,
			R.drawable.filter_sharpen, R.drawable.filter_old_film, R.drawable.filter_edge,
			R.drawable.filter_anti_color, R.drawable.filter_radial, R.drawable.filter_8bit, R.drawable.filter_lomo };

	// Kept in step with filterIcons and the R.array.record_filter labels: a filter button's tag is
	// its index into all three, so their order must match. Index 0, the empty name, is also the
	// default that initRecorder applies.
	static final String[] filterNames = { "", "blackWhite", "pro", "oldFilm", "edge", "antiColor", "radial",
			"earlyBird", "lomo" };
	/** 录制工具 */
	MediaRecorderFilter recorderFilter;
	/** 媒体对象 */
	MediaObject mediaObject;
	/** 预览窗口 */
	private com.yixia.camera.view.CameraNdkView previewView;
	/** 滤镜容器 */
	private android.widget.RadioGroup filterContainer;

	/** 开关 */
	private android.widget.ImageView btnSwitch;
	/** 闪光灯 */
	private android.widget.ImageView btnLamp;
	/** 返回 */
	private android.widget.ImageView btnBack;
	private android.widget.ImageView btnNext;

	// Only selects the lamp icon; onClick flips it on each press.
	private boolean flashOn;

	private android.widget.ImageButton recordButton;
	private android.widget.TextView pauseText;
	private android.widget.TextView timeText;
	private ProgressView progressView;

	/** 预览高度 */
	int previewHeight;
	/** 正在录制 */
	volatile boolean recording;
	/** 转码完成 */
	volatile boolean transcoded;
	/** 正在转码 */
	volatile boolean transcoding;

	// Value 2 makes taskId be read and forwarded to the preview screen, and 3 does the same for
	// activityId; any other value forwards neither, and both ids stay -1 when their extra is
	// absent.
	int videoType = 0;
	int taskId = -1;
	int activityId = -1;

	// Set by refreshDuration and cleared on return from the preview screen; onClick ignores the
	// next button while it is false.
	private boolean nextEnabled = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_PROGRESS:
				// Each refresh message posts the next one 30 later while recording, so the loop
				// ends by itself after pauseRecording clears the flag; that last pass still
				// updates the text. The text shows the value divided by 1000 with one decimal, so
				// 12345 is shown as 12.3.
				if (mediaObject != null && !MediaRecorderActivity.this.isFinishing()) {
					if (progressView != null) {
						progressView.invalidate();
					}
					if (recording && timeText.getVisibility() == View.GONE) {
						timeText.setVisibility(View.VISIBLE);
					}
					timeText.setText(String.format("%.1f", mediaObject.i() / 1000F));
					if (recording) {
						// 递归循环更新进度
						sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 30);
					}
				}
				break;
			// Posted by startRecording with the remaining budget, so the total across pauses
			// cannot pass 180000 before recording stops and transcoding starts.
			case MSG_RECORD_TIMEOUT:
				// 录制时间到，停止录制准备转码
				pauseRecording();
				startTranscode();
				break;
			case MSG_CHECK_DURATION:
				// 检测录制时间，主要用于更新进度条
				if (recorderFilter != null && !MediaRecorderActivity.this.isFinishing()) {
					int duration = refreshDuration();
					if (recording) {
						// Polls every 200 below 180000 and every 500 above it; like the refresh
						// loop it stops once recording is false.
						if (duration < 180000) {
							sendEmptyMessageDelayed(MSG_CHECK_DURATION, 200);
						} else {
							sendEmptyMessageDelayed(MSG_CHECK_DURATION, 500);
						}
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕高亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Used as the height of both the preview and the record layout, and passed to the
		// transcoder as well.
		previewHeight = DeviceUtils.c(this);
		setContentView(R.layout.activity_media_recorder);
		videoType = getIntent().getIntExtra("video_type", 0);
		switch (videoType) {
		case 2:
			taskId = getIntent().getIntExtra("task_id", -1);
			break;
		case 3:
			activityId = getIntent().getIntExtra("activity_id", -1);
			break;
		}
		// The card screens hand the card answered with this video (the publish step reads it).
		if (getIntent().hasExtra("cardId")) {
			SharedPrefUtil.saveCardType(this, getIntent().getIntExtra("cardType", 0));
			SharedPrefUtil.saveCardId(this, String.valueOf(getIntent().getStringExtra("cardId")));
		}
		previewView = (com.yixia.camera.view.CameraNdkView) findViewById(R.id.record_preview);
		progressView = (ProgressView) findViewById(R.id.record_progress);
		timeText = (TextView) findViewById(R.id.tv_rec_time);
		filterContainer = (android.widget.RadioGroup) findViewById(R.id.record_filter_container);
		// 调整预览界面高度
		previewView.getLayoutParams().height = previewHeight;
		findViewById(R.id.record_layout).getLayoutParams().height = previewHeight;
		progressView.invalidate();
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnSwitch = (ImageView) findViewById(R.id.btn_swith);
		btnLamp = (ImageView) findViewById(R.id.btn_lamp);
		btnBack.setOnClickListener(this);
		btnSwitch.setOnClickListener(this);
		btnLamp.setOnClickListener(this);
		recordButton = (ImageButton) findViewById(R.id.ib_record);
		recordButton.setOnClickListener(this);
		btnNext = (ImageView) findViewById(R.id.ib_next);
		btnNext.setOnClickListener(this);
		pauseText = (TextView) findViewById(R.id.tv_pause);
		initFilterViews();
		// Remaining setup is handed to the base class after the views and listeners exist.
		addOverlayImages(R.drawable.start_video, 101, 293, 80, 0, 120, R.drawable.finish_video, 101, 293, 80, 50, 120);
	}

	/**
	 * 初始化滤镜布局
	 */
	private void initFilterViews() {
		// The child-count check keeps a second call from adding duplicate buttons.
		if (!isFinishing() && filterContainer.getChildCount() == 0) {
			String[] names = getResources().getStringArray(R.array.record_filter);
			int width = ConvertToUtils.dipToPx(this, 10.0F);
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < filterIcons.length; i++) {
				ThemeRadioButton radioButton = (ThemeRadioButton) inflater.inflate(R.layout.view_radio_item, null);
				radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is the Integer index set below, read back through its string
						// form.
						int index = ConvertToUtils.toInt(v.getTag().toString());
						if (recorderFilter != null) {
							recorderFilter.a(filterNames[index]);
						}
					}
				});
				radioButton.setCompoundDrawablesWithIntrinsicBounds(0, filterIcons[i], 0, 0);
				radioButton.setText(names[i]);
				radioButton.setTag(i);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = width;
				filterContainer.addView(radioButton, params);
			}
			// Called from onCreate, before onStart creates recorderFilter, so this click only
			// marks the first (original) filter as selected.
			filterContainer.getChildAt(0).performClick();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first start builds the recorder and picks a camera. Later starts, such as a return
		// from the preview, rebind the preview surface, call e() and clear transcoded so the next
		// onStop calls l() again.
		if (recorderFilter == null) {
			initRecorder();
			switchCamera();
		} else {
			// 恢复预览状态
			recorderFilter.a(previewView.getHolder());
			recorderFilter.e();
			transcoded = false;
		}
		refreshDuration();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Skipped after a successful transcode, because doInBackground has already called l().
		if (recorderFilter != null && !transcoded) {
			recorderFilter.l();
		}
	}

	@Override
	public void onBackPressed() {
		// Values above 1 ask for confirmation with request code 307, which onActivityResult
		// handles; otherwise o() is called before leaving.
		if (mediaObject != null && mediaObject.i() > 1) {
			DialogUtils.showConfirmDialog(MediaRecorderActivity.this, R.string.dialog_no, R.string.dialog_yes,
					R.string.record_camera_exit_dialog_message, 307);
		} else {
			if (mediaObject != null) {
				mediaObject.o();
			}
			super.onBackPressed();
		}
	}

	/**
	 * 初始化
	 */
	private void initRecorder() {
		recorderFilter = new MediaRecorderFilter();
		// 设置输出错误监听器
		recorderFilter.a(this);
		// 800 is passed when Wi-Fi is available and 600 otherwise.
		recorderFilter.b(NetworkUtils.isWifiAvailable(this) ? 800 : 600);
		// 视频预览
		recorderFilter.a(previewView);
		// The current time string is both the object key and the suffix of the path under
		// VCamera.d(), so sessions started at different milliseconds get different names.
		String key = String.valueOf(System.currentTimeMillis());
		mediaObject = recorderFilter.a(key, VCamera.d() + key);
		if (mediaObject != null) {
			// 开启预览
			recorderFilter.e();
			// 设置默认滤镜
			recorderFilter.a("");
			progressView.setMediaObject(mediaObject);
		} else {
			// When no object is returned, the screen cannot record and closes.
			Toast.makeText(this, R.string.record_camera_init_faild, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 开始录制
	 */
	private void startRecording() {
		recording = true;
		if (recorderFilter != null) {
			recorderFilter.f();
		}
		if (handler != null) {
			handler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
			// Schedules the timeout for what is left, e.g. with 60000 already recorded it fires
			// after 120000.
			handler.sendEmptyMessageDelayed(MSG_RECORD_TIMEOUT, 180000 - mediaObject.i());
		}
		// Removing first keeps a single duration check loop even when the record button is toggled
		// quickly.
		handler.removeMessages(MSG_CHECK_DURATION);
		handler.sendEmptyMessage(MSG_CHECK_DURATION);
	}

	/**
	 * 暂停录制
	 */
	final void pauseRecording() {
		recording = false;
		if (recorderFilter != null) {
			recorderFilter.i();
		}
		// Only the timeout is cancelled here; the refresh and duration loops stop because
		// recording is now false.
		handler.removeMessages(MSG_RECORD_TIMEOUT);
	}

	/**
	 * 启动转码
	 */
	final void startTranscode() {
		double availableSpace = FileUtils.a();
		// Below 200 only a toast is shown and nothing is transcoded. The transcoding flag stops a
		// second task from starting if the timeout and the next button both arrive.
		if (availableSpace < 200.0) {
			Toast.makeText(MediaRecorderActivity.this, R.string.record_camera_check_available_faild,
					Toast.LENGTH_SHORT).show();
		} else if (!isFinishing() && recorderFilter != null && mediaObject != null && !transcoding) {
			transcoding = true;
			new AsyncTask<Void, Integer, Boolean>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog(getString(R.string.record_camera_progress_message));
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					boolean transcodeResult = FFMpegUtils.a(mediaObject,
							mediaObject.d(), previewHeight, false);
					// Setting transcoded makes onStop skip its own l() call.
					if (transcodeResult && recorderFilter != null) {
						recorderFilter.l();
						transcoded = true;
					}
					return transcodeResult;
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					transcoding = false;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					dismissProgressDialog();

					if (result) {
						// The preview screen is started only if saveMedia succeeds; it receives
						// f() of the object plus the same type and id extras this screen was
						// given.
						if (VideoRecorderUtils.saveMedia(mediaObject)) {
							Intent intent = new Intent(MediaRecorderActivity.this,
									MediaPreviewActivity.class);
							intent.putExtra("obj", mediaObject.f());
							intent.putExtra("video_type", videoType);
							switch (videoType) {
							case 2:
								intent.putExtra("task_id", taskId);
								break;
							case 3:
								intent.putExtra("activity_id", activityId);
								break;
							}
							startActivityForResult(intent, 308);
						} else {
							Toast.makeText(MediaRecorderActivity.this,
									R.string.record_camera_save_faild, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MediaRecorderActivity.this,
								R.string.record_video_transcoding_faild, Toast.LENGTH_SHORT).show();
					}
					// Cleared after every outcome, success or failure, so another attempt can
					// start.
					transcoding = false;
				}
			}.execute();
		}
	}

	/**
	 * 刷新时长
	 */
	final int refreshDuration() {
		int duration = 0;
		if (!isFinishing() && mediaObject != null) {
			duration = mediaObject.i();
			// For example 9999 keeps next disabled, while 10000 enables it and swaps its icon; the
			// disabled icon comes back only in onActivityResult.
			if (duration < 1000 * 10) {
				nextEnabled = false;
			} else {
				nextEnabled = true;
				btnNext.setImageDrawable(getResources().getDrawable(R.drawable.finish_video_yes));
			}
		}
		return duration;
	}

	@Override
	public void a(int what, int extra) {
		Logger.error("[MediaRecorderActvity]onVideoError: what" + what + " extra:" + extra);
	}

	@Override
	public void a(int what, String extra) {
		Logger.error("[MediaRecorderActvity]onAudioError: what" + what + " message:" + extra);
		// runOnUiThread lets the toast be shown whichever thread reports the audio error.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MediaRecorderActivity.this, R.string.record_camera_open_audio_faild,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ib_record:
			// The same button pauses or resumes, and the pause label and icon follow the state.
			if (recording) {
				pauseText.setVisibility(View.VISIBLE);
				recordButton.setImageResource(R.drawable.img_video_rec);
				pauseRecording();
			} else {
				pauseText.setVisibility(View.GONE);
				recordButton.setImageResource(R.drawable.img_video_pause);
				startRecording();
			}
			break;
		case R.id.ib_next:
			if (nextEnabled) {
				pauseRecording();
				startTranscode();
			}
			break;
		case R.id.btn_swith:
			switchCamera();
			break;
		case R.id.btn_lamp:
			if (!flashOn) {
				flashOn = true;
				recorderFilter.d();
				btnLamp.setImageResource(R.drawable.cameraflash);
			} else {
				flashOn = false;
				recorderFilter.d();
				btnLamp.setImageResource(R.drawable.cameraflashoff);
			}
			break;
		}
	}

	/**
	 * 切换摄像头
	 */
	public void switchCamera() {
		if (recorderFilter != null) {
			// When a() is false the front camera is chosen and the lamp is disabled; otherwise the
			// back camera is chosen with the lamp enabled.
			if (!recorderFilter.a()) {
				recorderFilter.a(Camera.CameraInfo.CAMERA_FACING_FRONT);
				btnLamp.setEnabled(false);
			} else {
				btnLamp.setEnabled(true);
				recorderFilter.a(Camera.CameraInfo.CAMERA_FACING_BACK);
			}
		}
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestFinish() {
	}

	@Override
	public void onRequestFailed() {
	}

	@Override
	public void onRequestSuccess(JSONObject result) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 307:
			// Result code 2 for request 307 calls o() on the object and closes the screen; any
			// other result keeps recording possible.
			if (resultCode == 2) {
				mediaObject.o();
				finish();
			}
			break;
		case 308:
			if (mediaObject != null) {
				// On return from the preview, every part from p() is passed to a(part, true), then
				// the controls go back to their not-recording state with next disabled, so a new
				// take can start.
				for (MediaObject.MediaPart part : mediaObject.p()) {
					mediaObject.a(part, true);
				}
			}
			// 显示恢复，重新录制
			if (progressView != null) {
				progressView.invalidate();
			}
			recordButton.setImageResource(R.drawable.img_video_rec);
			timeText.setVisibility(View.GONE);
			nextEnabled = false;
			btnNext.setImageDrawable(getResources().getDrawable(R.drawable.finish_video_no));
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
