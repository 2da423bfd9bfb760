/*
 * Shows a user's homepage: a profile header, a subscribe-or-name button, chat and data shortcuts,
 * and a paged list of that user's videos. findView reads the signed-in uid and token and the
 * optional target_uid extra, then fillData shows a loading dialog and getData runs
 * GetGirlHomepage. On success that task fills the header and chains GetPersonVideoListTask, whose
 * reply showNameData appends to videoList for SubVAdapter to draw. isLoading, page_index and isSub
 * are shared between the tasks, the button handler and the list's bottom listener. BookTask
 * subscribes, and GetGirlNameList opens the naming screen; each is started from the button.
 */
package com.belremex.android.activity;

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
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GirlVideoListActivity extends BaseActivity {
	/**
	 * Built in findView and shared by the header avatar and every row thumbnail. The default
	 * avatar shows while loading or for an empty URL, and images are cached in memory and on disc.
	 */
	private DisplayImageOptions mOptions;

	private ImageView img_header;
	private TextView tv_nickname;
	private TextView tv_fans;
	private TextView tv_introduce;
	private Button btn_name;
	private ImageView iv_user_level;
	private LinearLayout ll_gold_msg;
	private LinearLayout ll_common_msg;
	private LinearLayout ll_data;
	private SubVAdapter vAdapter;
	private PullToRefreshListView lvSub;
	/**
	 * The same list object is handed to SubVAdapter, so rows appended in showNameData appear after
	 * notifyDataSetChanged. Nothing here removes items, so the list only grows while the screen
	 * lives.
	 */
	private ArrayList<VideoBean> videoList;
	/**
	 * 0 means not subscribed, which makes the button start BookTask. Any other value, taken from
	 * getIsBook or set to 1 by a successful BookTask, sends the button to GetGirlNameList.
	 */
	private int isSub;
	/**
	 * Filled by parseDetail when the homepage arrives; its uid, nickname and avatar feed the chat,
	 * data and naming intents.
	 */
	private UserBean userBean = new UserBean();
	/**
	 * Used only to parse video_list arrays into beans.
	 */
	private VideoBean videoBean = new VideoBean();
	/**
	 * Read from shared preferences in findView and sent with every request.
	 */
	private String token;
	private String uid;
	private LinearLayout ll_bottom_nav;
	private View homepage_top;
	/*
	 * 页面索引
	 */
	private int page_index = 1;
	/*
	 * 页面显示条数
	 */
	private int page_size = 20;
	/*
	 * 是否正在加载
	 */
	private boolean isLoading = false;
	/*
	 * 被关注者的uid
	 */
	private String target_uid = null;

	/**
	 * findView must run before fillData, because it builds the adapter, image options and views
	 * that the tasks later write to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_girl_video_list);

		findView();
		fillData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gril_video_list, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Both message entries open CommonChatActivity with the same three extras, and only the
		// gold entry adds is_gold "1". Chat uses request code 1, the data screen code 0.
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.ll_gold_msg:
			Intent intent_gold = new Intent(GirlVideoListActivity.this,
					CommonChatActivity.class);
			Bundle bundle_gold = new Bundle();
			bundle_gold.putString("target_uid", userBean.getUid());
			bundle_gold.putString("nickname", userBean.getNickname());
			bundle_gold.putString("avatar", userBean.getAvatar());
			bundle_gold.putString("is_gold", "1");
			intent_gold.putExtras(bundle_gold);
			startActivityForResult(intent_gold, 1);
			break;
		case R.id.ll_common_msg:
			Intent intent = new Intent(GirlVideoListActivity.this,
					CommonChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("target_uid", userBean.getUid());
			bundle.putString("nickname", userBean.getNickname());
			bundle.putString("avatar", userBean.getAvatar());
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_data:
			Intent intent2 = new Intent(GirlVideoListActivity.this,
					GirlPersonalDataActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("uid", userBean.getUid());
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 0);
			break;

		case R.id.btn_name:
			// The label and isSub switch to naming only once BookTask reports a successful
			// subscription.
			if (isSub == 0) {
				// Arguments follow the order book expects: the viewed user, then the viewer's uid
				// and token.
				new BookTask().execute(target_uid, uid, token);
			} else {
				// Uses the profile's uid from userBean. Only the first video in the reply is used;
				// see GetGirlNameList.
				new GetGirlNameList().execute(userBean.getUid(), "1", "1", uid,
						token);
			}
			break;
			
		case R.id.btnLeft:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void findView() {
		// uid must be read first, because the fallback for a missing target_uid below copies it.
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		// With no extras, target_uid stays null and the screen becomes the viewer's own homepage
		// below.
		if (this.getIntent().getExtras() != null) {
			target_uid = this.getIntent().getExtras().getString("target_uid");
		}
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		videoList = new ArrayList<VideoBean>();
		lvSub = (PullToRefreshListView) findViewById(R.id.lvsublist);
		// Only onBottom in refreshListener does any work, so reaching the end of the list is what
		// loads more.
		lvSub.setonRefreshListener(refreshListener, false);
		vAdapter = new SubVAdapter(videoList);
		lvSub.setAdapter(vAdapter);

		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default_avator)
				.showImageForEmptyUri(R.drawable.img_default_avator)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		img_header = (ImageView) findViewById(R.id.img_header);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_fans = (TextView) findViewById(R.id.tv_fans_count);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		btn_name = (Button) findViewById(R.id.btn_name);
		btn_name.setOnClickListener(this);
		iv_user_level = (ImageView) findViewById(R.id.iv_user_level);
		ll_gold_msg = (LinearLayout) findViewById(R.id.ll_gold_msg);
		ll_common_msg = (LinearLayout) findViewById(R.id.ll_common_msg);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		ll_gold_msg.setOnClickListener(this);
		ll_common_msg.setOnClickListener(this);
		ll_data.setOnClickListener(this);
		
		// A user stored as a girl (flag 1) never sees the subscribe/naming button.
		if(SharedPrefUtil.getIsGirl(this)==1){
			btn_name.setVisibility(View.GONE);
		}
		
		homepage_top=findViewById(R.id.name_top);
		ll_bottom_nav=(LinearLayout) findViewById(R.id.ll_bottom_nav);
		
		ImageButton btnLeft=(ImageButton) findViewById(R.id.btnLeft);
        TextView tvTitle=(TextView) findViewById(R.id.tvTitle);
        Button btnRight=(Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		tvTitle.setText("个人主页");
		
		// Without a target, the page shows the viewer themselves: target_uid takes uid so every
		// request still has a subject, and the bottom chat/data bar is hidden. With a target, the
		// name_top block is hidden instead.
		if(target_uid==null){
			target_uid = uid;
			ll_bottom_nav.setVisibility(View.GONE);
		}else{
			homepage_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void fillData() {
		// The dialog is dismissed in showNameData, and also when there is no network or the
		// homepage request fails.
		showDialogLoading();
		getData();
	}

	@Override
	public void getData() {
		// isLoading is set before the request so onBottom cannot start a second round. It is
		// cleared either in showNameData or in the homepage task's failure path.
		if (NetUtil.checkNet(this)) {
			isLoading = true;
			new GetGirlHomepage().execute(target_uid, uid, token);
		} else {
			dismissDialog();
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void showNameData(JSONObject result) {
		// A null reply, a non-zero ret or bad JSON leaves the list unchanged.
		isLoading = false;
		dismissDialog();
		if (result != null) {
			int status;
			try {
				status = result.getInt("ret");

				if (status == 0) {
					JSONObject data = result.getJSONObject("data");
					videoList.addAll(videoBean.parseVideoList(data
							.getJSONArray("video_list")));
					// Advances only after a page parses, so a failed request asks for the same
					// page next time. For example, after page 1 arrives the next bottom reach
					// requests page 2.
					page_index++;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs on every outcome, so the list also redraws after a failed page.
		vAdapter.notifyDataSetChanged();
	}

	/**
	 * Parameters are target uid, viewer uid and token. Success hands control to
	 * GetPersonVideoListTask, and any other outcome ends loading here.
	 */
	public class GetGirlHomepage extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().getGirlHomepage(params[0], params[1],
					params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Success returns early without dismissing the dialog or clearing isLoading, because
			// showNameData does both once the video page arrives.
			super.onPostExecute(result);

			try {
				if (result != null) {
					int status = result.getInt("ret");
					if (status == 0) {
						JSONObject data = result.getJSONObject("data");
						userBean.parseDetail(data
								.getJSONObject("user_info"));

						ImageLoader.getInstance().displayImage(
								userBean.getAvatar(), img_header, mOptions);
						tv_nickname.setText(userBean.getNickname());
						// Fills the fan count into the book_fans_count format string.
						tv_fans.setText(String.format(
								getString(R.string.book_fans_count),
								userBean.getFansCount()));

						String user_level = userBean.getUserLevel();
						int id = ImageUtil.getRankImg(user_level,
								GirlVideoListActivity.this, true);
						iv_user_level.setImageResource(id);

						tv_introduce.setText(userBean.getIntroduce());

						// The button label follows the same rule as the click handler: 0 shows the
						// subscribe label, anything else the naming label.
						isSub = userBean.getIsBook();
						if (isSub == 0) {
							btn_name.setText("订  阅");
						} else {
							btn_name.setText("冠  名");
						}

						// Page numbers go as strings. The first call sends page 1 and size 20, and
						// later calls send the page that page_index has reached.
						new GetPersonVideoListTask().execute(target_uid, ""
								+ page_index, "" + page_size, uid, token);
						return;
					} else {
						// A non-zero ret shows the server's msg, then falls through to dismiss the
						// dialog and clear isLoading.
						Toast.makeText(GirlVideoListActivity.this,
								result.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached on a null reply, a non-zero ret or bad JSON, so the screen never stays stuck
			// in loading.
			dismissDialog();
			isLoading = false;
		}

	}

	/**
	 * Leaves the dialog and isLoading alone. Its toasts use the application context.
	 */
	public class BookTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().book(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			if (result != null) {
				try {
					int ret = result.getInt("ret");
					if (ret == 0) {
						btn_name.setText("冠  名");
						// Setting isSub to 1 makes the next tap go to GetGirlNameList without
						// reloading the profile.
						isSub = 1;
						Toast.makeText(
								GirlVideoListActivity.this.getApplicationContext(),
								"恭喜您，订阅成功！", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								GirlVideoListActivity.this.getApplicationContext(),
								result.getString("msg"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(
						GirlVideoListActivity.this.getApplicationContext(),
						"失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Reads the activity's videoList through its own reference; item ids are simply positions.
	 */
	private class SubVAdapter extends BaseAdapter {

		private List<VideoBean> videoList;

		public SubVAdapter(List<VideoBean> videoList) {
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
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			// Inflates and looks up child views only for a new row; a recycled row gets its cached
			// holder back from the tag.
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
				viewHolder.tv_heart = (TextView) convertView
						.findViewById(R.id.tv_heart);
				viewHolder.tv_name_nickname = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				viewHolder.tv_description = (TextView) convertView
						.findViewById(R.id.tv_description);
				viewHolder.tv_play = (TextView) convertView
						.findViewById(R.id.tv_play);
				viewHolder.tv_ctime = (TextView) convertView
						.findViewById(R.id.tv_ctime);
				viewHolder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every field is rewritten on each bind, because a recycled row still shows the
			// previous item's values.
			ImageLoader.getInstance().displayImage(
					videoList.get(position).getPurl(), viewHolder.ivhead,
					mOptions);
			viewHolder.tv_share.setText(videoList.get(position).getShare());
			viewHolder.tv_price.setText(videoList.get(position).getPrice());
			viewHolder.tv_heart.setText(videoList.get(position).getHeart());
			viewHolder.tv_name_nickname.setText(videoList.get(position)
					.getNameNickname());
			viewHolder.tv_description.setText(videoList.get(position)
					.getDescription());
			viewHolder.tv_play.setText(videoList.get(position).getPlay());
			// The creation time is formatted by StringUtil.getDataFormatStr with a month-day and
			// hour-minute pattern.
			viewHolder.tv_ctime.setText(StringUtil.getDataFormatStr(videoList
					.get(position).getCtime(), "MM月dd日  HH:mm"));
			viewHolder.tv_comment.setText(videoList.get(position).getComment());
			// A fresh listener is attached on each bind so a recycled row opens the video now at
			// its position. vid is turned into a String by appending "".
			viewHolder.ivhead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(GirlVideoListActivity.this,
							VideoDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("vid", videoList.get(position).getVid()
							+ "");
					bundle.putString("file_id", videoList.get(position)
							.getFileId());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView ivhead;
			TextView tv_share;
			TextView tv_price;
			TextView tv_heart;
			TextView tv_name_nickname;
			TextView tv_description;
			TextView tv_play;
			TextView tv_ctime;
			TextView tv_comment;
		}
	}

	/**
	 * 获取个人视频任务
	 * 
	 */

	public class GetPersonVideoListTask extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// Parameters are target uid, page index, page size, viewer uid and token, in the order
			// GetGirlHomepage passes them.
			return new BusinessHelper().getPersonVideoList(params[0],
					params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// All parsing happens in showNameData, which also dismisses the dialog and clears
			// isLoading.
			showNameData(result);
		}

	}

	/**
	 * 获取当前女生未冠名视频任务
	 * 
	 */
	public class GetGirlNameList extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().getGirlNameList(params[0], params[1],
					params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null reply does nothing visible.
			if (result != null) {
				try {
					int status = result.getInt("ret");
					if (status == 0) {
						JSONArray jsonArr = result.getJSONObject("data")
								.getJSONArray("video_list");
						// An empty video_list shows a toast instead of opening the naming screen.
						if (jsonArr.length() != 0) {
							Intent intent = new Intent(
									GirlVideoListActivity.this,
									CommentNameActivity.class);
							Bundle bundle = new Bundle();
							// The profile bean travels to the naming screen as a Serializable
							// extra.
							bundle.putSerializable("userBean", userBean);
							// The naming screen bids on one video: the first one waiting for a name.
							bundle.putInt("vid", jsonArr.getJSONObject(0).getInt("vid"));
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						} else {
							Toast.makeText(GirlVideoListActivity.this,
									"该女生没有待冠名视频！··", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(GirlVideoListActivity.this,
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
	 * onRefresh is empty, so pulling down does nothing; only onBottom fetches.
	 */
	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onBottom() {
			// Loads the next page (1, 2, 3 and so on) while page_size stays 20; page_index advances
			// only once a page arrives. The homepage request is redone before the list request, and
			// the results are appended.
			if (!isLoading) {
				getData();
			}
		}
	};

}
