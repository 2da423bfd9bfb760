/*
 * Shows each post as a single banner image, loading the URI from getPostContent into a recycled
 * row inflated from item_event. The adapter keeps the list it was given and reads it on every
 * call, so changes to that list show once the list view refreshes.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.PostList;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<PostList> posts;

    /**
     * One options object serves every row. Images are cached in memory and on disc and decoded as
     * RGB_565, which uses two bytes per pixel instead of the four of ARGB_8888.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public EventAdapter(Context context, ArrayList<PostList> posts) {
        inflater = LayoutInflater.from(context);
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // On a recycled view this fresh holder is replaced by the one stored in the view's tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_event,null);

            holder.bannerView = (ImageView) convertView.findViewById(R.id.boy_banner);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        PostList post = posts.get(position);
        ImageLoader.getInstance().displayImage(post.getPostContent(),holder.bannerView,imageOptions);

        return convertView;
    }

    static class ViewHolder {

        ImageView bannerView;
    }
}
