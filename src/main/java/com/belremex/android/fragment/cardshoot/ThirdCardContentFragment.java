/*
 * Creates a card content fragment whose argument bundle carries one ReceiveCard under the "cards"
 * key.
 */
package com.belremex.android.fragment.cardshoot;

import android.os.Bundle;

import com.belremex.android.bean.cardShoot.ReceiveCard;

public class ThirdCardContentFragment extends BaseCardsContentFragment{

    public static ThirdCardContentFragment newInstance(ReceiveCard cards) {
        ThirdCardContentFragment  tccf = new ThirdCardContentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cards", cards);
        tccf.setArguments(bundle);
        return tccf;
    }
}
