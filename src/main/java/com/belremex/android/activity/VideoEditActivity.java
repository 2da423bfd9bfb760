/*
 * Takes a recorded file path, a face-time value and a publish flag from the launching intent. The
 * right button forwards the path and face value to BoyVideoPublishActivity. The face-selection
 * button and the left button both just close the screen.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belremex.android.R;

import org.json.JSONObject;

public class VideoEditActivity extends BaseActivity {
	private int faceSeconds;
	private Button btnSelFace, btnVideoEdit;
	private String filePath;
	/**
	 * Read from the intent extras, and 0 when that extra is absent.
	 */
	private int isPublish = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_edit);
		// fillData runs first so the fields are set before any listener is attached. It needs the
		// launching intent to carry extras, because getExtras() is dereferenced directly.
		fillData();
		findView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.video_edit, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sel_face:
			finish();
			break;
		case R.id.btnLeftOther:
			finish();
			break;
		case R.id.btnRight:
			// The branches differ only in that the non-1 branch also passes isPublish 0. The value
			// 1 itself is never forwarded.
			if (isPublish == 1) {
				Intent intent = new Intent(this, BoyVideoPublishActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("filePath", filePath);
				bundle.putInt("faceSeconds", faceSeconds);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent(this, BoyVideoPublishActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("filePath", filePath);
				bundle.putInt("faceSeconds", faceSeconds);
				bundle.putInt("isPublish", 0);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void findView() {
		ImageButton btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.GONE);
		Button btnLeftOther = (Button) findViewById(R.id.btnLeftOther);
		btnLeftOther.setVisibility(View.VISIBLE);
		btnLeftOther.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("视频编辑");
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setText("确定");
		btnSelFace = (Button) findViewById(R.id.btn_sel_face);
		btnVideoEdit= (Button) findViewById(R.id.btn_video_edit);
		// The edit button is drawn in its selected state and gets no click listener, so tapping it
		// does nothing.
		btnVideoEdit.setBackgroundResource(R.drawable.btn_bg_video_sel);
		btnRight.setOnClickListener(this);
		btnSelFace.setOnClickListener(this);
	}

	@Override
	public void fillData() {
		filePath = getIntent().getExtras().getString("filePath");
		faceSeconds = getIntent().getExtras().getInt("faceSeconds");
		isPublish = getIntent().getExtras().getInt("isPublish");
	}

	/**
	 * Overrides a BaseActivity hook with no work, because this screen loads no remote data.
	 */
	@Override
	public void getData() {

	}

	@Override
	public void showNameData(JSONObject result) {

	}

}
