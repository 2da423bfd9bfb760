/*
 * Adds a factory that wraps a ReceiveCard in the "cards" argument, which the base class reads when
 * it builds the card view.
 */
package com.belremex.android.fragment.cardshoot;

import android.os.Bundle;

import com.belremex.android.bean.cardShoot.ReceiveCard;

public class FristCardContentFragment extends BaseCardsContentFragment {

    public static FristCardContentFragment newInstance(ReceiveCard receiveCard) {
        FristCardContentFragment fragment = new FristCardContentFragment();
        Bundle b = new Bundle();
        b.putParcelable("cards", receiveCard);
        fragment.setArguments(b);
        return fragment;


    }

}
