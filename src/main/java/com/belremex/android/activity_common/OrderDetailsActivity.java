package com.belremex.android.activity_common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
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
 * 下单的人可以给交了视频的女生评分（ScoreDialog）。
 */
@SuppressLint("HandlerLeak")
public class OrderDetailsActivity extends BaseActivity implements
		OrderDetailsAdapter.OrderDetailsDelegte {

	protected static final int REQUEST_DETAIL = 1;
	private static final int REQUEST_SCORE = 2;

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
		}
	}

	/** data 为订单，data.girl_list 为报名的女生 */
	private void onDetailLoaded(JSONObject result) {
		dismissDialog();
		try {
			if (result.getInt("ret") != 0) {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject data = result.getJSONObject("data");
			task = new TaskInfoBean();
			task.readFromJson(data);
			joins.clear();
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
		adapter.setStatus(task.getStatus());
		adapter.setUserId(task.getUid());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
	}

	/** 给女生评分：name、avatar、订单 id、女生 uid */
	@Override
	public void onChosen(String name, String avatar, String orderId, String girlUid) {
		Intent intent = new Intent(this, ScoreDialog.class);
		intent.putExtra("user_name", name);
		intent.putExtra("avatar", avatar);
		intent.putExtra("task_id", orderId);
		intent.putExtra("girl_uid", girlUid);
		startActivityForResult(intent, REQUEST_SCORE);
	}

	@Override
	public void onReset() {
		requestDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCORE) {
			requestDetail();
		}
	}
}
