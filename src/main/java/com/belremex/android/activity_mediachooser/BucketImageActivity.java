/*
 * Picks one image from the device gallery in two steps inside the same grid. onCreate reads every
 * image path once through MediaStore, newest first, and groups the paths by folder name.
 * showBuckets then shows one tile per folder, and showImages swaps the grid to the images of the
 * folder tapped. The showingImages flag records which step is on screen, so back returns from
 * images to folders before closing. Picking an image ends the activity with RESULT_SAVED and a
 * file Uri.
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
import com.belremex.android.adapter_mediachooser.BucketGridAdapter;
import com.belremex.android.adapter_mediachooser.GridViewAdapter;
import com.belremex.android.mediachooser.BucketEntry;
import com.belremex.android.mediachooser.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册选一张图片：先列出相册（按文件夹），点开一个相册后选图片。
 * 选中后以 resultCode 100（RESULT_SAVED），data 为图片文件的 Uri 返回。
 */
public class BucketImageActivity extends BaseActivity {

	/**
	 * Custom result code that callers must check for; it is 100, not RESULT_OK.
	 */
	public static final int RESULT_SAVED = 100;

	private GridView gridView;
	private TextView titleView;
	private ArrayList<BucketEntry> buckets = new ArrayList<BucketEntry>();
	/** 每个相册里的图片路径，按相册名 */
	private Map<String, List<String>> bucketImages = new LinkedHashMap<String, List<String>>();
	private List<MediaModel> images = new ArrayList<MediaModel>();
	/**
	 * True while a folder's images fill the grid; onBackPressed uses it to step back to the
	 * folders instead of finishing.
	 */
	private boolean showingImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_grid_layout_media_chooser);
		gridView = (GridView) findViewById(R.id.gridViewFromMediaChooser);
		titleView = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.btn_back).setOnClickListener(this);
		loadBuckets();
		showBuckets();
	}

	/** 按相册分组读出所有图片，每个相册的封面是最新的一张 */
	private void loadBuckets() {
		String[] columns = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// With no cursor, both collections stay empty and the folder grid simply shows nothing.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String bucket = cursor.getString(0);
				String path = cursor.getString(1);
				if (bucket == null || path == null) {
					continue;
				}
				List<String> paths = bucketImages.get(bucket);
				// A folder is seen for the first time. Rows come newest first, so its cover is its
				// newest image, and its index equals its position in buckets, which is the grid
				// position used in showBuckets.
				if (paths == null) {
					paths = new ArrayList<String>();
					bucketImages.put(bucket, paths);
					buckets.add(new BucketEntry(buckets.size(), bucket, path));
				}
				paths.add(path);
			}
		} finally {
			cursor.close();
		}
	}

	private void showBuckets() {
		showingImages = false;
		titleView.setText("相册");
		gridView.setAdapter(new BucketGridAdapter(this, 0, buckets, false));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(buckets.get(position).bucketName);
			}
		});
	}

	private void showImages(String bucket) {
		showingImages = true;
		titleView.setText(bucket);
		// The same list is refilled for each folder opened, so the click listener below reads the
		// current folder's images.
		images.clear();
		for (String path : bucketImages.get(bucket)) {
			images.add(new MediaModel(path, 0));
		}
		gridView.setAdapter(new GridViewAdapter(this, 0, images, false));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.setData(Uri.fromFile(new File(images.get(position).url)));
				setResult(RESULT_SAVED, data);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (showingImages) {
			showBuckets();
		} else {
			finish();
		}
	}
}
