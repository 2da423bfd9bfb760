/*
 * Binds NameVideoListBean items to name_pinterest_item rows. Each row shows a cover and an avatar
 * loaded through the ImageLoader singleton with BitmapHelper.imageOptions, a verified badge, a
 * video-type icon, a date, a nickname and a description. The adapter reads straight from the list
 * it was given, so positions are list indices. Rows are reused through a ViewHolder kept in the
 * view tag.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.NameVideoListBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.RoundImageView;

import java.util.List;

public class NamePinteresListViewAdapter extends BaseAdapter{

	/**
	 * The caller's list is kept by reference, so its changes show up in getCount and getView once
	 * the adapter redraws.
	 */
	private List<NameVideoListBean> items;
	private Activity activity;
	class ViewHolder{
		RoundImageView avatar;
		ImageView verifiedIcon;
		ImageView purlImage;
		TextView createTime;
		TextView nickname;
		TextView  description;
		ImageView videoTypeIcon;
		LinearLayout purlLayout;
	}
	
	public NamePinteresListViewAdapter(List<NameVideoListBean> items, Activity activity){
		this.items = items;		
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null){
			viewHolder = new ViewHolder();
			// With a null parent, the layout params on the root of name_pinterest_item are not
			// applied.
			convertView = activity.getLayoutInflater().inflate(R.layout.name_pinterest_item,  null);
			viewHolder.avatar = (RoundImageView)convertView.findViewById(R.id.iv_avatar);
			viewHolder.verifiedIcon = (ImageView)convertView.findViewById(R.id.public_v_img);
			viewHolder.purlImage = (ImageView)convertView.findViewById(R.id.iv_purl);
			viewHolder.createTime = (TextView)convertView.findViewById(R.id.tv_ctime);
			viewHolder.nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
			viewHolder.description = (TextView)convertView.findViewById(R.id.tv_description);
			viewHolder.videoTypeIcon = (ImageView)convertView.findViewById(R.id.iv_video_type);
			viewHolder.purlLayout = (LinearLayout)convertView.findViewById(R.id.ll_purl);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
				
		viewHolder.purlLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// Both images are requested on every bind, because a recycled row still shows the images
		// of the item it held before.
		ImageLoader.getInstance().displayImage(items.get(position).getPurl(), viewHolder.purlImage, BitmapHelper.imageOptions);
		ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), viewHolder.avatar, BitmapHelper.imageOptions);
		// The badge shows only when isGirl equals the string "2"; null or any other value hides
		// it. Visibility is changed only when it differs from the wanted state.
		if (items.get(position).getIsGirl() != null &&  items.get(position).getIsGirl().equals("2")){
			if ( viewHolder.verifiedIcon.getVisibility() == View.GONE){
				viewHolder.verifiedIcon.setVisibility(View.VISIBLE);
			}
		}else{
			if ( viewHolder.verifiedIcon.getVisibility() == View.VISIBLE){
				viewHolder.verifiedIcon.setVisibility(View.GONE);
			}
		} 
		
		// Any video type other than 1 gets img_temp; for type 1 the icon is not set here.
		if (items.get(position).getVideoType() != 1){
			viewHolder.videoTypeIcon.setImageResource(R.drawable.img_temp);	
		}			 
		// Formats ctime as yyyy-MM-dd through StringUtil.formatDate.
		viewHolder.createTime.setText(StringUtil.formatDate(items.get(position).getCtime(), "yyyy-MM-dd"));
		viewHolder.description.setText(items.get(position).getDescription());
		viewHolder.nickname.setText(items.get(position).getNickname());
		
		return convertView;
	}
}
