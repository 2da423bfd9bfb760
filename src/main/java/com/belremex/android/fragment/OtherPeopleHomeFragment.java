/*
 * Shows another user's home page: a header with that user's profile and photos above a
 * multi-column list of their videos, loaded a page at a time. A Handler installed first receives
 * server replies under code 302 (first page or refresh) and 301 (next page), matching the codes
 * that requestHome, refresh and loadMore pass to BusinessHelper. The reply handlers fill the
 * shared videos list, move the lastVideoId cursor, bind the header and update the empty-state
 * footer. setTargetUid must be called before onCreateView, because the first request reads
 * targetUid there.
 */
package com.belremex.android.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.LevelActivity;
import com.belremex.android.activity.LookPhotosActivity;
import com.belremex.android.activity.cardshoot.CardSendActivity;
import com.belremex.android.adapter.GirdViewImageAdapter;
import com.belremex.android.adapter.GirlHomepageListViewAdapter;
import com.belremex.android.bean.GirlHomepageVideoBean;
import com.belremex.android.bean.PhotoBean;
import com.belremex.android.bean.UserBean;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.bean.cardShoot.UserInfoCard;
import com.belremex.android.cc.VideoDetailsActivity;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.LevelUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.pla.lib.MultiColumnListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 他人主页
 */
@SuppressLint({"ValidFragment", "HandlerLeak"})
public class OtherPeopleHomeFragment extends BaseFragment implements GirlHomepageListViewAdapter.GirlHomagepageListViewDelegate {
	private View rootView;
	@ViewInject(R.id.mclv_pinterest)
	MultiColumnListView listView;
	private GirlHomepageListViewAdapter adapter;
	private String targetUid;
	private String token;
	private String myUid;
	// Sent as the page size with every request, as a string.
	private String pageSize = "20";
	private ArrayList<VideoBean> videos = new ArrayList<VideoBean>();
	// Paging cursor: the ctime of the last video held, passed to loadMore; null when no videos are
	// loaded.
	private String lastVideoId;
	private View emptyView;
	private UserBean user;
	HeadViewHolder headViewHolder;
	// Size of the most recently received page only, not of the whole list; it is what
	// updateLoadMore is given.
	private int itemCount;
	@ViewInject(R.id.ib_back_top)
	ImageButton backTopButton;
	// Filled from the first-page reply before the header is bound, and shared by the photo grid
	// and the photo viewer intent.
	String[] photoUrls;

	@Override
	@SuppressLint("HandlerLeak")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before any request is issued in this method.
		relaxStrictMode();
		rootView = inflater.inflate(R.layout.pinterest_items_list, container,
				false);
		ViewUtils.inject(this, rootView);
		// The handler is installed before initData sends the first request, so its code-302 reply
		// has somewhere to go.
		loadData();
		initData();
		setListLayoutParams();
		return rootView;
	}

	private void setListLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		listView.setLayoutParams(params);
	}

	// 允许在主线程中执行网络请求
	public void relaxStrictMode() {
		// Applies only above API level 9; on older levels the thread policy is left as it is.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	public void loadData() {
		setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {

					// Any exception, such as a missing JSON key or a null list, is caught and
					// logged below, so a bad reply never reaches the message loop.
					switch (msg.what) {
					case 301:// 加载下一页数据
						onNextPageLoaded((JSONObject) msg.obj);
						break;
					case 302:// 第一次加载
						onFirstPageLoaded((JSONObject) msg.obj);
						break;
					default:
						super.handleMessage(msg);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("nvshengpaierror", e.toString());

				}

			}

		});
	}

	/**
	 * 加載第一頁数据完畢
	 */
	public void onFirstPageLoaded(JSONObject jsonObject) throws Exception {
		dismissProgressDialog();
		if (jsonObject != null) {
			// The list is cleared before ret is checked, so a refresh that fails leaves the list
			// empty and the empty footer shown.
			videos.clear();
			listView.stopRefresh();
			if (jsonObject.getInt("ret") == 0) {
				JSONObject data = jsonObject.getJSONObject("data");
				ArrayList<VideoBean> listLoad = new GirlHomepageVideoBean()
						.parseVideoList(data.getJSONArray("video_list"));
				// Parsed before bind runs, because bind hands photoUrls to the photo grid adapter.
				photoUrls = new PhotoBean().parseUrls(data.getJSONArray("photos"));
				headViewHolder.bind(data.getJSONObject("user_info"));
				itemCount = listLoad.size();
				videos.addAll(listLoad);
				// With an empty first page the cursor is reset to null; with 20 videos it becomes
				// the 20th video's ctime.
				if (videos.size() == 0) {
					lastVideoId = null;
				} else {
					lastVideoId = videos.get(videos.size() - 1).getCtime();
				}

				// 实时更改加载更多的个数
				listView.updateLoadMore(itemCount);
				adapter.notifyDataSetChanged();
			} else {
				String msg = jsonObject.getString("msg");
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			// 自身处理延迟2s后运行
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.stopRefresh();
				}
			}, 2000);
		}
		updateEmptyView(videos.size());
	}

	/**
	 * 无数据时更新显示
	 */
	public void updateEmptyView(int size) {
		// Adds the empty-state footer only when there are no videos and no footer yet, which keeps
		// it from being added twice; scrolling is turned off while it shows.
		if (size == 0 && listView.getFooterViewsCount() == 0) {
			if (emptyView == null) {
				emptyView = View.inflate(getActivity(),
						R.layout.activity_content, null);
				((TextView) emptyView.findViewById(R.id.id_data_null_desc))
						.setText(getActivity().getResources().getString(
								R.string.girl_page_null));
			}
			listView.addFooterView(emptyView, null, false);
			listView.setScrollEnabled(false);// 是否支持滑动
		} else if (emptyView != null && size > 0) {
			listView.removeFooterView(emptyView);
			listView.setScrollEnabled(true);
		}
	}

	/**
	 * 加载下一页数据完毕
	 */
	public void onNextPageLoaded(JSONObject jsonObject) throws Exception {
		listView.stopLoadMore();
		if (jsonObject != null) {
			if (jsonObject.getInt("ret") == 0) {
				JSONObject data = jsonObject.getJSONObject("data");
				ArrayList<VideoBean> listMore = new GirlHomepageVideoBean()
						.parseVideoList(data.getJSONArray("video_list"));
				itemCount = listMore.size();
				videos.addAll(listMore);
				// Unlike the first page, there is no empty-list branch here: the cursor always
				// moves to the last video in the combined list.
				lastVideoId = videos.get(videos.size() - 1).getCtime();
				// 实时更改加载更多的个数
				listView.updateLoadMore(itemCount);
				adapter.notifyDataSetChanged();
			} else {
				String msg = jsonObject.getString("msg");
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取更多
	 */
	final void loadMore() {
		// Asks for the page after lastVideoId; its reply arrives under code 301 and is appended.
		BusinessHelper.getHomePageByTime(targetUid, lastVideoId, pageSize,
				token, myUid, this, 301);
	}

	/**
	 * 刷新 更新最新
	 */
	final void refresh() {
		// A null cursor asks for the newest page; its reply under code 302 replaces the list, the
		// same as the first load.
		BusinessHelper.getHomePageByTime(targetUid, null, pageSize, token,
				myUid, this, 302);

	}

	// Order matters: credentials are read before requestHome uses them, and the header holder
	// exists before setupListView attaches the adapter.
	private void initData() {
		loadPrefs();
		requestHome();
		addHeaderView();
		setupListView();
	}

	public void loadPrefs() {
		// The names are crossed, and so are the requests' arguments (getHomePageByTime takes uid,
		// then token), so uid and token reach the server in their own parameters.
		token = SharedPrefUtil.getUid(getActivity());
		// token is filled from getUid and myUid from getToken, and the requests pass them in the
		// order token, myUid.
		myUid = SharedPrefUtil.getToken(getActivity());

	}

	// 设置ListView
	private void setupListView() {
		// The adapter is given the same videos list that the reply handlers change, so
		// notifyDataSetChanged is enough to show new items.
		adapter = new GirlHomepageListViewAdapter(getActivity(), 0, videos);
		adapter.setDelegate(this);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListenerUpOrDown(scrollListener);
		listView.setAdapter(adapter);
	}

	/**
	 * 刷新或加载监听接口
	 */
	MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refresh();
		}

		@Override
		public void onLoadMore() {
			loadMore();
		}
	};
	/**
	 * 滑动监听
	 */
	MultiColumnListView.OnScrollListenerUpOrDown scrollListener = new MultiColumnListView.OnScrollListenerUpOrDown() {
		@Override
		public void onScrollUp() {
			backTopButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onScrollDown() {
			backTopButton.setVisibility(View.GONE);
		}
	};

	@OnClick(R.id.ib_back_top)
	public void onBackTopClick(View v) {
		// Jumps to the first row, the header, with no offset, and hides the button until the next
		// upward scroll.
		listView.setSelectionFromTop(0, 0);
		backTopButton.setVisibility(View.GONE);
	}

	public void setTargetUid(String tagetUid) {
		this.targetUid = tagetUid;
	}

	public void addHeaderView() {
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.new_grilshome_top, null);
		headViewHolder = new HeadViewHolder(header);
		listView.addHeaderView(header);
	}

	public void requestHome() {
		showProgressDialog();
		// Same request as refresh, but it also shows the progress dialog that onFirstPageLoaded
		// dismisses.
		BusinessHelper.getHomePageByTime(targetUid, null, pageSize, token,
				myUid, this, 302);
	}

	class HeadViewHolder {
		@ViewInject(R.id.iv_avatar)
		public ImageView avatarView;
		@ViewInject(R.id.user_name)
		public TextView nameView;
		@ViewInject(R.id.user_level)
		public ImageView levelView;

		@ViewInject(R.id.home_des)
		public TextView descView;
		@ViewInject(R.id.tv_video_count)
		public TextView videoCountView;
		@ViewInject(R.id.tv_card_count)
		public TextView cardCountView;
		@ViewInject(R.id.user_avatar_bg)
		public ImageView avatarBgView;
		@ViewInject(R.id.tv_birthday)
		public TextView birthdayView;
		@ViewInject(R.id.tv_xinzuo)
		public TextView constellationView;
		@ViewInject(R.id.tv_city)
		public TextView cityView;
		@ViewInject(R.id.tv_school)
		public TextView schoolView;
		@ViewInject(R.id.tv_interest)
		public TextView interestView;

		@ViewInject(R.id.gv_photos)
		public GridView photoGrid;

		public HeadViewHolder(View v) {
			ViewUtils.inject(this, v);
		}

		@OnClick(R.id.iv_back)
		public void onBackClick(View v) {
			getActivity().finish();
		}

		@OnClick(R.id.ib_send_card)
		public void onLevelClick(View v) {
			openLevelActivity();
		}

		@OnClick(R.id.btn_send_card)
		public void onSendCardClick(View v) {
			if (user == null) {
				return;
			}
			Intent intent = new Intent(OtherPeopleHomeFragment.this
					.getActivity(), CardSendActivity.class);
			intent.putExtra("target_uid", user.getUid());
			startActivity(intent);

		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void bind(JSONObject jsonObject) {
			// user stays null until the first page is bound, and the card and level clicks do
			// nothing until then; parse errors are only printed, and the header is then filled
			// from whatever fields were set.
			user = new UserBean();
			try {
				user.parseExtended(jsonObject);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// 初始化用户抬头
			birthdayView.setText(user.getBirthday());
			cityView.setText(user.getLocation());
			interestView.setText(user.getInterest());
			schoolView.setText(user.getSchool());
			constellationView.setText(user.getAstro());

			// Any value other than "0", including null, counts as a girl, which picks the girl
			// colours, background and level icon.
			boolean isGirl = !"0".equals(user.getIsGirl());
			// 设置用户头像信息
			nameView.setText("" + user.getNickname());
			ImageLoader.getInstance().displayImage(user.getAvatar(), avatarView,
					BitmapHelper.avatarOptions);
			nameView.setTextColor(Color.parseColor(LevelUtil.getLevelColor(Integer
					.valueOf(user.getUserLevel()), isGirl, getActivity())));

			videoCountView.setText(user.getVideoCountAlt());
			cardCountView.setText(user.getCardCount());
			descView.setText(user.getIntroduce());

			// 设置背景图片
			// 设置级别信息
			if (isGirl == false) {
				avatarBgView.setImageResource(R.drawable.boy_avatar);
				levelView.setImageResource(ImageUtil.getLevelIcon(
						String.valueOf(user.getUserLevel()), getActivity(),
						false));
			} else {
				avatarBgView.setImageResource(R.drawable.girl_avater);
				levelView
						.setImageResource(ImageUtil.getLevelIcon(String.valueOf(user.getUserLevel()),
								getActivity(), true));
			}

			// A new grid adapter is made on each bind; a click opens the photo viewer with all
			// URLs and the index that was tapped.
			photoGrid.setAdapter(new GirdViewImageAdapter(photoUrls,
					getActivity(),
					new GirdViewImageAdapter.ImageDelegate() {

						@Override
						public void onImageClick(int index) {
							Intent intent = new Intent(getActivity(),
									LookPhotosActivity.class);
							intent.putExtra("urls", photoUrls);
							intent.putExtra("mIndex", index);
							startActivity(intent);

						}
					}));

		}

	}

	@Override
	public void onVideoClick(GirlHomepageVideoBean item) {
		// Only videos with status 1 open their details; all other statuses ignore the click.
		if(item.getStatus()==1){
			Intent intent=new Intent(getActivity(),VideoDetailsActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("vid", item.getVid());
			intent.putExtras(bundle);
			// Started from the activity, so the result goes to the hosting activity's
			// onActivityResult rather than to this fragment.
			getActivity().startActivityForResult(intent, 0);
		}
		
	}
	
	public void openLevelActivity() {
		// Does nothing until the header has been bound with a user.
		if (user == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), LevelActivity.class);
		UserInfoCard userInfoCard = new UserInfoCard();
		Bundle bundle = new Bundle();
		userInfoCard.setAvatar(user.getAvatar());
		userInfoCard.setNickname(user.getNickname());
		userInfoCard.setLevel(user.getUserLevel());
		userInfoCard.setUid(user.getUid());
		userInfoCard.setIs_girl(user.getIsGirl());
		bundle.putParcelable("userinfo", userInfoCard);
		intent.putExtras(bundle);
		startActivity(intent);

	}
	
}
