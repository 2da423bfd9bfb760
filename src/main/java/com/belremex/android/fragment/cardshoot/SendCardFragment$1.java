package com.belremex.android.fragment.cardshoot;

import android.content.Intent;
import android.os.Bundle;

import com.belremex.android.activity.cardshoot.CardDialogActivity;
import com.belremex.android.adapter.CardGridViewAdapter;
import com.belremex.android.bean.cardShoot.ReceiveCard;

class SendCardFragment$1 implements CardGridViewAdapter.AdapterDelegate {
    final SendCardFragment fragment;

    SendCardFragment$1(SendCardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * An index of -1 opens the recorder with -1 as the card type. Otherwise, while no card dialog
     * is on top, the dialog opens only for cards not yet selected, and it carries the gift list.
     */
    @Override
    public void onCardItemClick(int index, ReceiveCard card, int position) {
        if (index == -1) {
            fragment.openRecorder(index);
        } else if (!fragment.isDialogOpen()) {
            // Stored minus one because grid position 0 is the placeholder; markCardSelected adds
            // the one back.
            fragment.selectedIndex = position - 1;
            if (!fragment.cardList.get(position).isSelect()) {
                card.setMyCardType(index);
                card.setSendCardType(true);
                Intent intent = new Intent(fragment.getActivity(), CardDialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("cardData", card);
                bundle.putParcelableArrayList("giftList", fragment.giftList);
                intent.putExtras(bundle);
                // Started from the host activity with cardRequestCode, so the result arrives at
                // the activity's onActivityResult.
                fragment.getActivity().startActivityForResult(intent, fragment.cardRequestCode);
            }
        }
    }
}
