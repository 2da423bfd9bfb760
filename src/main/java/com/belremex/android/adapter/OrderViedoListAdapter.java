/*
 * Binds TaskList entries to item_order_video_list rows that show a cover, an avatar, a bid price,
 * a creation date, a nickname and a description. Images load through the BitmapUtils the caller
 * passes in, so its configuration is the caller's. Tapping the cover starts VideoDetailActivityNew
 * for a result on the hosting activity. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belremex.android.R;
import com.belremex.android.bean.OrderStyle;
import com.belremex.android.bean.TaskList;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.helper.CURDHelper;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.RoundImageView;

import java.util.ArrayList;

public class OrderViedoListAdapter extends BaseAdapter{
	Activity activity;
	/**
	 * Kept by reference, so the caller's edits change what getCount and getView see.
	 */
	ArrayList<TaskList> tasks;
	class ViewHolder{
		RoundImageView avatar;
		TextView price;
		ImageView purlImage;
		TextView createTime;
		TextView nickname;
		TextView  description;
	}
	private BitmapUtils bitmapUtils;
	public OrderViedoListAdapter(ArrayList<TaskList> tasks, Activity activity, BitmapUtils bitmapUtils){
		this.tasks = tasks;		
		this.activity = activity;
		this.bitmapUtils = bitmapUtils;
	}
	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null){
			viewHolder = new ViewHolder();
			// With a null parent, the layout params on the root of the row layout are not applied.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_order_video_list,  null);
			viewHolder.avatar = (RoundImageView)convertView.findViewById(R.id.iv_avatar);
			viewHolder.price = (TextView)convertView.findViewById(R.id.tv_price);
			viewHolder.purlImage = (ImageView)convertView.findViewById(R.id.iv_purl);
			viewHolder.createTime = (TextView)convertView.findViewById(R.id.tv_ctime);
			viewHolder.nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
			viewHolder.description = (TextView)convertView.findViewById(R.id.tv_description);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// bound on every call so a recycled row opens its current item
		viewHolder.purlImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VideoDetailActivityNew.class);
				Bundle bundle = new Bundle();
				// The delivered video. The result comes back to the activity with request code 0.
				bundle.putString("vid", "" + tasks.get(position).getVid());
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 0);
			}
		});
				
		// When position is out of range, the row is returned unchanged and shows whatever the
		// recycled view held.
		if (position >=0 && tasks.size() > position){
			new CURDHelper<OrderStyle>(OrderStyle.class, activity);
			
			bitmapUtils.display(viewHolder.purlImage, tasks.get(position).getFileId());
			bitmapUtils.display(viewHolder.avatar, tasks.get(position).getAvatar());

			// The creation time is turned into a String by concatenation before it is formatted as
			// yyyy-MM-dd.
			viewHolder.createTime.setText(StringUtil.formatDate("" + tasks.get(position).getCreateTime(), "yyyy-MM-dd"));
			viewHolder.description.setText(tasks.get(position).getDescription());
			viewHolder.nickname.setText(tasks.get(position).getNickname());
			// The bid price is shown as its raw string form, with no currency formatting.
			viewHolder.price.setText("" + tasks.get(position).getBidPrice());
		}
		
		
		return convertView;
	}
}
