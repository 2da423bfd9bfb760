/*
 * Lists JoinList entries in item_ordering_applygirls rows, each with an avatar, a name, a rating
 * bar, a score button and a watch button. Which controls show depends on the status set through
 * setStatus, which applies to every row. Within a row it also depends on the entry's number, time
 * and state fields, and on whether the stored uid equals the userId set through setUserId. Tapping
 * the avatar opens GirlHomepageActivity, tapping watch opens VideoDetailActivityNew, and tapping
 * score reports the entry to the OrderDetailsDelegte. Set status and userId before the list is
 * drawn, and set the delegate before any score button can be tapped.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.activity.GirlHomepageActivity;
import com.belremex.android.bean.JoinList;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.RoundImageView;

import java.util.ArrayList;

public class OrderDetailsAdapter extends BaseAdapter {

	Context context;
	private BitmapUtils bitmapUtils;
	private ArrayList<JoinList> joinLists;
	private LayoutInflater inflater;
	private int status;
	private int userId;
	private Boolean enabled = false;
	/**
	 * The score click calls this without a null check, so a tap on a shown score button needs it
	 * to be set.
	 */
	OrderDetailsDelegte delegate;
	int orderId;

	public void setDelegate(OrderDetailsDelegte delegate) {
		this.delegate = delegate;
	}

	/**
	 * The score button calls onChosen with, in order, the entry's url, its avatar, the order id
	 * and its level, all as strings.
	 */
	public interface OrderDetailsDelegte {
		public void onChosen(String position, String title, String id,
				String level);

		public void onReset();

	}

	public OrderDetailsAdapter(Context context,
			ArrayList<JoinList> joinLists, int orderId) {

		this.context = context;

		this.orderId = orderId;

		this.joinLists = joinLists;
		this.inflater = LayoutInflater.from(context);
		// The loading image, the failure image and the RGB_565 setting all go onto whatever
		// instance BitmapHelper returns for this context.
		bitmapUtils = BitmapHelper.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_avator);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_avator);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {

		return this.joinLists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.joinLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_ordering_applygirls, null);
			// The ViewHolder constructor fills its @ViewInject fields from the inflated row.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final JoinList list = joinLists.get(position);
		bitmapUtils.display(holder.avatar, list.getAvatar());
		// The name text comes from getUrl.
		holder.name.setText(list.getUrl());

		// Each case hides the controls it may later show, because a recycled row keeps the
		// visibility set for an earlier row.
		switch (this.getStatus()) {

		case 0:
			holder.scoreButton.setVisibility(View.GONE);
			holder.watchButton.setVisibility(View.GONE);
			break;
		case 1:
			holder.ratingBar.setVisibility(View.GONE);
			holder.scoreButton.setVisibility(View.GONE);
			holder.watchButton.setVisibility(View.GONE);
			// Under status 1, controls appear only for entries whose number is 4. The score button
			// then shows for the owner whether or not a rating exists, and the rating bar shows
			// when time is nonzero.
			if (list.getNumber() == 4) {

				// Integer.valueOf parses the stored uid, which is unboxed for a numeric ==. A uid
				// of "42" with userId 42 shows the button, and a non-numeric uid throws
				// NumberFormatException.
				if (Integer.valueOf(SharedPrefUtil.getUid(context)) == this
						.getUserId()) {
					holder.scoreButton.setVisibility(View.VISIBLE);
					holder.scoreButton.setText("评分");
				}
				if (list.getTime() != 0) {
					holder.ratingBar.setRating(list.getTime());
					holder.ratingBar.setVisibility(View.VISIBLE);
				}
				holder.watchButton.setVisibility(View.VISIBLE);
				bindVideoClick(holder, list);

			}

			break;
		case 3:
			holder.ratingBar.setVisibility(View.GONE);
			holder.scoreButton.setVisibility(View.GONE);
			holder.watchButton.setVisibility(View.GONE);

			// Under status 3, an entry that is already rated shows its stars and no score button.
			// For example, time 4 shows four stars, while time 0 shows the score button to the
			// owner only.
			if (list.getNumber() == 4) {
				if (list.getTime() != 0) {
					holder.ratingBar.setRating(list.getTime());
					holder.ratingBar.setVisibility(View.VISIBLE);
					holder.scoreButton.setVisibility(View.GONE);
				} else {
					if (Integer.valueOf(SharedPrefUtil.getUid(context)) == this
							.getUserId()) {
						holder.scoreButton.setVisibility(View.VISIBLE);
						holder.scoreButton.setText("评分");
					}
				}
				holder.watchButton.setVisibility(View.VISIBLE);
				bindVideoClick(holder, list);

			}

			break;
		case 4:
			holder.ratingBar.setVisibility(View.GONE);
			holder.scoreButton.setText("评分");
			holder.scoreButton.setVisibility(View.VISIBLE);
			holder.watchButton.setVisibility(View.VISIBLE);
			bindVideoClick(holder, list);

			// Status 4 shows score and watch by default. Number 4 then follows the status 3 rules,
			// and any other number hides both buttons.
			if (list.getNumber() == 4) {
				if (list.getTime() != 0) {
					holder.ratingBar.setRating(list.getTime());
					holder.ratingBar.setVisibility(View.VISIBLE);
					holder.scoreButton.setVisibility(View.GONE);
				} else {
					if (Integer.valueOf(SharedPrefUtil.getUid(context)) == this
							.getUserId()) {
						holder.scoreButton.setVisibility(View.VISIBLE);
						holder.scoreButton.setText("评分");
					}
				}
				holder.watchButton.setVisibility(View.VISIBLE);
				bindVideoClick(holder, list);

			} else {
				holder.watchButton.setVisibility(View.GONE);
				holder.scoreButton.setVisibility(View.GONE);

			}

			break;
		case 5:
			// Under status 5 the score button never shows. A nonzero state reveals the rating and
			// the watch button.
			holder.ratingBar.setRating(list.getTime());

			if (list.getState() != 0) {
				holder.ratingBar.setVisibility(View.VISIBLE);
				holder.watchButton.setVisibility(View.VISIBLE);
				bindVideoClick(holder, list);
			} else {
				holder.ratingBar.setVisibility(View.GONE);
				holder.watchButton.setVisibility(View.GONE);
			}
			holder.scoreButton.setVisibility(View.GONE);

			break;
		case 6:
			holder.ratingBar.setVisibility(View.GONE);
			holder.scoreButton.setVisibility(View.GONE);
			holder.watchButton.setVisibility(View.GONE);
			// Gives the same result as status 3.
			if (list.getNumber() == 4) {
				if (list.getTime() != 0) {
					holder.ratingBar.setRating(list.getTime());
					holder.ratingBar.setVisibility(View.VISIBLE);
				} else {
					if (Integer.valueOf(SharedPrefUtil.getUid(context)) == this
							.getUserId()) {
						holder.scoreButton.setVisibility(View.VISIBLE);
						holder.scoreButton.setText("评分");
					}
				}
				holder.watchButton.setVisibility(View.VISIBLE);
				bindVideoClick(holder, list);

			}

			break;

		default:
			// 设置默认状态
			holder.ratingBar.setVisibility(View.GONE);
			holder.watchButton.setVisibility(View.GONE);
			holder.scoreButton.setVisibility(View.GONE);
			break;

		}

		// Listeners are bound again on every call so they capture this row's final entry, not the
		// one a recycled view held before.
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GirlHomepageActivity.class);
				Bundle bundle = new Bundle();
				// The entry's level is sent as target_uid.
				bundle.putString("target_uid", "" + list.getLevel());
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});

		holder.ratingBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		holder.scoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap does nothing unless the entry's number is 4.
				if (list.getNumber() == 4) {
					delegate.onChosen(list.getUrl(), list.getAvatar(),
							String.valueOf(orderId), String.valueOf(list.getLevel()));
				}

			}
		});

		return convertView;
	}

	/**
	 * Shared by the status cases that show the watch button. The entry's state is sent as vid.
	 */
	private void bindVideoClick(ViewHolder holder, final JoinList list) {
		holder.watchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoDetailActivityNew.class);
				Bundle bundle = new Bundle();
				bundle.putString("vid", "" + list.getState());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	public int getStatus() {
		return status;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	static class ViewHolder {

		@ViewInject(R.id.user_avatar)
		RoundImageView avatar;
		@ViewInject(R.id.user_name)
		TextView name;
		@ViewInject(R.id.btn_score)
		Button scoreButton;
		@ViewInject(R.id.watch_viedo)
		Button watchButton;

		@ViewInject(R.id.holder)
		RelativeLayout holderLayout;
		@ViewInject(R.id.aver_score)
		RatingBar ratingBar;

		/**
		 * Uses xUtils to find each annotated id in the view and assign it to the field.
		 */
		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}

	}
}
