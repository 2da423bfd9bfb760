/*
 * Binds each GirlList entry to an avatar, a name, a rating bar and watch and score buttons. The
 * displayMode set through setDisplayMode decides which controls show. getView reads the mode on
 * every bind, so a caller that changes it must call notifyDataSetChanged for rows already on
 * screen to update. A tap on the avatar opens GirlHomepageActivity with target_uid. A tap on a
 * shown watch button opens VideoDetailActivityNew with vid. Avatars load through the BitmapUtils
 * from BitmapHelper, set up once in the constructor.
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
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.activity.GirlHomepageActivity;
import com.belremex.android.bean.GirlList;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.view.RoundImageView;

import java.util.ArrayList;

public class GirlListAdapter extends BaseAdapter {
	Context context;

	private LayoutInflater inflater;
	private ArrayList<GirlList> girls;
	private BitmapUtils bitmapUtils;

	/**
	 * Modes 1, 3 and 6 behave the same, 0 hides both buttons, 4 and 5 have their own rules, and
	 * any other value hides all three controls.
	 */
	private int displayMode = 0;

	private Boolean checked = false;

	private int layoutType;

	public GirlListAdapter(Context context, ArrayList<GirlList> girls,
			int layoutType) {
		super();
		this.layoutType = layoutType;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.girls = girls;
		bitmapUtils = BitmapHelper.getBitmapUtils(context);
		// The default avatar shows while an image loads and when loading fails, and RGB_565 keeps
		// decoded bitmaps at two bytes per pixel.
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_avator);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_avator);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

	}

	@Override
	public int getCount() {
		return girls.size();
	}

	@Override
	public Object getItem(int position) {
		return girls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ordering_applygirls,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GirlList list = girls.get(position);
		// JsonParse.parseGirl fills GirlList under other names: key girl_avatar -> getNickname(),
		// girl_nickname -> getAvatar(), girl_status -> getRank(), vid -> getVideoCount(),
		// uid -> getGirlId().
		bitmapUtils.display(holder.avatar, list.getNickname());
		holder.nameView.setText(list.getAvatar());
		switch (displayMode) {
		// Only the buttons are changed here, so the rating bar keeps its current visibility.
		case 0:
			holder.scoreButton.setVisibility(View.GONE);
			holder.watchButton.setVisibility(View.GONE);
			break;
		case 1:
			holder.scoreButton.setVisibility(View.GONE);
			holder.watchButton.setVisibility(View.GONE);
			// Only rank 4, the girl_status value, shows the watch button. For example, rank 3
			// leaves it hidden and attaches no listener.
			if (list.getRank() == 4) {
				holder.watchButton.setVisibility(View.VISIBLE);
				bindVideoClick(holder, list);
			}

			// A score of 0 counts as no score and hides the bar, and any other score, such as 3.5,
			// is shown as that rating.
			if (list.getScore() != 0) {
				holder.ratingBar.setRating(list.getScore());
				holder.ratingBar.setVisibility(View.VISIBLE);
			} else {
				holder.ratingBar.setVisibility(View.GONE);
			}
			break;
		case 3:
			holder.scoreButton.setVisibility(View.GONE);
			holder.watchButton.setVisibility(View.GONE);
			if (list.getRank() == 4) {
				holder.watchButton.setVisibility(View.VISIBLE);
				bindVideoClick(holder, list);
			}
			if (list.getScore() != 0) {
				holder.ratingBar.setRating(list.getScore());
				holder.ratingBar.setVisibility(View.VISIBLE);
			} else {
				holder.ratingBar.setVisibility(View.GONE);
			}
			break;
		case 4:
			holder.scoreButton.setVisibility(View.GONE);
			holder.watchButton.setVisibility(View.VISIBLE);
			bindVideoClick(holder, list);
			// The rank check sets the final visibility: rank 4 keeps the button visible and any
			// other rank hides it. The listener bound above stays attached either way.
			if (list.getRank() == 4) {
				holder.watchButton.setVisibility(View.VISIBLE);
				bindVideoClick(holder, list);
			}else{
				holder.watchButton.setVisibility(View.GONE);
			}
			if (list.getScore() != 0) {
				holder.ratingBar.setRating(list.getScore());
				holder.ratingBar.setVisibility(View.VISIBLE);
			} else {
				holder.ratingBar.setVisibility(View.GONE);
			}
			break;	
		case 5:
			// The score button gets this label, but the mode hides it further down.
			holder.scoreButton.setText("已评分");
			holder.ratingBar.setRating(list.getScore());
			// This mode uses the video id field rather than rank. A nonzero value shows both the
			// rating and the watch button, and zero hides both. The rating is set either way.
			if (list.getVideoCount() != 0) {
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
			holder.scoreButton.setVisibility(View.GONE);
			holder.watchButton.setVisibility(View.GONE);
			if (list.getRank() == 4) {
				holder.watchButton.setVisibility(View.VISIBLE);
				bindVideoClick(holder, list);
			}
			if (list.getScore() != 0) {
				holder.ratingBar.setRating(list.getScore());
				holder.ratingBar.setVisibility(View.VISIBLE);
			} else {
				holder.ratingBar.setVisibility(View.GONE);
			}
			break;
		// Mode 2, along with any value not listed, lands here.
		default:
			holder.ratingBar.setVisibility(View.GONE);
			holder.watchButton.setVisibility(View.GONE);
			holder.scoreButton.setVisibility(View.GONE);
		}
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GirlHomepageActivity.class);
				Bundle bundle = new Bundle();
				// The id is added to an empty string to turn it into its decimal text, so 57
				// becomes "57".
				bundle.putString("target_uid", list.getGirlId() + "");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * xUtils fills these fields from the view by their ViewInject ids when the holder is built.
	 */
	static class ViewHolder {
		@ViewInject(R.id.user_avatar)
		RoundImageView avatar;

		@ViewInject(R.id.btn_score)
		Button scoreButton;

		@ViewInject(R.id.aver_score)
		RatingBar ratingBar;

		@ViewInject(R.id.user_name)
		TextView nameView;
		@ViewInject(R.id.watch_viedo)
		Button watchButton;

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * Each call replaces the listener on a recycled button. The vid extra is the decimal text of
	 * getVideoCount, which holds the vid value. The adapter's context starts the activity with no
	 * extra flags.
	 */
	private void bindVideoClick(ViewHolder holder, final GirlList list) {
		holder.watchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoDetailActivityNew.class);
				Bundle bundle = new Bundle();
				bundle.putString("vid", "" + list.getVideoCount());
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});
	}
}
