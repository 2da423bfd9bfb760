/*
 * Adapter for a grid of user avatars backed by the caller's list. getView recycles each cell and
 * loads the avatar with the fade options. It shows the girl mark unless is_girl equals "0", and
 * sets a click listener that passes the user's uid to the delegate given at construction.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belremex.android.R;
import com.belremex.android.bean.UserBean;
import com.belremex.android.helper.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户头像网格。女生（is_girl 不是 "0"）的头像带女生标记。点击交给 UserListDelegate。
 */
public class UserGridViewAdapter extends BaseAdapter {

	public interface UserListDelegate {
		void onUserClick(String userId);
	}

	private List<UserBean> users;
	private Context context;
	private UserListDelegate delegate;

	public UserGridViewAdapter(List<UserBean> users, Context context, UserListDelegate delegate) {
		this.users = users;
		this.context = context;
		this.delegate = delegate;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_grid_view_item,
					parent, false);
		}
		final UserBean user = users.get(position);
		ImageLoader.getInstance().displayImage(user.getAvatar(),
				(ImageView) convertView.findViewById(R.id.iv_avatar),
				BitmapHelper.fadeAvatarOptions);
		convertView.findViewById(R.id.iv_girl_mark).setVisibility(
				"0".equals(user.getIsGirl()) ? View.GONE : View.VISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delegate is called without a null check, so it must be non-null by the time
				// a cell is clicked.
				delegate.onUserClick(user.getUid());
			}
		});
		return convertView;
	}
}
