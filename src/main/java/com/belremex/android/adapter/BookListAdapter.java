/*
 * Shows a list of UserBean entries as rows from book_list_item, with child views looked up once
 * and cached in a ViewHolder kept in the row tag. For each row it loads the avatar through the
 * shared ImageLoader with round avatar options and sets the nickname and introduction. It also
 * picks a level icon from ImageUtil.getLevelIcon according to whether getIsGirl is "0".
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.UserBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.ImageUtil;

import java.util.List;

public class BookListAdapter extends BaseAdapter {

	private List<UserBean> users;
	private Activity activity;

	public BookListAdapter(List<UserBean> users, Activity activity) {
		this.users = users;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not user ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Views are found only when a row is first inflated; recycled rows take them from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.book_list_item, null);
			viewHolder.nicknameText = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			viewHolder.avatarImage = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			viewHolder.avatarBgImage = (ImageView) convertView.findViewById(R.id.user_avatar_bg);
			viewHolder.levelImage = (ImageView) convertView
					.findViewById(R.id.iv_user_level);
			viewHolder.backDeleteButton = (Button) convertView
					.findViewById(R.id.btn_back_del);
			viewHolder.frontLayout = (RelativeLayout) convertView
					.findViewById(R.id.front);
			viewHolder.introduceText = (TextView) convertView
					.findViewById(R.id.tv_introduce);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The shared loader fills the recycled ImageView with this row's avatar, so the image
		// always follows the current position.
		ImageLoader.getInstance().displayImage(
				users.get(position).getAvatar(), viewHolder.avatarImage,
				BitmapHelper.roundAvatarOptions);
		viewHolder.nicknameText.setText(users.get(position).getNickname());
		// Despite its name, isGirl holds the drawable resource id returned by getLevelIcon and is
		// then set on the level image.
		int isGirl = 0;
		String level = users.get(position).getLevel();
		// Only the exact string "0" hides the avatar background and asks for the non-girl icon;
		// any other value shows the background and uses the girl icon. A null getIsGirl throws
		// here.
		if (users.get(position).getIsGirl().equals("0")) {
			viewHolder.avatarBgImage.setVisibility(View.GONE);
			isGirl = ImageUtil.getLevelIcon(level,activity,false);
		} else {
			isGirl = ImageUtil.getLevelIcon(level,activity,true);
			viewHolder.avatarBgImage.setVisibility(View.VISIBLE);
		}
		viewHolder.levelImage.setImageResource(isGirl);
		viewHolder.introduceText
				.setText(users.get(position).getIntroduce());
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView nicknameText;
		TextView introduceText;
		ImageView avatarImage;
		ImageView levelImage;
		ImageView avatarBgImage;
		Button backDeleteButton;
		RelativeLayout frontLayout;
	}

}
