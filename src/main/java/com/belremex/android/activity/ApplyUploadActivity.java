/*
 * Second step of applying: it shows the two totals handed over by the previous screen and offers
 * two ways to supply the application video. The user either records one in MediaRecorderActivity
 * or picks one with the system content picker. A picked video's uri is turned into a file path by
 * VCOPUtil, and the path goes on to VideoSelectFaceActivity with isPublish set to 1.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.iqiyi.sdk.android.vcop.util.VCOPUtil;

/**
 * 申请成为女神的第二步：基本资料提交后，拍摄或上传一段申请视频。
 * extras："total_rmb"（女神们已赚取的金额）、"total_girl"（已加入的女神人数）。
 */
public class ApplyUploadActivity extends BaseActivity {

	/**
	 * Checked in onActivityResult so that only the picker's answer is handled.
	 */
	private static final int REQUEST_PICK_VIDEO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_upload);
		setActionBarCommon("上传申请视频", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_total_girl)).setText(getIntent().getStringExtra("total_girl"));
		((TextView) findViewById(R.id.tv_total_rmb)).setText(getIntent().getStringExtra("total_rmb"));
		findViewById(R.id.btn_shoot).setOnClickListener(this);
		findViewById(R.id.btn_upload_local).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shoot:
			startActivity(new Intent(this, MediaRecorderActivity.class));
			break;
		case R.id.btn_upload_local:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("video/*");
			startActivityForResult(pick, REQUEST_PICK_VIDEO);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a reply without data is ignored.
		if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK && data != null) {
			String filePath = VCOPUtil.VideoUri2FilePath(this, data.getData());
			// When the uri cannot be mapped to a file path, a toast is shown and the screen stays
			// open so the user can pick again.
			if (filePath == null || filePath.length() == 0) {
				Toast.makeText(this, "你选择的文件无效", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, VideoSelectFaceActivity.class);
			intent.putExtra("filePath", filePath);
			// Passed as an int extra, so the next screen must read it with getIntExtra.
			intent.putExtra("isPublish", 1);
			startActivity(intent);
		}
	}
}
