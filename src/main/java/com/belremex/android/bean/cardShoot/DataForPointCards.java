/*
 * Response bean that adds to BaseBean a single data payload, GiftCards, holding a list of
 * ReceiveCard entries and a list of Gift entries.
 */
package com.belremex.android.bean.cardShoot;

import java.util.ArrayList;

public class DataForPointCards extends BaseBean {

    /**
     * Both lists are null until set, and the setters keep the caller's list rather than a copy of
     * it.
     */
    public static class GiftCards {
        private ArrayList<ReceiveCard> cards;

        private ArrayList<Gift> gift;

        public ArrayList<ReceiveCard> getCards() {
            return cards;
        }

        public void setCards(ArrayList<ReceiveCard> cards) {
            this.cards = cards;
        }

        public ArrayList<Gift> getGift() {
            return gift;
        }

        public void setGift(ArrayList<Gift> gift) {
            this.gift = gift;
        }
    }


    private GiftCards data;

    public GiftCards getData() {
        return data;
    }

    public void setData(GiftCards data) {
        this.data = data;
    }


}
