/*
 * Shows the user's subscriptions as a horizontal gallery of avatars, with the selected entry's
 * profile in a header and that entry's videos in a paged pull-to-refresh list. Each onStart calls
 * getData, and the task result goes to showNameData. That method refills bookList, keeps or resets
 * the selected index mPosition, fills the header and calls getVData, whose task result goes to
 * showVData, which appends a page of videos. mPosition is shared by the gallery adapter, the
 * header, the click handlers and the video request. Both adapters hold the same list objects the
 * activity fills, so each change to a list is followed by notifyDataSetChanged. The loading dialog
 * opened in fillData is closed by showVData or by the empty, error and null branches of
 * showNameData.
 */
package com.belremex.android.activity;

import com.belremex.android.util.DialogUtils;
import com.belremex.android.activity_common.VideoDetailActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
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
import com.belremex.android.bean.UserBean;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.AdapterView;
import com.belremex.android.view.Gallery;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscibeActivity extends BaseActivity {
	/**
	 * Static handle set in onCreate and cleared in onDestroy only while it still points to this
	 * instance.
	 */
	public static SubscibeActivity instance=null;
	/**
	 * True from getVData until the newest video reply arrives. onBottom skips paging while it is
	 * set, so repeated bottom events during one load do not advance vpage_index more than once.
	 */
	private boolean vLoading = false;
	/**
	 * Counter stamped into each GetPersonVideoListTask when it is built. Only the task whose stamp
	 * still equals this value may deliver its results.
	 */
	private int vRequestSeq = 0;
	/**
	 * Index into bookList of the selected subscription. showNameData resets it to 0 when a reload
	 * leaves it out of range.
	 */
	private int mPosition = 0;
	private ArrayList<UserBean> bookList;
	private ArrayList<VideoBean> videoList;
	private SubHAdapter hAdapter;
	private SubVAdapter vAdapter;
	private PullToRefreshListView lvSub;
	private Gallery gSub;
	private Button btn_naming;
	private String uid, token;
	/**
	 * vpage_index is the 1-based video page of the selected subscription. It goes back to 1
	 * whenever the selection changes or the subscription list is reloaded.
	 */
	private int page_index = 1,vpage_index=1,vpage_size=10;
	/**
	 * page_index never changes here, so the subscription list is always requested as page 1 with
	 * up to 100 entries.
	 */
	private int page_size = 100;
	private DisplayImageOptions mOptions;
	private UserBean userBean = new UserBean();
	private VideoBean videoBean  = new VideoBean();
	private TextView tv_nickname, tv_fans_count, tv_introduce, tv_book_count;
	/**
	 * While true, showNameData clears bookList before adding the new response instead of appending
	 * to the old entries.
	 */
	private boolean is_refresh = true;
	private ImageView img_header, iv_user_level;
	/**
	 * Total count string from the last list response, shown as the denominator of tv_book_count.
	 */
	private String book_count;
	/**
	 * Content container that showNameData hides when the subscription list comes back empty and
	 * shows again when it has entries.
	 */
	private LinearLayout llouter1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscibe);
		instance=this;
		findView();
		// fillData only reads the credentials and opens the dialog. The first data request waits
		// for onStart, which runs after onCreate.
		fillData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.subscibe, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRightOther:
			Intent intent = new Intent(this, BookListActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		case R.id.img_header:
			// The header stays shown outside llouter1, so with no subscription loaded the avatar
			// and the naming button do nothing.
			if (bookList.isEmpty()) {
				break;
			}
			Intent intent2 = new Intent(this, GirlVideoListActivity.class);
			bundle = new Bundle();
			// The video list screen is opened for the uid of the selected subscription.
			bundle.putString("target_uid", bookList.get(mPosition).getUid());
			intent2.putExtras(bundle);
			startActivityForResult(intent2, 0);
			break;
		case R.id.btn_naming:
			if (bookList.isEmpty()) {
				break;
			}
			// Asks the server for the selected subscription's videos waiting for a name.
			// GetGirlNameList.onPostExecute then decides whether to open the naming screen or show
			// a toast.
			new GetGirlNameList().execute(
					new String[] { bookList.get(mPosition).getUid(), "1", "1", uid, token });
			break;
		default:
			break;
		}
	}

	@Override
	public void findView() {
		ImageButton btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的订阅");
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);
		ImageButton btnRightOther= (ImageButton) findViewById(R.id.btnRightOther);
		btnRightOther.setVisibility(View.VISIBLE);
		btnRightOther.setImageDrawable(getResources().getDrawable(R.drawable.nav_more));
		btnRightOther.setOnClickListener(this);
		videoList = new ArrayList<VideoBean>();
		bookList = new ArrayList<UserBean>();
		gSub = (Gallery) findViewById(R.id.gsub);
		hAdapter = new SubHAdapter(bookList);
		gSub.setAdapter(hAdapter);
		// Picking a different avatar refreshes the header from that entry, clears its new-content
		// flag and restarts its video list at page 1. Tapping the avatar that is already selected
		// does nothing.
		gSub.setOnItemClickListener(new AdapterView.OnItemClickListener2() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPosition != position) {
					mPosition = position;
					// Redraw so the old selection goes back to the plain avatar view and the new
					// one uses the highlighted view.
					hAdapter.notifyDataSetChanged();
					tv_nickname.setText(bookList.get(position).getNickname());
					ImageLoader.getInstance().displayImage(
							bookList.get(position).getAvatar(), img_header,
							mOptions);
					tv_fans_count.setText(String.format(
							getString(R.string.book_fans_count), bookList.get(
									position).getFansCount()));
					tv_introduce
							.setText(bookList.get(position).getIntroduce());
					String user_level = bookList.get(mPosition).getUserLevel();
					int level_id = ImageUtil.getRankImg(user_level,
							SubscibeActivity.this, true);
					iv_user_level.setImageResource(level_id);
					// The counter is 1-based: with mPosition 2 and book_count "5" the label reads
					// (3/5).
					int tc = mPosition+1;
					tv_book_count.setText("(" + tc + "/"
							+ book_count + ")");
					vpage_index = 1;
					videoList.clear();
					// The flag is cleared in the bean itself, so the badge stays hidden after the
					// user later selects another entry.
					bookList.get(mPosition).setHasNew(0);
					getVData();
				}
			};
		});
		lvSub = (PullToRefreshListView) findViewById(R.id.lvsublist);
		lvSub.setonRefreshListener(refreshListener, false);
		vAdapter = new SubVAdapter(videoList);
		lvSub.setAdapter(vAdapter);

		// Shared by the avatars and the video thumbnails. The default avatar shows while an image
		// loads and when the URI is empty, images are cached in memory and on disk, and they are
		// decoded as RGB_565.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default_avator)
				.showImageForEmptyUri(R.drawable.img_default_avator)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		img_header = (ImageView) findViewById(R.id.img_header);
		tv_fans_count = (TextView) findViewById(R.id.tv_fans_count);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		btn_naming = (Button) findViewById(R.id.btn_naming);
		img_header.setOnClickListener(this);
		btn_naming.setOnClickListener(this);
		iv_user_level = (ImageView) findViewById(R.id.iv_user_level);
		tv_book_count = (TextView) findViewById(R.id.tv_book_count);
		llouter1  = (LinearLayout) findViewById(R.id.llouter1);
		lvSub.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SubscibeActivity.this, VideoDetailActivity.class);
				Bundle bundle = new Bundle();
				// list rows are offset by one for the pull-to-refresh header
				bundle.putString("vid", videoList.get(position-1).getVid()+"");
				bundle.putString("file_id", videoList.get(position-1).getFileId());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void fillData() {

		// uid and token go with every request made from this screen: the list, the video pages and
		// the naming lookup.
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		// The dialog stays open through the list request and the first video request. The video
		// reply closes it in showVData.
		showDialogLoading();
	}

	@Override
	protected void onStart() {
		// Runs on every start, so coming back from any screen opened here reloads the subscription
		// list and the first video page.
		getData();
		super.onStart();
	}

	/**
	 * Gallery adapter over the activity's bookList. The entry at mPosition is drawn in the
	 * alternate image view with no badge. Every other entry uses the normal view and shows a badge
	 * when hasNew is 1.
	 */
	private class SubHAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView ivsubitem;
			ImageView ivsubitemother;
			TextView ivsubHasNew;
		}

		private List<UserBean> bookList;

		public SubHAdapter(List<UserBean> bookList) {
			super();
			this.bookList = bookList;
		}

		@Override
		public int getCount() {
			return bookList.size();
		}

		@Override
		public Object getItem(int position) {
			return bookList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.sub_top_item, null);
				viewHolder.ivsubitem = (ImageView) convertView
						.findViewById(R.id.ivSubItem);
				viewHolder.ivsubitemother = (ImageView) convertView
						.findViewById(R.id.ivSubItemOther);
				viewHolder.ivsubHasNew = (TextView) convertView
						.findViewById(R.id.ivSubItemHasNew);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Both branches set both image views' visibility because convertView may be a recycled
			// view that was last drawn in the other state.
			if (position != mPosition) {
				viewHolder.ivsubitemother.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						bookList.get(position).getAvatar(),
						viewHolder.ivsubitem, mOptions);
				viewHolder.ivsubitem.setVisibility(View.VISIBLE);
				if (bookList.get(position).getHasNew() == 1) {
					viewHolder.ivsubHasNew.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivsubHasNew.setVisibility(View.GONE);
				}
			} else {
				viewHolder.ivsubitem.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						bookList.get(position).getAvatar(),
						viewHolder.ivsubitemother, mOptions);
				viewHolder.ivsubitemother.setVisibility(View.VISIBLE);
				viewHolder.ivsubHasNew.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Row adapter for the selected subscription's videos. Each row shows the thumbnail, counters,
	 * price, names, description, formatted creation time and a 1-based index.
	 */
	private class SubVAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView ivhead;
			TextView tv_share, tv_price, tv_heart, tv_description, tv_name_nickname , tv_play, tv_ctime, tv_comment, tv_index;
		}

		private List<VideoBean> videoList;

		public SubVAdapter(List<VideoBean> videoList) {
			super();
			this.videoList = videoList;
		}

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.sub_list_item, null);
				viewHolder.ivhead = (ImageView) convertView
						.findViewById(R.id.ivhead);

				viewHolder.tv_share = (TextView) convertView
						.findViewById(R.id.tv_share);
				viewHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				viewHolder.tv_heart = (TextView) convertView.findViewById(R.id.tv_heart);

				viewHolder.tv_name_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);

				viewHolder.tv_description = (TextView) convertView
						.findViewById(R.id.tv_description);
				
				viewHolder.tv_play = (TextView) convertView.findViewById(R.id.tv_play);

				viewHolder.tv_ctime = (TextView) convertView
						.findViewById(R.id.tv_ctime);

				viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);

				viewHolder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(
					videoList.get(position).getPurl(), viewHolder.ivhead,
					mOptions);

			viewHolder.tv_share.setText(videoList.get(position).getShare());
			viewHolder.tv_price.setText(videoList.get(position).getPrice());
			viewHolder.tv_heart.setText(videoList.get(position).getHeart());
			viewHolder.tv_name_nickname.setText(videoList.get(position).getNameNickname());
			viewHolder.tv_description.setText(videoList.get(position).getDescription());
			viewHolder.tv_play.setText(videoList.get(position).getPlay());
			// The creation time is shown as month and day, followed by hour and minute.
			viewHolder.tv_ctime.setText(StringUtil.getDataFormatStr(videoList.get(position).getCtime(), "MM月dd日  HH:mm"));
			viewHolder.tv_comment.setText(videoList.get(position).getComment());
			// The index is position + 1, so the first row reads 1.
			viewHolder.tv_index.setText(position + 1 + "");
			return convertView;
		}

	}

	/**
	 * Pulling down only ends the refresh animation and reloads nothing. Reaching the bottom
	 * fetches the next video page.
	 */
	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {

			lvSub.onRefreshComplete();
		}

		@Override
		public void onBottom() {
			if (vLoading) {
				return;
			}
			// The page advances before the request so that getVData asks for the next page.
			// showVData appends the result to videoList instead of replacing it.
			vpage_index++;
			getVData();
		}
	};

	@Override
	public void getData() {
		// With no network only a toast is shown, and the current lists stay as they are.
		if (NetUtil.checkNet(this)) {
			new GetBookListHorizontalTask().execute(new String[] {page_index +"",
					page_size + "", uid, token });
		} else {
			Toast.makeText(this, R.string.NoSignalException,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showNameData(JSONObject result) {
		// A null result leaves the list and header views unchanged and dismisses the dialog.
		if (result != null) {			
			if(is_refresh){
				bookList.clear();
			}
			try {
				int status = result.getInt("ret");
				// ret 0 marks success. Any other value shows the server's msg as a toast and
				// closes the dialog.
				if (status == 0) {
					JSONObject data = result.getJSONObject("data");
					JSONArray book_list = data.getJSONArray("book_list");
					// An empty list hides the content container. The dialog is closed here because
					// no video request follows.
					if(book_list.length()==0){
						llouter1.setVisibility(View.GONE);
						hAdapter.notifyDataSetChanged();
						dismissDialog();
					}else{
						llouter1.setVisibility(View.VISIBLE);
						bookList.addAll(userBean.parseDetailList(book_list));
						// A reload can shrink the list. If entry 4 was selected and only 3 entries
						// come back, the selection falls back to the first entry.
						if (mPosition >= bookList.size()) {
							mPosition = 0;
						}
						hAdapter.notifyDataSetChanged();
						tv_nickname
						.setText(bookList.get(mPosition).getNickname());
				ImageLoader.getInstance().displayImage(
						bookList.get(mPosition).getAvatar(), img_header,
						mOptions);
				tv_fans_count.setText(String.format(
						getString(R.string.book_fans_count), bookList.get(
								mPosition).getFansCount()));
				tv_introduce.setText(bookList.get(mPosition).getIntroduce());
				String user_level = bookList.get(mPosition).getUserLevel();
				int id = ImageUtil.getRankImg(user_level,
						SubscibeActivity.this, true);
				iv_user_level.setImageResource(id);
				book_count = data.getString("book_count");
				int tc = mPosition+1;
				tv_book_count.setText("(" + tc + "/"
						+ book_count + ")");
				// The video list restarts at page 1 and is emptied on screen before the new
				// request. Its reply then closes the dialog.
				vpage_index = 1;
				videoList.clear();
				vAdapter.notifyDataSetChanged();
				getVData();
					}					
				} else {
					Toast.makeText(this, result.getString("msg"), 0).show();
					dismissDialog();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			dismissDialog();
		}
	}

	/**
	 * Fetches the subscription list off the UI thread using page, size, uid and token, then passes
	 * the JSON to showNameData on the UI thread.
	 */
	public class GetBookListHorizontalTask extends
			AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			BusinessHelper bh = new BusinessHelper();
			return bh.getBookListHorizontal(params[0], params[1], params[2],
					params[3]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			showNameData(result);
		}
	}

	/**
	 * Params are the target uid, two fixed "1" values, uid and token, passed to getGirlNameList in
	 * that order.
	 */
	public class GetGirlNameList extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			BusinessHelper bh = new BusinessHelper();
			return bh.getGirlNameList(params[0], params[1], params[2],
					params[3], params[4]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int status = result.getInt("ret");
					if (status == 0) {
						JSONArray jsonArr = result.getJSONObject("data")
								.getJSONArray("video_list");
						// An empty video_list means no video is waiting for a name, so only a
						// toast is shown.
						if (jsonArr.length() != 0) {
							Intent intent = new Intent(SubscibeActivity.this,
									CommentNameActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("userBean",
									bookList.get(mPosition));
							// The naming screen bids on one video: the first one waiting for a name.
							bundle.putInt("vid", jsonArr.getJSONObject(0).getInt("vid"));

							intent.putExtras(bundle);

							startActivityForResult(intent, 0);
						} else {
							Toast.makeText(SubscibeActivity.this,
									"该女生没有待冠名视频！··", Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						Toast.makeText(SubscibeActivity.this,
								result.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Back does not close the activity. It opens the exit dialog, and only its confirm result (2)
	 * finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		DialogUtils.showConfirmDialog(this, R.string.dialog_cancle, R.string.dialog_true,
				R.string.general_dialog_title, 100);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 matches the exit dialog from onBackPressed. Screens started elsewhere
		// here use code 0 and fall through to default.
		switch (requestCode) {
			case 100:
				if(resultCode==2){
					finish();
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static handle. Clearing it only when it
		// still points to this keeps that newer reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	/**
	 * Requests page vpage_index, vpage_size videos long, for the entry at mPosition. This needs
	 * bookList to be non-empty because that entry is read.
	 */
	public void getVData() {

		if (NetUtil.checkNet(this)) {
			// Set before the task is built. The task's field initializer then takes the next
			// sequence number.
			vLoading = true;
			new GetPersonVideoListTask().execute(new String[] {
					bookList.get(mPosition).getUid(), vpage_index+"", vpage_size+"", uid, token});
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Appends one parsed page to videoList. A null, failed or unparsable reply leaves the list
	 * unchanged.
	 */
	public void showVData(JSONObject result) {
		// Any response, null or not, dismisses the loading dialog, even when ret is not 0.
		dismissDialog();
		if (result != null) {
			try {
				int status = result.getInt("ret");
				if (status == 0) {
					JSONObject data = result.getJSONObject("data");
					ArrayList<VideoBean> tempAttentionVideoList = videoBean
							.parseVideoList(data.getJSONArray("video_list"));
					videoList.addAll(tempAttentionVideoList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The redraw runs even on failure, so a list cleared for a new selection shows as empty
		// instead of stale.
		vAdapter.notifyDataSetChanged();
	}

	public class GetPersonVideoListTask extends
			AsyncTask<String, Void, JSONObject> {
		/**
		 * The initializer runs when getVData builds the task on the UI thread. The first request
		 * gets 1. A second one started before the first replies gets 2, and the reply stamped 1 is
		 * then dropped.
		 */
		private final int seq = ++vRequestSeq;
		@Override
		protected JSONObject doInBackground(String... params) {
			BusinessHelper bh = new BusinessHelper();
			return bh.getPersonVideoList(params[0], params[1], params[2],
					params[3], params[4]);
		}

		@Override
		protected void onPostExecute(final JSONObject result) {
			super.onPostExecute(result);
			// A stale reply leaves vLoading set, so paging waits for the newest request to finish.
			if (seq != vRequestSeq) {
				return;
			}
			vLoading = false;
			showVData(result);
		}
	}
}
