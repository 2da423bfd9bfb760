/*
 * Two list choices, gift income and flower income, each carrying the Chinese label shown for it.
 */
package com.belremex.android.volley.item;

public enum GiftAndFlowerItems {
    GiftIncome("礼物记录"), FlowerIncome("鲜花记录");

    private GiftAndFlowerItems(String label) {
        this.label = label;
    }

    private String label;

    public String getLabel() {
        return label;
    }
}
