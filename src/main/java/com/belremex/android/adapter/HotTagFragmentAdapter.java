/*
 * Backs the tag picker in HotTagSelectActivity. Each row shows a tag name whose background marks
 * it selected or not, plus a BannerView with the tag's videos: cover, avatar, nickname,
 * description, level icon and level name. Tapping a row flips the bean's selected flag between "1"
 * and "0". It then calls the activity's setSelectionState with 1 if any tag is still selected and
 * 0 if none is. Tapping a cover hands that video to the delegate. Selection lives only in the
 * beans, so hasSelectedTag rescans them, and setTags swaps the list and refreshes the view.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.HotTagSelectActivity;
import com.belremex.android.bean.hottag.HotTagBean;
import com.belremex.android.bean.hottag.TagVideoBean;
import com.belremex.android.fragment.homefragment.BannerView;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.view.RoundImageView;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HotTagFragmentAdapter extends BaseAdapter {
	Activity activity;
	private int layoutId;
	private List<HotTagBean> tags;
	/**
	 * Indexed by level minus one, and each entry must hold a "level_name" string.
	 */
	private ArrayList<ContentValues> levelValues;

	private DisplayImageOptions imageOptions;

	HotTagDelegate delegate;

	public HotTagFragmentAdapter(Activity activity, int layoutId,
			List<HotTagBean> tags, ArrayList<ContentValues> levelValues) {
		this.layoutId = layoutId;
		this.activity = activity;
		// A null list from the constructor becomes an empty one, so getCount returns 0. setTags
		// stores its argument as is, so it needs a non-null list.
		if (tags == null) {
			this.tags = new ArrayList<HotTagBean>();
		} else {
			this.tags = tags;
		}
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default_avator)
				.showImageForEmptyUri(R.drawable.img_default_avator).cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		this.levelValues = levelValues;
	}

	public void setTags(List<HotTagBean> tags) {
		this.tags = tags;
		notifyDataSetChanged();
	}

	public void setDelegate(HotTagDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public int getCount() {
		Log.c("nvshengpaierror", "HotTagFragmentAdapter count:" + tags.size());
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the bean's hashCode rather than its position.
		return tags.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, layoutId, null);
			holder.tagLayout = (RelativeLayout) convertView
					.findViewById(R.id.tag_rel);
			holder.tagName = (TextView) convertView.findViewById(R.id.tag_name);
			holder.bannerView = (BannerView) convertView
					.findViewById(R.id.tag_banner_viewPager);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HotTagBean bean = tags.get(position);

		if (bean != null) {
			// getSelected must not be null. "1" means selected and any other value means not. The
			// view tag keeps the same state as an Integer 1 or 0 for the click handler to read.
			if (bean.getSelected().equals("1")) {
				holder.tagLayout.setTag(1);
				holder.tagLayout.setBackgroundResource(R.drawable.tag_selected);
			} else {
				holder.tagLayout.setTag(0);
				holder.tagLayout
						.setBackgroundResource(R.drawable.tag_unselect);
			}

			if (!bean.getName().equals("")) {
				holder.tagName.setText(bean.getName());
			}

			// toggles the tag's selection and tells the activity whether any tag is selected
			holder.tagLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is always set above before this listener can run, so unboxing it
					// does not hit null.
					if ((Integer) v.getTag() == 1) {
						bean.setSelected("0");
						v.setTag(0);
						v.setBackgroundResource(R.drawable.tag_unselect);
						// The bean was already cleared, so the scan finds only other tags. For
						// example, with two selected, clearing one reports 1, and clearing the
						// last reports 0.
						if (hasSelectedTag()) {
							((HotTagSelectActivity) activity).setSelectionState(1);
						} else {
							((HotTagSelectActivity) activity).setSelectionState(0);
						}
					} else {
						bean.setSelected("1");
						v.setTag(1);
						v.setBackgroundResource(R.drawable.tag_selected);
						// This bean is now "1", so the scan finds it and reports 1.
						if (hasSelectedTag()) {
							((HotTagSelectActivity) activity).setSelectionState(1);
						} else {
							((HotTagSelectActivity) activity).setSelectionState(0);
						}
					}
				}
			});

			// The loop reads page views by video index, so the banner needs at least as many pages
			// as the tag has videos. Pages beyond the video count keep their previous contents.
			List<View> list = holder.bannerView.pageViews;
			List<TagVideoBean> videoBeans = bean.getVideos();
			for (int count = 0; count < videoBeans.size(); count++) {

				ImageView image = (ImageView) list.get(count).findViewById(
						R.id.hot_tag_item_img);
				RoundImageView headImg = (RoundImageView) list.get(count)
						.findViewById(R.id.right_content_head_img);
				TextView userNalm = (TextView) list.get(count).findViewById(
						R.id.right_content_user_nickname);
				TextView desViewTx = (TextView) list.get(count).findViewById(
						R.id.hot_tag_item_right_tv);
				ImageView levelView = (ImageView) list.get(count).findViewById(
						R.id.content_center_user_level);
				TextView levelTextView = (TextView) list.get(count)
						.findViewById(R.id.content_center_user_level_text);

				final TagVideoBean videoBean = videoBeans.get(count);
				ImageLoader.getInstance().displayImage(videoBean.getAvatar(), headImg,
						imageOptions);
				ImageLoader.getInstance().displayImage(videoBean.getCover(), image,
						imageOptions);
				userNalm.setText(videoBean.getNickname());
				desViewTx.setText(videoBean.getDescription());
				int levelId = ImageUtil.getLevelIcon(videoBean.getLevel(),
						activity, true);
				// The level is parsed as an integer below. A non-numeric level throws
				// NumberFormatException, and a level outside 1 to levelValues.size() throws
				// IndexOutOfBoundsException.
				levelView.setImageResource(levelId);
				// levels start at 1, the list at 0
				levelTextView.setText(levelValues.get(Integer.valueOf(videoBean.getLevel()) - 1)
						.getAsString("level_name"));

				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The delegate is called without a null check, so setDelegate must run
						// before covers are tapped.
						delegate.onVideoClicked(videoBean);
					}
				});
			}
		}

		return convertView;
	}

	class ViewHolder {
		private RelativeLayout tagLayout;
		private TextView tagName;

		private BannerView bannerView;
	}

	/**
	 * Stops at the first bean marked "1". An empty list returns false, and every bean's
	 * getSelected must be non-null.
	 */
	public boolean hasSelectedTag() {
		boolean hasSelectedTag = false;
		for (int i = 0; i < tags.size(); i++) {
			if (tags.get(i).getSelected().equals("1")) {
				hasSelectedTag = true;
				break;
			}
		}
		return hasSelectedTag;
	}

	public interface HotTagDelegate {
		public void onTagChanged(HotTagBean tagBean);

		public void onVideoClicked(TagVideoBean videoBean);

	}
}
