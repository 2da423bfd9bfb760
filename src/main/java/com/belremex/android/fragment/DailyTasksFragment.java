/*
 * Lists daily tasks and lets the user claim a reward for one. loadTasks sends request 229 and a
 * click sends 231, and the Handler from initHandler routes those what codes to onLoadResult and
 * onClaimResult. The tapped task and its position are held in fields between the click and the
 * claim result. The claiming flag blocks a second request in the meantime.
 */
package com.belremex.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.adapter.AchieveTaskAdapter;
import com.belremex.android.bean.Mission;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.JsonParse;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日常任务
 * 
 */
@SuppressLint("HandlerLeak")
public class DailyTasksFragment extends BaseFragment implements AchieveTaskAdapter.AdapterDelegate{

	private ListView listView;
	private AchieveTaskAdapter adapter;
	private String userId;
	private String sessionKey;
	private ArrayList<Mission> tasks;
	private int position;
	private Mission task;
	/**
	 * True from a claim request until its result is handled; while it is true, clicks are ignored.
	 */
	private boolean claiming;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_daily_tasks, container,false);
		initViews(view);
		loadTasks(229);
		initHandler();
		return view;
	}
	
	private void initHandler() {
		setHandler(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 229:
					onLoadResult((JSONObject) msg.obj);
					break;
				case 231:
					onClaimResult((JSONObject) msg.obj);
					break;
				}
			}
		});
	}

	private void onLoadResult(JSONObject object) {
		super.dismissProgressDialog();
		try {
			if(object.getInt("ret")==0){
				JSONObject data=object.getJSONObject("data");
				int canGetNum = data.getInt("canGetNum");
				SharedPrefUtil.setRewardBoolean(getActivity(), canGetNum);
				// Cleared and refilled in place because the adapter wraps this same list; the
				// server's canGetNum is saved first.
				tasks.clear();
				tasks.addAll(JsonParse.parseDailyMissions(object));
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void onClaimResult(JSONObject object) {
		// Cleared before parsing so that a failed or unparseable claim still lets the user tap
		// again.
		claiming = false;
		try {
			if (object.getInt("ret") == 0) {
				JSONObject data = object.getJSONObject("data");
				// Coins are kept as a string: a stored "50" with a money value of 10 becomes "60".
				int oldCoin = Integer.valueOf(SharedPrefUtil.getCoin(getActivity()));
				int money = data.getInt("money");
				SharedPrefUtil.setCoin(getActivity(), String.valueOf(money + oldCoin));
				// Setting progress to 1 makes the row fail the progress-0 check in onTaskClick, so
				// tapping it again sends no request.
				task.setProgress(1);
				tasks.set(position, task);
				SharedPrefUtil.setRewardBoolean(getActivity(), 0);
				adapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews(View view) {
		tasks = new ArrayList<Mission>();
		listView = (ListView) view.findViewById(R.id.lv_tasks);
		adapter = new AchieveTaskAdapter(getActivity(), tasks);
		listView.setAdapter(adapter);
	}

	/**
	 * 加载任务列表
	 */
	public void loadTasks(int rid) {
		super.showProgressDialog();
		userId = SharedPrefUtil.getUid(getActivity());
		sessionKey = SharedPrefUtil.getToken(getActivity());
		BusinessHelper.getMissionList(userId, sessionKey, this, rid);
	}

	@Override
	public void onTaskClick(Mission mission, int position) {
		// Any task with progress 0 is claimable; a tap sends a request unless one is pending.
		if (mission.getProgress() == 0 && !claiming) {
			claiming = true;
			this.position = position;
			this.task = mission;
			// The 0 here is where DailyAchievementFragment passes 1; 231 is the what code routed
			// to onClaimResult.
			BusinessHelper.getMissionReward(SharedPrefUtil.getUid(getActivity()),SharedPrefUtil.getToken(getActivity()), task.getMissionId(), 0, this, 231);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The delegate is set only while the fragment is resumed, so the adapter reports taps to a
		// visible fragment; onPause clears it.
		adapter.setDelegate(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.setDelegate(null);
	}	
    
}
