package com.belremex.android.volley.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belremex.android.CommonApplication;
import com.belremex.android.volley.item.VideoCategory;

/**
 * Lists the video categories (hot, local, activity); a tap hands the category's title and the
 * address of its video list to onVideoCategorySelected, which subclasses fill in.
 */
public class VideoListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		final VideoCategory[] categories = VideoCategory.values();
		String[] labels = new String[categories.length];
		for (int i = 0; i < categories.length; i++) {
			labels[i] = categories[i].getLabel();
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoCategory category = categories[position];
				onVideoCategorySelected(category.getLabel(), CommonApplication.baseUrl + getListPath(category),
						category);
			}
		});
		return listView;
	}

	/** Server path of a category's video list. */
	private static String getListPath(VideoCategory category) {
		switch (category) {
		case local:
			return "video/getCityVideos";
		case action:
			return "video/getActivityList";
		default:
			return "video/getHotVideoList";
		}
	}

	/** Called when a category is tapped; url is the address of its video list. */
	protected void onVideoCategorySelected(String title, String url, VideoCategory category) {
	}
}
