/*
 * Extends the video list fragment and overrides its category-selection callback with a body that
 * does nothing.
 */
package com.belremex.android.volley.ui.fragment;

import com.belremex.android.volley.item.VideoCategory;

public class HotPinteresFragment extends VideoListFragment {

    /**
     * Title, url and category arrive here but none is read or stored.
     */
    @Override
    protected void onVideoCategorySelected(final String title, String url, VideoCategory mVideoCategory) {

    }

}
