/*
 * Adapter for the waterfall video grid. getView recycles rows through a ViewHolder tag and loads
 * the cover and author avatar through the global Universal Image Loader. It fills the nickname,
 * description and play count, and attaches click listeners that open the video detail or the
 * author's home screen for that item. ImageWork lets callers pause and resume that global loader.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.helper.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 瀑布流里的视频格子：封面、作者头像和昵称、描述、播放数。点封面看视频，点头像看作者主页。
 * style：1 首页热门、2 同城、3 动态（用 state_pinterest_item 布局），其它用首页布局。
 * imageFetcher / imageLoader 用来在滚动或离开页面时暂停图片加载。
 */
public class PinteresListViewAdapter extends BaseAdapter {

	/**
	 * Only this style picks the state layout; every other value, including the default 0, uses the
	 * home layout.
	 */
	public static final int STYLE_STATE = 3;

	private List<VideoBean> videos;
	private Context context;
	private int style;

	public final ImageWork imageFetcher = new ImageWork();
	/**
	 * Both fields name the same ImageWork, so pausing through either one acts on the single global
	 * loader.
	 */
	public final ImageWork imageLoader = imageFetcher;

	public PinteresListViewAdapter(List<VideoBean> videos, Context context) {
		this(videos, context, 0);
	}

	public PinteresListViewAdapter(List<VideoBean> videos, Context context, int style) {
		this.videos = videos;
		this.context = context;
		this.style = style;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The layout is chosen only when a row is inflated, and a recycled view keeps its
			// layout; this holds because style never changes after construction.
			int layout = style == STYLE_STATE ? R.layout.state_pinterest_item
					: R.layout.home_pinterest_item;
			convertView = LayoutInflater.from(context).inflate(layout, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_purl);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.playCount = (TextView) convertView.findViewById(R.id.tv_play_counts);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VideoBean video = videos.get(position);
		ImageLoader.getInstance().displayImage(video.getPurl(), holder.cover,
				BitmapHelper.roundCornerOptions);
		ImageLoader.getInstance().displayImage(video.getAvatar(), holder.avatar,
				BitmapHelper.roundAvatarOptions);
		holder.nickname.setText(video.getNickname());
		holder.description.setText(video.getDescription());
		holder.playCount.setText(video.getPlay());
		// Listeners are set again on every bind, so a recycled view opens the item at its current
		// position, captured in the final video.
		holder.cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoDetailActivityNew.class);
				intent.putExtra("vid", video.getVid());
				context.startActivity(intent);
			}
		});
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OtherPeopleHomeActivity.class);
				intent.putExtra("target_uid", video.getUid());
				intent.putExtra("is_girl", video.getIsGirl());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		ImageView avatar;
		TextView nickname;
		TextView description;
		TextView playCount;
	}

	/** 暂停或恢复全局的图片加载 */
	public static class ImageWork {
		/**
		 * Pause and resume act on the singleton ImageLoader, so they stop or restart image loading
		 * for the whole app, not just for this adapter.
		 */
		public void setPaused(boolean paused) {
			if (paused) {
				ImageLoader.getInstance().pause();
			} else {
				ImageLoader.getInstance().resume();
			}
		}

		/**
		 * Same as setPaused.
		 */
		public void pauseWork(boolean paused) {
			setPaused(paused);
		}
	}
}
