package com.belremex.android.activity_girls;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.activity.MediaRecorderActivity;
import com.belremex.android.activity_common.OrderDetailsActivity;
import com.belremex.android.bean.JoinList;
import com.belremex.android.helper.BusinessHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 女生看到的订制详情。extras："task_id"（int）。
 * 还没接的单显示"接单"；接了以后显示"拍摄"，用订单视频的方式打开录像。
 */
public class OrderDetailsGrilsActivity extends OrderDetailsActivity {

	private static final int REQUEST_JOIN = 3;
	/** MediaRecorderActivity 的 video_type：订单视频 */
	private static final int VIDEO_TYPE_TASK = 2;

	private boolean joined;

	@Override
	protected void showTask() {
		super.showTask();
		joined = false;
		for (JoinList join : joins) {
			if (String.valueOf(join.getLevel()).equals(uid)) {
				joined = true;
			}
		}
		Button actionButton = (Button) findViewById(R.id.btn_task_action);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText(joined ? "拍摄" : "接单");
		actionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_task_action || task == null) {
			return;
		}
		if (joined) {
			Intent intent = new Intent(this, MediaRecorderActivity.class);
			intent.putExtra("video_type", VIDEO_TYPE_TASK);
			intent.putExtra("task_id", taskId);
			startActivity(intent);
		} else {
			showDialogLoading();
			BusinessHelper.joinTask(String.valueOf(taskId), uid, token, this, REQUEST_JOIN);
		}
	}

	@Override
	protected void handleReply(int what, JSONObject result) {
		if (what != REQUEST_JOIN) {
			super.handleReply(what, result);
			return;
		}
		dismissDialog();
		try {
			if (result.getInt("ret") == 0) {
				Toast.makeText(this, "接单成功", Toast.LENGTH_SHORT).show();
				requestDetail();
			} else {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
