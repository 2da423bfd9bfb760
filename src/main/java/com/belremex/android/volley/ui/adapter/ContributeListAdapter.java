/*
 * Binds contribution ranking rows from a cursor into list items showing avatar, name, gift and
 * flower counts, level and rank. Rows are parsed with RankList.fromCursor, both for binding and
 * for getItem, and each view caches its injected ViewHolder in its tag. Tapping a row opens either
 * the current user's own main screen or the tapped user's home page.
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
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.volley.model.RankList;

public class ContributeListAdapter extends CursorAdapter {
	private LayoutInflater inflater;
	private ListView listView;
	public Object getItem(int position) {
		return getRankList(position);
	}

	public ContributeListAdapter(Context context, ListView lv) {
		// Starts with no cursor and no auto-requery, so rows appear only once a cursor is supplied
		// to the adapter later.
		super(context, null,false);
		inflater = ((Activity) context).getLayoutInflater();
		listView = lv;
	}

	public RankList getRankList(int position) {
		// Moves the adapter's shared cursor, so the cursor is left at this position after the
		// call.
		mCursor.moveToPosition(position);
		return RankList.fromCursor(mCursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.item_contribute_ranklist, null);
	}
	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		if (view != null) {
			// Fetches or creates the holder. The row is then disabled while its list position is
			// checked; that position adds the header count because ListView counts headers, so
			// cursor row 0 under one header is list position 1.
			ViewHolder holder = getViewHolder(view);
			/** 设置条目选中的状态 */
			view.setEnabled(!listView.isItemChecked(cursor.getPosition()
					+ listView.getHeaderViewsCount()));
			
			holder.content.setVisibility(View.VISIBLE);
			
			final RankList list = RankList.fromCursor(cursor);
			ImageLoader.getInstance().displayImage(list.getAvatar(), holder.avatar,BitmapHelper.roundAvatarOptions);
			holder.name.setText(list.getNickname());
			holder.giftCount.setText(list.getGift());
			holder.flowerCount.setText(list.getFlower());
			holder.level.setText(String.valueOf(list.getLevel()));
			
			switch(list.getRank()){
			// The top three ranks show a medal drawable with empty text; the text is cleared
			// because a recycled view may still hold a number from an earlier row.
			case 1:
				holder.rankNum.setText("");
				holder.rankNum.setBackgroundResource(R.drawable.ranklist_c_first_img);
				break;
			case 2:
				holder.rankNum.setText("");
				holder.rankNum.setBackgroundResource(R.drawable.ranklist_c_second_img);
				break;
			case 3:
				holder.rankNum.setText("");
				holder.rankNum.setBackgroundResource(R.drawable.ranklist_c_third_img);
				break;
			default:
				// Other ranks reset the background and print the number, so rank 7 shows 7.
				holder.rankNum.setBackgroundResource(R.drawable.ranklist_fourth_out_bg_rank);
				holder.rankNum.setText(String.valueOf(list.getRank()));
			}
			
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares the row's uid with the uid stored for the logged-in user: a match
					// opens CommonMainActivity with flag 3, otherwise OtherPeopleHomeActivity
					// receives the uid as target_uid.
					if(list.getUid().equals(SharedPrefUtil.getUid(context))){
						Intent intent = new Intent(context,CommonMainActivity.class);
						intent.putExtra("flag", 3);
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context,OtherPeopleHomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("target_uid", list.getUid() + "");
				intent.putExtras(bundle);
				context.startActivity(intent);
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
		@ViewInject(R.id.tv_flower_count)
		TextView flowerCount;
		@ViewInject(R.id.tv_gift_count)
		TextView giftCount;
		@ViewInject(R.id.tv_level)
		TextView level;
		@ViewInject(R.id.tv_rank_num)
		TextView rankNum;

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
