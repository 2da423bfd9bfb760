/*
 * Builds video rows for a homepage list from an ArrayAdapter whose items are read back as
 * GirlHomepageVideoBean, so every item supplied must be of that type. Each bind sets the cover,
 * description, play count and time. It then picks a status overlay and click action from the
 * video's status. Status 0 shows the check badge and opens MediaPlayActivity directly. Any other
 * status shows a round topOne image on a gold background when one exists and sends taps to the
 * optional delegate.
 */
package com.belremex.android.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.GirlHomepageVideoBean;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.cc.MediaPlayActivity;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.DateUtil;
import com.yixia.camera.util.StringUtils;

import java.util.List;

public class GirlHomepageListViewAdapter extends ArrayAdapter<VideoBean> {
	public interface GirlHomagepageListViewDelegate {
		void onVideoClick(GirlHomepageVideoBean video);
	}
	
	private LayoutInflater inflater;	
	Activity activity;
	GirlHomagepageListViewDelegate delegate;
	
	public GirlHomepageListViewAdapter(Activity activity, int resource, List<VideoBean> objects) {
		super(activity, resource, objects);
		this.activity = activity;
		
		inflater=LayoutInflater.from(activity);
	}
	
	public void setDelegate(GirlHomagepageListViewDelegate delegate) {
		this.delegate = delegate;
	}
	

	/**
	 * setBackground needs API level 16, which this annotation declares for the method.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final GirlVideoViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new GirlVideoViewHolder();
			convertView=inflater.inflate(R.layout.boypage_video_item, null);
			viewHolder.timeText=(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.descriptionText=(TextView) convertView.findViewById(R.id.me_description_tv);
			viewHolder.coverImage=(ImageView) convertView.findViewById(R.id.iv_purl);
			viewHolder.playLayout=(RelativeLayout) convertView.findViewById(R.id.ll_play);
			viewHolder.playText=(TextView) convertView.findViewById(R.id.tv_play);
			viewHolder.coverLayout=(LinearLayout) convertView.findViewById(R.id.ll_purl);
			viewHolder.statusImage=(ImageView) convertView.findViewById(R.id.iv_status);
			viewHolder.statusBackground=(FrameLayout) convertView.findViewById(R.id.iv_status_background);
			
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(GirlVideoViewHolder) convertView.getTag();
		}
		
		
		// Throws ClassCastException if the list holds a plain VideoBean.
		final GirlHomepageVideoBean item=(GirlHomepageVideoBean) getItem(position);

		//设置图片
		if(item.getPurl()!=null)
			ImageLoader.getInstance().displayImage(item.getPurl(), viewHolder.coverImage, BitmapHelper.fadeAvatarOptions);
		else {
			// Without a cover URL, any load still pending for this recycled view is cancelled and
			// the image cleared, so the previous row's cover cannot appear here.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.coverImage);
			viewHolder.coverImage.setImageDrawable(null);
		}
		//设置视频描述
		viewHolder.descriptionText.setText(item.getDescription());
		viewHolder.playText .setText(StringUtils.b(Integer.valueOf(item.getPlay())));
		viewHolder.timeText.setText(DateUtil.formatTime(item.getCtime()));
		
		// Both branches set statusBackground visibility and a new coverLayout listener because
		// recycled rows carry over the previous video's state.
		if (item.getStatus()==0) {//0代表审核中
			viewHolder.statusBackground.setVisibility(View.VISIBLE);
			viewHolder.statusImage.setImageResource(R.drawable.check_img);
			viewHolder.coverLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent intent=new Intent(activity,MediaPlayActivity.class);
					 intent.putExtra("videoId", item.getFileId());
					 activity.startActivity(intent);
				}
			});
			// Clears any gold background left from a recycled top-one row.
			viewHolder.statusBackground.setBackground(null);
		}else {
			//非审核中的需要判断topOne
			if (item.getTopOne()!=null&&!item.getTopOne().equals("")) {
				viewHolder.statusBackground.setVisibility(View.VISIBLE);
				 ImageLoader.getInstance().displayImage(item.getTopOne(), viewHolder.statusImage,BitmapHelper.roundAvatarOptions);
					viewHolder.statusBackground.setBackgroundResource(R.drawable.gold_one);
			}else {
					// statusImage keeps its old picture, but it is hidden along with its
					// container.
					viewHolder.statusBackground.setVisibility(View.GONE);
			}
			viewHolder.coverLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // Without a delegate, taps on videos whose status is not 0 do nothing.
					 if (delegate!=null) {
						 delegate.onVideoClick(item);
					}
				}
			});
		}
		
		return convertView;
	}
	
	public static class GirlVideoViewHolder {
		TextView timeText;
		TextView descriptionText;
		ImageView coverImage;
		RelativeLayout playLayout;
		TextView playText;
		ImageView statusImage;
		FrameLayout statusBackground;
		LinearLayout coverLayout;
		
	}

}
