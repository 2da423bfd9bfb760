/*
 * Shows individual media items in a grid of square thumbnails, each a quarter of the screen wide,
 * with a duration label for items that have a nonzero duration. Each bind starts a background
 * thumbnail load on MediaAsync's thread pool, using VideoLoadAsync when isVideo is set and
 * ImageLoadAsync otherwise. Both loaders are given half the screen width as their size. For video
 * grids, the public activity field must be set before rows bind, because VideoLoadAsync receives
 * it.
 */
package com.belremex.android.adapter_mediachooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.activity_mediachooser.VideoActivity;
import com.belremex.android.mediachooser.ImageLoadAsync;
import com.belremex.android.mediachooser.MediaAsync;
import com.belremex.android.mediachooser.MediaModel;
import com.belremex.android.mediachooser.VideoLoadAsync;
import com.belremex.android.util.DateUtil;
import com.yixia.camera.util.DeviceUtils;

import java.util.List;

public class GridViewAdapter extends ArrayAdapter {
    private Context context;

    private List<MediaModel> models;

    private boolean isVideo;

    private int displayWidth;

    /**
     * Assigned by the caller and passed to VideoLoadAsync; it is not used for image grids.
     */
    public VideoActivity activity;

    @Override
    public Object getItem(int position) {
        // Returns the MediaModel at that position instead of the superclass's item.
        return getModel(position);
    }

    public GridViewAdapter(Context applicationContext, int resourceId, List<MediaModel> tempModels,
                           boolean isVideo) {
        super(applicationContext, resourceId, tempModels);

        models = tempModels;
        this.context = applicationContext;
        this.isVideo = isVideo;

    }

    public int getCount() {
        return models.size();
    }

    public MediaModel getModel(int position) {
        return models.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView thumbnail;
        TextView sizeLabel;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            // Measured when a row is first inflated and reused for recycled rows; DeviceUtils
            // reads it from the context, so no Activity cast is needed.
            displayWidth = DeviceUtils.getScreenWidth(context);

            convertView =
                    LayoutInflater.from(getContext()).inflate(R.layout.view_grid_item_media_chooser, parent,
                            false);

            holder = new ViewHolder();
            holder.thumbnail =
                    (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            holder.sizeLabel = (TextView) convertView.findViewById(R.id.tv_video_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
        // For a 1080-pixel-wide screen, each thumbnail becomes 270 by 270 pixels.
        params.width = displayWidth / 4;
        params.height = displayWidth / 4;
        holder.thumbnail.setLayoutParams(params);

        // A duration of zero means the item has none, and the label is hidden. Otherwise the
        // duration is divided by 1000 before formatting, so 125000 becomes 125.
        if (models.get(position).duration != 0) {
            String size = DateUtil.formatDuration(models.get(position).duration / 1000L);
            holder.sizeLabel.setText(size);
            holder.sizeLabel.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly so a recycled row does not keep the label from an earlier video.
            holder.sizeLabel.setVisibility(View.GONE);
        }

        if (isVideo) {
            // Starts a new load task on every bind and asks for a target size of half the screen
            // width.
            new VideoLoadAsync(activity, holder.thumbnail, false, displayWidth / 2).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
                    new String[] {models.get(position).url.toString()});
        } else {
            new ImageLoadAsync(context, holder.thumbnail, displayWidth / 2).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
                    new String[] {models.get(position).url});
        }

        return convertView;
    }
}
