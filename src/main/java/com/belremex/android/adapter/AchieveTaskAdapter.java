/*
 * Binds a list of Mission objects to list rows, inflating item_task for new rows and reusing
 * recycled rows through a ViewHolder kept in the row tag. Each row shows the title, the
 * description and a percentage parsed from the mission's getIconUrl string. getProgress decides
 * whether the status button or the progress bar is visible. Taps on the status button go, with the
 * mission and its position, to the delegate set through setDelegate, which must be set before the
 * first tap.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.bean.Mission;

import java.util.ArrayList;

public class AchieveTaskAdapter extends BaseAdapter {

	AdapterDelegate delegate;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Mission> missions;

	public AchieveTaskAdapter(Context context, ArrayList<Mission> missions) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.missions = missions;
	}

	public interface AdapterDelegate {
		// 任务状态按钮的点击事件,传任务和位置position
		void onTaskClick(Mission clickedMission, int position);

	}

	public void setDelegate(AdapterDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public int getCount() {
		return missions.size();
	}

	@Override
	public Object getItem(int position) {
		return missions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the index, so ids shift when missions are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means no row can be recycled, so one is inflated and its holder
		// cached in the tag; otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_task, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Mission mission = missions.get(position);
		holder.taskName.setText(mission.getTitle());
		holder.taskDetails.setText(mission.getDescription());
		// The string is read as a fraction: for example "0.35" becomes 35, shown as "35%" and set
		// as the bar progress. A non-numeric string throws NumberFormatException.
		float pro = Float.valueOf(mission.getIconUrl());
		holder.progressText.setText((int)(pro*100) + "%");
		holder.progressBar.setProgress((int)(pro*100));
		// Both controls are hidden first so a recycled row keeps no visibility from its previous
		// mission; progress 0 or 1 then shows the button, and any other value shows the bar.
		holder.statusButton.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		if (mission.getProgress() == 0) {
			holder.statusButton.setVisibility(View.VISIBLE);
		} else if (mission.getProgress() == 1) {
			holder.statusButton.setVisibility(View.VISIBLE);
		} else {
			holder.progressBar.setVisibility(View.VISIBLE);
		}

		// A new listener is set on each bind so the captured mission and position match this row.
		holder.statusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onTaskClick(mission, position);
			}
		}); 
		return convertView;
	}

	// view持有者
	static class ViewHolder {
		@ViewInject(R.id.task_name) TextView taskName;
		@ViewInject(R.id.task_details) TextView taskDetails;
		@ViewInject(R.id.task_status) Button statusButton;
		@ViewInject(R.id.progress_tv) TextView progressText;
		@ViewInject(R.id.roundprogress) ProgressBar progressBar;
		
		ViewHolder(View view) {
			// Fills each annotated field by finding its view id in the inflated row.
			ViewUtils.inject(this, view);
		}
	}
}
