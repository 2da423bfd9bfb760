/*
 * Renders NotifyMessageBean entries as left-hand chat bubbles with a fixed notification icon,
 * formatted time and emoji-capable content text. Tapping the content of a message whose needJump
 * is positive parses its jumpParam JSON and routes on page_code: 200 opens a video, 500 opens the
 * task list and 600 opens a web page. Other codes, bad JSON or a non-numeric page_code leave the
 * tap without effect, with the error only printed.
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

import com.belremex.android.R;
import com.belremex.android.activity.ActivityHtmlActivity;
import com.belremex.android.activity.GirlFindActivity;
import com.belremex.android.bean.NotifyMessageBean;
import com.belremex.android.cc.VideoDetailsActivity;
import com.belremex.android.util.DateUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.rockerhieu.emojicon.EmojiconTextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class NotifyListAdapter extends BaseAdapter {

    List<NotifyMessageBean> notifications;

    Activity activity;
    public NotifyListAdapter(List<NotifyMessageBean> notifications, Activity activity){
        this.notifications = notifications;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder  holder = null;
        // The first inflation of chat_item_left caches its three child views in the holder tag;
        // recycled rows read them back.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.chat_item_left,null);
            holder = new ViewHolder();
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_ctime);
            holder.contentView = (com.rockerhieu.emojicon.EmojiconTextView)convertView.findViewById(R.id.tv_content);
            holder.headView = (ImageView)convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Forced visible on each bind so the content shows even if the reused row had it hidden.
        holder.contentView.setVisibility(View.VISIBLE);


        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A needJump of zero or less makes the content text inert.
                if(notifications.get(position).getNeedJump()>0){
                    try {
                        // jumpParam must be a JSON object string with page_code held as a string;
                        // a missing key or malformed text throws JSONException, and a non-numeric
                        // value throws NumberFormatException from Integer.valueOf, both caught
                        // below.
                        JSONObject param = new JSONObject(notifications.get(position).getJumpParam());
                        switch (Integer.valueOf(param.getString("page_code"))) {
                            //LOAD VIDEO
                            case 200:

                                // Without a vid key in the params nothing is opened.
                                if(param.has("vid")) {
                                    Intent intent = new Intent(activity, VideoDetailsActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("vid", param.getString("vid"));
                                    intent.putExtras(bundle);
                                    activity.startActivityForResult(intent, 0);
                                }

                                break;
                            //TASK LIST
                            case 500: {
                                // Opens GirlFindActivity with list_type set to "task"; this code
                                // needs no other params.
                                Intent intent = new Intent(activity, GirlFindActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("list_type","task");
                                intent.putExtras(bundle);
                                activity.startActivityForResult(intent, 0);
                            }
                                break;
                            //LOAD HTML
                            case 600:
                                // Without a url key in the params nothing is opened.
                                if(param.has("url")) {
                                    Intent intent = new Intent(activity, ActivityHtmlActivity.class);
                                    Bundle bundle = new Bundle();
                                    // Appends an isgirl path segment from the stored preference: a
                                    // stored 0 turns "/page" into "/page/isgirl/0", any other
                                    // value into "/page/isgirl/1".
                                    if(SharedPrefUtil.getIsGirl(activity)==0){
                                        bundle.putString("url",param.getString("url")+"/isgirl/0");
                                    }else{
                                        bundle.putString("url",param.getString("url")+"/isgirl/1");
                                    }

                                    intent.putExtras(bundle);
                                    activity.startActivityForResult(intent, 0);
                                }
                                break;
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
        // Time, icon and text are set on every bind, overwriting whatever a recycled row showed.
        holder.timeView.setText(DateUtil.formatTime(notifications.get(position).getCtime()));
        holder.headView.setImageResource(R.drawable.msg_notify_img);
        holder.contentView.setText(notifications.get(position).getContent());

        return convertView;
    }


    /**
     * Cache of the views found in chat_item_left, kept as the row's tag.
     */
    class ViewHolder{
        TextView timeView;
        com.rockerhieu.emojicon.EmojiconTextView contentView;
        ImageView headView;
    }

}
