/*
 * Background service that uploads one video at a time through the SDK's Uploader, built from
 * either an "applyBean" or a "draftBox" extra. Each start command picks or builds a VideoInfo,
 * creates a new Uploader wired to uploadListener and marks the service busy. Bound clients pause,
 * resume, cancel or query it through UploadBinder. Listener callbacks turn progress and results
 * into Messages with what 100, 101, 102 or 104, sent to the homepage fragment's handler when an
 * apply is set and otherwise to MeActivity's handler. The result callbacks stop the service and
 * clear the upload state.
 */
package com.belremex.android.cc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.upload.UploadListener;
import com.bokecc.sdk.mobile.upload.Uploader;
import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.belremex.android.activity.MeActivity;
import com.belremex.android.bean.ApplyBean;
import com.belremex.android.bean.DraftBean;
import com.belremex.android.fragment.BoyHomepageWaterfallsFragment;
import com.belremex.android.util.SharedPrefUtil;

public class UploadService extends Service {
	private int uploadState;
	private Uploader uploader;
	/**
	 * 是否闲置，既空闲处于没有任务时
	 */
	boolean idle = true;
	private UploadBinder binder = new UploadBinder();
	DraftBean draft;
	/** A video published from the publish screen; the boys' homepage sends it as "applyBean" */
	ApplyBean apply;
	/**
	 * 视频信息
	 */
	VideoInfo videoInfo;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			// A restarted sticky service can receive a null intent; the exception is caught here,
			// and the next line checks for null explicitly.
			draft =(DraftBean)intent.getSerializableExtra("draftBox");
		}catch(Exception e){
			e.printStackTrace();
		}
		apply = intent == null ? null : (ApplyBean) intent.getSerializableExtra("applyBean");
		// An apply takes precedence: clearing draft makes every later callback report the apply.
		if (apply != null) {
			draft = null;
			videoInfo = new VideoInfo();
			videoInfo.c(SharedPrefUtil.getUid(this));
			videoInfo.f(apply.getVideo_path());
		} else if(draft != null){
			// A new VideoInfo is built only for a draft without a video id. Otherwise the draft's
			// own video info is used to resume.
			if(null == draft.getVideo_id()){
				createVideoInfo();
			}else{
				videoInfo = draft.getVideoInfo();
			}
		}else{
			if(draft != null){
				videoInfo = draft.getVideoInfo();
			}
		}
		// Without video info no upload starts and the service just stays alive.
		if (videoInfo == null) {
			return Service.START_STICKY ;
		}
		resetUploadState();
		videoInfo.a("YOUR_CC_USER_ID");
		videoInfo.h(SharedPrefUtil.getNotifyUrl(this));
		uploader = new Uploader(videoInfo, "YOUR_CC_API_KEY");
		uploader.a(uploadListener);
		uploader.b();
		// The draft keeps this VideoInfo so that a later start with a video id reuses it.
		if(draft != null){
		  draft.setVideoInfo(videoInfo);
		}
		idle = false;
		return super.onStartCommand(intent, flags, startId);
	}

	private void createVideoInfo() {
		videoInfo = new VideoInfo();
		videoInfo.c(SharedPrefUtil.getUid(this));
		videoInfo.f(draft.getLocal_video_path());
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	public class UploadBinder extends Binder {
		public void startOrResume() {
			if (uploader != null) {
				// Only states 100 and 300 act; 300 is the state the listener logs as "pause".
				if (uploader.a() == 100) {
					uploader.b();
				}else if(uploader.a() == 300){
					uploader.d();
				}
			}
		}

		public void pauseUpload() {
			if (uploader != null) {
				uploader.c(); // 暂停上传
			}
		}

		public void cancelUpload() {
			if (uploader != null) {
				uploader.e(); // 取消上传
				// The uploader is kept, so getStatus still asks it for its state.
				idle = true; // 置闲置状态为true
			}
		}

		public boolean isIdle() {
			return idle;
		}

		public int getStatus() {

			// With no uploader this reports 100, the same value startOrResume checks first.
			return  uploader == null ? (100) : (uploader.a());
		}

	}

	UploadListener uploadListener = new UploadListener() {

		@Override
		public void a(long arg0, long arg1, String arg2) {
			if (idle) {
			}
			Message msg = new Message();
			msg.what = 100;
			// Example: 5 MB of 20 MB gives 25. A zero total reports 100 instead of dividing by
			// zero.
			msg.arg1 = arg1 == 0 ? 100 : (int) (arg0 * 100 / arg1);
			send(msg);

		}

		@Override
		public void a(DreamwinException e, int vid) {
			e.printStackTrace();
			// The failure is reported only when there is a target; send replaces msg.obj with the
			// apply when one is set.
			if(draft!= null || apply != null){
				Message msg = new Message();
				msg.what = 102 ;
				msg.obj = draft ;
				send(msg) ;
				stopSelf();
				resetUploadState();
				Log.e("上传失败", e.getMessage());
			}

		}

		@Override
		public void a(String videoPath) {
			Message msg=new Message();
			msg.what=104;
			msg.obj = draft ;
			send(msg);
			stopSelf();
			resetUploadState();
		}

		@Override
		public void a(VideoInfo info, int state) {
			videoInfo = info;
			switch (state) {
			case 400: // 上传结束
				Intent intent = new Intent("video.upload");
				sendBroadcast(intent);
				Message msg = new Message();
				msg.what = 101;
				if(null != draft){
					// A draft result goes straight to MeActivity. Clearing the video and upload
					// ids makes onStartCommand build a fresh VideoInfo if this draft is started
					// again.
					draft.setFile_id(videoInfo.c());
					draft.setServer("1");
					msg.obj=draft;
					MeActivity.getActivityHandler().sendMessage(msg);
					draft.setVideo_id(null);
					draft.setUpload_id(null);
				} else if (apply != null) {
					apply.setFile_id(videoInfo.c());
					apply.setServer("1");
					msg.obj = apply;
					send(msg);
				}
				// stopSelf comes before the reset, and the reset drops the uploader so binder
				// calls do nothing afterwards.
				stopSelf();
				resetUploadState(); // 恢复上传状态对象
				Log.i("upload service","finish.");
				break;
			case 200:
				Log.i("upload service","upload.");
				break;
			case 300:
				Log.i("upload service","pause.");
				break;
			}
		}
	};

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.i("Upload service","task removed.");
		if (uploader != null) {
			// Removing the task cancels the upload with the same call cancelUpload uses.
			uploader.e();
			resetUploadState();	// 恢复上传状态对象
		}
		super.onTaskRemoved(rootIntent);
	}

	/** Reports to the boys' homepage for a published video, else to the "me" page for a draft. */
	private void send(Message msg) {
		// If the homepage handler is null the message is dropped; MeActivity's handler is used
		// without a check.
		if (apply != null) {
			msg.obj = apply;
			if (BoyHomepageWaterfallsFragment.getUploadHandler() != null) {
				BoyHomepageWaterfallsFragment.getUploadHandler().sendMessage(msg);
			}
		} else {
			MeActivity.getActivityHandler().sendMessage(msg);
		}
	}

	final void resetUploadState() {
		// With uploader null, binder calls do nothing and getStatus reports 100.
		uploadState = 0;
		uploader = null;
		idle = true;
	}
}
