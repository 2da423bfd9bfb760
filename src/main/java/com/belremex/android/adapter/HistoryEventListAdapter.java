/*
 * Lists HistoryActivityInfo events as banner rows with a video count, using the layout resource
 * passed to the constructor. setEvents swaps in a new list and asks the attached list view to
 * redraw. Each banner is sized from DeviceUtils.d with a 600:290 shape, and tapping a row opens
 * that event's url in ActivityHtmlActivity.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.ActivityHtmlActivity;
import com.belremex.android.bean.girlactivity.HistoryActivityInfo;
import com.belremex.android.helper.BitmapHelper;
import com.yixia.camera.util.DeviceUtils;

import java.util.List;

public class HistoryEventListAdapter extends BaseAdapter {

    List<HistoryActivityInfo> events;
    /**
     * Row layout chosen by the caller; getView finds and casts history_activity_background_img,
     * which must sit in a RelativeLayout, and video_number_tv in it.
     */
    private int layoutRes;
    private Activity activity;

    public HistoryEventListAdapter(List<HistoryActivityInfo> events, int layoutRes, Activity activity) {
        this.events = events;
        this.layoutRes = layoutRes;
        this.activity = activity;
    }

    /**
     * Replaces the whole backing list rather than merging; notifyDataSetChanged makes the attached
     * view rebuild its rows from the new list.
     */
    public void setEvents(List<HistoryActivityInfo> events){
        this.events = events;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the event's hashCode instead of its position, so it stays with the
        // object if the list order changes.
        return events.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            convertView = View.inflate(activity,layoutRes,null);
            viewHolder = new ViewHolder();
            viewHolder.backgroundImage = (ImageView)convertView.findViewById(R.id.history_activity_background_img);
            viewHolder.videoCountText = (TextView)convertView.findViewById(R.id.video_number_tv);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Width is the value from DeviceUtils.d and height keeps a 290/600 ratio; for example a
        // width of 1080 gives 290.0/600.0*1080 = 522, with the int casts dropping any fraction.
        double width = DeviceUtils.d(activity);
        // The cast requires the banner's parent in the row layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewHolder.backgroundImage.getLayoutParams();
        layoutParams.width = (int)width;
        layoutParams.height = (int)(290.0/600.0*width);
        viewHolder.backgroundImage.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(events.get(position).getBanner(),viewHolder.backgroundImage, BitmapHelper.fadeAvatarAOptions);
        viewHolder.videoCountText.setText(events.get(position).getVideoCount());
        // The whole row takes taps, re-bound on each call so a recycled row opens the url of its
        // current event.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityUrl(events.get(position).getUrl());
            }
        });
        return convertView;
    }


    /**
     * Passes url in a Bundle to ActivityHtmlActivity and starts it with request code 0.
     */
    public void openActivityUrl(String url){
        Intent intent = new Intent(activity,ActivityHtmlActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

    class ViewHolder{
        public ImageView backgroundImage;
        public TextView videoCountText;

    }
}
