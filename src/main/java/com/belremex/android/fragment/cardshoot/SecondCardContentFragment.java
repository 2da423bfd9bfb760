/*
 * Creates a card content fragment whose argument bundle carries one ReceiveCard under the "cards"
 * key.
 */
package com.belremex.android.fragment.cardshoot;

import android.os.Bundle;

import com.belremex.android.bean.cardShoot.ReceiveCard;

public class SecondCardContentFragment extends BaseCardsContentFragment {

    public static SecondCardContentFragment newInstance(ReceiveCard cards) {
        SecondCardContentFragment sccf = new SecondCardContentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cards", cards);
        sccf.setArguments(bundle);
        return sccf;
    }
}
