/*
 * Fills ranking rows from a list of RankList records and loads avatars through BitmapUtils, which
 * shows a default avatar while loading and when loading fails. getView reuses rows through a
 * ViewHolder whose fields ViewUtils injects. It then sets the name, a count, last week's rank, a
 * position badge, a level image and name chosen by rankType, and a trend arrow. The parser stores
 * fields under other getters, as the note in getView lists, so each getter is read for the key it
 * actually holds. Tapping a row opens a girl or boy homepage, chosen by isGirl, and passes the uid
 * as target_uid.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.activity.BoyHomepageActivity;
import com.belremex.android.activity.GirlHomepageActivity;
import com.belremex.android.bean.RankList;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.LevelUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.RoundImageView;

import java.util.ArrayList;

/**
 * 排行榜数据适配器
 */
public class RankListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<RankList> rankList;
	
	private BitmapUtils bitmapUtils;

	/**
	 * Chooses which homepage activity a row tap opens.
	 */
	boolean isGirl;

	/**
	 * Values 1 to 4 each pick a level-image and icon layout; any other value shows only the
	 * girl_diamond type image.
	 */
	private int rankType;

	Context context;

	public RankListAdapter(Context context, ArrayList<RankList> rankList, int type, boolean iSgirl) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.rankList = rankList;
		this.rankType = type;
		this.isGirl = iSgirl;
		bitmapUtils = BitmapHelper.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_avator);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_avator);
		// RGB_565 uses two bytes per pixel instead of the four used by ARGB_8888, which halves the
		// memory each decoded avatar takes.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {

		return rankList.size();
	}

	@Override
	public Object getItem(int position) {

		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ranklist, null);

			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RankList rankItem = rankList.get(position);
		// JsonParse.parseRank fills RankList under other names: key avatar -> getNickname(),
		// nickname -> getAvatar(), count -> getGender(), last_rank -> getScore(), level ->
		// getFollowers(), rank -> getUserId(), uid -> getRank().

		bitmapUtils.display(holder.avatar,rankItem.getNickname());
		holder.userName.setText(rankItem.getAvatar());
		holder.videoCount.setText(new StringBuilder().append(rankItem.getGender()).toString());
		// getScore holds the parsed last_rank value.
		holder.lastRank.setText("上周排名： " + rankItem.getScore());

		// Positions 0 to 2 show medal images and hide the number badge. From position 3 on, the
		// badge shows position + 1, so position 3 shows "4".
		switch (position) {
		case 0:
			holder.headIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.first));
			holder.headIcon.setVisibility(View.VISIBLE);
			holder.headIcon2.setVisibility(View.GONE);
			holder.rankNumber.setVisibility(View.GONE);
			break;

		case 1:
			holder.headIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.second));
			holder.headIcon.setVisibility(View.VISIBLE);
			holder.headIcon2.setVisibility(View.GONE);
			holder.rankNumber.setVisibility(View.GONE);
			break;

		case 2:
			holder.headIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.third));
			holder.headIcon.setVisibility(View.VISIBLE);
			holder.headIcon2.setVisibility(View.GONE);
			holder.rankNumber.setVisibility(View.GONE);

			break;

		default:
			holder.headIcon.setVisibility(View.GONE);
			holder.headIcon2.setVisibility(View.VISIBLE);
			holder.rankNumber.setVisibility(View.VISIBLE);
			holder.rankNumber.setText(new StringBuilder().append(position + 1).toString());
			break;
		}

		// Types 1 and 3 pass true to the level lookups and show countTypeIcon, while types 2 and 4
		// pass false and show typeImage. The level comes from getFollowers, which holds the parsed
		// level key.
		if (rankType == 1) {

			holder.countTypeIcon.setVisibility(View.VISIBLE);
			holder.girlRank.setImageResource(ImageUtil.getLevelImageResource(
					String.valueOf(rankItem.getFollowers()), this.context, true));
			holder.rankName.setText(LevelUtil.getLevelName(rankItem.getFollowers(), true, context));

		} else if (rankType == 2) {

			holder.typeImage.setVisibility(View.VISIBLE);
			holder.girlRank.setImageResource(ImageUtil.getLevelImageResource(
					String.valueOf(rankItem.getFollowers()), this.context, false));
			holder.rankName.setText(LevelUtil.getLevelName(rankItem.getFollowers(), false, context));
			// For type 2, only users whose stored class is 1 get the girl_diamond image; the
			// others keep the layout's image.
			if (SharedPrefUtil.getUserClass(context) == 1) {

				holder.typeImage.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.girl_diamond));
			}

		} else if (rankType == 3) {

			holder.girlRank.setImageResource(ImageUtil.getLevelImageResource(
					String.valueOf(rankItem.getFollowers()), this.context, true));
			holder.countTypeIcon.setVisibility(View.VISIBLE);
			holder.rankName.setText(LevelUtil.getLevelName(rankItem.getFollowers(), true, context));

		} else if (rankType == 4) {

			holder.typeImage.setVisibility(View.VISIBLE);
			holder.typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_experience));
			holder.girlRank.setImageResource(ImageUtil.getLevelImageResource(
					String.valueOf(rankItem.getFollowers()), this.context, false));
			holder.rankName.setText(LevelUtil.getLevelName(rankItem.getFollowers(), false, context));

		} else {
			holder.typeImage.setVisibility(View.VISIBLE);
			holder.typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.girl_diamond));
		}

		// 排行趋势图标
		if (rankItem.getUserId() >= rankItem.getScore() && rankItem.getScore() != 0) {
			if (rankItem.getScore() == rankItem.getUserId()) {

				holder.trendIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.nochange));

			} else if (rankItem.getUserId() > rankItem.getScore()) {

				holder.trendIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.down));

			}

		} else {

			holder.trendIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.up));
		}

		// The listener is set on every bind, so a recycled row opens the user now in it. rankItem
		// is final so the anonymous class can capture it.
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isGirl) {
					Intent intent = new Intent(context, GirlHomepageActivity.class);
					Bundle mBundle = new Bundle();

					// getRank holds the parsed uid, which is converted to a string for the
					// target_uid extra.
					mBundle.putString("target_uid", new StringBuilder().append(rankItem.getRank())
							.toString());
					intent.putExtras(mBundle);
					context.startActivity(intent);

				} else {

					Intent intent = new Intent(context, BoyHomepageActivity.class);
					Bundle mBundle = new Bundle();

					mBundle.putString("target_uid", new StringBuilder().append(rankItem.getRank())
							.toString());
					intent.putExtras(mBundle);
					context.startActivity(intent);

				}
			}
		});
		return convertView;
	}

	static class ViewHolder {

		@ViewInject(R.id.user_avatar)
		RoundImageView avatar;

		@ViewInject(R.id.head_icon)
		ImageView headIcon;

		@ViewInject(R.id.head_icon2)
		ImageView headIcon2;

		@ViewInject(R.id.rank_number)
		TextView rankNumber;

		@ViewInject(R.id.user_name)
		TextView userName;

		@ViewInject(R.id.gril_rank)
		ImageView girlRank;

		@ViewInject(R.id.rank_name)
		TextView rankName;

		@ViewInject(R.id.countType)
		ImageView countTypeIcon;

		@ViewInject(R.id.viedo_counts)
		TextView videoCount;

		@ViewInject(R.id.type_image)
		ImageView typeImage;

		@ViewInject(R.id.trend)
		ImageView trendIcon;

		@ViewInject(R.id.last_rank)
		TextView lastRank;

		@ViewInject(R.id.layout_content)
		RelativeLayout contentLayout;

		ViewHolder(View view) {
			// Fills each @ViewInject field with the view that has the matching id inside this row.
			ViewUtils.inject(this, view);
		}
	};
}
