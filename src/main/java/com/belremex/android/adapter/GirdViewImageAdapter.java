/*
 * Shows an array of image URLs as square cells and reports a tapped cell's position to the
 * ImageDelegate given at construction. Cell size is computed once, when a cell is first inflated,
 * and recycled cells keep that size.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.DisplayUtil;

public class GirdViewImageAdapter extends BaseAdapter {
    public interface ImageDelegate {
        void onImageClick(int position);
    }

    private Activity activity;
    ImageDelegate delegate;
    private String[] imageUrls;

    public GirdViewImageAdapter(String[] imageUrls, Activity activity,
                                ImageDelegate delegate) {
        this.imageUrls = imageUrls;
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.gv_image_item, null);
            holder = new ViewHolder(convertView);

            // Four cells share the screen width after two 15-dip outer margins and three 10-dip
            // gaps. If the screen is 1080 pixels and dip2px returns 45 and 30, each cell gets
            // (1080 - 90 - 90) / 4 = 225 pixels, used for both width and height.
            int imageWidth = (AndroidUtil.getScreenWidth(activity)
                    - DisplayUtil.dip2px(activity, 15.0F) * 2 - DisplayUtil.dip2px(activity,
                    10.0F) * 3) / 4;

            ViewGroup.LayoutParams para = holder.photoView.getLayoutParams();
            para.width = imageWidth;
            para.height = imageWidth;
            holder.photoView.setLayoutParams(para);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(imageUrls[position],
                holder.photoView, BitmapHelper.roundAvatarOptions);
        // Reset on every bind so a recycled cell reports its current position.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onImageClick(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_photo)
        ImageView photoView;

        /**
         * ViewUtils.inject fills photoView from the iv_photo child named by its ViewInject
         * annotation, so the holder must be built from an inflated gv_image_item view.
         */
        ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
