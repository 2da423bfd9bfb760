/*
 * Plays the local video named by the filePath extra in a VideoView with standard media controls,
 * starting at once and pausing when the activity is paused.
 */
package com.belremex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belremex.android.R;

/**
 * 全屏预览本地视频。extras："filePath"。
 */
public class VideoPlayActivity extends BaseActivity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("filePath"));
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing here keeps the video from playing on while another screen is in front.
		videoView.pause();
	}

	@Override
	public void onClick(View v) {
	}
}
