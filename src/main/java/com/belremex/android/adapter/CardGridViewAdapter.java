/*
 * Lays out ReceiveCard objects as grid cells built from layout_card_item, with the click delegate
 * passed in at construction. Each cell's back image is first resized to a height computed from
 * DeviceUtils.d. The card type string then chooses the label, icon and back image. For types 1 and
 * 2, a selected card shows the shared selection image instead of its own background. Taps on the
 * back image report the type, card and position to the delegate.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.bean.cardShoot.ReceiveCard;
import com.belremex.android.util.DisplayUtil;
import com.yixia.camera.util.DeviceUtils;

import java.util.List;

public class CardGridViewAdapter extends BaseAdapter {

	private Activity activity;
	AdapterDelegate delegate;

	List<ReceiveCard> cards;

	public CardGridViewAdapter(List<ReceiveCard> cards, Activity activity,
			AdapterDelegate listener) {
		this.cards = cards;
		this.activity = activity;
		this.delegate = listener;

	}

	public interface AdapterDelegate {

		// 设置点击事件,传卡片类型和位置
		void onCardItemClick(int cardType, ReceiveCard card, int position);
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
		// Ids come from the card's hashCode, so cards with equal hash codes share an id.
		return cards.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.layout_card_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 卡片高度:三列宽度按比例放大
		int h = (int) ((DeviceUtils.d(activity) - (DisplayUtil.dipToPx(activity,
				7.0f) * 4)) / 3 * 1.3541666F);

		// h subtracts four 7dp gaps from DeviceUtils.d, divides by three and scales by 1.3541666.
		// For example, 1080 with 7dp = 21px gives (1080 - 84) / 3 = 332, and 332 * 1.3541666 ≈
		// 449.58, which truncates to 449. The height is set on every bind, so recycled cells also
		// get it.
		ViewGroup.LayoutParams lp = viewHolder.cardBackImage.getLayoutParams();
		lp.height = h;
		viewHolder.cardBackImage.setLayoutParams(lp);

		final ReceiveCard card = cards.get(position);

		// The type is stored as a string and must parse as an integer. Type -1 gets fixed selfie
		// images, and types 1 and 2 depend on selection. Any other value leaves the cell's text
		// and images as the recycled view last had them.
		final int cardType = Integer.valueOf(card.getCardType());
		switch (cardType) {
		case -1:
			viewHolder.typeText.setText("自拍卡");
			viewHolder.cardIconImage.setImageResource(R.drawable.card_selfie_icon);
			viewHolder.cardBackImage.setImageResource(R.drawable.card_selfie);
			break;
		case 1:
			viewHolder.typeText.setText("邂逅卡");
			viewHolder.cardIconImage.setImageResource(R.drawable.card_shake);
			
			// Selection swaps only the back image; the icon stays specific to the type.
			if (card.isSelect()) {
				viewHolder.cardBackImage.setImageResource(R.drawable.card_select);
			}else{
				viewHolder.cardBackImage.setImageResource(card.getBgImgId());
			}
			
			break;
		case 2:
			viewHolder.typeText.setText("抢拍卡");
			viewHolder.cardIconImage.setImageResource(R.drawable.card_random_icon);
			
			if (card.isSelect()) {
				viewHolder.cardBackImage.setImageResource(R.drawable.card_select);
			}else{
				viewHolder.cardBackImage.setImageResource(card.getBgImgId());
			}
			
			break;
		default:
			break;
		}

		// The listener reads cards.get(position) when tapped rather than the captured card, so it
		// reports whatever card sits at that index at click time.
		viewHolder.cardBackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onCardItemClick(cardType, cards.get(position),position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_type) TextView typeText;
		@ViewInject(R.id.iv_card_back) ImageView cardBackImage;
		@ViewInject(R.id.iv_card_icon) ImageView cardIconImage;
		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
