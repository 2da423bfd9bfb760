/*
 * Lists achievement missions and lets the user claim a reward for one. Loading sends request 230
 * and a claim sends 232, and the Handler installed in initHandler routes those what codes to
 * onLoadResult and onClaimResult. A claim stores the tapped mission and its position in fields so
 * onClaimResult can update that row. The flg field blocks further claims until the result arrives.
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
 * 日常成就
 * 
 */
@SuppressLint("HandlerLeak")
public class DailyAchievementFragment extends BaseFragment  implements AchieveTaskAdapter.AdapterDelegate{

	private ListView listView;
	private AchieveTaskAdapter adapter;
	private String userId;
	private String sessionKey;
	private ArrayList<Mission> missions;
	private int position;
	private Mission mission;
	/**
	 * Cleared when a claim is sent and set again when the claim result arrives; while false,
	 * task clicks are ignored.
	 */
	private boolean flg = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_daily_achieve,container, false);
		initViews(view);
		// The 230 passed here is the what code that initHandler matches to onLoadResult.
		loadAchievements(230);
		initHandler();
		return view;
	}

	private void initHandler() {
		super.setHandler(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 230:
					onLoadResult((JSONObject) msg.obj);
					break;
				case 232:
					onClaimResult((JSONObject) msg.obj);
					break;
				}
			}
		});
	}
	
	protected void onClaimResult(JSONObject obj) {
		// Reset before parsing so that a failed claim, whether a non-zero ret or a JSON error,
		// still re-enables clicks.
		flg = true;
		try {
			if (obj.getInt("ret") == 0) {
				flg = true;
				JSONObject task = obj.getJSONObject("data");
				// Coins are stored as a string; for example, a stored "120" plus a money value of
				// 30 is saved as "150".
				int oldCoin = Integer.valueOf(SharedPrefUtil.getCoin(getActivity()));
				int money = task.getInt("money");
				SharedPrefUtil.setCoin(getActivity(), String.valueOf(oldCoin + money));
				// The response fields are copied onto the same Mission object the adapter holds,
				// which is then written back at the saved position.
				mission.setDescription(task.getString("mission_description"));
				mission.setProgress(task.getInt("canget"));
				mission.setIconUrl(task.getString("percent"));
				missions.set(position, mission);
				adapter.notifyDataSetChanged();
				SharedPrefUtil.setRewardBoolean(getActivity(), 0);
				Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void onLoadResult(JSONObject obj) {
		super.dismissProgressDialog();
		try {
			if (obj.getInt("ret") == 0) {
				JSONObject data = obj.getJSONObject("data");
				int canGetNum = data.getInt("canGetNum");
				SharedPrefUtil.setRewardBoolean(getActivity(), canGetNum);
				// The list is refilled in place because the adapter was built on this same
				// ArrayList in initViews; assigning a new list to the field would leave the
				// adapter showing the old one.
				missions.clear();
				missions.addAll(JsonParse.parseMissions(obj));
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews(View view) {
		missions = new ArrayList<Mission>();
		listView = (ListView) view.findViewById(R.id.lv_achieve);
		adapter = new AchieveTaskAdapter(getActivity(), missions);
		listView.setAdapter(adapter);
	}

	/**
	 * 加载任务列表
	 */
	public void loadAchievements(int rid) {
		super.showProgressDialog();
		userId = SharedPrefUtil.getUid(getActivity());
		sessionKey = SharedPrefUtil.getToken(getActivity());
		BusinessHelper.getMissionList(userId, sessionKey, this, rid);
	}

	@Override
	public void onTaskClick(Mission mission, int position) {
		// Only missions with progress 0 are claimable, and only one claim can be in flight at a
		// time.
		if (mission.getProgress() == 0 && flg) {
			flg = false;
			this.position = position;
			this.mission = mission;
			// The 1 here is where DailyTasksFragment passes 0; 232 is the what code routed to
			// onClaimResult.
			BusinessHelper.getMissionReward(SharedPrefUtil.getUid(getActivity()),
					SharedPrefUtil.getToken(getActivity()), mission.getMissionId(), 1, this, 232);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The delegate is attached only while the fragment is resumed and is cleared in onPause,
		// so taps are not delivered to a paused fragment.
		adapter.setDelegate(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.setDelegate(null);
	}	
}
