/*
 * Renders received cards as list rows from layout_card_receive_item, with views injected into a
 * ViewHolder cached in the row tag. A card type of 1000 or more is shown as a system activity
 * card: the app's avatar and name, an activity text, and no level or avatar background. For such
 * cards the gift icon appears only when both the bonus and the remaining bonus are positive. Lower
 * types show the sender's avatar, nickname and level icon, a label for type 0, 1 or 2, and a gift
 * icon when the bonus is positive; tapping the avatar opens OtherPeopleHomeActivity for the
 * sender. Tapping the row reports the type and card to the delegate given at construction.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.bean.cardShoot.ReceiveCard;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.DateUtil;
import com.belremex.android.util.ImageUtil;

import java.util.List;

public class CardListViewReceiveAdapter extends BaseAdapter {

	Activity activity;
	private List<ReceiveCard> cards;
	AdapterDelegate delegate;

	public CardListViewReceiveAdapter(List<ReceiveCard> cards,
			Activity activity, AdapterDelegate listener) {

		this.cards = cards;
		this.activity = activity;
		this.delegate = listener;

	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the card's hashCode rather than the position.
		return cards.get(position).hashCode();
	}

	public interface AdapterDelegate {

		// 设置点击事件
		void onReceiveCardClick(int cardType, ReceiveCard item);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.layout_card_receive_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ReceiveCard card = cards.get(position);
		// Parsed once and captured by the row listener; a non-numeric type string throws here.
		final int cardType = Integer.valueOf(card.getCardType());

		// 系统 活动推广卡
		if (cardType >= 1000) {

			// Both views are hidden for system cards, and levelImage is made visible again in the
			// other branch, because recycled rows keep their previous visibility.
			viewHolder.levelImage.setVisibility(View.GONE);
			viewHolder.avatarBgImage.setVisibility(View.GONE);

			viewHolder.typeText.setText(activity
					.getString(R.string.receive_cards_activity));
			viewHolder.avatarImage.setImageResource(R.drawable.avatar_app);
			viewHolder.nicknameText.setText(activity
					.getString(R.string.app_name));
			viewHolder.timeText.setText(DateUtil
					.formatTime(card.getCreateTime()));
			viewHolder.contentText.setText(String.format(
					activity.getString(R.string.receive_cards_content_activity),
					card.getCardSubject()));

			// Each bonus string is parsed with Integer.valueOf and throws on non-numeric input.
			// For example, bonus 5 with surplus 0 hides the gift icon.
			if (Integer.valueOf(card.getBonusSurplus()) > 0
					&& (Integer.valueOf(card.getBonus()) > 0)) {
				viewHolder.newGiftImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.newGiftImage.setVisibility(View.GONE);
			}

			// An empty listener replaces any profile-opening listener left on a recycled row, so
			// tapping a system card's avatar does nothing.
			viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

		} else {

			viewHolder.levelImage.setVisibility(View.VISIBLE);

			// Types below 1000 other than 0, 1 and 2 set no label here, so typeText keeps the
			// recycled row's last text.
			switch (cardType) {
			case 0:
				viewHolder.typeText.setText(activity
						.getString(R.string.receive_cards_assige));
				break;
			case 1:
				viewHolder.typeText.setText(activity
						.getString(R.string.receive_cards_shake));
				break;
			case 2:
				viewHolder.typeText.setText(activity
						.getString(R.string.receive_cards_random));
				break;
			default:
				break;
			}

			ImageLoader.getInstance().displayImage(card.getAvatar(), viewHolder.avatarImage,
					BitmapHelper.roundAvatarOptions);
			viewHolder.nicknameText.setText(card.getNickname());

			// An is_girl value of 0 hides the avatar background and requests the non-girl level
			// icon; any other number shows the background and requests the girl icon.
			if (Integer.valueOf(card.getIs_girl()) == 0) {
				viewHolder.avatarBgImage.setVisibility(View.GONE);
				int level = ImageUtil.getLevelIcon(card.getLevel(),
						activity, false);
				viewHolder.levelImage.setImageResource(level);
			} else {
				viewHolder.avatarBgImage.setVisibility(View.VISIBLE);
				int level = ImageUtil.getLevelIcon(card.getLevel(),
						activity, true);
				viewHolder.levelImage.setImageResource(level);
			}

			viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The sender's uid is passed under the target_uid extra for the profile
					// screen.
					Intent intent = new Intent(activity,
							OtherPeopleHomeActivity.class);
					intent.putExtra("target_uid", card.getSendUid());
					activity.startActivity(intent);
				}
			});
			viewHolder.timeText.setText(DateUtil.formatTime(card.getCreateTime())
					);

			// Unlike system cards, only the bonus is checked here, not the remaining bonus.
			if (Integer.valueOf(card.getBonus()) > 0) {
				viewHolder.newGiftImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.newGiftImage.setVisibility(View.GONE);
			}

			// Type 2 has its own content template; types 0 and 1 share the general one, and both
			// are filled with the card subject.
			if (cardType == 2) {
				viewHolder.contentText.setText(String.format(activity
						.getString(R.string.receive_cards_content_r), card
						.getCardSubject()));
			} else {
				viewHolder.contentText.setText(String.format(
						activity.getString(R.string.receive_cards_content),
						card.getCardSubject()));
			}

		}
		// Set in both branches so every row reports its own parsed type and card; the delegate
		// given at construction must not be null when a row is tapped.
		viewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onReceiveCardClick(cardType, card);
			}
		});
		return convertView;
	}

	/**
	 * Each field is filled by ViewUtils.inject from the matching view id in the row.
	 */
	static class ViewHolder {
		@ViewInject(R.id.ll_receive_card) LinearLayout containerLayout;
		@ViewInject(R.id.iv_avatar) ImageView avatarImage;
		@ViewInject(R.id.tv_nickname) TextView nicknameText;
		@ViewInject(R.id.tv_ctime) TextView timeText;
		@ViewInject(R.id.tv_content) TextView contentText;
		@ViewInject(R.id.iv_user_level) ImageView levelImage;
		@ViewInject(R.id.iv_new_gift) ImageView newGiftImage;
		@ViewInject(R.id.user_avatar_bg) ImageView avatarBgImage;
		@ViewInject(R.id.tv_type) TextView typeText;

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
