/*
 * Binds a list of UserBean entries into girl_list_item rows showing avatar, nickname,
 * introduction, level icon and a verified badge. getView reuses recycled rows through a ViewHolder
 * kept as the view's tag, resets per-row visibility on each bind, and attaches a click handler
 * tied to the row's position. The constructor's selectMode decides what a tap does: value 1 opens
 * that user's home screen, and any other value hands the user's uid and nickname back to the
 * hosting activity as its result and closes it.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.bean.UserBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.ImageUtil;

import java.util.List;

public class GoddessAdapter extends BaseAdapter {

	private Activity activity;
	private List<UserBean> goddesses;

    /**
     * Read inside each row's click handler, so it applies to every row: 1 opens the profile,
     * anything else returns the selection.
     */
    int selectMode;

	public GoddessAdapter(List<UserBean> goddesses,Activity activity, int selectMode) {
		this.goddesses = goddesses;
        this.selectMode = selectMode;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return goddesses.size();
	}
	@Override
	public Object getItem(int position) {
		return goddesses.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first use of a row inflates the layout and caches its child views in a ViewHolder
		// tag, so recycled rows skip the view injection.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.girl_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		if(goddesses!=null&& goddesses.get(position)!=null){
			 ImageLoader.getInstance().displayImage(goddesses.get(position).getAvatar(),holder.avatar, BitmapHelper.roundAvatarOptions);
             // The badge is hidden first because a recycled row may still show it from an earlier
             // user; it is shown again only when isGirl is exactly "2".
             holder.verifiedIcon.setVisibility(View.GONE);
             if(goddesses.get(position).getIsGirl()!=null){
                 if(goddesses.get(position).getIsGirl().equals("2")) {
                     if (holder.verifiedIcon.getVisibility() == View.GONE) {
                         holder.verifiedIcon.setVisibility(View.VISIBLE);
                     }
                 }
             }
			 holder.nickname.setText(goddesses.get(position).getNickname());
			 holder.introduce.setText(goddesses.get(position).getIntroduce());
	         int resId = 0;
             String level = goddesses.get(position).getUserLevel();
             // A null isGirl, or any value other than "0", takes the else branch and gets the
             // true-flag level icon plus the avatar background; both branches set avatarBg so a
             // recycled row never keeps a stale state.
             if("0".equals(goddesses.get(position).getIsGirl())){
                 resId = ImageUtil.getLevelIconRes(level, activity, false);
                 holder.avatarBg.setVisibility(View.GONE);
             }else{
                 resId = ImageUtil.getLevelIconRes(level, activity, true);
                 holder.avatarBg.setVisibility(View.VISIBLE);
             }

			 holder.levelIcon.setImageResource(resId);
		 }
		 // The listener is replaced on every bind so a recycled row acts on its current position,
		 // not the one it was first built for.
		 holder.mainItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectMode == 1) {
                    openUserHome(position);
                } else {
                    returnSelection(position);
                }
            }
        });

		return convertView;
	}

    /**
     * Puts uid and nickname into a result Intent, sets it on the host with result code 1000, then
     * finishes the host so its starter receives them.
     */
    final void returnSelection(final int position) {
        Intent intent = new Intent();
        intent.putExtra("uid", goddesses.get(position).getUid());
        intent.putExtra("nickname", goddesses.get(position).getNickname());
        activity.setResult(1000, intent);
        activity.finish();
    }

	
	/**
	 * Opens OtherPeopleHomeActivity for the tapped user with target_uid, and adds an is_girl extra
	 * holding "2" only when isGirl is "2"; the launch uses request code 0.
	 */
	final void openUserHome(final int position){
    	Intent intent = new Intent(activity, OtherPeopleHomeActivity.class);
			//使用bundle传递数据
			Bundle bundle = new Bundle();
			bundle.putString("target_uid",goddesses.get(position).getUid());
            if("2".equals(goddesses.get(position).getIsGirl())) {
                bundle.putString("is_girl", "" + goddesses.get(position).getIsGirl());
            }
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
    }
	
	static class ViewHolder{
		@ViewInject(R.id.iv_avatar)ImageView avatar;
        @ViewInject(R.id.public_v_img)ImageView verifiedIcon;
		@ViewInject(R.id.tv_nickname)TextView nickname;
		@ViewInject(R.id.iv_user_level)ImageView levelIcon;
		@ViewInject(R.id.tv_introduce)TextView introduce;
        @ViewInject(R.id.user_avatar_bg)ImageView avatarBg;
		@ViewInject(R.id.main_item)RelativeLayout mainItem;

		ViewHolder(View contentView){
			ViewUtils.inject(this,contentView);
		}
	}

	
}
