/*
 * Shows a hot tag's videos as an auto-advancing ViewPager, one page per video. Pages are built in
 * code by createPage and held in pageViews. That list's get creates any missing pages and then
 * notifies the adapter, so reading index i makes at least i+1 pages exist. While the view is
 * attached, a self-reposting Runnable moves one page forward every three seconds, wrapping to the
 * first page, and it is removed on detach.
 */
package com.belremex.android.fragment.homefragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-scrolling banner of a hot tag's videos, one page per video. pageViews grows on demand: the
 * page at any index read through get(i) exists, so the adapter can fill as many pages as the tag
 * has videos. Each page holds the cover (hot_tag_item_img), the uploader's round head
 * (right_content_head_img), nickname, level icon and name, and the description.
 */
public class BannerView extends ViewPager {

    /**
     * Milliseconds between automatic moves, and also before the first move after attach.
     */
    private static final long SCROLL_INTERVAL = 3000;

    /**
     * Reading index 5 on an empty list creates pages 0 to 5, six in all, before returning page 5.
     */
    public final List<View> pageViews = new PageList();

    private final BannerViewAdapter adapter;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            // With 3 pages the item goes 0, 1, 2, then (2+1)%3 = 0. With 0 or 1 page nothing
            // moves, but the runnable still reposts itself.
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run before this constructor body, so the adapter receives the list,
        // not null.
        adapter = new BannerViewAdapter(context, pageViews);
        setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a repeated attach from stacking two runnables, which would double
        // the scroll speed.
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, SCROLL_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting loop, which would otherwise keep running while the view is
        // detached.
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    private View createPage() {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        RelativeLayout page = new RelativeLayout(context);

        ImageView cover = new ImageView(context);
        // These ids are identical on every page, so findViewById must start from the page view,
        // not from the pager.
        cover.setId(R.id.hot_tag_item_img);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(cover, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.HORIZONTAL);
        info.setGravity(Gravity.CENTER_VERTICAL);
        info.setBackgroundColor(0x66000000);
        int pad = (int) (6 * density);
        info.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        page.addView(info, infoParams);

        RoundImageView head = new RoundImageView(context);
        head.setId(R.id.right_content_head_img);
        int headSize = (int) (32 * density);
        info.addView(head, new LinearLayout.LayoutParams(headSize, headSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        // Zero width with weight 1 lets the text column take whatever space the head leaves.
        info.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout nameRow = new LinearLayout(context);
        nameRow.setOrientation(LinearLayout.HORIZONTAL);
        nameRow.setGravity(Gravity.CENTER_VERTICAL);
        texts.addView(nameRow);
        nameRow.addView(whiteText(context, R.id.right_content_user_nickname));
        ImageView level = new ImageView(context);
        level.setId(R.id.content_center_user_level);
        level.setPadding(pad, 0, 0, 0);
        nameRow.addView(level);
        nameRow.addView(whiteText(context, R.id.content_center_user_level_text));

        TextView description = whiteText(context, R.id.hot_tag_item_right_tv);
        description.setSingleLine(true);
        texts.addView(description);
        return page;
    }

    private TextView whiteText(Context context, int id) {
        TextView text = new TextView(context);
        text.setId(id);
        text.setTextColor(0xFFFFFFFF);
        return text;
    }

    /** A page list whose get(i) first creates the missing pages up to i. */
    private class PageList extends ArrayList<View> {
        @Override
        public View get(int index) {
            // The adapter is notified only when pages were added, so reading an existing page
            // triggers no refresh.
            if (index >= size()) {
                while (size() <= index) {
                    add(createPage());
                }
                adapter.notifyDataSetChanged();
            }
            return super.get(index);
        }
    }
}
