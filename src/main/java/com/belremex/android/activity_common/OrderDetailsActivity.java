/*
 * Loads one custom order by task_id, fills the header from a TaskInfoBean and lists the girls who
 * joined through OrderDetailsAdapter. Each server call goes through BusinessHelper with this
 * activity and a request code, and the reply returns via the handler to handleReply, which picks
 * onDetailLoaded or onJoined by msg.what. A successful join, the rating screen closing and the
 * adapter's reset callback all lead back to requestDetail, so the screen is rebuilt from a fresh
 * reply rather than patched locally.
 */
package com.belremex.android.activity_common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.activity.MediaRecorderActivity;
import com.belremex.android.adapter.OrderDetailsAdapter;
import com.belremex.android.bean.JoinList;
import com.belremex.android.bean.TaskInfoBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私人订制的详情：订单内容和报名的女生。extras："task_id"（int）。
 * 下单的人可以给交了视频的女生评分（ScoreDialog）；女神看到时可以接单，接了以后拍摄（takesOrders）。
 */
@SuppressLint("HandlerLeak")
public class OrderDetailsActivity extends BaseActivity implements
		OrderDetailsAdapter.OrderDetailsDelegte {

	protected static final int REQUEST_DETAIL = 1;
	private static final int REQUEST_SCORE = 2;
	/**
	 * REQUEST_SCORE is used only with startActivityForResult, not through the handler, so
	 * handleReply has no branch for it.
	 */
	private static final int REQUEST_JOIN = 3;
	/** MediaRecorderActivity 的 video_type：订单视频 */
	private static final int VIDEO_TYPE_TASK = 2;

	/**
	 * Set by showTask from the joins list and read by onClick to choose between recording and
	 * joining; it stays false for users who do not take orders.
	 */
	private boolean joined;

	protected int taskId;
	protected String uid;
	protected String token;
	protected TaskInfoBean task;
	protected ArrayList<JoinList> joins = new ArrayList<JoinList>();
	private OrderDetailsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		setActionBarCommon("订制详情", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		taskId = getIntent().getIntExtra("task_id", 0);
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);

		ListView listView = (ListView) findViewById(R.id.lv_apply_girls);
		// The adapter holds this same joins list, so refilling it in onDetailLoaded is what it
		// shows after notifyDataSetChanged.
		adapter = new OrderDetailsAdapter(this, joins, taskId);
		adapter.setDelegate(this);
		listView.setAdapter(adapter);

		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleReply(msg.what, (JSONObject) msg.obj);
			}
		});
		requestDetail();
	}

	protected void requestDetail() {
		showDialogLoading();
		BusinessHelper.getTaskInfo(String.valueOf(taskId), uid, token, this, REQUEST_DETAIL);
	}

	protected void handleReply(int what, JSONObject result) {
		if (what == REQUEST_DETAIL) {
			onDetailLoaded(result);
		} else if (what == REQUEST_JOIN) {
			onJoined(result);
		}
	}

	/** 女神（不是下单的人）在这里接单和拍摄 */
	protected boolean takesOrders() {
		int isGirl = SharedPrefUtil.getIsGirl(this);
		// Girl values 1 and 2 both count; uids are compared as strings, so a task uid of 1001
		// matches a stored uid "1001".
		return (isGirl == 1 || isGirl == 2) && !String.valueOf(task.getUid()).equals(uid);
	}

	private void onJoined(JSONObject result) {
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

	/** data 为订单，data.girl_list 为报名的女生 */
	private void onDetailLoaded(JSONObject result) {
		dismissDialog();
		try {
			// On an error reply, task, joins and the view stay as they were.
			if (result.getInt("ret") != 0) {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject data = result.getJSONObject("data");
			task = new TaskInfoBean();
			task.readFromJson(data);
			joins.clear();
			// A missing girl_list gives null and the loop stops before its first pass, leaving
			// joins empty; a missing vid, score or girl_status reads as 0 through optInt.
			JSONArray list = data.optJSONArray("girl_list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				// OrderDetailsAdapter reads these fields under other names: url is the nickname,
				// level the girl's uid, state the video id, time the score, number her status.
				JoinList join = new JoinList();
				join.setUrl(item.getString("girl_nickname"));
				join.setAvatar(item.getString("girl_avatar"));
				join.setLevel(item.getInt("girl_uid"));
				join.setState(item.optInt("vid"));
				join.setTime(item.optInt("score"));
				join.setNumber(item.optInt("girl_status"));
				joins.add(join);
			}
			showTask();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void showTask() {
		((TextView) findViewById(R.id.tv_title)).setText(task.getTitle());
		((TextView) findViewById(R.id.tv_content)).setText(task.getExtraInfo());
		((TextView) findViewById(R.id.tv_nickname)).setText(task.getNickname());
		((TextView) findViewById(R.id.tv_price)).setText(task.getBidPrice() + " 金币");
		((TextView) findViewById(R.id.tv_join_count)).setText(task.getJoinCount() + "/"
				+ task.getJoinMax());
		// The adapter is given the order's status and owner uid before it redraws.
		adapter.setStatus(task.getStatus());
		adapter.setUserId(task.getUid());
		adapter.notifyDataSetChanged();
		// Owners and non-girls get no action button; the header and list are still filled.
		if (!takesOrders()) {
			return;
		}
		joined = false;
		for (JoinList join : joins) {
			// getLevel holds the girl's uid, so a match means the current user has already joined
			// and the button offers recording instead of joining.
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
		// Taps before the first detail reply, while task is still null, are ignored.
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

	/** 给女生评分：name、avatar、订单 id、女生 uid */
	@Override
	public void onChosen(String name, String avatar, String orderId, String girlUid) {
		Intent intent = new Intent(this, ScoreDialog.class);
		intent.putExtra("user_name", name);
		intent.putExtra("avatar", avatar);
		intent.putExtra("task_id", orderId);
		intent.putExtra("girl_uid", girlUid);
		// The request code lets onActivityResult recognise the rating screen closing.
		startActivityForResult(intent, REQUEST_SCORE);
	}

	@Override
	public void onReset() {
		requestDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever resultCode the rating screen returns, including a cancel.
		if (requestCode == REQUEST_SCORE) {
			requestDetail();
		}
	}
}
