package com.belremex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.MessageBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.DateUtil;

import java.util.List;

/**
 * Shows message rows backed by ArrayAdapter's list. Taps and long presses are passed to an
 * optional delegate.
 */
public class MessageListAdapter extends ArrayAdapter<MessageBean> {

	private LayoutInflater inflater;
    /**
     * May stay null. In that case a tap only hides the count badge.
     */
    MessageListDelegate delegate;

	public MessageListAdapter(Context context, int resource,
			List<MessageBean> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

    public void setDelegate(MessageListDelegate delegate){
        this.delegate = delegate;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msg_list_item, null);
			holder = new MessageViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder)convertView.getTag();
		}
		final MessageBean item = getItem(position);
		holder.ctimeText.setText(DateUtil.formatTime(item.getCtime()));
		holder.contentText.setText(item.getContent());
		holder.typeText.setText(item.getNickname());
		// A count of zero hides the badge. Any other count shows it as text.
		if(Integer.valueOf(item.getUnreadCount())!=0){
			holder.msgCountText.setVisibility(View.VISIBLE);
			holder.msgCountText.setText(item.getUnreadCount());
        }else{
			holder.msgCountText.setVisibility(View.GONE);
		}

        if(item.getGift()>0){
            holder.newGiftIcon.setVisibility(View.VISIBLE);
        }else{
            holder.newGiftIcon.setVisibility(View.GONE);
        }

        // Types 0, -1, 5 and 6 get a fixed local icon and hide both the avatar background and the
        // verified icon. Type 2 loads the sender's avatar. Any other type leaves the row's images
        // as they were last bound.
        switch (item.getType()) {
        case 0:{
            holder.avatar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.msg_notify_img));
            holder.avatarBg.setVisibility(View.GONE);
            holder.verifiedIcon.setVisibility(View.GONE);
            }
            break;
        case -1:
            holder.avatar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.msg_paipai_img));
            holder.avatarBg.setVisibility(View.GONE);
            holder.verifiedIcon.setVisibility(View.GONE);
            break;
        case 5:
            holder.avatar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.msg_activity_img));
            holder.avatarBg.setVisibility(View.GONE);
            holder.verifiedIcon.setVisibility(View.GONE);
            break;
        case 6:
            holder.avatar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.msg_greet_img));
            holder.avatarBg.setVisibility(View.GONE);
            holder.verifiedIcon.setVisibility(View.GONE);
            break;
        case 2:{
            ImageLoader.getInstance().displayImage(item.getAvatar(), holder.avatar, BitmapHelper.roundAvatarOptions);
            // "2" shows the verified icon without the background, "0" shows neither, and "1" shows
            // the background only. Null or any other value keeps whatever the recycled row had.
            if(item.getIsGirl()!=null) {
                if (item.getIsGirl().equals("2")) {

                        holder.avatarBg.setVisibility(View.GONE);
                        if (holder.verifiedIcon.getVisibility() == View.GONE) {
                            holder.verifiedIcon.setVisibility(View.VISIBLE);
                        }

                } else if (item.getIsGirl().equals("0")) {
                    holder.avatarBg.setVisibility(View.GONE);
                    if (holder.verifiedIcon.getVisibility() == View.VISIBLE) {
                        holder.verifiedIcon.setVisibility(View.GONE);
                    }
                } else if (item.getIsGirl().equals("1")) {
                    holder.avatarBg.setVisibility(View.VISIBLE);
                    if (holder.verifiedIcon.getVisibility() == View.VISIBLE) {
                        holder.verifiedIcon.setVisibility(View.GONE);
                    }
                }
            }
            }
			break;
        }

    	// The tap hides the badge on this view only. The item's count is unchanged, so a later
    	// rebind shows the badge again unless the data has changed.
    	holder.messageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(delegate != null) {
                    delegate.onMessageClick(item);
                }
                ((TextView)v.findViewById(R.id.tv_msg_count)).setVisibility(View.GONE);//点消息条目，消息数量消失
			}
		});
		
		holder.messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
                if(delegate != null) {
                    delegate.onMessageLongClick(item, position);
                }
				// Returning true consumes the long press, so the click listener does not also
				// fire on release.
				return true;
			}
		});
		return convertView;
	}

	static class MessageViewHolder {
        @ViewInject(R.id.iv_avatar)ImageView avatar;
        @ViewInject(R.id.public_v_img)ImageView verifiedIcon;
        @ViewInject(R.id.tv_type)TextView typeText;
        @ViewInject(R.id.tv_ctime)TextView ctimeText;
        @ViewInject(R.id.tv_content)TextView contentText;
        @ViewInject(R.id.tv_msg_count)TextView msgCountText;
        @ViewInject(R.id.ll_message) LinearLayout messageLayout;
        @ViewInject(R.id.user_avatar_bg)ImageView avatarBg;
        @ViewInject(R.id.iv_new_gift) ImageView newGiftIcon;

		public MessageViewHolder(View contentView) {
			ViewUtils.inject(this, contentView);
		}
	}

    /**
     * Callbacks for row taps. idx is the adapter position.
     */
    public interface MessageListDelegate{
        public void onMessageClick(MessageBean msg);
        public void onMessageLongClick(MessageBean msg, int idx);
    }
}
