/*
 * Binds a list of OrderInfo records to rows of the item_ordering2 layout and passes row taps to a
 * GirlActivityDelegate. getView reuses a recycled row through its tagged ViewHolder, then fills
 * avatar, nickname, price, description, join count and date, and picks status and action text from
 * the order's status code. A seal icon shows only on orders whose uid equals the uid saved through
 * SharedPrefUtil, and a goddess icon only when the order's type is 3. updateOrders swaps the
 * backing list and asks the list widget to redraw.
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
import com.belremex.android.bean.girlactivity.OrderInfo;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.RoundImageView;

import java.util.List;

public class PrivateOrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<OrderInfo> orders;
	private BitmapUtils imageLoader;

	public PrivateOrderAdapter(Context context, List<OrderInfo> orders) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.orders = orders;

		// The loader is configured once here: the default avatar shows while an image loads and
		// when loading fails, and RGB_565 stores two bytes per pixel with no alpha channel.
		imageLoader = BitmapHelper.getBitmapUtils(context);
		imageLoader.configDefaultLoadingImage(R.drawable.img_default_avator);
		imageLoader.configDefaultLoadFailedImage(R.drawable.img_default_avator);
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Keeps the given list reference as is, so later changes to that list appear on the next
	 * redraw; the list must not be null, because getCount calls size() on it.
	 */
	public void updateOrders(List<OrderInfo> orders) {
		this.orders = orders;
		this.notifyDataSetChanged();
	}
	/**
	 * The click listener reads this field at tap time, so it must be set before the first tap, and
	 * a later setDelegate also applies to rows already on screen.
	 */
	GirlActivityDelegate delegate;
	public void setDelegate(GirlActivityDelegate delegate  )
	{
		this.delegate=delegate;
		
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the same order can get a different id after updateOrders.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means there is no recycled row: inflate one and store its ViewHolder
		// as the tag, so later reuse skips the view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ordering2, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture it.
		final OrderInfo order = orders.get(position);

		imageLoader.display(vh.avatarImage, order.getAvatar());// 用户头像
		vh.nameText.setText(order.getNickname());// 用户昵称
		vh.moneyText.setText(order.getBidPrice()+"");// 任务酬劳

		// 图章状态显示
		int uid = Integer.valueOf(SharedPrefUtil
				.getUid(context));
		// The saved uid text must parse as an int, or Integer.valueOf above throws
		// NumberFormatException; the seal shows only when the order's uid matches it.
		if(order.getUid() == uid ){
			vh.sealStatusImage.setVisibility(View.VISIBLE);
		} else {
			vh.sealStatusImage.setVisibility(View.GONE);
		}

		/**
		 * 任务动作和任务进度
		 */
		switch (order.getStatus()) {
		// Statuses 0, 1, 3 and 6 give a red, non-focusable, non-clickable action label; 4 changes
		// only the text and sets the user_namer colour; any other code, for example 2 or 5, falls
		// to default and reads as a failed task.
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
		if (order.getType() == 3) {
			vh.goddessImage.setVisibility(View.VISIBLE);
		} else {
			vh.goddessImage.setVisibility(View.GONE);
		}

		/**
		 * 用户自己的任务描述
		 */
		vh.selfMessageText.setText(order.getDescription());

		// Concatenation turns the count into text, e.g. a count of 3 gives "3人报名".
		vh.peopleNumbersText.setText(order.getJoinCount() + "人报名");

		// The create time is turned into a string before StringUtil.formatTime applies the
		// "yyyy-MM-dd" pattern to it.
		vh.timeText.setText(StringUtil.formatTime(order.getCreateTime()
				+ "", "yyyy-MM-dd"));
		
		// A new listener is set on every bind and replaces the one from the row's previous
		// position, so a tap reports this row's order and position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delegate.onItemClick(order, position);
			}
		});
		return convertView;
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
	/**
	 * Callback for row taps; it receives the tapped order and its position in the list.
	 */
	public  interface GirlActivityDelegate {
		
		public  void  onItemClick(OrderInfo order, int index );
		
	}
}
