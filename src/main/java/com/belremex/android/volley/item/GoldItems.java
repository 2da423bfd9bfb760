package com.belremex.android.volley.item;

/**
 * Four gold summary choices (total and weekly income and spending), each holding its Chinese
 * display label.
 */
public enum GoldItems {
    TotalIncome("历史总收入"), WeekIncome("本周收入"), Totalpay("历史总支出"), WeekPay("本周支出");

    private GoldItems(String label) {
        this.label = label;
    }

    private String label;

    public String getLabel() {
        return label;
    }
}
