package com.belremex.android.volley.item;

/**
 * Three video category tabs, hot, regional and activity, each holding its Chinese display label.
 */
public enum VideoCategory {
    hot("热门"), local("地区"), action("活动");

    private VideoCategory(String label) {
        this.label = label;
    }

    private String label;

    public String getLabel() {
        return label;
    }
}
