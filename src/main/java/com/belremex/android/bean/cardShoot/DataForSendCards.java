/*
 * Response bean that extends BaseBean with a GiftCards payload: a ReceiveCard list, a Gift list
 * and two integer values, hasNew and nextTime.
 */
package com.belremex.android.bean.cardShoot;

import java.util.ArrayList;

public class DataForSendCards extends BaseBean {

    public static class GiftCards {

        /**
         * Stays 0 when never set; the code here gives no meaning to any value and only stores it.
         */
        private int hasNew;

        /**
         * Lists are null until set and are kept by reference, so later changes to the caller's
         * list show through getCardCommon and getGift.
         */
        private ArrayList<ReceiveCard> cardCommon;

        private ArrayList<Gift> gift;

        public int getHasNew() {
            return hasNew;
        }

        public void setHasNew(int hasNew) {
            this.hasNew = hasNew;
        }

        public ArrayList<ReceiveCard> getCardCommon() {
            return cardCommon;
        }

        public void setCardCommon(ArrayList<ReceiveCard> cardCommon) {
            this.cardCommon = cardCommon;
        }

        public ArrayList<Gift> getGift() {
            return gift;
        }

        public void setGift(ArrayList<Gift> gift) {
            this.gift = gift;
        }

        private int nextTime;

        public int getNextTime() {
            return nextTime;
        }

        public void setNextTime(int nextTime) {
            this.nextTime = nextTime;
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
