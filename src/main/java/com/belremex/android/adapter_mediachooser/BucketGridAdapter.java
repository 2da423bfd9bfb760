/*
 * Shows media folders as a grid of square thumbnails, each half the screen wide, with the folder
 * name below. Each bind starts a background load of the folder's cover on MediaAsync's thread
 * pool, using VideoLoadAsync when isVideo is set and ImageLoadAsync otherwise. updateCover points
 * the entry named MediaChooserConstants.folderName at a new cover path, or inserts such an entry
 * at the front. The context must be an Activity because getView casts it to read the display
 * width. For video grids, the public activity field must be set before rows bind because
 * VideoLoadAsync receives it.
 */
package com.belremex.android.adapter_mediachooser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.activity_mediachooser.BucketVideoActivity;
import com.belremex.android.mediachooser.BucketEntry;
import com.belremex.android.mediachooser.ImageLoadAsync;
import com.belremex.android.mediachooser.MediaAsync;
import com.belremex.android.mediachooser.MediaChooserConstants;
import com.belremex.android.mediachooser.VideoLoadAsync;

import java.util.ArrayList;

public class BucketGridAdapter extends ArrayAdapter {
    private Context context;

    private ArrayList<BucketEntry> entries;

    private boolean isVideo;

    /**
     * Assigned by the caller and passed to VideoLoadAsync; it is not used for image grids.
     */
    public BucketVideoActivity activity;

    /**
     * Measured when a row is first inflated and reused for recycled rows, so it is set before any
     * thumbnail is sized.
     */
    private int displayWidth;

    @Override
    public Object getItem(int position) {
        // Returns the BucketEntry at that position instead of the superclass's item.
        return getEntry(position);
    }

    public BucketGridAdapter(Context applicationContext, int resourceId, ArrayList<BucketEntry> tempEntries,
                             boolean isVideo) {
        // The superclass receives the same list that is stored in entries, and getCount and
        // getEntry read entries directly.
        super(applicationContext, resourceId, tempEntries);

        entries = tempEntries;
        this.context = applicationContext;
        this.isVideo = isVideo;
    }

    public int getCount() {
        return entries.size();
    }

    public BucketEntry getEntry(int position) {
        return entries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Updates only the first entry whose name matches and then stops. With no match it inserts a
     * new entry at the front, so [A, B] becomes [folder, A, B]. It does not notify the view, so
     * the grid shows the change only after the caller refreshes it.
     */
    public void updateCover(String path) {
        boolean isExist = false;
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            // Every bucketName must be non-null, since equals is called on it.
            if (entries.get(i).bucketName.equals(MediaChooserConstants.folderName)) {
                entries.get(i).bucketUrl = path;
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            BucketEntry entry = new BucketEntry(0, MediaChooserConstants.folderName, path);
            entries.add(0, entry);
        }
    }

    class ViewHolder {
        ImageView thumbnail;

        TextView name;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Requires the context to be an Activity; the display width is in pixels.
            displayWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

            convertView =
                    LayoutInflater.from(context).inflate(R.layout.view_grid_bucket_item_media_chooser, parent,
                            false);

            holder = new ViewHolder();
            holder.thumbnail =
                    (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);

            holder.name = (TextView) convertView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams();
        // For a 1080-pixel-wide display, each thumbnail becomes 540 by 540 pixels.
        params.width = displayWidth / 2;
        params.height = displayWidth / 2;
        holder.thumbnail.setLayoutParams(params);

        if (isVideo) {
            // Starts a new load task on every bind, including for recycled rows, and asks for a
            // target size of half the screen width.
            new VideoLoadAsync(activity, holder.thumbnail, false, displayWidth / 2).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
                    new String[] {entries.get(position).bucketUrl.toString()});
        } else {
            new ImageLoadAsync(context, holder.thumbnail, displayWidth / 2).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
                    new String[] {entries.get(position).bucketUrl});
        }

        // Set on every bind because a recycled row still shows the previous folder's name.
        holder.name.setText(entries.get(position).bucketName);

        return convertView;
    }
}
