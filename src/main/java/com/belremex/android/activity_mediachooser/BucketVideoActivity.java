/*
 * Lists the device folders that hold videos and hands the actual pick to VideoActivity.
 * loadBuckets queries MediaStore once, newest first, and keeps the first row of each folder as its
 * tile. Tapping a tile starts VideoActivity for that folder name and waits for its result. A
 * RESULT_OK from there is passed straight back to this activity's caller with the same Intent, and
 * then this activity closes.
 */
package com.belremex.android.activity_mediachooser;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.adapter_mediachooser.BucketGridAdapter;
import com.belremex.android.mediachooser.BucketEntry;

import java.util.ArrayList;

/**
 * 从本机选一段视频：列出有视频的文件夹，点开后在 VideoActivity 里选视频。
 * 选中后以 RESULT_OK 返回，extras "filePath"，data 为视频文件的 Uri。
 */
public class BucketVideoActivity extends BaseActivity {

	private static final int REQUEST_VIDEO = 1;

	private ArrayList<BucketEntry> buckets = new ArrayList<BucketEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_grid_layout_media_chooser);
		((TextView) findViewById(R.id.tv_title)).setText("视频");
		findViewById(R.id.btn_back).setOnClickListener(this);
		loadBuckets();

		GridView gridView = (GridView) findViewById(R.id.gridViewFromMediaChooser);
		BucketGridAdapter adapter = new BucketGridAdapter(this, 0, buckets, true);
		adapter.activity = this;
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BucketVideoActivity.this, VideoActivity.class);
				intent.putExtra(VideoActivity.EXTRA_BUCKET, buckets.get(position).bucketName);
				// The request code lets onActivityResult tell this pick apart from other results.
				startActivityForResult(intent, REQUEST_VIDEO);
			}
		});
	}

	/** 每个文件夹一项，封面是最新的一段视频 */
	private void loadBuckets() {
		String[] columns = { MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DATA };
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		ArrayList<String> names = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				String bucket = cursor.getString(0);
				String path = cursor.getString(1);
				// names holds the folders already seen, so only a folder's first and newest row
				// becomes its tile; contains scans the list once per row.
				if (bucket != null && path != null && !names.contains(bucket)) {
					names.add(bucket);
					buckets.add(new BucketEntry(buckets.size(), bucket, path));
				}
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancel, leaves this folder list open for another choice.
		if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
