/*
 * Shows one user's profile header above a multi-column list of that user's videos, and tracks the
 * upload of a newly published video. loadData asks for user info (what 200) and credit (401); the
 * user-info reply fills the header and is passed to onRefreshResult, which also reads a video list
 * from it. Pull-to-refresh asks for the first page (202) plus user info, and load-more asks for
 * later pages (201) using lastVideoId and lastCreateTime as cursors. Replies reach the handler
 * given to setHandler, and its what codes match the ones passed to BusinessHelper. Upload progress
 * arrives separately on the static handler as codes 100, 101 and 102, and a finished upload is
 * published with what 6.
 */
package com.belremex.android.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.CommonApplication;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.activity.BookListActivity;
import com.belremex.android.activity.BoyVideoPublishActivity;
import com.belremex.android.activity.CommonChatActivity;
import com.belremex.android.activity.CommonDataSetActivity;
import com.belremex.android.activity.DraftBoxActivity;
import com.belremex.android.activity.LevelActivity;
import com.belremex.android.activity.PayGoldActivity;
import com.belremex.android.activity_common.RankingListActivity;
import com.belremex.android.activity.SettingActivity;
import com.belremex.android.adapter.BoyHomepageListViewAdapter;
import com.belremex.android.bean.ApplyBean;
import com.belremex.android.bean.BoyHomepageVideoBean;
import com.belremex.android.bean.DraftBean;
import com.belremex.android.bean.UserBean;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.cc.UploadService;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.helper.CURDHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.LevelUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.ToastUtils;
import com.belremex.android.view.RoundImageView;
import com.belremex.android.volley.ui.CreditDetailActivity;
import com.belremex.pla.lib.MultiColumnListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 男生个人页瀑布流回调处理
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class BoyHomepageWaterfallsFragment extends BaseFragment implements
		BoyHomepageListViewAdapter.BoyHomepageListViewDelegate {
	// Used as the ConfigCache key: setupAdapter reads the entry and onCreditResult writes the
	// credit reply under it.
	private static final String TAG = BoyHomepageWaterfallsFragment.class
			.getSimpleName();
	@ViewInject(R.id.mclv_pinterest)
	private MultiColumnListView listView;
	@ViewInject(R.id.iv_avatar)
	private RoundImageView avatarView;
	private View rootView;
	private BoyHomepageListViewAdapter adapter;
	// Request code for the draft box screen opened from the progress row; onActivityResult only
	// acts on request code 5.
	public static final int REQUEST_CODE_DRAFT = 7;
	private static final int CONST_VALUE_1 = 1;
	private static final int CONST_VALUE_2 = 2;
	private static final int CONST_VALUE_3 = 3;
	private static final int CONST_VALUE_4 = 4;
	private static final int CONST_VALUE_5 = 5;
	private static final int CONST_VALUE_6 = 6;
	// Number of non-pinned videos in the last page received; with topVideoCount it decides whether
	// load-more asks for another page and whether the empty footer is shown.
	int newVideoCount;
	private int topVideoCount;

	@ViewInject(R.id.ib_back_top)
	ImageButton backTopButton;

	// Sort id of the last non-pinned video received, sent as the paging cursor; null when no such
	// video has arrived.
	String lastVideoId;
	private String cachedHomepageJson;
	private String pendingTitle;
	private String pendingCursor;
	CURDHelper<ApplyBean> applyDao;
	CURDHelper<DraftBean> draftDao;
	ApplyBean pendingApply;
	String targetId;
	private String targetNickname;
	// Ctime of the last pinned video received, sent as the second paging cursor; it stays null
	// until a page holds a pinned item, and a refresh without pinned items keeps the old value.
	String lastCreateTime = null;
	// Kept as a string because it is sent as is to getVideoList; onLoadMore parses it with
	// Integer.valueOf to compare page sizes.
	String pageSize = "10";
	String userId, userToken;
	
	private Intent uploadServiceIntent;
	private ServiceConnection uploadConnection;
	// Set only when the service connects, so it stays null until then.
	UploadService.UploadBinder uploadBinder;
	
	// Handed to the adapter in setupAdapter; every change to it is followed by
	// notifyDataSetChanged.
	private ArrayList<VideoBean> videoList = new ArrayList<VideoBean>();
	private View emptyView = null;
	// Guards against adding the empty footer to the list more than once.
	private boolean emptyViewShown = false;
	private int pageIndex = 0;
	// Set by markInitialLoad during onCreateView, so it depends on setRelationType being called
	// before the view is created.
	private boolean isInitialLoad = false;
	private int userLevel;
	// Picks which header controls show: 0 and -1 show the balance, settings and own-profile block
	// and open the draft box, while 1 and 2 show the chat button instead.
	int relationType = 0;
	HeadViewHolder headViewHolder;
	
	// Its fields stay null until initHeaderView fills them, so checkPendingUpload and the upload
	// handler rely on setupAdapter having run first.
	ViewHolder draftViewHolder = new ViewHolder();  // 草稿箱和上传进度

	// Only on API levels above 9 does it replace the thread policy with one that permits all, so
	// disk and network work on the main thread is not reported.
	public void allowStrictModeViolations() {
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	class ViewHolder {
		LinearLayout progressLayout;
		TextView draftCountText;
		ProgressBar progressBar;
		TextView progressText;
	}
	
	// Runs only while BoyVideoPublishActivity.published is set, and loads the pending ApplyBean by
	// the id kept in shared preferences. The flag is cleared only when that record exists and the
	// service has been started, so a later call can still start an upload for which no record was
	// found.
	public void checkPendingUpload() {
		if (BoyVideoPublishActivity.published) {
			pendingApply = applyDao.findById(SharedPrefUtil
					.getApplyId(getActivity()));
			// The holder is never null here since it is created with the fragment; progressLayout
			// must already be set by initHeaderView.
			if (draftViewHolder != null && draftViewHolder.progressLayout.getVisibility() == View.GONE) {
				draftViewHolder.progressLayout.setVisibility(View.VISIBLE);  // 草稿箱可见
			}
			if (pendingApply != null) {
				// Progress restarts from 0% because the upload handler only moves it forward from
				// service messages.
				draftViewHolder.progressText.setText("0%");
				draftViewHolder.progressBar.setProgress(0);
				
				startUploadService();
				
				BoyVideoPublishActivity.published = false;
			}
		}
	}
	
	// Starts the service with the pending ApplyBean as the serializable extra "applyBean"; this is
	// apart from the binding made in bindUploadService.
	private void startUploadService() {
		Intent intent = new Intent(getActivity(), UploadService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("applyBean", pendingApply);
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}

	@Override
	@SuppressLint("HandlerLeak")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pinterest_items_list, null);
		allowStrictModeViolations();
		// Fills the @ViewInject fields of this fragment from rootView and wires onBackTopClick to
		// the back-to-top button.
		ViewUtils.inject(this, rootView);
		// The order matters: the DAOs from initData are used by initHeaderView, the upload handler
		// must exist before checkPendingUpload starts a service that posts to it, and the data
		// handler must be set before setupAdapter calls loadData.
		initData();
		createHandler();
		markInitialLoad();
		setupMessageHandler();
		setupAdapter();
		checkPendingUpload();
		
		
		
		return rootView;
	}
	
	// Both DAOs are created here because later steps count drafts and look up the pending apply
	// record.
	public void initData() {
		draftDao = new CURDHelper<DraftBean>(DraftBean.class, getActivity());
		applyDao = new CURDHelper<ApplyBean>(ApplyBean.class, getActivity());
		uploadServiceIntent = new Intent(getActivity(), UploadService.class);
		bindUploadService();
		
	}
	
	// BIND_AUTO_CREATE creates the service if it is not running; onDestroyView makes the matching
	// unbindService call.
	private void bindUploadService() {
		uploadConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i("service disconnected", name + "");
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				uploadBinder = (UploadService.UploadBinder) service;
			}
		};
		getActivity().bindService(uploadServiceIntent, uploadConnection, Context.BIND_AUTO_CREATE);
	}
	
	public void markInitialLoad() {
		if (this.relationType == -1 || this.relationType == 0) {
			this.isInitialLoad = true;
		}
	}

	// Static so code outside the fragment can post upload progress through getUploadHandler
	// without a reference to it; each createHandler call replaces it.
	private static Handler handler;
	// Remembers the handler this instance created, so onDestroyView clears the static one only if
	// a newer fragment has not replaced it.
	private Handler ownUploadHandler;

	// Can return null after the owning fragment's view is destroyed.
	public static Handler getUploadHandler() {
		return handler;
	}

	@SuppressLint("HandlerLeak")
	public void createHandler() {
		// what 100 carries the percent in arg1, 101 marks a finished upload with the uploaded
		// ApplyBean in obj, and 102 marks a failure.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					// arg1 is turned into text and then parsed back: arg1 42 gives "42", 42.0,
					// then progress 42 and the label "42%".
					String value = String.valueOf(msg.arg1);
					switch (msg.what) {
					case 100:
						if (draftViewHolder.progressBar.getVisibility() == View.GONE) {
							draftViewHolder.progressBar.setVisibility(View.VISIBLE);
						}
						if (draftViewHolder.progressText.getVisibility() == View.GONE) {
							draftViewHolder.progressText.setVisibility(View.VISIBLE);
						}

						draftViewHolder.progressBar.setProgress((int) Double
								.parseDouble(value));
						draftViewHolder.progressText.setText(value + "%");
						draftViewHolder.draftCountText.setText(String
								.valueOf(draftDao.countAll()));
						break;
					case 101:
						// When the stored id is -1, the pendingApply loaded by checkPendingUpload
						// is kept, and the next line needs it to be non-null.
						if (SharedPrefUtil.getApplyId(getActivity()) != -1) {
							pendingApply = applyDao.findById(SharedPrefUtil
									.getApplyId(getActivity()));
						}
						applyDao.deleteById(pendingApply.getId());
						draftDao.deleteById(SharedPrefUtil.getDraftId(getActivity()));
						// Runs after the apply and draft rows are deleted, so the draft count and
						// progress row show what is left.
						refreshDraftState();
						ApplyBean uploadedApply = (ApplyBean) msg.obj;
						// A non-empty stored card id sends the upload to the card path; clearing
						// it afterwards makes the next upload take the publish path.
						String cardId = SharedPrefUtil.getCardId(getActivity());
						if (uploadedApply != null && cardId.length() > 0) {
							// A video recorded for a card (CardDialogActivity, the card fragments)
							// answers that card.
							BusinessHelper.uploadVideoForCard(cardId, SharedPrefUtil.getCardType(getActivity()),
									uploadedApply.getFile_id(), uploadedApply.getServer(),
									pendingApply.getDescription(), pendingApply.getVideo_cover(),
									userId, userToken, BoyHomepageWaterfallsFragment.this, 6);
							SharedPrefUtil.saveCardId(getActivity(), "");
						} else if (uploadedApply != null) {
							Log.e("nvshengpaierror", "file_id:"+uploadedApply.getFile_id());
							// The reply comes back to the data handler as what 6 and is handled by
							// onPublishResult.
							BusinessHelper.publishVideo(
									uploadedApply.getFile_id(),
									pendingApply.getDescription(),
									pendingApply.getIs_apply(),
									pendingApply.getVideo_cover(),
									userId, userToken,
									BoyHomepageWaterfallsFragment.this, 6);
						}
						break;
					case 102:
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(getActivity(), "视频上传失败！", 0).show();
						draftViewHolder.progressLayout.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
			}
		};
		// Saved so that onDestroyView can tell whether the static handler still belongs to this
		// instance.
		ownUploadHandler = handler;
	}

	public void setupMessageHandler() {
		Handler dataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Bad JSON, a wrong type in msg.obj, or a null obj that the log lines dereference
				// ends up here, so a bad reply is logged and does not crash the fragment.
				try {
					switch (msg.what) {
					case 200:
						Log.e("nvshengpaierror",
								"BoyHomePage:" + ((JSONObject) msg.obj).toString());
						onUserInfoResult(msg);
						break;
					case 6:

						Log.e("nvshengpaierror",
								"JSONObject Data:" + ((JSONObject) msg.obj).toString());
						onPublishResult((JSONObject) msg.obj);
						break;
					case 201:
						onLoadMoreResult((JSONObject) msg.obj);
						break;
					case 202:
						onRefreshResult((JSONObject) msg.obj);
						break;
					case 401:
						onCreditResult((JSONObject) msg.obj);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("nvshengpaierror", e.toString());
				}
			}
		};
		// Hands dataHandler to the base fragment; the BusinessHelper calls that pass this fragment
		// with codes 200, 201, 202, 6 and 401 expect replies here.
		setHandler(dataHandler);
	}

	// ret 0 means success, otherwise the server's msg is shown; the progress row is hidden in both
	// cases, but a null reply leaves it visible.
	public void onPublishResult(JSONObject jsonObject) throws Exception {
		if (jsonObject != null) {
			if (jsonObject.getInt("ret") == 0) {
				ToastUtils.show(getActivity(), "视频发布成功!", 0);

			} else {
				Toast.makeText(getActivity(), jsonObject.getString("msg"), 0)
						.show();
			}
			draftViewHolder.progressLayout.setVisibility(View.GONE);
		}
	}

	// Called for the refresh reply (202) and also from onUserInfoResult with the user-info reply,
	// so either one must hold data.video_list. The list is cleared before ret is checked, so a
	// reply with an error code leaves the list empty.
	public void onRefreshResult(JSONObject jsonObject) throws Exception {
		readUserPrefs();
		refreshDraftState();
		if (jsonObject != null) {
			hideLoading();
			videoList.clear();
			listView.stopRefresh();
			if (jsonObject.getInt("ret") == 0) {
				JSONObject boy_data = jsonObject.getJSONObject("data");
				BoyHomepageVideoBean boyHomepageVideoBean = new BoyHomepageVideoBean();
				ArrayList<VideoBean> tempList = new ArrayList<VideoBean>();
				tempList = boyHomepageVideoBean.parseVideoList(boy_data
						.getJSONArray("video_list"));
				ArrayList<VideoBean> topList = new ArrayList<VideoBean>();
				BoyHomepageVideoBean temp;
				// Items whose topFlag is -2 are pinned; they are collected here and then taken out
				// of tempList.
				for (int i = 0; i < tempList.size(); i++) {
					temp = (BoyHomepageVideoBean) tempList.get(i);
					if (temp.getTopFlag() == -2) {
						topList.add(temp);
					}
				}

				tempList.removeAll(topList);

				newVideoCount = tempList.size();
				topVideoCount = topList.size();
				// Pinned items go first. A page of 10 with 2 pinned gives topVideoCount 2,
				// newVideoCount 8, and lastVideoId taken from the 8th non-pinned item.
				videoList.addAll(topList);
				videoList.addAll(tempList);

				// 当前用户没有视频
				if (videoList.size() == 0) {
					lastVideoId = null;
				} else {
					// A page with only pinned items sets lastVideoId to null, so the next
					// load-more starts without a sort cursor.
					if (tempList.size() > 0) {
						lastVideoId = ((BoyHomepageVideoBean) tempList
								.get(tempList.size() - 1)).getSortId();
					} else {
						lastVideoId = null;
					}
				}
				// 置顶的视频，用于刷新加载时，用来记录时间水位线
				if (topList.size() != 0) {
					lastCreateTime = ((BoyHomepageVideoBean) topList
							.get(topList.size() - 1)).getCtime();
					Log.e("nvshengpaierror", "ctime:" + lastCreateTime);
				}
				adapter.notifyDataSetChanged();

			} else {
				Toast.makeText(getActivity(), jsonObject.getString("msg"), 0)
						.show();
			}
		}
		// Runs even for a null reply, in which case it uses newVideoCount from the previous page.
		updateEmptyView(newVideoCount);
	}

	// The footer is added only when both the given count and topVideoCount are zero, and removed
	// only when the count is above zero. A page with 0 non-pinned and 3 pinned items therefore
	// leaves a footer that is already shown in place.
	public void updateEmptyView(int videoCount) {
		if (videoCount == 0 && topVideoCount == 0 && !emptyViewShown) {
			if (emptyView == null) {
				emptyView = View.inflate(getActivity(),
						R.layout.activity_content, null);
				((TextView) emptyView.findViewById(R.id.id_data_null_desc))
						.setText(getActivity().getResources().getString(
								R.string.boy_page_null));
			}
			// Passing false makes the empty-state footer not selectable.
			listView.addFooterView(emptyView, null, false);
			emptyViewShown = true;
		} else {
			if (emptyView != null) {
				if (videoCount > 0) {
					listView.removeFooterView(emptyView);
					emptyViewShown = false;
				}
			}
		}
	}

	/**
	 * 男生个人页上拉加载回调
	 */
	public void onLoadMoreResult(JSONObject jsonObject) throws Exception {
		// Reset before anything else, so even a null reply lets the next load-more go out.
		loadingMore = false;
		listView.stopLoadMore();
		if (jsonObject != null) {
			hideLoading();
			if (jsonObject.getInt("ret") == 0) {
				JSONObject boy_data = jsonObject.getJSONObject("data");
				BoyHomepageVideoBean boyHomepageVideoBean = new BoyHomepageVideoBean();
				ArrayList<VideoBean> tempList = new ArrayList<VideoBean>();
				tempList = boyHomepageVideoBean.parseVideoList(boy_data
						.getJSONArray("video_list"));
				
				ArrayList<VideoBean> topList = new ArrayList<VideoBean>();
				BoyHomepageVideoBean temp;
				for (int i = 0; i < tempList.size(); i++) {
					temp = (BoyHomepageVideoBean) tempList.get(i);
					if (temp.getTopFlag() == -2) {
						topList.add(temp);
					}
				}
				
				tempList.removeAll(topList);
				
				newVideoCount = tempList.size();
				topVideoCount = topList.size();
				// Unlike a refresh, a page of more videos appends non-pinned items first and
				// pinned ones after. topVideoCount holds the pinned count of this page.
				videoList.addAll(tempList);
				videoList.addAll(topList);
				// 当前用户没有视频
				if (videoList.size() == 0) {
					lastVideoId = null;
				} else if (tempList.size() > 0) {
					lastVideoId = ((BoyHomepageVideoBean) tempList
							.get(tempList.size() - 1)).getSortId();
				}
				// 置顶的视频，用于刷新加载时，用来记录时间水位线
				if (topList.size() != 0) {
					lastCreateTime = topList.get(topList.size() - 1)
							.getCtime();
					Log.e("nvshengpaierror", "ctime:" + lastCreateTime);
				}
				adapter.notifyDataSetChanged();

			} else {
				Toast.makeText(getActivity(), jsonObject.getString("msg"), 0)
						.show();
			}
		}
	}

	/**
	 * 男生个人中心选择草稿箱或者其他用户接口
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The progress row opens the draft box only for relationType -1 or 0; other values do
			// nothing.
			case R.id.ll_progress:
				switch (relationType) {
				case -1:
				case 0:
					android.content.Intent dintent = new android.content.Intent(
							getActivity(), DraftBoxActivity.class);
					startActivityForResult(dintent, REQUEST_CODE_DRAFT);
					break;

				default:
					break;

				}
				break;
			default:
				break;
			}

		}
	};

	private String experience = "";

	/**
	 * 男生个人页初始化列表数据
	 */
	private void setupAdapter() {
		// The header is built and added before the adapter is set, and it also fills
		// draftViewHolder.
		initHeaderView();
		adapter = new BoyHomepageListViewAdapter(getActivity(), 0,
				this.videoList);

		adapter.setDelegate(this);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListenerUpOrDown(scrollListener);
		listView.setAdapter(adapter);
		// Credentials are read before loadData, which sends them with each request.
		userId = SharedPrefUtil.getUid(getActivity());
		userToken = SharedPrefUtil.getToken(getActivity());
		pendingCursor = ConfigCache.getCache(TAG, getActivity());
		loadData();
	}

	boolean loadingMore = false;

	MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Null cursors ask for the first page; the user-info reply also passes through
			// onRefreshResult, so one refresh rebuilds the list twice.
			BusinessHelper.getVideoList(targetId, null, null, pageSize, userId, userToken,
					BoyHomepageWaterfallsFragment.this, 202);
			BusinessHelper.getUserInfo(targetId, userId, userToken,
					BoyHomepageWaterfallsFragment.this, 200);
		}

		@Override
		public void onLoadMore() {
			if (!loadingMore) {
				loadingMore = true;
				// Stops paging once a page comes back short. Pinned items are counted together
				// with newVideoCount, so a page of 10 with 2 pinned gives 10 and paging continues.
				if (newVideoCount + topVideoCount < Integer.valueOf(pageSize)) {
					loadingMore = false;
				} else {
					// Sends both cursors from the last page received; either can be null.
					BusinessHelper.getVideoList(targetId, lastVideoId,
							lastCreateTime, pageSize, userId, userToken,
							BoyHomepageWaterfallsFragment.this, 201);
				}
			}
		}

	};

	/**
	 * 主界面滑动监听
	 */
	MultiColumnListView.OnScrollListenerUpOrDown scrollListener = new MultiColumnListView.OnScrollListenerUpOrDown() {
		@Override
		public void onScrollUp() {
			// Scrolling up shows the back-to-top button and scrolling down hides it.
			backTopButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onScrollDown() {
			backTopButton.setVisibility(View.GONE);
		}
	};

	@OnClick(R.id.ib_back_top)
	public void onBackTopClick(View v) {
		// Jumps to the first row, header included, with no offset.
		listView.setSelectionFromTop(0, 0);
		backTopButton.setVisibility(View.GONE);
	}
	
	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	/**
	 * 个人资料标签
	 */
	public void initHeaderView() {
		// Uses draftDao.countAll, so initData must have run. The progress row starts hidden until
		// checkPendingUpload or refreshDraftState shows it.
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.boy_homepage_top, null);
		headViewHolder = new HeadViewHolder(header);
		
		draftViewHolder.progressLayout = (LinearLayout) header.findViewById(R.id.ll_progress);
		draftViewHolder.draftCountText = (TextView) header.findViewById(R.id.tv_draft_count);
		draftViewHolder.progressBar = (ProgressBar) header.findViewById(R.id.pb_progress);
		draftViewHolder.progressText = (TextView) header.findViewById(R.id.tv_progress);
		draftViewHolder.progressLayout.setOnClickListener(clickListener);
		draftViewHolder.draftCountText.setText(String.valueOf(draftDao.countAll()));
		draftViewHolder.progressLayout.setVisibility(View.GONE);
		
		listView.addHeaderView(header);
		headViewHolder.setTopBarAlpha();
	}

	/**
	 * 设置与当前用户的关系类型
	 */
	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}

	
	// No video list request is sent here; the first list comes from the user-info reply through
	// onUserInfoResult. Errors thrown while sending are only printed.
	public void loadData() {
		try {
			showLoading();
			BusinessHelper.getUserInfo(targetId, userId,
					userToken, this, 200);
			BusinessHelper.getUserCredit(targetId, userId, userToken,
					this, 401);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Injected against the header view instead of rootView, so its fields and click methods refer
	// to the header's widgets.
	class HeadViewHolder {
		public HeadViewHolder(View header) {
			ViewUtils.inject(this, header);
		}

		@OnClick(R.id.women_page_exit_img)
		public void onExitClick(View view) {
			getActivity().finish();

		}

		@ViewInject(R.id.women_page_exit_img)
		public ImageView exitButton;
		@ViewInject(R.id.women_page_set_img)
		public ImageView settingsButton;
		@ViewInject(R.id.women_page_head_img)
		public ImageView headImage;
		@ViewInject(R.id.women_page_nickname)
		public TextView nicknameText;
		@ViewInject(R.id.women_page_level_img)
		public ImageView levelImage;
		@ViewInject(R.id.women_page_level_text)
		public TextView levelText;
		@ViewInject(R.id.gift_tv)
		public TextView giftText;
		@ViewInject(R.id.balance_number)
		public TextView balanceText;
		@ViewInject(R.id.me_introduce_tv)
		public TextView introText;
		@ViewInject(R.id.main_top_bottom_rel)
		public RelativeLayout topBottomLayout;
		@ViewInject(R.id.diamond_rel)
		public RelativeLayout diamondLayout;
		@ViewInject(R.id.women_page_level_rel)
		public RelativeLayout levelLayout;
		@ViewInject(R.id.gift_rel)
		public RelativeLayout giftLayout;
		@ViewInject(R.id.main_page_me_rel)
		public LinearLayout meLayout;
		@ViewInject(R.id.me_fans)
		public Button fansButton;
		@ViewInject(R.id.me_ranking)
		public Button rankingButton;
		@ViewInject(R.id.me_expiry)
		public Button expiryButton;
		@ViewInject(R.id.me_chat)
		public Button chatButton;

		@OnClick(R.id.me_fans)
		public void onFansClick(View view) {
			android.content.Intent intent = new android.content.Intent(
					getActivity(), BookListActivity.class);
			startActivityForResult(intent, 1);
		}

		@OnClick(R.id.me_ranking)
		public void onRankingClick(View view) {
			android.content.Intent intent = new android.content.Intent(
					getActivity(), RankingListActivity.class);
			startActivity(intent);
		}

		@OnClick(R.id.women_page_set_img)
		public void onSettingsClick(View view) {
			android.content.Intent intent = new android.content.Intent(
					getActivity(), SettingActivity.class);
			startActivity(intent);
		}

		@OnClick(R.id.me_expiry)
		public void onExpiryClick(View view) {
			android.content.Intent intent = new android.content.Intent(
					getActivity(), PayGoldActivity.class);
			startActivityForResult(intent, 2);
		}

		@OnClick(R.id.me_chat)
		public void onChatClick(View view) {
			android.content.Intent intent = new android.content.Intent(
					getActivity(), CommonChatActivity.class);
			intent.putExtra("target_id", targetId);
			intent.putExtra("target_nickname", targetNickname);
			startActivity(intent);
		}

		@OnClick(R.id.diamond_rel)
		public void onDiamondClick(View view) {
			android.content.Intent intent = new android.content.Intent(
					getActivity(), CreditDetailActivity.class);
			startActivity(intent);
		}

		/**
		 * relationType -1 or 0 opens the data screen with an empty uid, 1 or 2 with targetId, and
		 * any other value does nothing; the result for request 5 is handled in onActivityResult.
		 */
		@OnClick(R.id.men_page_head_rel)
		public void onHeadClick(View view) {
			switch (relationType) {
			case -1:
			case 0:
				android.content.Intent intent = new android.content.Intent(
						getActivity(), CommonDataSetActivity.class);
				intent.putExtra("uid", "");
				startActivityForResult(intent, 5);

				break;
			case 1:
			case 2:
				android.content.Intent seeData = new android.content.Intent(
						getActivity(), CommonDataSetActivity.class);
				seeData.putExtra("uid", targetId);
				startActivityForResult(seeData, 5);
				break;
			}
		}

		@OnClick(R.id.women_page_level_rel)
		public void onLevelClick(View view) {
			openLevelPage();
		}

		/**
		 * An alpha of 75 out of 255 leaves the top bar background mostly see-through.
		 */
		public void setTopBarAlpha() {
			topBottomLayout.getBackground().setAlpha(75);
		}

		@TargetApi(16)
		public void bindUserInfo(JSONObject data, int relationType) {
			UserBean userBean = new UserBean();
			try {
				userBean.parse(data);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("nvshengpaierror", e.toString());
			}
			targetNickname = userBean.getNickname();
			nicknameText.setText(targetNickname);
			ImageLoader.getInstance().displayImage(userBean.getAvatar(),
					headImage, BitmapHelper.displayOptions);
			String level = LevelUtil.getLevelName(Integer.parseInt(userBean.getLevel()),
					false, getActivity());
			levelText.setText(level);
			levelImage.setImageResource(ImageUtil.getLevelIcon(
					String.valueOf(userBean.getLevel()), getActivity(),
					false));
			giftText.setText(userBean.getGiftCount());
			introText.setText(userBean.getIntroduce());
			// Stored for openLevelPage.
			userLevel = Integer.parseInt(userBean.getLevel());

			switch (relationType) {
			case 1:

				diamondLayout.setVisibility(View.GONE);
				exitButton.setVisibility(View.VISIBLE);
				settingsButton.setVisibility(View.GONE);
				meLayout.setVisibility(View.GONE);
				chatButton.setVisibility(View.VISIBLE);
				giftLayout.setVisibility(View.GONE);
				break;
			case 2:

				diamondLayout.setVisibility(View.GONE);
				exitButton.setVisibility(View.VISIBLE);
				settingsButton.setVisibility(View.GONE);
				meLayout.setVisibility(View.GONE);
				chatButton.setVisibility(View.VISIBLE);
				giftLayout.setVisibility(View.GONE);
				break;
			case 0:

				diamondLayout.setVisibility(View.VISIBLE);
				balanceText.setText(userBean.getBalance());

				exitButton.setVisibility(View.VISIBLE);
				settingsButton.setVisibility(View.VISIBLE);
				meLayout.setVisibility(View.VISIBLE);
				chatButton.setVisibility(View.GONE);
				break;
			case -1:

				diamondLayout.setVisibility(View.VISIBLE);
				balanceText.setText(userBean.getBalance());
				// Same as case 0 except that the exit button is hidden.
				exitButton.setVisibility(View.GONE);
				settingsButton.setVisibility(View.VISIBLE);
				meLayout.setVisibility(View.VISIBLE);
				chatButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 提交视频报名
	 */
	public class SubmitJoinVideoTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().submitJoinVideo(params[0], params[1],
					params[2], params[3], params[4], params[5]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(getActivity(), "失败", 1).show();
			}
		}
	}

	/**
	 * 跳转到等级详情
	 */
	public void openLevelPage() {
		// experience stays an empty string until a credit reply has been handled; user_sex is
		// always sent as 0.
		android.content.Intent intent = new android.content.Intent(
				getActivity(), LevelActivity.class);
		intent.putExtra("user_level", userLevel);
		intent.putExtra("user_sex", 0);
		intent.putExtra("experience", this.experience);
		startActivity(intent);
	}

	/**
	 * 缓存积分数据并读取经验值
	 */
	@SuppressWarnings("unused")
	final void onCreditResult(JSONObject paData) throws Exception {
		// On ret 0, the whole reply is cached under TAG and data.user_credit.experience.value is
		// kept for the level page; other replies change nothing.
		if (paData != null && paData.getInt("ret") == 0) {
			JSONObject jsonObject = paData.getJSONObject("data");
			ConfigCache.setCache(paData.toString(), TAG);
			JSONObject usetCredit = jsonObject.getJSONObject("user_credit");
			this.experience = usetCredit.getJSONObject("experience").getString(
					"value");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the bindService call in bindUploadService.
		getActivity().unbindService(uploadConnection);
		// Clears and drops the static handler only if it is still this instance's, so a newer
		// fragment's handler is left alone.
		if (handler == ownUploadHandler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 5:
			// Only request 5 with result code 100 reloads the avatar, taken from shared
			// preferences and not from the server.
			if (resultCode == 100) {
				ImageLoader.getInstance().displayImage(
						SharedPrefUtil.getAvatar(getActivity()),
						headViewHolder.headImage, BitmapHelper.displayOptions);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理点击视频的事件
	 */
	@Override
	public void onItemClick(BoyHomepageVideoBean videoInfo) {
		// A status of "0" (under review) blocks playback, and a toast is shown instead.
		if (videoInfo.getStatus().equals("0")) {
			ToastUtils.show(getActivity(), "视频还在审核中,不能播放喔,请好好等待喔!", 0);
		} else {
			// Started through the activity, so the result goes to the activity's onActivityResult
			// and not to this fragment's.
			Intent in = new Intent(getActivity(), VideoDetailActivityNew.class);
			Bundle bundle = new Bundle();
			bundle.putString("vid", videoInfo.getVid());
			in.putExtras(bundle);
			getActivity().startActivityForResult(in, 0);
		}
	}

	// Applies a nickname and signature edited elsewhere only when the application's
	// userInfoChanged flag is set, then clears the flag so they are applied once.
	public void refreshUserInfo() {

		CommonApplication commonApplication = (CommonApplication) getActivity()
				.getApplication();
		if (commonApplication.userInfoChanged) {
			headViewHolder.nicknameText.setText(SharedPrefUtil.getNickname(getActivity()));
			headViewHolder.introText.setText(SharedPrefUtil.getSign(getActivity()));
			commonApplication.userInfoChanged = false;
		}
	}

	// Uses code 200, so the reply also rebuilds the video list through onUserInfoResult.
	public void reloadUserInfo() {
		BusinessHelper.getUserInfo(targetId, userId,
				userToken, this, 200);

	}

	// Does nothing when there are no drafts, so an already visible row stays as it is. The
	// progress bar and text show only when a draft has upload_type 1 or 2.
	public void refreshDraftState() {
		long draftCount = draftDao.countAll();
		if (draftCount != 0) {
			draftViewHolder.progressLayout.setVisibility(View.VISIBLE);
			long type1count = draftDao.countWhere(WhereBuilder.b(
					"upload_type", "=", 1));
			long type2count = draftDao.countWhere(WhereBuilder.b(
					"upload_type", "=", 2));
			if (type1count == 0 && type2count == 0) {
				draftViewHolder.progressBar.setVisibility(View.GONE);
				draftViewHolder.progressText.setVisibility(View.GONE);
			} else {
				draftViewHolder.progressBar.setVisibility(View.VISIBLE);
				draftViewHolder.progressText.setVisibility(View.VISIBLE);
			}
			draftViewHolder.draftCountText.setText(String.valueOf(draftCount));
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads credentials so later requests use a login that changed while the fragment was in
		// the background.
		readUserPrefs();

	}

	public void readUserPrefs() {
		userId = SharedPrefUtil.getUid(getActivity());
		userToken = SharedPrefUtil.getToken(getActivity());
	}

	/**
	 * 个人资料
	 */
	private void onUserInfoResult(Message message) {
		JSONObject jsonObject = (JSONObject) message.obj;
		if (jsonObject != null) {
			try {
				hideLoading();
				if (jsonObject.getInt("ret") == 0) {
					JSONObject jData = jsonObject.getJSONObject("data");					
					headViewHolder.bindUserInfo(jData.getJSONObject("user_info"),
							relationType);
					// The whole reply is passed on, so the video list is read from the same data
					// object as the user info.
					onRefreshResult(jsonObject);					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
