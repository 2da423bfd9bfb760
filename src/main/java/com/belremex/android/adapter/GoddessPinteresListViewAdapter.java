/*
 * Shows UserBean entries in goddess_item rows with avatar, nickname, introduction, video count and
 * level icon. getView looks up the child views once per new row, stores them in a ViewHolder tag,
 * and refills them from the list entry on every bind. Only a tap on the avatar reacts, opening
 * OtherPeopleHomeActivity for that user through openUserHome.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.bean.UserBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.ImageUtil;

import java.util.List;

public class GoddessPinteresListViewAdapter extends BaseAdapter {

	private Activity activity;
	private List<UserBean> goddesses;
	
	public GoddessPinteresListViewAdapter(List<UserBean> goddesses,Activity activity) {
		this.goddesses = goddesses;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return goddesses.size();
	}

	@Override
	public Object getItem(int position) {
		return goddesses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows find each child view once and keep it in the holder; recycled rows take the
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =  activity.getLayoutInflater().inflate(R.layout.goddess_item, null);
	        holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
	        holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
	        holder.description = (TextView) convertView.findViewById(R.id.tv_description);
	        holder.videoCount = (TextView) convertView.findViewById(R.id.tv_videocount);
	        holder.levelIcon  = (ImageView) convertView.findViewById(R.id.iv_user_level);
	        holder.levelName  = (TextView) convertView.findViewById(R.id.tv_user_level_name);
			convertView.setTag(holder);		
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		int resId = 0;
		ImageLoader.getInstance().displayImage(goddesses.get(position).getAvatar(), holder.avatar,BitmapHelper.fadeAvatarOptions);
		holder.description.setText(goddesses.get(position).getIntroduce());
		holder.nickname.setText(goddesses.get(position).getNickname());
		// String.valueOf turns the count into text first; a numeric value handed straight to
		// setText(int) would be looked up as a string resource id.
		holder.videoCount.setText(String.valueOf(goddesses.get(position).getVideoCount()));
		String level = goddesses.get(position).getUserLevel();
		// The level icon is always resolved with the true flag here, whatever the user's isGirl
		// value.
		resId = ImageUtil.getLevelIconRes(level, activity, true);
		holder.levelIcon.setImageResource(resId);
		
		// Set on each bind so a recycled row opens the user now at this position.
		holder.avatar.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				openUserHome(position);
			}
		});
		
		return convertView;
	}

	
	/**
	 * Sends only target_uid in the Bundle and starts the profile screen with request code 0.
	 */
	final void openUserHome(final int position){
    	Intent intent = new Intent(activity, OtherPeopleHomeActivity.class);
			//使用bundle传递数据
			Bundle bundle = new Bundle();
			bundle.putString("target_uid",goddesses.get(position).getUid());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
    }
	
	/**
	 * Plain cache of child views, filled by hand in getView.
	 */
	class ViewHolder{
		ImageView avatar;
		TextView nickname;//名字
		TextView description;//描述
		TextView videoCount;//工作数量
		TextView levelName;//名称
		ImageView levelIcon;//图标
	}
}
