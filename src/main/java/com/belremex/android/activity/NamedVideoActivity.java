/*
 * Lists the videos named by one user and opens the video detail page for a tapped row. onCreate
 * asks BusinessHelper.getNamedVideoList for the list. The reply arrives as message REQUEST_LIST on
 * the handler given to setMyHander, and onListLoaded then refills the videos list the adapter
 * reads and refreshes it.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.adapter.NamePinteresListViewAdapter;
import com.belremex.android.bean.NameVideoListBean;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个用户冠名过的视频。extras："uid"（要看的用户；没有时是自己）。点击打开视频详情。
 */
@SuppressLint("HandlerLeak")
public class NamedVideoActivity extends BaseActivity {

	private static final int REQUEST_LIST = 1;

	/**
	 * Passed to the adapter, so clearing and refilling it in place is what updates the rows.
	 */
	private ArrayList<NameVideoListBean> videos = new ArrayList<NameVideoListBean>();
	private NamePinteresListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_named_video);
		setActionBarCommon("冠名的视频", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_named_video);
		adapter = new NamePinteresListViewAdapter(videos, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NamedVideoActivity.this, VideoDetailActivityNew.class);
				// The vid of the tapped row becomes the detail page's "vid" extra.
				intent.putExtra("vid", videos.get(position).getVid());
				startActivity(intent);
			}
		});
		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REQUEST_LIST) {
					onListLoaded((JSONObject) msg.obj);
				}
			}
		});

		String uid = SharedPrefUtil.getUid(this);
		// Falls back to the own uid when no "uid" extra is given.
		String targetUid = getIntent().getStringExtra("uid");
		showDialogLoading();
		BusinessHelper.getNamedVideoList(targetUid == null ? uid : targetUid, null, "30", uid,
				SharedPrefUtil.getToken(this), this, REQUEST_LIST);
	}

	private void onListLoaded(JSONObject result) {
		// Dismissed before parsing, so the dialog also closes on a server error or parse failure.
		dismissDialog();
		try {
			if (result.getInt("ret") == 0) {
				videos.clear();
				// The rows come from data.videos of the reply. A missing key throws before the
				// list is cleared... no: after clearing, leaving the list empty until the adapter
				// is next notified.
				videos.addAll(new NameVideoListBean().parseList(result.getJSONObject("data")
						.getJSONArray("videos")));
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
