/*
 * Binds an ArrayList of TaskInfoBean to rows of the item_ordering2 layout, filling the same fields
 * and applying the same status, seal and goddess rules as PrivateOrderAdapter. getView reuses
 * recycled rows through a tagged ViewHolder and reads each task at its position. Rows get no click
 * handling here. The list is fixed at construction and kept by reference, so changes to it show
 * only after something makes the list widget redraw.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.belremex.android.bean.TaskInfoBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.RoundImageView;

import java.util.ArrayList;

public class PrivateOrderingAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<TaskInfoBean> tasks;
	private BitmapUtils imageLoader;
	
	public PrivateOrderingAdapter(Context context,
			ArrayList<TaskInfoBean> tasks) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.tasks = tasks;

		// Configured once here: the default avatar shows while an image loads and when loading
		// fails, and RGB_565 stores two bytes per pixel with no alpha channel.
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
		// Ids are plain positions, so they say nothing about which task sits in a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means there is no recycled row: inflate one and keep its ViewHolder
		// as the tag, so reuse skips the view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ordering2, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		TaskInfoBean taskInfo = tasks.get(position);

		imageLoader.display(vh.avatarImage, taskInfo.getAvatar());// 用户头像(url)
		vh.nameText.setText(taskInfo.getNickname());// 用户昵称
		vh.moneyText.setText(taskInfo.getBidPrice()+"");// 任务酬劳

		// 图章状态显示
		int uid = Integer.valueOf(SharedPrefUtil
				.getUid(context));
		// The saved uid text must parse as an int, or Integer.valueOf above throws
		// NumberFormatException; the seal shows only when the task's uid matches it.
		if(taskInfo.getUid() == uid ){
			vh.sealStatusImage.setVisibility(View.VISIBLE);
		} else {
			vh.sealStatusImage.setVisibility(View.GONE);
		}

		/**
		 * 任务动作和任务进度
		 */
		switch (taskInfo.getStatus()) {
		// Statuses 0, 1, 3 and 6 give a red, non-clickable action label; 4 changes only the text
		// and sets the user_namer colour; any other code, for example 2 or 5, falls to default and
		// shows the failed texts.
		case 0:// 0:任务审核中
			vh.statusText.setText(context.getResources().getString(R.string.task_check));
			vh.deadlineText.setText(context.getResources().getString(R.string.going));
			vh.deadlineText.setTextColor(
					context.getResources().getColor(R.color.normal_red));
			vh.deadlineText.setFocusable(false);
			vh.deadlineText.setClickable(false);
			break;
		case 1:// 1:报名中
			vh.statusText.setText(context.getResources().getString(R.string.applying));
			vh.deadlineText.setText(context.getResources().getString(R.string.going));
			vh.deadlineText.setTextColor(
					context.getResources().getColor(R.color.normal_red));
			vh.deadlineText.setFocusable(false);
			vh.deadlineText.setClickable(false);
			break;
		case 3:// 3:待上传视频
			vh.statusText.setText("等待上传视频");
			vh.deadlineText.setText("进行中");
			vh.deadlineText.setTextColor(
					context.getResources().getColor(R.color.normal_red));
			vh.deadlineText.setFocusable(false);
			vh.deadlineText.setClickable(false);
			break;
		case 4:// 4: 等待打分
			vh.statusText.setText("等待打分中");
			vh.deadlineText.setText("查看视频");
			vh.deadlineText.setTextColor(
					context.getResources().getColor(R.color.user_namer));
			break;
		case 6:// 6:视频审核中
			vh.statusText.setText("视频审核中");
			vh.deadlineText.setText("进行中");
			vh.deadlineText.setTextColor(
					context.getResources().getColor(R.color.normal_red));
			vh.deadlineText.setFocusable(false);
			vh.deadlineText.setClickable(false);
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

		/**
		 * 是否显示女神图标
		 */
		if (taskInfo.getType() == 3) {
			// The goddess icon depends on the task's type: 3 shows it, any other value hides it.
			vh.goddessImage.setVisibility(View.VISIBLE);
		} else {
			vh.goddessImage.setVisibility(View.GONE);
		}

		/**
		 * 用户自己的任务描述
		 */
		vh.selfMessageText.setText(taskInfo.getDescription());

		// Concatenation turns the count into text, e.g. a count of 12 gives "12人报名".
		vh.peopleNumbersText.setText(taskInfo.getJoinCount() + "人报名");

		// The create time is turned into a string before StringUtil.formatTime applies the
		// "yyyy-MM-dd" pattern to it.
		vh.timeText.setText(StringUtil.formatTime(taskInfo.getCreateTime()
				+ "", "yyyy-MM-dd"));

		return convertView ;
	}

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
		@ViewInject(R.id.seal_status)
		ImageView sealStatusImage;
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
