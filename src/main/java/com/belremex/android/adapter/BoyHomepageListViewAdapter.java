/*
 * Shows VideoBean items from an ArrayAdapter as video rows built from boypage_video_item, caching
 * child views in a BoyVideoViewHolder stored in the row tag. Each row shows the cover image with
 * rounded corners, the formatted creation time, the play count and the description. A status icon
 * appears when the status is "0". Taps on the cover area go to the delegate set through
 * setDelegate, which may stay unset.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.BoyHomepageVideoBean;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.DateUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.yixia.camera.util.Log;
import com.yixia.camera.util.StringUtils;

import java.util.List;

public class BoyHomepageListViewAdapter extends ArrayAdapter<VideoBean> {

    private LayoutInflater inflater;
	BoyHomepageListViewDelegate delegate;
	private String currentUid;
	
    public BoyHomepageListViewAdapter(Context context, int textViewResourceId, List<VideoBean> objects) {
        super(context, textViewResourceId, objects);
        this.inflater = LayoutInflater.from(context);
        currentUid = SharedPrefUtil.getUid(context)   ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
    	BoyVideoViewHolder homepageViewHolder = null;
    	// Child views are looked up only for a newly inflated row; a recycled row brings its
    	// holder in the tag.
    	if(convertView==null){
    		homepageViewHolder = new BoyVideoViewHolder();
    		convertView = this.inflater.inflate(R.layout.boypage_video_item, null);
    		homepageViewHolder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
    		homepageViewHolder.descriptionText = (TextView)convertView.findViewById(R.id.me_description_tv);
    		homepageViewHolder.coverImage = (ImageView)convertView.findViewById(R.id.iv_purl);
    		homepageViewHolder.playLayout = (RelativeLayout)convertView.findViewById(R.id.ll_play);
    		homepageViewHolder.playText = (TextView)convertView.findViewById(R.id.tv_play);
    		homepageViewHolder.purlLayout = (LinearLayout)convertView.findViewById(R.id.ll_purl);
    		homepageViewHolder.statusImage = (ImageView)convertView.findViewById(R.id.iv_status);
    		convertView.setTag(homepageViewHolder);
    	}else{
    		homepageViewHolder = (BoyVideoViewHolder)convertView.getTag();
    	}

    	// The downcast requires every item in the list to be a BoyHomepageVideoBean; any other
    	// VideoBean throws ClassCastException here.
    	final BoyHomepageVideoBean item = (BoyHomepageVideoBean) this.getItem(position);

		// The listener is replaced on each bind so it captures this row's item, and it does
		// nothing while no delegate is set.
		homepageViewHolder.purlLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (delegate != null) {
					delegate.onItemClick(item);
					
				}
			}
		});

    	ImageLoader.getInstance().displayImage(item.getPurl(), homepageViewHolder.coverImage, BitmapHelper.roundCornerOptions);
    	/**
    	 * status 为0的时候显示状态图标
    	 */
		if(item.getStatus()!= null && item.getStatus().equals("0")){
            homepageViewHolder.statusImage.setVisibility(View.VISIBLE);
        }else{
            homepageViewHolder.statusImage.setVisibility(View.GONE);
        }
		
    	homepageViewHolder.timeText.setText(DateUtil.formatTime(item.getCtime()));
    	// getPlay must be a numeric string; Integer.valueOf throws NumberFormatException
    	// otherwise, and the parsed count is passed to StringUtils.b for display.
    	homepageViewHolder.playText.setText(StringUtils.b((Integer.valueOf(item.getPlay()))));

    	// Logs the correlate time under a fixed tag; the row's content does not depend on it.
    	Log.b("nvshengpaierror", "ctime:" + item.getCorrelateTime());
    	
		homepageViewHolder.timeText.setText(DateUtil.formatTime(item.getCtime()));
		
    	homepageViewHolder.descriptionText.setText(item.getDescription());

		return convertView;
    }
    
    /**
     * Holds the child views found once per inflated row.
     */
    public static class BoyVideoViewHolder{
        TextView timeText;
        TextView descriptionText;
        ImageView coverImage;
        RelativeLayout playLayout;
        TextView playText;
        ImageView statusImage;
        LinearLayout purlLayout;
    }
    /**
     * Callback for taps on a video's cover area, receiving the tapped item.
     */
    public interface BoyHomepageListViewDelegate { 
    	void onItemClick(BoyHomepageVideoBean video);
    }
    public void setDelegate(BoyHomepageListViewDelegate delegate) { 
    	this.delegate = delegate;
    }
    
}
