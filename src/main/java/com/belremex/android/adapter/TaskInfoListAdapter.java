/*
 * Binds a list of TaskInfoBean tasks to rows of the item_ordering layout. Each row shows the
 * avatar, nickname, bid price, a status label with a second action text, the join count and the
 * creation time. The constructor reads two things once: the user type from SharedPrefUtil, which
 * picks the icon set, and the class name of the hosting Activity, which decides whether the bottom
 * info row is hidden. getView reuses a cached TaskInfoViewHolder for each recycled row and maps
 * the task status code to labels, colors and icon visibility. It passes taps to a
 * TaskInfoListDelegate when one has been set, and the Context must be an Activity because the
 * constructor casts it.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.TaskInfoBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.DateUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.RoundImageView;

import java.util.List;

public class TaskInfoListAdapter extends ArrayAdapter<TaskInfoBean>
{
	/**
	 * Receiver of row taps; it may stay null, and both click listeners check for that first, so
	 * taps are then ignored.
	 */
	TaskInfoListDelegate delegate;
	/**
	 * Fixed in the constructor, so a change of user type only shows once a new adapter is built.
	 */
	private boolean goddessMode = false;
	/**
	 * 全局Context
	 */
	private Context context;
	/**
	 * The same list that is handed to the ArrayAdapter super constructor; getCount reads its size
	 * directly.
	 */
	private List<TaskInfoBean> tasks = null;
	/**
	 * 获取从当前Activity传过来的Context类名称
	 */
	private String currentActivityName;

	public TaskInfoListAdapter(Context context, int resource,
			List<TaskInfoBean> tasks)
	{
		super(context, resource, tasks);
		this.tasks = tasks;
		this.context = context;
		/* 获取从当前Activity传过来的Context类名称 */
		currentActivityName = StringUtil.getActivityName((Activity) context);
		inflater = LayoutInflater.from(context);
		
		// Any user type other than 1 leaves the mode off.
		if (SharedPrefUtil.getUserType(context)==1) {
			 goddessMode  = true;	
		}else{			
			goddessMode = false;
		}
	}
	
	public void setDelegate(TaskInfoListDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 列表项的控件缓存
	 */
	public static class TaskInfoViewHolder
	{
		RoundImageView avatar;
		TextView userName;
		TextView money;
		TextView deadline;
		ImageView goldCoinIcon;
		TextView status;
		TextView selfMessage;
		TextView peopleNumbers;
		TextView time;
		ImageView goddessIcon;
		View orderHolder;
		ImageView taskStatusIcon;
		ImageView selectedTaskIcon;
		RelativeLayout bottomLayout;
	}

	/**
	 * Callback for the two tappable parts of a row: the action text, which is live only for status
	 * 4 and 5, and the whole order holder.
	 */
	public interface TaskInfoListDelegate {
		public void onViewVideoClick(TaskInfoBean task);
		public void onItemClick(TaskInfoBean task, int position);
	}
	
	private LayoutInflater inflater;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		TaskInfoViewHolder viewHolder = null;
		// A new row is inflated and its child views are cached in a holder stored as the view tag;
		// a recycled row gets the holder back from its tag and skips every findViewById call.
		if (convertView == null)
		{
			viewHolder = new TaskInfoViewHolder();
			convertView = inflater.inflate(R.layout.item_ordering, null);
			viewHolder.avatar = (RoundImageView) convertView
					.findViewById(R.id.user_avatar);
			// 用户昵称
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			/* 截止提交时间 */
			viewHolder.deadline = (TextView) convertView
					.findViewById(R.id.deadline_time);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			/* 酬金图标 */
			viewHolder.goldCoinIcon = (ImageView) convertView.findViewById(R.id.gold_coin);
			/* 任务描述状态 */
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.selfMessage = (TextView) convertView.findViewById(R.id.self_message);
			viewHolder.peopleNumbers = (TextView) convertView
					.findViewById(R.id.people_numbers);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			
			viewHolder.orderHolder = convertView.findViewById(R.id.holder_order);
			viewHolder.goddessIcon = (ImageView) convertView
					.findViewById(R.id.goddess);
			/*如果上传成功，或者正在拍摄，就出现标签*/
			viewHolder.taskStatusIcon = (ImageView) convertView
					.findViewById(R.id.iv_task_status);
			/*女神-选中效果图片*/
			viewHolder.selectedTaskIcon = (ImageView) convertView
					.findViewById(R.id.iv_sel_task);
			
			/*底部信息栏*/		
			viewHolder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.rl_task_item_bot);
			
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (TaskInfoViewHolder) convertView.getTag();

		}

		// Final so that the click listeners created below capture the task of this position.
		final TaskInfoBean item = getItem(position);
		
		/*从video拍摄进入任务中心，扔掉信息行*/
		if (currentActivityName.equals("VideoPublishActivity")) {
			viewHolder.bottomLayout.setVisibility(View.GONE);
		}
		
		// 加载图片
		ImageLoader.getInstance().displayImage(item.getAvatar(), viewHolder.avatar,
				BitmapHelper.displayOptions);
		// 数据项绑定
		viewHolder.userName.setText(item.getNickname());
		// Both icons are set on every bind, so a recycled row never keeps drawables from the other
		// mode.
		if (goddessMode) {
			viewHolder.goldCoinIcon.setImageResource(R.drawable.girl_diamond);
			viewHolder.taskStatusIcon.setImageResource(R.drawable.task_inprocess);
		}else {
			viewHolder.goldCoinIcon.setImageResource(R.drawable.gold_coin_icon);
			viewHolder.taskStatusIcon.setImageResource(R.drawable.task_mine);
		}
		// A reset only; every branch of the status switch below writes a new text.
		viewHolder.deadline.setText("");
		// Appending to an empty string turns the bid price into text; for example, a price of 50
		// shows as "50".
		viewHolder.money.setText("" + item.getBidPrice());
		
		int taskStatus = item.getStatus();
		/* 选中状态显示 */
		if (item.getTaskId() == Integer.valueOf(SharedPrefUtil.getSelectedTaskId(context)))
		{
			viewHolder.selectedTaskIcon.setVisibility(View.VISIBLE);
		} else
		{
			viewHolder.selectedTaskIcon.setVisibility(View.GONE);
		}

		// 根据任务状态设置状态文字及颜色
		switch (taskStatus)
		{
		case 1:
			viewHolder.status.setText("报名中");
			viewHolder.deadline.setText("进行中");
			viewHolder.deadline.setTextColor(context.getResources().getColor(R.color.normal_red));
			break;
		
		case 2:
			viewHolder.status.setText("选择女生中");
			viewHolder.deadline.setText("进行中");
			viewHolder.deadline.setTextColor(context.getResources().getColor(R.color.normal_red));
			break;
		case 3:
			viewHolder.status.setText("视频拍摄中");
			viewHolder.deadline.setText("进行中");
			viewHolder.deadline.setTextColor(context.getResources().getColor(R.color.normal_red));
			break;
		case 4:
			viewHolder.status.setText("等待打分");
			viewHolder.deadline.setText("查看视频");
			viewHolder.deadline.setTextColor(context.getResources().getColor(R.color.user_namer));
			break;
		case 5:
			viewHolder.status.setText("任务完成");
			viewHolder.deadline.setText("查看视频");
			viewHolder.deadline.setTextColor(context.getResources().getColor(R.color.user_namer));
			break;
		case 6:
			viewHolder.status.setText("视频审核中");
			viewHolder.deadline.setText("已上传视频");
			viewHolder.deadline.setTextColor(context.getResources().getColor(R.color.normal_red));
			break;
		default:
			viewHolder.status.setText("任务失败");
			viewHolder.deadline.setText("任务结束");
			viewHolder.deadline.setTextColor(context.getResources().getColor(R.color.normal_red));
			viewHolder.deadline.setFocusable(false);
			viewHolder.deadline.setClickable(false);
			break;
		}
		/*是否显示任务未上传/已上传图标*/
		if (taskStatus == 3 || taskStatus == 6) {
			viewHolder.taskStatusIcon.setVisibility(View.VISIBLE);
		}else {	
			viewHolder.taskStatusIcon.setVisibility(View.GONE);
		}
		
		// 查看视频
		if (taskStatus == 4 || taskStatus == 5)
		{
			viewHolder.deadline.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if(delegate != null){
						delegate.onViewVideoClick(item);
					}
				}
			});
		} else
		{
			viewHolder.deadline.setOnClickListener(null);
		}
		// A task whose type is 3 shows the goddess badge.
		if (item.getType() == 3)
		{
			viewHolder.goddessIcon.setVisibility(View.VISIBLE);
		} else
		{
			viewHolder.goddessIcon.setVisibility(View.GONE);
		}
		// 简介
		viewHolder.selfMessage.setText(item.getDescription());
		//报名人数
		viewHolder.peopleNumbers.setText(item.getJoinCount() + "人报名");
		// 日期或时间显示
		try{
			// The create time is made into a string before formatting; any exception from
			// DateUtil.formatDate is caught and leaves the time blank instead of breaking the row.
			viewHolder.time.setText(DateUtil.formatDate("" + item
					.getCreateTime()));
		}catch(Exception e){
			e.printStackTrace();
			viewHolder.time.setText("");
		}
		finally{
			// Placed in finally, so the row click listener is attached even when date formatting
			// fails; it reports both the task and its position.
			viewHolder.orderHolder.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(delegate != null){
						delegate.onItemClick(item,position);	
					}
				}
			});
		}
		return convertView;
	}
	
	@Override
	public int getCount()
	{
		// Reads the same list object that was given to the superclass.
		return tasks.size();
	}
}
