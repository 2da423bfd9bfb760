/*
 * Adapter for the swipe card stack, with two modes fixed at construction. In the default mode
 * getView recycles card_item views and fills the background and card text, plus the sender's
 * nickname and avatar when user info is present. In targeted mode each call inflates a fresh
 * card_item_new and seeds the editable text from the card subject. Each text edit and each public
 * switch change is then forwarded to the delegate, if one is set.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.bean.cardShoot.ReceiveCard;
import com.belremex.android.bean.cardShoot.UserInfoCard;
import com.belremex.android.helper.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 滑动卡片堆的正面。随机模式：别人的卡片（头像、昵称、卡片内容），点击由 CardSendActivity 处理。
 * 指定对象模式（isTargeted）：自己要发的卡片，内容可以改，可以选公开或私密，改动交给 CardViewDelegate。
 */
public class RandomCardAdapter extends BaseAdapter {

	/**
	 * Receives the edits made on a targeted card. The listeners read the delegate field when an
	 * event fires, so setCardViewDelegate may be called after the views exist.
	 */
	public interface CardViewDelegate {
		void onSwitchChanged(boolean isChecked);

		void onDescrChanged(String descrContent);
	}

	private Context context;
	private ArrayList<ReceiveCard> cards;
	private boolean isTargeted;
	private CardViewDelegate delegate;

	public RandomCardAdapter(Context context, ArrayList<ReceiveCard> cards, boolean isTargeted) {
		this.context = context;
		this.cards = cards;
		this.isTargeted = isTargeted;
	}

	public void setCardViewDelegate(CardViewDelegate delegate) {
		this.delegate = delegate;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReceiveCard card = cards.get(position);
		// Targeted mode ignores convertView and returns a new view on every call.
		if (isTargeted) {
			return getTargetedView(card);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.card_item, parent, false);
		}
		setBackground(convertView, card);
		((TextView) convertView.findViewById(R.id.tv_card_content)).setText(card.getCardDescr());
		UserInfoCard user = card.getUserinfo();
		if (user != null) {
			((TextView) convertView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
			ImageLoader.getInstance().displayImage(user.getAvatar(),
					(ImageView) convertView.findViewById(R.id.iv_avatar),
					BitmapHelper.roundAvatarOptions);
		}
		return convertView;
	}

	/** Every targeted card gets its own view, so an edit listener never moves to another card. */
	private View getTargetedView(ReceiveCard card) {
		View view = LayoutInflater.from(context).inflate(R.layout.card_item_new, null);
		setBackground(view, card);
		EditText contentInput = (EditText) view.findViewById(R.id.et_card_content);
		// The text starts from the card subject, while the default mode shows the card
		// description.
		contentInput.setText(card.getCardSubject());
		// The watcher is added after the initial setText, so seeding the text reports no change to
		// the delegate.
		contentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (delegate != null) {
					delegate.onDescrChanged(s.toString());
				}
			}
		});
		CompoundButton publicSwitch = (CompoundButton) view.findViewById(R.id.btn_isPublic);
		// The switch starts in the state the layout gives it; only later toggles reach the
		// delegate.
		publicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (delegate != null) {
					delegate.onSwitchChanged(isChecked);
				}
			}
		});
		return view;
	}

	private void setBackground(View view, ReceiveCard card) {
		// A resource id of 0 means no resource, so the layout's background image is left as it is.
		if (card.getResouceId() != 0) {
			((ImageView) view.findViewById(R.id.iv_card_bg)).setImageResource(card.getResouceId());
		}
	}
}
