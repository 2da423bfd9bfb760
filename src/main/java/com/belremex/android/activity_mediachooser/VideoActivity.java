/*
 * Shows the videos of one folder and returns the one tapped. The folder name arrives in the
 * EXTRA_BUCKET extra, becomes the title, and is the selection argument of one MediaStore query,
 * newest first. The path and duration rows from that query fill the grid. A tap ends the activity
 * with RESULT_OK, the path in the "filePath" extra and a file Uri as data.
 */
package com.belremex.android.activity_mediachooser;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.adapter_mediachooser.GridViewAdapter;
import com.belremex.android.mediachooser.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件夹里的视频（带时长）。extras：EXTRA_BUCKET（文件夹名）。
 * 选中后以 RESULT_OK 返回，extras "filePath"，data 为视频文件的 Uri。
 */
public class VideoActivity extends BaseActivity {

	/**
	 * Extra key shared with BucketVideoActivity, which puts the folder name under it.
	 */
	public static final String EXTRA_BUCKET = "bucket";

	private List<MediaModel> videos = new ArrayList<MediaModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_grid_layout_media_chooser);
		String bucket = getIntent().getStringExtra(EXTRA_BUCKET);
		((TextView) findViewById(R.id.tv_title)).setText(bucket);
		findViewById(R.id.btn_back).setOnClickListener(this);
		loadVideos(bucket);

		GridView gridView = (GridView) findViewById(R.id.gridViewFromMediaChooser);
		GridViewAdapter adapter = new GridViewAdapter(this, 0, videos, true);
		adapter.activity = this;
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = videos.get(position).url;
				Intent data = new Intent();
				data.putExtra("filePath", path);
				data.setData(Uri.fromFile(new File(path)));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void loadVideos(String bucket) {
		String[] columns = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION };
		// The folder name is bound as a ? argument rather than pasted into the selection, so names
		// with quotes still match.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				columns, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?",
				new String[] { bucket }, MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				// Column 0 is the path and column 1 the duration, in the order of the columns
				// array above.
				videos.add(new MediaModel(cursor.getString(0), cursor.getLong(1)));
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
