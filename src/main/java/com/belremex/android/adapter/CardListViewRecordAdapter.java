/*
 * Binds a list of RecordCard objects to list rows, one row per card, choosing whose avatar,
 * nickname and level to show and which message text to use from three things: whether the stored
 * uid (SharedPrefUtil.getUid) is the sender, the status string, and the numeric card type. getView
 * reuses rows through a ViewHolder kept in the view tag, fills it, then sends taps to the
 * AdapterDelegate: avatar taps go to onCardOpen and row taps to onCardClick. Card types of 1000
 * and above show the app name, a fixed image and an activity label instead of a user.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.belremex.android.bean.cardShoot.RecordCard;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.DateUtil;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.util.List;

public class CardListViewRecordAdapter extends BaseAdapter {

	/**
	 * Backing list that getCount, getItem and getView all index into by position.
	 */
	private List<RecordCard> cards;
	private Activity activity;
	AdapterDelegate delegate;

	public CardListViewRecordAdapter(List<RecordCard> cards, Activity activity, AdapterDelegate delegate) {
		this.cards = cards;
		this.activity = activity;
		this.delegate = delegate;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return this.cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the card's hashCode, so equal cards get the same id.
		return this.cards.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is offered, and its holder is stored as
		// the tag so view injection runs once per row view.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater()
			// 通过layout对象的inflate函数把xml文件转换城view对象
					.inflate(R.layout.layout_card_record_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RecordCard card = this.cards.get(position);
		// The card type arrives as a string; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		int cardType = Integer.valueOf(card.getCardType());

		// These stay null or 0 for received cards of type 1000 and above, which is harmless
		// because the type check further down then ignores them.
		String nickname = null;
		String avatar = null;
		String userLevel = null;
		int isgirl = 0;
		// Visibility is set in both branches because a recycled row may still show the state of
		// another card.
		if (card.getStatus().equals("0")) {
			holder.recording.setVisibility(View.VISIBLE);

		} else {
			holder.recording.setVisibility(View.GONE);

		}
		if (card.getSendUid().equals(SharedPrefUtil.getUid(activity))) {// 发出的
			// A pending (status "0") random card that the user sent shows the user's own data and
			// a fixed text with no subject. Any other sent card shows the recipient, and its
			// avatar tap passes false instead of true.
			if(card.getStatus().equals("0") && cardType==2){// 随机发送
				isgirl = Integer.valueOf(card.getSendIsgirl());
				avatar = card.getSendAvatar();
				nickname = card.getSendNickname();
				userLevel = card.getSendLevel();
				
				holder.content.setText(R.string.record_cards_content_send_ing_s);
				holder.sendType.setImageResource(R.drawable.record_send_icon);
				holder.avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						delegate.onCardOpen(card,true);
						
					}
				});
				
				
			}else{
				isgirl = Integer.valueOf(card.getRecIsgirl());
				avatar = card.getRecAvatar();
				nickname = card.getRecNickname();
				userLevel = card.getRecLevel();
				if (card.getStatus().equals("0")) {
					holder.content.setText(String.format(activity.getString(R.string.record_cards_content_send_ing), card.getCardSubject()));
				} else {
					holder.content.setText(String.format(activity.getString(R.string.record_cards_content_rec_me), card.getCardSubject()));

				}
				holder.sendType.setImageResource(R.drawable.record_send_icon);
				holder.avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						delegate.onCardOpen(card,false);
						
					}
				});
				
			}
			
		} else {// 收到的
			if(cardType>= 1000){
				nickname = activity.getString(R.string.app_name);
			} else{
				isgirl = Integer.valueOf(card.getSendIsgirl());
				avatar = card.getSendAvatar();
				nickname = card.getSendNickname();
				userLevel = card.getSendLevel();
				
			}
			if (card.getStatus().equals("0")) {//未拆
				// The format string receives the sender nickname and the card subject.
				SpannableStringBuilder sb = new SpannableStringBuilder(String.format(activity.getString(R.string.record_cards_content_rec_ing),card.getSendNickname(),card.getCardSubject()));
				// len counts UTF-16 chars, which matches span indexing; for a nickname "Amy", len
				// is 3 and the span covers characters 5 to 8.
				int len = card.getSendNickname().toCharArray().length;
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#340937"));
				sb.setSpan(foregroundColorSpan, 5, 5+len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.content.setText(sb);
			} else {//拆开了
				SpannableStringBuilder sb = new SpannableStringBuilder(String.format(activity.getString(R.string.record_cards_content_rec), card.getSendNickname(), card.getCardSubject()));
				int len = card.getSendNickname().toCharArray().length;
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#340937"));
				sb.setSpan(foregroundColorSpan, 5, 5+len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.content.setText(sb);

			}
			holder.sendType.setImageResource(R.drawable.record_rec_icon);
			holder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delegate.onCardOpen(card,true);
					
				}
			});
		}
		// Activity cards use a fixed drawable and hide the background and level. Other cards load
		// the avatar URL through ImageLoader, and a nonzero isgirl shows the background and picks
		// the alternate level icon set.
		if(cardType>=1000){
			holder.avatar.setImageResource(R.drawable.msg_paipai_img);
			holder.avatarBackground.setVisibility(View.GONE);
			holder.userLevel.setVisibility(View.GONE);
					
		}else{
			holder.userLevel.setVisibility(View.VISIBLE);
			
			ImageLoader.getInstance().displayImage(avatar,
					holder.avatar, BitmapHelper.avatarOptions);
			if (isgirl == 0) {
				holder.avatarBackground.setVisibility(View.GONE);
				int resId = ImageUtil.getLevelIconRes(userLevel, activity, false);
				holder.userLevel.setImageResource(resId);
			} else {
				holder.avatarBackground.setVisibility(View.VISIBLE);
				int resId = ImageUtil.getLevelIconRes(userLevel, activity, true);
				holder.userLevel.setImageResource(resId);
			}
		}
		holder.messageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delegate.onCardClick(card);
				
			}
		});
		
		holder.nickname.setText(nickname);
		// Only types 0, 1 and 2 get a label here; types 1000 and above fall to the default and are
		// labelled just below.
		switch (cardType) {
		case 0:
			holder.type.setText(activity.getString(R.string.receive_cards_assige));
			break;
		case 1:
			holder.type.setText(activity.getString(R.string.receive_cards_shake));
			break;
		case 2:
			holder.type.setText(activity.getString(R.string.receive_cards_random));
			break;

		default:
			break;
		}
		if(cardType>=1000){
			holder.type.setText(activity.getString(R.string.receive_cards_activity));
		}
		holder.time.setText(DateUtil.formatTime(card.getFinishTime()));
		return convertView;
	}

	/**
	 * Receives row taps; the open flag tells whether the avatar tap came from a received card or a
	 * pending random card the user sent (true) or from another sent card (false).
	 */
	public interface AdapterDelegate {
		public void onCardOpen(RecordCard card, boolean open);

		public void onCardClick(RecordCard card);

	}

	static class ViewHolder {
		@ViewInject(R.id.ll_message)
		LinearLayout messageLayout;
		@ViewInject(R.id.iv_avatar)
		ImageView avatar;
		@ViewInject(R.id.user_avatar_bg)
		ImageView avatarBackground;
		@ViewInject(R.id.iv_user_level)
		ImageView userLevel;
		@ViewInject(R.id.tv_nickname)
		TextView nickname;
		@ViewInject(R.id.tv_content)
		TextView content;
		@ViewInject(R.id.tv_type)
		TextView type;
		@ViewInject(R.id.tv_ctime)
		TextView time;
		@ViewInject(R.id.iv_recording)
		ImageView recording;
		@ViewInject(R.id.iv_sendtype)
		ImageView sendType;

		ViewHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}

}
