/*
 * Binds ranking rows from a cursor into list items with avatar, name, value count, level icon,
 * rank badge and a value type icon. The type chosen at construction selects the value icon, flower
 * for 1 and gift for 2, and decides which rows react to taps. Each row is parsed with
 * RankList.fromCursor and its holder is cached in the view's tag. A tap opens either the current
 * user's own main screen or the tapped user's home page.
 */
package com.belremex.android.volley.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.volley.model.RankList;

public class RankListAdapter extends CursorAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ListView listView;
	int type;
	private boolean flag;
	public Object getItem(int position) {
		return getRankList(position);
	}

	public RankListAdapter(Context context, ListView lv, int t,boolean flag) {
		// Starts without a cursor and without auto-requery; data arrives when a cursor is supplied
		// later.
		super(context, null,false);
		inflater = ((Activity) context).getLayoutInflater();
		listView = lv;
		type= t;
		this.flag = flag;
	}

	public RankList getRankList(int position) {
		// Leaves the shared cursor at this position.
		mCursor.moveToPosition(position);
		return RankList.fromCursor(mCursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.item_ranklist, null);
	}
	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		if (view != null) {
			// The row is disabled while its list position, the cursor position plus the header
			// count, is checked; with two headers, cursor row 3 is list position 5.
			ViewHolder holder = getViewHolder(view);
			/** 设置条目选中的状态 */
			view.setEnabled(!listView.isItemChecked(cursor.getPosition()
					+ listView.getHeaderViewsCount()));
			
			holder.content.setVisibility(View.VISIBLE);
			
			final RankList list = RankList.fromCursor(cursor);
			ImageLoader.getInstance().displayImage(list.getAvatar(), holder.avatar,BitmapHelper.roundAvatarOptions);
			holder.name.setText(list.getNickname());
			holder.valueCount.setText(list.getValue());
			holder.level.setText(String.valueOf(list.getLevel()));
			// The level as text, passed to ImageUtil.getLevelIcon below.
			String lv = String.valueOf(list.getLevel());
			
			// Ranks 1 to 3 show medal drawables with cleared text. Any other rank resets the
			// background and prints the number, since recycled views may hold an earlier row's
			// badge.
			switch(list.getRank()){
			case 1:
				holder.rankNum.setText("");
				holder.rankNum.setBackgroundResource(R.drawable.ranklist_first_img);
				break;
			case 2:
				holder.rankNum.setText("");
				holder.rankNum.setBackgroundResource(R.drawable.ranklist_second_img);
				break;
			case 3:
				holder.rankNum.setText("");
				holder.rankNum.setBackgroundResource(R.drawable.ranklist_third_img);
				break;
			default:
				holder.rankNum.setBackgroundResource(R.drawable.ranklist_fourth_out_bg_rank);
				holder.rankNum.setText(String.valueOf(list.getRank()));
			}
			
			int levelImg = 0;
			// Only the exact string 0 selects the boy avatar frame and the false level icon
			// variant; any other value, including null, takes the other branch.
			if("0".equals(list.getIs_girl())){
				holder.headLayout.setBackgroundResource(R.drawable.boy_avatar);
				levelImg = ImageUtil.getLevelIcon(lv, context, false);
			}else{
				levelImg = ImageUtil.getLevelIcon(lv, context, true);
				holder.headLayout.setBackgroundResource(R.drawable.avatar_bg);
			}
			
			// Types other than 1 and 2 leave the icon untouched, so it keeps whatever a recycled
			// view last showed.
			switch (type){
			case 1:
				holder.valueTypeIcon.setImageResource(R.drawable.ranklist_flower_icon);
				break;
			case 2:
				holder.valueTypeIcon.setImageResource(R.drawable.gift);
				break;
			}
			
			
			holder.userLevelIcon.setImageResource(levelImg);
			
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A uid equal to the stored user uid opens CommonMainActivity with flag 3.
					// Otherwise types 1 and 2 both open OtherPeopleHomeActivity with the uid as
					// target_uid, and other types do nothing.
					if(list.getUid().equals(SharedPrefUtil.getUid(context))){
						Intent intent = new Intent(context,CommonMainActivity.class);
						intent.putExtra("flag", 3);
						context.startActivity(intent);
					}else{
						switch (type){
						case 1:
							Intent intent = new Intent(context,OtherPeopleHomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("target_uid", list.getUid() + "");
					intent.putExtras(bundle);
					context.startActivity(intent);
							break;
						case 2:
							// Reuses the intent and bundle variables declared under case 1, which
							// is legal because all cases of a switch share one scope.
							intent = new Intent(context,OtherPeopleHomeActivity.class);
							bundle = new Bundle();
							bundle.putString("target_uid", list.getUid() + "");
							intent.putExtras(bundle);
							context.startActivity(intent);
							break;
						}
					}
				}
			});
		}
	}

	private ViewHolder getViewHolder(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		return holder;
	}

	static class ViewHolder {
		
		@ViewInject(R.id.layout_content)
		RelativeLayout content;
		@ViewInject(R.id.user_avatar)
		ImageView avatar;
		@ViewInject(R.id.user_name)
		TextView name;
		@ViewInject(R.id.tv_flower_or_gift_count)
		TextView valueCount;
		@ViewInject(R.id.fl_head)
		FrameLayout headLayout;
		@ViewInject(R.id.iv_value_type)
		ImageView valueTypeIcon;
		@ViewInject(R.id.tv_level)
		TextView level;
		@ViewInject(R.id.tv_rank_num)
		TextView rankNum;
		@ViewInject(R.id.iv_user_level)
		ImageView userLevelIcon;

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
