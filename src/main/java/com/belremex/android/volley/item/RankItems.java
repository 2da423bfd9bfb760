package com.belremex.android.volley.item;

/**
 * Three ranking board choices, popularity, income and contribution, each carrying its Chinese
 * label.
 */
public enum RankItems {
    Popular("人气榜"), Income("收入榜"), Rate("贡献榜");

    private RankItems(String label) {
        this.label = label;
    }

    private String label;

    public String getLabel() {
        return label;
    }
}
