package com.belremex.android.fragment.cardshoot;

import com.belremex.android.adapter.CardListViewReceiveAdapter;
import com.belremex.android.bean.cardShoot.ReceiveCard;
import com.belremex.android.util.CommonUtils;

class ReceiveCardFragment$1 implements CardListViewReceiveAdapter.AdapterDelegate {
    final ReceiveCardFragment fragment;

    ReceiveCardFragment$1(ReceiveCardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stores the tapped row, card and ID before the check request, because getParams and
     * handleResponse read them from the fragment. Taps in quick succession are ignored.
     */
    @Override
    public void onReceiveCardClick(int position, ReceiveCard card) {
        if (!CommonUtils.isFastDoubleClick()) {
            fragment.selectedPosition = position;
            fragment.selectedCard = card;
            fragment.selectedCardId = card.getCardID();
            fragment.sendRequest(fragment.typeCheck);
        }
    }
}
