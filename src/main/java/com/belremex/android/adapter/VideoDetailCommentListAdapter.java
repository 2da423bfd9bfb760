/*
 * Fills rows of a comment list for a video detail screen from a list of CommentBean, using the
 * given Activity for layout inflation and string resources. Each row shows the commenter's avatar,
 * the comment time and one line of text. That line is built with one of two format strings: a
 * plain form with nickname and content, or a reply form that also names the user being replied to.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.CommentBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.StringUtil;

import java.util.List;

public class VideoDetailCommentListAdapter extends BaseAdapter {

	private List<CommentBean> comments;
	private Activity activity;

	public VideoDetailCommentListAdapter(List<CommentBean> comments,
			Activity activity) {
		this.comments = comments;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when entries before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.video_detail_comment_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
			holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
			// The holder is kept as the tag, so recycled rows skip the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 加载评论头像
		ImageLoader.getInstance().displayImage(comments.get(position).getAvatar(), holder.avatar,
				BitmapHelper.displayOptions);
		holder.ctime.setText(StringUtil.formatTime(comments.get(position).getCtime(), "yyyy-MM-dd  HH:mm"));
		// 评论者昵称
		String nickname = comments.get(position).getNickname();
		// 回复者昵称
		String replyNickname = comments.get(position).getReNickname();
		// 父评论ID值
		String parentId = comments.get(position).getReId();
		// 当前评论用户UID
		String userId = comments.get(position).getUid();
		// 父用户UID
		String replyUserId = comments.get(position).getReUid();
		// 评论内容
		String content = comments.get(position).getComment();
		/* 不是回复，则只放昵称和评论内容 */
		if (parentId.equals("0") || replyUserId.equals(userId)) {
			// 拼接评论 = 评论人昵称 + 评论内容
			String txt = String.format(
					activity.getString(R.string.comment_txt),
					nickname, content);
			// Plain form: used when the parent id is "0" or the reply target is the commenter, for
			// example reId "0", which gives comment_txt filled with nickname and content only.
			holder.comment.setText(txt);
		}
		/* 父评论ID不为0且回复的不是自己，则是回复，需要拼接父用户昵称 */
		else {
			// 拼接回复 = 评论人昵称 + 回复人昵称 + 回复评论内容
			String txt = String.format(
					activity.getString(R.string.comment_txt_re),
					nickname, replyNickname, content);
			// Reply form: for example reId "12", uid "5" and reUid "7" fill comment_txt_re in the
			// order nickname, reply nickname, content.
			holder.comment.setText(txt);
		}
		return convertView;
	}

	/* 绑定所需组件 */
	class ViewHolder {
		ImageView avatar;
		TextView ctime;
		TextView comment;
	}
}
