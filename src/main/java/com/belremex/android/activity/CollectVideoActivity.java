/*
 * Shows a list of collected videos and lets the logged-in user delete their own entries. With no
 * "uid" extra, target_uid stays "0" and the activity shows the user's own collection in a swipe
 * list with swipe-to-delete and a long-press delete dialog. With a "uid" extra it shows that
 * user's collection in a pull-to-refresh list with the delete panel hidden. fillData reads uid and
 * token, then getData starts CollectVideoTask, whose result fills collectVideoList through
 * showNameData. Deletes set remove_index and vid before starting DelCollectVideoTask, which
 * re-finds its row when the server answers.
 */
package com.belremex.android.activity;

import com.belremex.android.activity_common.VideoDetailActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.CollectVideoBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.swipelistview.BaseSwipeListViewListener;
import com.belremex.android.swipelistview.SwipeListView;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectVideoActivity extends BaseActivity {

	private SwipeListView listView;
	private VideoListAdapter mAdapter;
	private PullToRefreshListView pullListView;
	private TextView tvTitle;
	private Button btnRight;
	private ImageButton btnLeft;
	private List<CollectVideoBean> collectVideoList;
	private CollectVideoBean bean = new CollectVideoBean();
	/**
	 * "0" selects own-collection mode; findView replaces it with the "uid" extra when one is
	 * passed.
	 */
	private String target_uid = "0";
	private String uid;
	private String vid;
	private String token;
	/**
	 * getData always resets this to 0, and onBottom requests nothing, so every load fetches only
	 * the first PAGE_SIZE (15) items.
	 */
	private int page_index;
	/**
	 * Shared by the delete paths; it must be set before a DelCollectVideoTask is constructed,
	 * because the task's field initializer reads it.
	 */
	private int remove_index;
	private final static int PAGE_SIZE = 15;
	private DisplayImageOptions mOptions;
	private int deviceWidth;
	/**
	 * The dialog offers a single option, so its click handler ignores `which`.
	 */
	private final String[] itemStrings = { "删除该收藏视频" };
	/**
	 * Opens the detail screen for the tapped row; "vid" is made a string by appending "", and
	 * request code 0 is used.
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(CollectVideoActivity.this,
					VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("vid", collectVideoList.get(position).getVid()
					+ "");
			bundle.putString("file_id",
					collectVideoList.get(position).getFileId());
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);

		}
	};

	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The long press only opens the delete dialog; permission is checked when its option
			// is chosen.
			dialog(view, position);
			// Returning true consumes the long press.
			return true;
		}
	};

	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

		public void onRefresh() {
			// A pull reloads from page 0, so showNameData replaces the list instead of appending
			// to it.
			getData();
		}

		public void onBottom() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_video);
		findView();
		fillData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.collect_video, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			// Hands result code 2 back to the caller before closing.
			setResult(2, null);
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void findView() {
		if (getIntent().getExtras() != null
				&& getIntent().hasExtra("uid")) {
			target_uid = getIntent().getExtras().getString("uid");
		}
		collectVideoList = new ArrayList<CollectVideoBean>();
		listView = (SwipeListView) findViewById(R.id.collectVideo_list);
		pullListView = (PullToRefreshListView) findViewById(R.id.collectVideo_frelist);
		// Chooses which of the two list views is used and hides the other; both share the same
		// adapter class and click listener.
		if (target_uid.equals("0")) {
			pullListView.setVisibility(View.GONE);
			listView.setVerticalScrollBarEnabled(false);
			mAdapter = new VideoListAdapter(this);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(clickListener);
			// The width is read only in this branch, because only reload uses it.
			deviceWidth = AndroidUtil.getDeviceWidth(this);
			listView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
			reload();
		} else {
			listView.setVisibility(View.GONE);
			pullListView.setonRefreshListener(refreshListener, false);
			mAdapter = new VideoListAdapter(this);
			pullListView.setAdapter(mAdapter);
			pullListView.setOnItemClickListener(clickListener);
		}
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("收藏视频");
		btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setOnClickListener(this);
		btnRight.setText("管理");
		btnRight.setVisibility(View.GONE);
		// Avatars show the default image while loading or when the URL is empty, are cached in
		// memory and on disc, and are decoded as RGB_565 (2 bytes per pixel instead of 4).
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default_avator)
				.showImageForEmptyUri(R.drawable.img_default_avator)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * A swiped row opens by two-thirds of the screen width, for example 720 px on a 1080 px wide
	 * device, with no animation and no opening on long press.
	 */
	private void reload() {
		listView.setSwipeMode(3);
		listView.setSwipeActionLeft(0);
		listView.setOffsetLeft(deviceWidth * 2 / 3);
		listView.setAnimationTime(0);
		listView.setSwipeOpenOnLongPress(false);
	}

	/**
	 * The delete request is sent only when the row's collector uid equals the logged-in uid;
	 * otherwise a toast is shown and the list stays as it is.
	 */
	protected void dialog(View view, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(collectVideoList.get(position).getVNickname())
				.setIcon(null)
				.setItems(itemStrings, new DialogInterface.OnClickListener() {// 添加列表

					public void onClick(DialogInterface dialog, int which) {
						remove_index = position;
						vid = collectVideoList.get(position).getVid();
						if (collectVideoList.get(position).getCollectorUid()
								.equals(uid)) {
							getDateDelCollectVideo();
						} else {
							Toast.makeText(getApplicationContext(), "没有权限", Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Reads collectVideoList directly, so every change to that list must be followed by
	 * notifyDataSetChanged; item ids are plain positions.
	 */
	class VideoListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public VideoListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return collectVideoList.size();
		}

		public Object getItem(int position) {
			return collectVideoList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			ViewCache viewCache;
			// A new row view is inflated and its children looked up only once; recycled views
			// bring their ViewCache along in the tag.
			if (convertView == null) {
				viewCache = new ViewCache();
				convertView = mInflater.inflate(R.layout.collect_video__item,
						null);
				viewCache.ivAvatar = (ImageView) convertView
						.findViewById(R.id.ivAvatar);
				viewCache.ivNamingLevel = (ImageView) convertView
						.findViewById(R.id.ivNamingLevel);
				viewCache.tvPlayCount = (TextView) convertView
						.findViewById(R.id.tvPlayCount);
				viewCache.tvCollectVideo = (TextView) convertView
						.findViewById(R.id.tvCollectVideo);
				viewCache.tvPresentCount = (TextView) convertView
						.findViewById(R.id.tvPresentCount);
				viewCache.tvShareCount = (TextView) convertView
						.findViewById(R.id.tvShareCount);
				viewCache.tvCollectDate = (TextView) convertView
						.findViewById(R.id.tvCollectDate);
				viewCache.back = (LinearLayout) convertView
						.findViewById(R.id.back);
				// In other-user mode the back panel with the delete button is hidden, so rows
				// cannot be swiped open to delete.
				if (target_uid.equals("0") == false) {
					viewCache.back.setVisibility(View.GONE);
				}
				viewCache.tvNikeName = (TextView) convertView
						.findViewById(R.id.tvNikeName);
				viewCache.btn_back_del = (Button) convertView
						.findViewById(R.id.btn_back_del);
				// The listener is created once per inflated view and reused after recycling, so it
				// reads the current position from the button's tag. closeAnimate and dismiss lead
				// to onDismiss, which sends the delete.
				viewCache.btn_back_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						listView.closeAnimate(pos);
						listView.dismiss(pos);
					}
				});
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			CollectVideoBean cvb = collectVideoList.get(position);
			// The tag must be reset on every bind, or a recycled button would delete the row it
			// showed before.
			viewCache.btn_back_del.setTag(position);
			ImageLoader.getInstance().displayImage(cvb.getPurl(),
					viewCache.ivAvatar, mOptions);
			viewCache.ivNamingLevel.setImageResource(ImageUtil.getRankImg(
					cvb.getUserLevel(), CollectVideoActivity.this, true));
			viewCache.tvPlayCount.setText(cvb.getPlay());
			viewCache.tvCollectVideo.setText(cvb.getCollect());
			viewCache.tvPresentCount.setText(cvb.getGiftCount());
			viewCache.tvShareCount.setText(cvb.getShare());
			viewCache.tvCollectDate.setText(cvb.getCollectTime());
			viewCache.tvNikeName.setText(cvb.getVNickname());
			return convertView;
		}
	}

	class ViewCache {
		ImageView ivAvatar;
		ImageView ivNamingLevel;
		TextView tvPlayCount;
		TextView tvCollectVideo;
		TextView tvPresentCount;
		TextView tvShareCount;
		TextView tvCollectDate;
		TextView tvNikeName;
		Button btn_back_del;
		LinearLayout back;
	}

	/**
	 * A tap on the front view opens the detail screen the same way clickListener does; a dismiss
	 * starts the server deletes.
	 */
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			Intent intent = new Intent(CollectVideoActivity.this,
					VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("vid", collectVideoList.get(position).getVid()
					+ "");
			bundle.putString("file_id",
					collectVideoList.get(position).getFileId());
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// remove_index and vid are set before each task is built, so every task captures its
			// own row even when several positions are dismissed at once.
			for (int position : reverseSortedPositions) {
				remove_index = position;
				vid = collectVideoList.get(position).getVid();
				new DelCollectVideoTask().execute(vid, uid, token);
			}
		}
	}

	/**
	 * Sends the vid chosen in the dialog with the uid and token read in fillData.
	 */
	public void getDateDelCollectVideo() {
		DelCollectVideoTask task = new DelCollectVideoTask();
		task.execute(vid, uid, token);
	}

	public void showDateDelCollectVideo(JSONObject result) {
		if (result != null) {
			try {
				int ret = result.getInt("ret");
				// The task resets remove_index with indexOf, which gives -1 when its item is no
				// longer in the list, for example after a reload cleared it; in that case nothing
				// is removed. Any other ret value leaves the list unchanged.
				if (ret == 0 && remove_index >= 0) {
					collectVideoList.remove(remove_index);
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showNameData(JSONObject result) {
		// The loading dialog is closed first, so it also goes away on a null or failed result.
		dismissDialog();
		if (result != null) {
			try {
				int ret = result.getInt("ret");
				if (ret == 0) {
					JSONObject data = result.getJSONObject("data");
					// the first page replaces what a previous load showed
					if (page_index == 0) {
						collectVideoList.clear();
					}
					collectVideoList.addAll(bean.parseCollectVideoList(data));
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void fillData() {
		// uid and token must be read before getData, because both tasks take them as parameters.
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		showDialogLoading();
		getData();
	}

	@Override
	public void getData() {
		page_index = 0;

		if (NetUtil.checkNet(this)) {
			if (target_uid.equals("0")) {
				// The long-press delete is attached only in own-collection mode; it is set again
				// on every load.
				listView.setOnItemLongClickListener(longClickListener);
				new CollectVideoTask().execute(page_index, PAGE_SIZE, uid,
						token);
			} else {
				new CollectVideoTask().execute(page_index, PAGE_SIZE,
						target_uid, token);
			}
		} else {
			// Without network no request is made and the current list stays on screen.
			dismissDialog();
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Parameters must be passed in the order page index, page size, uid, token, as Integer,
	 * Integer, String, String, to match the casts.
	 */
	class CollectVideoTask extends AsyncTask<Object, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Object... params) {

			return new BusinessHelper().getCollectVideoList((Integer) params[0], 
					(Integer) params[1], (String) params[2], (String) params[3]);

		}

		@Override
		protected void onPostExecute(JSONObject result) {

			super.onPostExecute(result);
			showNameData(result);
		}
	}

	class DelCollectVideoTask extends AsyncTask<String, Void, JSONObject> {

		/**
		 * Captured on the UI thread when the task is built, so the right row can be found later
		 * even if rows before it are removed in the meantime.
		 */
		private final CollectVideoBean item = collectVideoList.get(remove_index);

		@Override
		protected JSONObject doInBackground(String... params) {

			return new BusinessHelper().delCollectVideo(params[0], params[1],
					params[2]);

		}

		@Override
		protected void onPostExecute(JSONObject result) {

			super.onPostExecute(result);
			// The row is found again by identity, because earlier deletes can shift its position
			// while the request is running.
			remove_index = collectVideoList.indexOf(item);
			showDateDelCollectVideo(result);
		}
	}
}
