/*
 * Shows a history list of TaskList entries in rows of the item_ordering_history layout. getView
 * reuses recycled rows through a tagged ViewHolder, fills avatar, title, price, extra text, join
 * count and date, picks status and action text from the status code, and shows the goddess icon
 * when the rank is 3. For statuses 4 and 5 bindWatchClick turns the action label into a link to
 * VideoDetailActivityNew for the entry's video. For every other status the label is left without a
 * listener and is not clickable.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.bean.TaskList;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.RoundImageView;

import java.util.ArrayList;

public class PrivateOrderingHistoryAdapter extends BaseAdapter {

	/**
	 * Used both to read strings and colours and to start the video screen from a click.
	 */
	Context context;
	private BitmapUtils imageLoader;
	private ArrayList<TaskList> tasks;
	private LayoutInflater inflater;
	
	public PrivateOrderingHistoryAdapter(Context context,
			ArrayList<TaskList> tasks) {
		
		this.tasks = tasks;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		imageLoader = BitmapHelper.getBitmapUtils(context);
		imageLoader.configDefaultLoadingImage(R.drawable.img_default_avator);
		imageLoader.configDefaultLoadFailedImage(R.drawable.img_default_avator);
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, because its size is read here.
		return tasks.size();
	}
	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			// A null convertView means there is no recycled row: inflate one and keep its
			// ViewHolder as the tag for later reuse.
			convertView = inflater.inflate(R.layout.item_ordering_history, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// 任务信息
		TaskList task = tasks.get(position);

		imageLoader.display(vh.avatarImage, task.getAvatar());
		vh.nameText.setText(task.getTitleText());
		 
		// 任务动作和任务进度
		vh.deadlineText.setOnClickListener(null);
		vh.deadlineText.setClickable(false);
		// The switch maps each status to status and action texts: 0, 1 and 3 show the going text
		// in red, 6 shows "已上传视频" in red, 4 and 5 show the watch-video text in the user_namer
		// colour, and any other code, for example 2, reads as failed.
		switch (task.getStatus()) {
			// Status 5 appears only in this adapter.
			case 0:// 0:任务审核中
				vh.statusText.setText(context.getString(R.string.task_check));
				vh.deadlineText.setText(context.getString(R.string.going));
				vh.deadlineText.setTextColor(
						context.getResources().getColor(R.color.normal_red));
				break;
			case 1:// 1:报名中
				vh.statusText.setText(context.getString(R.string.applying));
				vh.deadlineText.setText(context.getString(R.string.going));
				vh.deadlineText.setTextColor(
						context.getResources().getColor(R.color.normal_red));
				break;
			case 3:// 3:待上传视频
				vh.statusText.setText(context.getString(R.string.wait_upload_viedo));
				vh.deadlineText.setText(context.getString(R.string.going));
				vh.deadlineText.setTextColor(
						context.getResources().getColor(R.color.normal_red));
	
				break;
			case 4:// 4: 等待打分
				vh.statusText.setText(context.getString(R.string.waitting_score));
				vh.deadlineText.setText(context.getString(R.string.watch_video));
				vh.deadlineText.setTextColor(
						context.getResources().getColor(R.color.user_namer));
				// setOnClickListener also makes the label clickable again, undoing the reset done
				// before the switch.
				bindWatchClick(vh, task);
				break;
			case 5:// 5: 任务完成
				vh.statusText.setText("任务完成");
				vh.deadlineText.setText(context.getString(R.string.watch_video));
				vh.deadlineText.setTextColor(
						context.getResources().getColor(R.color.user_namer));
				bindWatchClick(vh, task);
				break;
			case 6:// 6:视频审核中
				vh.statusText.setText(context.getString(R.string.video_checking));
				vh.deadlineText.setText("已上传视频");
				vh.deadlineText.setTextColor(
						context.getResources().getColor(R.color.normal_red));
				break;
	
	
			default:
				vh.statusText.setText("任务失败");
				vh.deadlineText.setText("任务结束");
				vh.deadlineText.setTextColor(
						context.getResources().getColor(R.color.normal_red));
				vh.deadlineText.setFocusable(false);
				vh.deadlineText.setClickable(false);
				break;
		}
		
		
		// This adapter uses the entry's rank, not a type field, to decide on the goddess icon.
		if (task.getRank() == 3) {
			vh.goddessImage.setVisibility(View.VISIBLE);
		} else {
			vh.goddessImage.setVisibility(View.GONE);
		}
	
		// 任务酬劳
		vh.moneyText.setText(task.getBidPrice()  + "");
		// 任务描述
		vh.selfMessageText.setText(task.getExtraText());
	
		// 订单报名人数
		vh.peopleNumbersText.setText(task.getJoinCount() + "人报名");
		// The create time is turned into a string before StringUtil.formatTime applies the
		// "yyyy-MM-dd" pattern to it.
		vh.timeText.setText(StringUtil.formatTime(task.getCreateTime() + "", "yyyy-MM-dd"));
	
		return convertView ;
	}
	/**
	 * Opens VideoDetailActivityNew with "vid" set to the goddess's answer video. No
	 * FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity.
	 */
	private void bindWatchClick(ViewHolder vh, final TaskList task) {
		// The listener captures this row's task, so the vid is read from that task only when the
		// label is tapped.
		vh.deadlineText.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoDetailActivityNew.class);
				Bundle bundle = new Bundle();
				bundle.putString("vid",task.getGirlVid());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Holds the history row's child views; unlike the other order adapters there is no seal view.
	 */
	static class ViewHolder {
		@ViewInject(R.id.user_avatar)
		RoundImageView avatarImage;
		@ViewInject(R.id.user_name)
		TextView nameText;
		@ViewInject(R.id.deadline_time)
		TextView deadlineText;
		@ViewInject(R.id.money)
		TextView moneyText;
		@ViewInject(R.id.status)
		TextView statusText;
		@ViewInject(R.id.self_message)
		TextView selfMessageText;
		@ViewInject(R.id.people_numbers)
		TextView peopleNumbersText;
		@ViewInject(R.id.time)
		TextView timeText;
		@ViewInject(R.id.goddess)
		ImageView goddessImage;

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
