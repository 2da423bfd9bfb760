/*
 * Binds event entries to rows of a caller-chosen layout. Each row shows a banner sized from the
 * value of DeviceUtils.d, a days-left label, a participant count and a reward label. Tapping a row
 * starts ActivityHtmlActivity for a result, passing the entry's URL and card id as extras, so the
 * result returns to the activity given to the constructor. setActivities swaps the whole list and
 * triggers a rebind.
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
import com.belremex.android.bean.girlactivity.ActivityDataInfo;
import com.belremex.android.helper.BitmapHelper;
import com.yixia.camera.util.DeviceUtils;

import java.util.List;

public class EventListAdapter extends BaseAdapter {

    List<ActivityDataInfo> activities;
    private Activity activity;
    /**
     * The inflated layout must contain the four view ids looked up in getView. Its banner must sit
     * in a RelativeLayout, since its layout params are cast to RelativeLayout.LayoutParams.
     */
    private int layoutId;

    class ViewHolder {
        public ImageView backgroundView;
        public TextView intervalText;
        public TextView personText;
        public TextView diamondText;
    }

    public EventListAdapter(List<ActivityDataInfo> activities, int layoutId, Activity activity) {
        super();
        this.activities = activities;
        this.layoutId = layoutId;
        this.activity = activity;
    }

    public void setActivities(List<ActivityDataInfo> activities) {
        this.activities = activities;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the entry's hashCode, so entries with equal hashes share an id and an id
        // follows the entry rather than its position.
        return activities.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, layoutId, null);
            holder = new ViewHolder();
            holder.backgroundView = (ImageView) convertView.findViewById(R.id.activity_background_img);
            holder.intervalText = (TextView) convertView.findViewById(R.id.time_interval_tv);
            holder.personText = (TextView) convertView.findViewById(R.id.activity_person_tv);
            holder.diamondText = (TextView) convertView.findViewById(R.id.diamond_nubmerl_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        double screenWidth = DeviceUtils.d(activity);
        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) holder.backgroundView.getLayoutParams();
        backgroundParams.width = (int) screenWidth;
        // The banner keeps a 600:290 ratio: a width of 1080 gives a height of 290/600*1080 = 522
        // pixels, truncated to int.
        backgroundParams.height = (int) (290.0 / 600.0 * screenWidth);
        holder.backgroundView.setLayoutParams(backgroundParams);
        ImageLoader.getInstance().displayImage(activities.get(position).getBanner(), holder.backgroundView, BitmapHelper.fadeAvatarAOptions);
        holder.intervalText.setText("还剩" + activities.get(position).getEndDay() + "天");
        holder.personText.setText(activities.get(position).getGirlCount() + "");
        holder.diamondText.setText(activities.get(position).getActivityReward() + "钻石奖励");

        // A new listener is set on every bind so a recycled row opens the entry now at its
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityPage(activities.get(position).getUrl(), activities.get(position).getCardId());
            }
        });

        return convertView;
    }

    /**
     * The card id travels under the key post_id and the URL under url; the result comes back with
     * request code 0.
     */
    public void openActivityPage(String url, String postId) {
        Intent intent = new Intent(activity, ActivityHtmlActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("post_id", postId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }
}
