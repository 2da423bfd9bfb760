/*
 * Takes a fixed number of evenly spaced frames from a local video in the background, shows them as
 * a row of thumbnails and lets the user pick one as the cover. FramesTask reads the duration with
 * MediaMetadataRetriever and asks ImageUtil.getFrames for FRAME_COUNT bitmaps; onPostExecute
 * stores them, builds one clickable item per bitmap and selects the first. selectFrame keeps
 * selectedFrame, the large preview and the thumbnails' selected state in step, and the next button
 * passes the choice on as a 1-based number.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 为本地视频选封面帧。extras："filePath"（本地视频），"isPublish"（1）。
 * 点"下一步"带着 filePath、选中的帧号（从 1 开始，"faceSeconds"）和 isPublish 进入视频编辑页（VideoEditActivity），
 * 在那里"确定"进入视频发布页，"选择封面"回到这里。
 */
public class VideoSelectFaceActivity extends BaseActivity {

	/**
	 * Number of frames requested; onPostExecute adds one thumbnail per bitmap actually returned.
	 */
	private static final int FRAME_COUNT = 6;

	private String filePath;
	private ImageView faceView;
	private LinearLayout framesLayout;
	private List<Bitmap> frames = new ArrayList<Bitmap>();
	/**
	 * Zero-based index into frames; it stays 0 until the frames load, so tapping next before then
	 * sends faceSeconds 1.
	 */
	private int selectedFrame = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_select_face);
		setActionBarCommon("选择封面", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		filePath = getIntent().getStringExtra("filePath");
		faceView = (ImageView) findViewById(R.id.iv_face);
		framesLayout = (LinearLayout) findViewById(R.id.ll_frames);
		findViewById(R.id.btn_next).setOnClickListener(this);
		new FramesTask().execute(filePath);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			Intent intent = new Intent(this, VideoEditActivity.class);
			intent.putExtra("filePath", filePath);
			// Converts to 1-based: the third thumbnail, index 2, is sent as 3.
			intent.putExtra("faceSeconds", selectedFrame + 1);
			intent.putExtra("isPublish", getIntent().getIntExtra("isPublish", 0));
			startActivity(intent);
		}
	}

	private void selectFrame(int index) {
		selectedFrame = index;
		faceView.setImageBitmap(frames.get(index));
		for (int i = 0; i < framesLayout.getChildCount(); i++) {
			framesLayout.getChildAt(i).setSelected(i == index);
		}
	}

	/** 在后台按视频长度均匀取 FRAME_COUNT 帧 */
	class FramesTask extends AsyncTask<String, Void, List<Bitmap>> {
		@Override
		protected List<Bitmap> doInBackground(String... params) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(params[0]);
				String duration = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				// Duration metadata is in milliseconds and is cut down to whole seconds, e.g.
				// "12500" becomes 12; missing metadata gives 0.
				long seconds = duration == null ? 0 : Long.parseLong(duration) / 1000;
				return ImageUtil.getFrames(seconds, FRAME_COUNT, retriever);
			} catch (RuntimeException e) {
				// A source that cannot be opened or read yields an empty list, which onPostExecute
				// reports with a toast.
				e.printStackTrace();
				return new ArrayList<Bitmap>();
			} finally {
				// release runs in finally on both paths; its own failure is only logged, so the
				// result above is still returned.
				try {
					retriever.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(List<Bitmap> result) {
			frames = result;
			if (frames.isEmpty()) {
				Toast.makeText(VideoSelectFaceActivity.this, "无法读取视频画面", Toast.LENGTH_SHORT).show();
				return;
			}
			for (int i = 0; i < frames.size(); i++) {
				View item = getLayoutInflater().inflate(R.layout.video_sel_face_gy_item,
						framesLayout, false);
				((ImageView) item.findViewById(R.id.iv_frame)).setImageBitmap(frames.get(i));
				final int index = i;
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectFrame(index);
					}
				});
				framesLayout.addView(item);
			}
			selectFrame(0);
		}
	}
}
