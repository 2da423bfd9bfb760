/*
 * Binds a list of CommentBean comments to rows of video_detail_comment_list_item, reusing recycled
 * rows through a ViewHolder stored in each row's tag. Each bind loads the avatar with ImageLoader
 * and fills the nickname, comment text and formatted time. It then sets badges from the isGirl
 * value and from whether the commenter's uid matches the one given to setVideoOwnerUid, and shows
 * a reply block when the comment quotes a reply. Taps, long presses and avatar taps go to the
 * delegate from setDelegate, which may be set or changed after the rows exist. The adapter keeps
 * the caller's list itself, so getCount and getView always read its current contents.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.CommentBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.DateUtil;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

public class VideoCommentListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CommentBean> comments;
	/**
	 * Shared across calls and overwritten on every getView, so it only refers to the row currently
	 * being bound.
	 */
	ViewHolder holder=null;
	private boolean locked=false;
	
	public VideoCommentListAdapter(Context context,
			ArrayList<CommentBean> comments) {
		super();
		this.context = context;
		this.comments = comments;
		inflater = LayoutInflater.from(this.context);
	}
	
	public void lock() {
		this.locked = true;
	}
	
	/**
	 * Stays null until set; while null, only the isGirl check can show the avatar frame.
	 */
	private String videoOwnerUid;
	
	public void setVideoOwnerUid(String videoOwnerUid) {
		this.videoOwnerUid = videoOwnerUid;
	}
	
	public int getCount() {
		return comments.size();
	}
	public Object getItem(int position) {
		return comments.get(position);
	}
	public long getItemId(int position) {
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A null convertView means a new row is needed; otherwise the row is recycled and its
		// holder comes back from the tag.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.video_detail_comment_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CommentBean bean = comments.get(position);
		
		ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.avatar, BitmapHelper.roundAvatarOptions);
		holder.nickName.setText(bean.getNickname());
		holder.comment.setText(bean.getComment());
		
		//设置平台v
		if(bean.getIsGirl()!=null&&bean.getIsGirl().equals("2")){
		    // Reached only when isGirl is exactly "2". The else branch hides the badge so that a
		    // recycled row does not keep one from an earlier comment.
		    holder.publicVipImg.setVisibility(View.VISIBLE);
		}else {
            holder.publicVipImg.setVisibility(View.GONE);
        }
		
		// The video owner's own comments (setVideoOwnerUid) get the same avatar frame.
		if ((bean.getIsGirl()!=null&&bean.getIsGirl().equals("1"))
				|| (videoOwnerUid != null && videoOwnerUid.equals(bean.getUid()))) {
		    // Shown when isGirl is "1" or when the commenter is the video owner. For example, a
		    // null isGirl with a uid equal to videoOwnerUid still shows the frame.
		    holder.userAvatarBg.setVisibility(View.VISIBLE);
		}else {
            holder.userAvatarBg.setVisibility(View.GONE);
        }
		
		holder.ctime.setText(DateUtil.formatCommentTime(bean.getCtime()));
		
		// Expects a non-null reply string; an empty string marks a plain comment and hides the
		// reply block.
		if (!bean.getReComment().equals("")) {
			holder.recommentLayout.setVisibility(View.VISIBLE);
			holder.reNickName.setText(bean.getReNickname());
			holder.reComment.setText(bean.getReComment());
		} else {
			holder.recommentLayout.setVisibility(View.GONE);
		}
		
		// Listeners are set again on every bind so that each one captures this row's bean; a
		// recycled row would otherwise report the comment it showed before.
		holder.commentItemLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (delegate != null) {
					delegate.onCommentClick(bean);
				}
			}
		});
		
		holder.commentItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (delegate != null) {
                    delegate.onCommentLongClick(bean);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire on release.
                return true;
            }
        });
		
		holder.avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onAvatarClick(bean);
                }
            }
        });
		
		return convertView;
		
	}
	
	/**
	 * May be null. Each listener reads it when the event fires, so a delegate set after binding
	 * still receives events.
	 */
	VideoCommentListDelegate delegate;
	
	public void setDelegate(VideoCommentListDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Callbacks for taps on a comment row, long presses on it and taps on the commenter's avatar,
	 * each given the comment that was bound.
	 */
	public interface VideoCommentListDelegate { 
		public void onCommentClick(CommentBean bean);
		public void onCommentLongClick(CommentBean bean);
		public void onAvatarClick(CommentBean bean);
	}
	
	/**
	 * Returns the holder tagged on a row, and creates and tags one first when the tag is empty.
	 */
	private ViewHolder getViewHolder(View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}
	
	static class ViewHolder{
		@ViewInject(R.id.iv_avatar)
		ImageView avatar;
		
		@ViewInject(R.id.public_v_img)
		ImageView publicVipImg;
		
		@ViewInject(R.id.tv_nick_name)
		TextView nickName;
		
		@ViewInject(R.id.tv_comment)
		EmojiconTextView comment;
		
		@ViewInject(R.id.tv_ctime)
		TextView ctime;
		
		@ViewInject(R.id.re_num)
		TextView reNum;
		
		@ViewInject(R.id.num)
		TextView num;
		
		@ViewInject(R.id.send_type)
		ImageView sendType; 
		
		@ViewInject(R.id.re_nick_name)
		TextView reNickName;
		
		@ViewInject(R.id.re_comment)
		EmojiconTextView reComment;
		
		@ViewInject(R.id.re_sendtype)
		ImageView reSendType;
		
		@ViewInject(R.id.user_avatar_bg)
		ImageView userAvatarBg;
		
		@ViewInject(R.id.tv_head)
		RelativeLayout head;
		
		/**
		 * 回复评论布局
		 */
		@ViewInject(R.id.recomment_layout)
		RelativeLayout recommentLayout;
		
		/**
		 * 普通评论布局
		 */
		@ViewInject(R.id.ll_comment_item)
		LinearLayout commentItemLayout;
		
		ViewHolder(View v) {
			ViewUtils.inject(this, v);
		}
		
	}
}
