/*
 * Shows one video's detail screen: it loads the video's info, plays it in a VideoView, and shows
 * the owner's profile, a contribution ranking with an intro animation, and a paged comment list
 * with emoji input and replies. It also offers follow, gift, flower, share, chat and report
 * actions, and after playback a grid of random videos. Control starts in onCreate, which builds
 * the views, fires a play report and requests the video info; network results come back through
 * messageHandler by numeric code, and handleVideoInfo then calls prepareVideo. A set of boolean
 * flags tells the OnPreparedListener whether to start, resume or only record readiness. The static
 * MediaController is shared by every instance and reachable through getVideoMediaController; it is
 * created in startPlayer and cleared in onDestroy.
 */
package com.belremex.android.activity_common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.activity.BoyHomepageActivity;
import com.belremex.android.activity.CommonChatActivity;
import com.belremex.android.activity.GirlHomepageActivity;
import com.belremex.android.activity.OpenShareActivity;
import com.belremex.android.adapter.VideoCommentListAdapter;
import com.belremex.android.bean.CommentBean;
import com.belremex.android.bean.UserBean;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.newfeature.ContributeActivity;
import com.belremex.android.newfeature.GiftActivity;
import com.belremex.android.newfeature.GiveFlowerActivity;
import com.belremex.android.activity.LoginActivity;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.FileUtil;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.InputUtil;
import com.belremex.android.util.LevelUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.MediaController;
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.view.ResizeLayout;
import com.belremex.android.view.RoundImageView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements VideoCommentListAdapter.VideoCommentListDelegate,
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	/**
	 * Shared by all instances of this activity. It stays null until the first startPlayer call and
	 * is reset to null in onDestroy, so callers of the getter must handle null.
	 */
	static MediaController mediaController = null;
	public static MediaController getVideoMediaController(){
		return mediaController;
	}
	
	/**
	 * The order of steps matters. The handler is registered before any request is sent. The layout
	 * is set before ViewUtils.inject fills the annotated fields. The header ScrollView is inflated
	 * on its own and injected separately because it is not part of the content view. initViews
	 * must run after injection because it uses commentListView and contentEditText.
	 * loadUserAndPlay runs last because it reads the uid and token and starts the network
	 * requests.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API levels above 9, permitAll lifts every StrictMode thread check for the main
		// thread, so disk and network work on it is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// User type 3 counts as a guest. Every action below that checks isLoggedIn shows the login
		// dialog instead of acting for this type.
		if (SharedPrefUtil.getUserType(VideoDetailActivity.this) == 3) {
			isLoggedIn = false;
		} else {
			isLoggedIn = true;
		}
		initHandler();
		setContentView(R.layout.activity_viedo_detail);
		topScrollView = (ScrollView) getLayoutInflater().inflate(
				R.layout.video_detail_top, null);
		ViewUtils.inject(this);
		ViewUtils.inject(this, topScrollView);
		initViews();
		loadUserAndPlay();
	}

	@SuppressLint("HandlerLeak")
	public void initHandler() {
		// Dispatches network results once the activity is not finishing. Each code matches the
		// last argument passed to a BusinessHelper request in this class, for example commentVideo
		// uses 104, getVideoInfo uses 120, getRateRank uses 140 and getCommentList uses 2100.
		// setMyHander hands this handler to the base activity.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (!isFinishing()) {
					switch (msg.what) {
					case 104:
						handleCommentSent((JSONObject) msg.obj);
						break;
					case 117:
						handleLikeResult((JSONObject) msg.obj);
						break;
					case 118:
						showMessageToast((JSONObject) msg.obj);
						break;
					case 119:
						handleCollectResult((JSONObject) msg.obj);
						break;
					case 120:
						handleVideoInfo((JSONObject) msg.obj);
						break;
					case 129:
						handleDialogResult((JSONObject) msg.obj);
						break;
					case 140:
						handleRankResponse((JSONObject) msg.obj);
						break;
					case 2100:
						handleCommentList((JSONObject) msg.obj);
						break;
					case 2301:
						showResultToast((JSONObject) msg.obj);
						break;
					default:
						break;
					}
				}
			}
		};
		setMyHander(messageHandler);
	}

	/**
	 * Handles code 140, which handleCommentResult requests after a gift or flower. On ret 0 it
	 * updates the total value text, replaces the rank array held in userBean, and redraws the rank
	 * avatars. Otherwise it shows the server's msg. A missing key throws JSONException, which is
	 * only logged, so the rest of the update is skipped.
	 */
	private void handleRankResponse(JSONObject json) {
		if (json != null) {
			try {
				if (json.getInt("ret") == 0) {
					rankValueText.setText(json.getJSONObject("data").optString(
							"value"));

					userBean.setRank(json.getJSONObject("data").getJSONArray("rank"));
					loadRankAvatars();
				} else {
					Toast.makeText(getApplicationContext(),
							json.getString("msg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only closes the loading dialog when a response arrives. A null response means no reply, so
	 * it also shows the no-signal toast.
	 */
	private void handleDialogResult(JSONObject json) {
		try {
			if (json != null) {
				dismissDialog();
				if (json.getInt("ret") == 0 && json.getJSONArray("data").length() == 0) {
				}
			} else {
				dismissDialog();
				Toast.makeText(VideoDetailActivity.this, R.string.NoSignalException,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Flips the follow state. The label and the add icon change right away, before the request
	 * returns. followState itself changes only in BookTask or UnBookTask when the server answers
	 * ret 0, so the next tap is chosen by the confirmed state.
	 */
	@OnClick(2131231940)
	public void onFollowClick(View v) {
		hideKeyboard();
		if (isLoggedIn) {
			if (followState == 0) {
				new BookTask().execute(new String[] { "" + userBean.getUid(),
						userId, userToken });
				followText.setText("已关注");
				addFollowImage.setVisibility(View.GONE);
			} else {
				new UnBookTask().execute(new String[] { "" + userBean.getUid(),
						userId, userToken });
				followText.setText("关注");
				addFollowImage.setVisibility(View.VISIBLE);
			}
		} else {
			showLoginDialog();
		}
	}

	@Override
	public void onClick(View v) {
		hideKeyboard();

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_send:
			if (isLoggedIn) {
				sendComment();
			} else{
				showLoginDialog();
			}
			
			break;
		case R.id.iv_avatar:
			if (isLoggedIn) {
				openGirlHomepage();
			} else {
				showLoginDialog();
			}

			break;
		case R.id.playBtn:
			playButton.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			videoDesLayout.setVisibility(View.GONE);
			startPlayback();
			break;
		// loadRankAvatars puts rank entry 0 into both avatar and avatar1, so both open index 0.
		// Each avatar case checks that the rank array is longer than the index it opens.
		case R.id.rv_name_avatar:
			if (isLoggedIn) {
				if (userBean.getRank().length() > 0) {
					openBoyHomepage(0);
				}
			} else {
				showLoginDialog();
			}
			
			break;
		case R.id.rv_name_avatar1:
			if (isLoggedIn) {
				if (userBean.getRank().length() > 0) {
					openBoyHomepage(0);
				}
			} else {
				showLoginDialog();
			}
			
			break;
		case R.id.rv_name_avatar2:
			
			if (isLoggedIn) {
				if (userBean.getRank().length() > 1) {
					openBoyHomepage(1);
				}
			} else {
				showLoginDialog();
			}
			
			break;
		case R.id.rv_name_avatar3:
			if (isLoggedIn) {
				if (userBean.getRank().length() > 2) {
					openBoyHomepage(2);
				}
			} else {
				showLoginDialog();
			}
			
			break;
		case R.id.rv_name_avatar4:
			if (isLoggedIn) {
				if (userBean.getRank().length() > 3) {
					openBoyHomepage(3);
				}
			} else {
				showLoginDialog();
			}
			
			break;
		// Opens the full contribution list only when the rank array has entries. An empty array
		// shows a toast instead.
		case R.id.more_rank:
			if (isLoggedIn) {
				if (userBean.getRank().length() == 0) {
					Toast.makeText(this, "贡献榜暂时没有数据哦", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, ContributeActivity.class);
					Bundle extra = new Bundle();
					extra.putString("vid", videoId);
					extra.putString("uid", userBean.getUid());
					intent.putExtras(extra);
					startActivity(intent);
				}
			} else {
				showLoginDialog();
			}

			break;
		// This chat button is made visible in initViews for user type 1, and in handleVideoInfo
		// for someone else's video whose is_girl is 0.
		case R.id.private_chat_two: {
			Intent intent = new Intent(this, CommonChatActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("target_uid", userBean.getUid());
			startActivity(intent);
			break;
		}
		case R.id.to_share_two:
			openShare();
			break;
		case R.id.private_chat:

			if (isLoggedIn) {
				Intent intent = new Intent(this, CommonChatActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("target_uid", userBean.getUid());
				startActivity(intent);
			} else {
				showLoginDialog();
			}
			
			break;
		// The gift result (304) and the flower result (305) both go to handleCommentResult in
		// onActivityResult. There the returned comment is added to the list and the ranking is
		// fetched again.
		case R.id.send_gift:
			if (isLoggedIn) {
				Intent intent = new Intent(this, GiftActivity.class);
				if (userBean != null && userBean.getUid() != null
						&& videoId != null) {
					intent.putExtra("uid", userBean.getUid());
					intent.putExtra("vid", videoId);
					startActivityForResult(intent, 304);
				}
			} else {
				showLoginDialog();
			}

			break;
		case R.id.send_flower:

			if (isLoggedIn) {
				Intent intent = new Intent(this, GiveFlowerActivity.class);

				if (userBean != null && !userBean.getUid().equals("")
						&& !videoId.equals("")) {
					intent.putExtra("uid", userBean.getUid());
					intent.putExtra("vid", videoId);
					startActivityForResult(intent, 305);
				}
			} else {
				showLoginDialog();
			}
			
			break;
		case R.id.to_share:

			if (isLoggedIn) {
				openShare();
			} else {
				showLoginDialog();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * The negative button only cancels the dialog. The positive button opens LoginActivity with
	 * ActivityType "3" and leaves this screen on the back stack.
	 */
	private void showLoginDialog() {
		DialogUtils.createDialog(this,
				getResources().getString(R.string.login_message),
				true, "提示").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(VideoDetailActivity.this,
						LoginActivity.class);
				i.putExtra("ActivityType", "3");
				startActivity(i);
			}
		}).show();
	}

	/**
	 * Uses request code 0. onActivityResult finishes this screen on result 101 and reloads the
	 * video detail on result 102. is_girl is passed only when it is non-empty.
	 */
	private void openGirlHomepage() {
		Intent intent = new Intent(this, GirlHomepageActivity.class);
		intent.putExtra("target_uid", userBean.getUid());
		if (userBean.getIsGirl() != null && !userBean.getIsGirl().equals("")) {
			intent.putExtra("is_girl", userBean.getIsGirl());
		}
		startActivityForResult(intent, 0);
	}

	@OnClick(2131231289)
	public void onPlayClick(View v) {
		hideKeyboard();
		playRequested = true;
		playFrame.setVisibility(View.VISIBLE);
		gridFrame.setVisibility(View.GONE);
		videoView.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		if (!playRequested) {
			startPlayer();
		}
	}

	@OnClick(2131231291)
	public void onRandomClick(View v) {
		hideKeyboard();
		loadRandomVideos();
	}

	/**
	 * Called from the play button. If onPrepared has already run and set videoPrepared, the cover
	 * and spinner are hidden and playback starts now. Otherwise showPending tells the
	 * OnPreparedListener to do the same reveal when preparation finishes.
	 */
	public void startPlayback() {
		if (videoPrepared) {
			loadingBar.setVisibility(View.GONE);
			coverImage.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			if (!playRequested) {
				startPlayer();
			}
		} else {
			showPending = true;
		}
	}

	/**
	 * Sends the video id, play URL, owner nickname and description to the share screen. Its result
	 * comes back under REQUEST_SHARE, where a flower result shows the share reward toast.
	 */
	public void openShare() {
		Intent intent = new Intent(this, OpenShareActivity.class);
		Bundle extra = new Bundle();
		extra.putString("vid", videoId);
		extra.putString("purl", playUrl);
		extra.putString("nickname", userBean.getNickname());
		extra.putString("video_describe", description);
		intent.putExtras(extra);
		startActivityForResult(intent, REQUEST_SHARE);
	}

	/**
	 * Results arrive as code 117 and are shown by handleLikeResult. Without a network only a toast
	 * is shown and nothing is sent.
	 */
	public void likeVideo() {
		if (NetUtil.isNetworkAvailable(this)) {
			BusinessHelper.likeVideo(videoId, userId, userToken, this, 117);
		} else {
			Toast.makeText(this, R.string.NoSignalException, 0).show();
		}
	}

	/**
	 * Results arrive as code 119 and are shown by handleCollectResult.
	 */
	public void collectVideo() {
		if (NetUtil.isNetworkAvailable(this)) {
			BusinessHelper.collectVideo(videoId, userId, userToken, this, 119);
		} else {
			Toast.makeText(this, R.string.NoSignalException, 0).show();
		}
	}
	
	/**
	 * The launching intent must carry extras with "vid"; a missing bundle makes getExtras() return
	 * null and this line throws. Most views are found in topScrollView, which becomes the comment
	 * list's header. The comment input and send button come from the activity layout.
	 */
	public void initViews() {
		videoId = getIntent().getExtras().getString("vid");

		publicVImage = (ImageView) topScrollView.findViewById(R.id.public_v_img);
		nickNameText = (TextView) topScrollView.findViewById(R.id.tv_nick_name);
		descriptionText = (TextView) topScrollView.findViewById(R.id.tv_description);

		ImageView backImage = (ImageView) topScrollView.findViewById(R.id.iv_back);
		backImage.setOnClickListener(this);
		commentCountText = (TextView) topScrollView.findViewById(R.id.tv_comment_count);
		denounceText = (TextView) topScrollView.findViewById(R.id.tv_denounce_video);
		denounceText.setOnClickListener(this);
		userLevelImage = (ImageView) topScrollView.findViewById(R.id.iv_user_level);
		userLevelText = (TextView) topScrollView.findViewById(R.id.tv_user_level);
		playCountText = (TextView) topScrollView.findViewById(R.id.tv_play);
		createTimeText = (TextView) topScrollView.findViewById(R.id.tv_ctime);
		avatarImage = (RoundImageView) topScrollView.findViewById(R.id.iv_avatar);
		
		avatar = (RoundImageView) topScrollView.findViewById(R.id.rv_name_avatar);
		avatar1 = (RoundImageView) topScrollView.findViewById(R.id.rv_name_avatar1);
		avatar2 = (RoundImageView) topScrollView.findViewById(R.id.rv_name_avatar2);
		avatar3 = (RoundImageView) topScrollView.findViewById(R.id.rv_name_avatar3);
		avatar4 = (RoundImageView) topScrollView.findViewById(R.id.rv_name_avatar4);
		nameNicknameText = (TextView) topScrollView.findViewById(R.id.tv_name_nickname);
		rateName=(TextView)topScrollView.findViewById(R.id.rate_name);
		rateValue=(TextView)topScrollView.findViewById(R.id.rate_value);
		shareImage = (ImageView) topScrollView.findViewById(R.id.to_share);
		shareImageTwo=(ImageView)topScrollView.findViewById(R.id.to_share_two);
		shareImage.setOnClickListener(this);
		shareImageTwo.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		avatar.setOnClickListener(this);
		avatar1.setOnClickListener(this);
		avatar2.setOnClickListener(this);
		avatar3.setOnClickListener(this);
		avatar4.setOnClickListener(this);
		privateChatLayout = (LinearLayout) topScrollView
				.findViewById(R.id.private_chat);
		privateChatTwoLayout=(LinearLayout)topScrollView.findViewById(R.id.private_chat_two);
		sendFlowerLayout = (LinearLayout) topScrollView.findViewById(R.id.send_flower);
		sendGiftLayout = (LinearLayout) topScrollView.findViewById(R.id.send_gift);
		privateChatLayout.setOnClickListener(this);
		privateChatTwoLayout.setOnClickListener(this);
		sendFlowerLayout.setOnClickListener(this);
		sendGiftLayout.setOnClickListener(this);
		videoDesLayout=(LinearLayout)topScrollView.findViewById(R.id.vide_des);
		moreRankImage = (ImageView) topScrollView.findViewById(R.id.more_rank);
		animBg3 = (ImageView) topScrollView.findViewById(R.id.anim_bg3);
		animBg2 = (ImageView) topScrollView.findViewById(R.id.anim_bg2);
		rateImage=(ImageView)topScrollView.findViewById(R.id.imageView_rate);
		moreRankImage.setOnClickListener(this);
		rateRankLayout = (RelativeLayout) topScrollView
				.findViewById(R.id.rate_rank_layout);
		rateManLayout = (RelativeLayout) topScrollView
				.findViewById(R.id.rate_man);
		rankOneLayout = (RelativeLayout) topScrollView
				.findViewById(R.id.rank_one);
		rankTwoLayout = (RelativeLayout) topScrollView
				.findViewById(R.id.rank_two);
		rankThreeLayout = (RelativeLayout) topScrollView
				.findViewById(R.id.rank_three);
		playFrame = (FrameLayout) topScrollView.findViewById(R.id.fl_play);
		gridView9 = (GridView) topScrollView.findViewById(R.id.gv_9_grid);
		gridFrame = (FrameLayout) topScrollView.findViewById(R.id.fl_9_grid);
		loadingBar = (ProgressBar) topScrollView.findViewById(R.id.pb_loading);
		// commentListView is filled by ViewUtils.inject in onCreate. The header is added before
		// the adapter is set, so the adapter is set after the header is in place.
		commentListView.setOnRefreshListener(refreshListener, false);
		commentListView.addHeaderView(topScrollView);
		commentAdapter = new VideoCommentListAdapter(this, commentList);
		commentAdapter.setDelegate(this);
		commentListView.setListAdapter(commentAdapter);
		// Returns false so that, after the keyboard is hidden, the touch still reaches scrolling
		// and click handling.
		topScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideKeyboard();
				}
				return false;
			}
		});
		commentListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideKeyboard();
				}
				return false;
			}
		});
		resizeLayout = (ResizeLayout) findViewById(R.id.rl_video_detail);
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void onTouch(MotionEvent event) {
			}
			
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				// the layout grew back, so the keyboard was closed: reset the reply target
				if (oldh < h) {
					replyToId = "0";
					contentEditText.setHint("发表评论");
				}
			}
		});
		
		// The send button and the IME send action below both lead to sendComment, or to the login
		// dialog for guests.
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		contentEditText = (EmojiconEditText) findViewById(R.id.et_content);
		contentEditText.setHint("发表评论");
		coverImage = (ImageView) topScrollView.findViewById(R.id.iv_purl);
		// videoList is filled by handleRandomVideos, so taps only work after the grid has loaded.
		// Type 0 videos reopen this activity and others open VideoDetailActivityNew. finish()
		// keeps the back stack from growing with each hop.
		gridView9.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (videoList.get(position).getVideoType() == 0) {
					Intent intent = new Intent(VideoDetailActivity.this,
							VideoDetailActivity.class);
					Bundle extra = new Bundle();
					extra.putString("vid", videoList.get(position).getVid());
					intent.putExtras(extra);
					startActivityForResult(intent, 105);
					finish();
				} else {
					Intent intent = new Intent(VideoDetailActivity.this,
							VideoDetailActivityNew.class);
					Bundle extra = new Bundle();
					extra.putString("vid", videoList.get(position).getVid());
					intent.putExtras(extra);
					startActivityForResult(intent, 105);
					finish();
				}
			}
		});
		noFirstImage = (ImageView) topScrollView.findViewById(R.id.iv_no_first);
		playButton = (ImageButton) topScrollView.findViewById(R.id.playBtn);
		playButton.setOnClickListener(this);
		videoView = (VideoView) findViewById(R.id.vv_video_play);
		// User type 1 loses the booking and gift bars and gets the second chat and share buttons
		// instead.
		if (SharedPrefUtil.getUserType(this) == 1) {
			bookLayout.setVisibility(View.GONE);
			boySendGiftLayout.setVisibility(View.GONE);
			privateChatTwoLayout.setVisibility(View.VISIBLE);
			shareImageTwo.setVisibility(View.VISIBLE);
		}
		setEmojiconFragment(false);
		// Only IME_ACTION_SEND is consumed. For any other action it returns false, so the system
		// handles the action as usual.
		contentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView th, int actionId, KeyEvent e) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (isLoggedIn) {
						sendComment();
					} else {
						showLoginDialog();
					}
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * The uid and token must be read before the requests below, since both requests send them.
	 * This first PlayVideo runs while flowerPending is still false, so its response cannot show
	 * the play reward toast. Only the call in startPlayer can.
	 */
	public void loadUserAndPlay() {
		userId = SharedPrefUtil.getUid(this);
		userToken = SharedPrefUtil.getToken(this);
		new PlayVideo().execute(new String[] { this.videoId, this.userId,
				this.userToken });
		fetchVideoDetail();
	}

	/**
	 * The loading dialog opened here is closed by handleVideoInfo, whether the response is good or
	 * null.
	 */
	public void fetchVideoDetail() {
		if (NetUtil.isNetworkAvailable(this)) {
			showDialogLoading();
			BusinessHelper.getVideoInfo(videoId, this.userId, this.userToken,
					this, 120);
		} else {
			Toast.makeText(this, R.string.NoSignalException, 0).show();
		}
	}

	/**
	 * Asks for 10 comments per page. lastCommentId is null for the first page. After that
	 * onLoadMore sets it to the ctime of the last loaded comment, which marks where the next page
	 * starts.
	 */
	public void fetchComments() {
		if (NetUtil.isNetworkAvailable(this)) {
			BusinessHelper.getCommentList(videoId, lastCommentId, String.valueOf(10),
					this.userId, this.userToken, this, 2100);
		} else {
			Toast.makeText(this, R.string.NoSignalException, 0).show();
		}
	}

	/**
	 * Asks for 6 random videos. The overlay and spinner stay visible until handleRandomVideos
	 * hides them, even when the result is null.
	 */
	public void loadRandomVideos() {
		boxLoading.setVisibility(View.VISIBLE);
		overBox.setVisibility(View.VISIBLE);
		new GetRandomVideoList().execute(new String[] { "6", userId, userToken });
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(contentEditText);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(contentEditText, emojicon);
	}

	/**
	 * Back always returns true, so the system never handles it here. While the video plays, a
	 * second press within 2000 ms closes the screen. For example, with presses at 0 ms and 1500 ms
	 * the first shows the toast and the second finishes; with a second press at 2500 ms the toast
	 * shows again. When the video is not playing, back first closes an open emoji panel and only
	 * then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (videoView.isPlaying()) {
				if (System.currentTimeMillis() - lastBackPress > 2000
						&& videoView.isPlaying()) {
					Toast.makeText(this, "再按一次退出播放", 0).show();
					lastBackPress = System.currentTimeMillis();
				} else {
					finish();
				}
			} else {
				if (emojiShown) {
					emojiconsFrame.setVisibility(View.GONE);
					keyboardButton.setVisibility(View.GONE);
					emojiButton.setVisibility(View.VISIBLE);
					emojiShown = false;
				} else {
					finish();
				}
			}
			// 拦截物理按键事件
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is dismissed first, so it closes even when the response is null or bad. On ret 0
	 * it reads video_info, fills userBean, starts preparing the video, adapts the layout to
	 * is_girl and the viewer, and fills the profile, level, counts and ranking. A JSONException
	 * from any required key stops every step after it.
	 */
	public void handleVideoInfo(JSONObject json) {

		dismissDialog();
		if (json != null) {
			try {
				if (json.getInt("ret") == 0) {
					JSONObject videoInfo = json.getJSONObject("data")
							.getJSONObject("video_info");
					// The play URL is also shown as the cover image until playback hides
					// coverImage.
					this.playUrl = videoInfo.getString("purl");
					ImageLoader.getInstance().displayImage(playUrl, coverImage,
							BitmapHelper.fadeAvatarOptions);
					userBean.parseProfile(videoInfo);
					prepareVideo();
					// gender also gates onLoadMore. When it is 0, no comments are fetched here or
					// later. Any other value clears the list and loads the first page.
					gender = videoInfo.getInt("is_girl");
					if (gender != 0) {
						commentList.clear();
						commentAdapter.notifyDataSetChanged();
						lastCommentId = null;
						fetchComments();
					}
					// Layout for is_girl 0: the bottom input bar is hidden, so the list's bottom
					// margin is set to 0 (0 times density) and the list fills the freed space.
					if (gender == 0) {
						bottomLayout.setVisibility(View.GONE);
						commentBoyImage.setVisibility(View.VISIBLE);
						lookOutLayout.setVisibility(View.GONE);
						bookLayout.setVisibility(View.GONE);
						if (!userBean.getUid().equals(SharedPrefUtil.getUid(this))) {
							privateChatTwoLayout.setVisibility(View.VISIBLE);
						}
						RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) commentListView
								.getLayoutParams();
						int bottom = (int) (0.0f * getResources()
								.getDisplayMetrics().density);
						mParams.setMargins(mParams.leftMargin, mParams.topMargin,
										mParams.rightMargin, bottom);
						commentListView.setLayoutParams(mParams);

					}

					ImageLoader.getInstance().displayImage(userBean.getAvatar(),
							avatarImage, BitmapHelper.fadeAvatarOptions);
					// The extra badge is shown only when is_girl is "2", and hidden otherwise.
					if (userBean.getIsGirl() != null && userBean.getIsGirl().equals("2")) {
						if (publicVImage.getVisibility() == View.GONE) {
							publicVImage.setVisibility(View.VISIBLE);
						}
					} else {
						if (publicVImage.getVisibility() == View.VISIBLE) {
							publicVImage.setVisibility(View.GONE);
						}
					}
					// On the viewer's own video, the chat and report controls are hidden. This
					// runs after the is_girl 0 block, so it overrides that block's chat
					// visibility.
					if (userBean.getUid().equals(SharedPrefUtil.getUid(this))) {

						privateChatTwoLayout.setVisibility(View.GONE);
						denounceLayout.setVisibility(View.GONE);
					}

					nickNameText.setText(userBean.getNickname());
					description = videoInfo.getString("description");
					descriptionText.setText(description);
					followState = userBean.getFollowState();
					if (followState != 0) {
						followText.setText("已关注");
						this.addFollowImage.setVisibility(View.GONE);
					}
					// The level string must be a decimal integer, because Integer.valueOf parses
					// it for the level name.
					String levelString = userBean.getUserLevel();
					int levelImageId = ImageUtil.getLevelIcon(
							levelString, this, true);

					userLevelImage.setImageResource(levelImageId);
					userLevelText.setText(LevelUtil.getLevelName(
							Integer.valueOf(levelString), true, this));

					playCountText.setText(videoInfo.getString("play"));
					createTimeText.setText(StringUtil.formatTime(
							videoInfo.getString("ctime"), "MM-dd HH:mm"));

					// The ranking intro animation plays only when there is at least one ranked
					// entry. The avatars and total value are refreshed in either case.
					if (userBean.getRank().length() != 0) {
						startRankAnimation();
					}
					loadRankAvatars();
					rankValueText.setText("" + userBean.getRankValue());

				} else {
					Toast.makeText(this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows up to four ranked avatars in order. For example, with 2 entries, avatar and avatar1
	 * both show entry 0, avatar2 shows entry 1, and rankOneLayout and rankTwoLayout become
	 * visible, while rankThreeLayout and avatar4 keep their current state. Views shown on an
	 * earlier call stay visible if a later call brings fewer entries.
	 */
	private void loadRankAvatars() throws JSONException {
		if (userBean.getRank().length() != 0) {
			moreRankImage.setVisibility(View.VISIBLE);
			rateRankLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					userBean.getRank().getJSONObject(0).optString("avatar"),
					avatar, BitmapHelper.fadeAvatarOptions);
			avatar.setVisibility(View.VISIBLE);
			noFirstImage.setVisibility(View.VISIBLE);
			if (userBean.getRank().length() >= 1) {
				rankOneLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						userBean.getRank().getJSONObject(0).optString("avatar"),
						avatar1, BitmapHelper.fadeAvatarOptions);
				if (userBean.getRank().length() >= 2) {
					rankTwoLayout.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							userBean.getRank().getJSONObject(1).optString("avatar"),
							avatar2, BitmapHelper.fadeAvatarOptions);
					if (userBean.getRank().length() >= 3) {
						rankThreeLayout.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								userBean.getRank().getJSONObject(2).optString("avatar"),
								avatar3, BitmapHelper.fadeAvatarOptions);
						if (userBean.getRank().length() >= 4) {
							avatar4.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(
									userBean.getRank().getJSONObject(3)
											.optString("avatar"), avatar4,
									BitmapHelper.fadeAvatarOptions);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs in two stages on rateManLayout. Stage one scales from 0 to 2 around the centre over
	 * 1000 ms, while moving sideways from -toX+30 to -toX at a vertical offset of toY. When it
	 * ends, stage two is attached: it scales from 2 back to 1 over 1000 ms and slides to the
	 * resting place over 2000 ms. Both keep their end state through setFillAfter.
	 */
	private void startRankAnimation() {

		AnimationSet animationSetOne = new AnimationSet(false);
		animationSetOne.setFillAfter(true);
		ScaleAnimation sa = new ScaleAnimation(0.0f, 2.0f, 0.0f, 2.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(1000);
		// The offsets are half of the free space in the parent. For example, with a parent 400 px
		// wide and a layout 100 px wide, toX is 150, so stage one moves from -120 to -150. Sizes
		// are measured values, so before layout they are 0 and the motion collapses.
		int toX = ((View) rateManLayout.getParent()).getWidth()
				- rateManLayout.getWidth();
		int toY = ((View) rateManLayout.getParent()).getHeight()
				- rateManLayout.getHeight();
		toX = toX / 2;
		toY = toY / 2;
		TranslateAnimation transAnim = new TranslateAnimation(
				Animation.ABSOLUTE, -toX + 30, Animation.ABSOLUTE, -toX,
				Animation.ABSOLUTE, toY, Animation.ABSOLUTE, toY);
		transAnim.setDuration(1000);
		animationSetOne.addAnimation(sa);
		animationSetOne.addAnimation(transAnim);
		final AnimationSet animationSetTwo = new AnimationSet(false);
		animationSetTwo.setFillAfter(true);
		ScaleAnimation scaleAnimationTo = new ScaleAnimation(2.0f, 1.0f, 2.0f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimationTo.setDuration(1000);
		TranslateAnimation translateAnimationTo = new TranslateAnimation(
				Animation.ABSOLUTE, -toX, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, toY, Animation.ABSOLUTE, 0.0f);
		translateAnimationTo.setDuration(2000);
		animationSetTwo.addAnimation(scaleAnimationTo);
		animationSetTwo.addAnimation(translateAnimationTo);
		// The text fields show rank entry 0. Stage two hides them as soon as it starts.
		try {
			rateName.setText(userBean.getRank().getJSONObject(0)
					.optString("nickname"));
			rateValue.setText(userBean.getRank().getJSONObject(0).optString("value"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		animationSetOne.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				rateManLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rateManLayout.setAnimation(animationSetTwo);

			}
		});
		rateManLayout.startAnimation(animationSetOne);
		animationSetTwo.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animBg3.setVisibility(View.GONE);

				rateValue.setVisibility(View.GONE);
				rateImage.setVisibility(View.GONE);
				rateName.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animBg2.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pausePlayback saves the position when the screen is left. It is restored on any child
		// result and then reset to 0, so it is used only once.
		if (seekPosition > 0) {
			videoView.seekTo(seekPosition);
			seekPosition = 0;
		}
		switch (requestCode) {
		case 0:
			if (resultCode == 101) {
				finish();
			} else if (resultCode == 102) {
				fetchVideoDetail();
			}
			break;
		case 104:
			if (resultCode == 101) {
				Toast.makeText(this, "该女生没有待冠名视频··", Toast.LENGTH_SHORT).show();
				break;
			}
			// other results fall through to finish()
		case 105:
			finish();
			break;
		case REQUEST_SHARE:
			// The share screen's flower result carries the reward value and remaining count for the
			// share toast.
			if (resultCode == OpenShareActivity.RESULT_FLOWER) {
				showFlowerToast(1, data.getStringExtra("value"), data.getStringExtra("restnum"));
			}
			break;
		case 304:
			handleCommentResult(data);
			break;
		case 305:
			handleCommentResult(data);
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only while playing. It stores the position for onActivityResult and sets
	 * resumeOnPrepare, so that the next onPrepared restarts with videoView.start() directly
	 * instead of going through startPlayer.
	 */
	private void pausePlayback() {
		if (videoView.isPlaying()) {
			seekPosition = videoView.getCurrentPosition();
			videoView.pause();
			mediaController.hide();
			resumeOnPrepare = true;
		}
	}

	/**
	 * Expects a serializable CommentBean under "comment" and quietly ignores a missing one. The
	 * comment is added at the top of the list, and the ranking is requested again under code 140,
	 * since a gift or flower can change it.
	 */
	private void handleCommentResult(Intent data) {
		if (data == null || data.getSerializableExtra("comment") == null) {
			return;
		}
		CommentBean comment = (CommentBean) data.getSerializableExtra("comment");
		commentList.add(0, comment);
		commentAdapter.notifyDataSetChanged();
		BusinessHelper.getRateRank(videoId, SharedPrefUtil.getUid(VideoDetailActivity.this), SharedPrefUtil.getToken(VideoDetailActivity.this),
				VideoDetailActivity.this, 140);
	}

	/**
	 * 鲜花奖励提示：1 分享视频，2 评论，3 播放视频
	 */
	private void showFlowerToast(int what, String value, String rest) {
		LayoutInflater inflate = getLayoutInflater();
		View view = inflate.inflate(R.layout.flower_rewards, null);
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.rel_flower_toast_bg);
		// Only what values 1 to 3 pick a background. Any other value keeps the layout's default.
		// handleCommentSent passes 2, PlayVideo passes 3, and the share result passes 1.
		switch (what) {
		case 1:
			relativeLayout.setBackgroundResource(R.drawable.share_get_flower);
			break;
		case 2:
			relativeLayout.setBackgroundResource(R.drawable.comment_get_flower);
			break;
		case 3:
			relativeLayout.setBackgroundResource(R.drawable.video_get_flower);
			break;
		}
		TextView flowerNum = (TextView) view
				.findViewById(R.id.flower_num_toast);
		TextView flowerCishu = (TextView) view
				.findViewById(R.id.flower_cishu_toast);
		flowerNum.setText("赠鲜花" + value + "朵");
		flowerCishu.setText("还剩" + rest + "次");
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/**
	 * Removes every pending message from all three handlers, so a delayed controller show or
	 * setVideoPath cannot run after the activity is gone. The static controller is also cleared,
	 * so the next instance builds its own.
	 */
	@Override
	protected void onDestroy() {
		if (playerThread != null && playerThread.isAlive()) {
			playerThread.interrupt();
		}
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
			videoView = null;
		}
		if (controllerHandler != null) {
			controllerHandler.removeCallbacksAndMessages(null);
		}
		if (prepareHandler != null) {
			prepareHandler.removeCallbacksAndMessages(null);
		}
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		dismissDialog();
		mediaController = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pausing here is what later lets onActivityResult seek back and onPrepared resume.
		pausePlayback();
		super.onPause();
	}

	/**
	 * Handles code 117 with a success toast or the server's msg. A null response shows nothing.
	 */
	public void handleLikeResult(JSONObject json) {
		if (json != null) {
			try {
				if (json.getInt("ret") == 0) {
					Toast.makeText(this, "点赞成功", 0).show();
				} else {
					Toast.makeText(this, json.getString("msg"), 0).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The chosen index (0 to 3) is sent as the report reason string, for example "2" for the third
	 * item. The result arrives as code 118 and is shown by showMessageToast.
	 */
	public void showVideoReportDialog() {
		String[] categories = { "政治", "色情", "广告", "其它", "取消" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("举报视频").setItems(categories,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// item 4 is "取消"
				if (which != 4) {
					BusinessHelper.reportVideo(userBean.getUid(), videoId, "" + which, userId, userToken,
							VideoDetailActivity.this, 118);
				}
			}
		});
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}

	public void startPlayer() {
		// The controller is static and shared through getVideoMediaController, so it is created at most
		// once under the class lock. onDestroy clears it.
		synchronized (VideoDetailActivity.class) {
			if (mediaController == null) {
				mediaController = new MediaController(this);
			}
		}
		// Marks this start so that the PlayVideo response below may show the play reward toast
		// once. handlePlayResult clears the flag after showing it.
		flowerPending = true;
		new PlayVideo().execute(new String[] { videoId, userId, userToken });
		videoView.start();
		videoView.findFocus();
		videoView.setMediaController(mediaController);
		// After 2000 ms, controllerHandler shows the controller if it still exists. onDestroy
		// removes this message if the screen closes first.
		controllerHandler.sendEmptyMessageDelayed(0, 2 * 1000);
	}

	/**
	 * The local path comes from the file id in userBean, so parseProfile must have run first. An
	 * empty or null path shows a dialog and returns before any listener is set. setVideoPath goes
	 * through prepareHandler with zero delay, so it runs after the current handler message has
	 * finished.
	 */
	public void prepareVideo() {
		if (NetUtil.isNetworkAvailable(this)) {
			localPath = FileUtil.getVideoPath(this, userBean.getFileId());
			if (localPath == null || localPath.equals("")) {
				DialogUtils.showMessageDialog(this, "该视频无法播放！", false);
				return;
			}
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				// Decides what preparation leads to, checking in this order. A pending play tap
				// starts through startPlayer and clears the tap. A resume after pause just calls
				// start. A pending play-button press reveals and starts. With none of these, it
				// only records videoPrepared, so that startPlayback can start right away later.
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (playRequested) {
						startPlayer();
						playRequested = false;
					} else {
						if (resumeOnPrepare) {
							loadingBar.setVisibility(View.GONE);
							coverImage.setVisibility(View.GONE);
							videoView.start();
							resumeOnPrepare = false;
						} else {
							if (showPending) {
								loadingBar.setVisibility(View.GONE);
								coverImage.setVisibility(View.GONE);
								videoView.setVisibility(View.VISIBLE);
								if (!playRequested) {
									startPlayer();
								}
							} else {
								videoPrepared = true;
							}
						}
					}
				}
			});
			// On completion, the player frame gives way to the random-video grid, which is loaded
			// now.
			videoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							playFrame.setVisibility(View.GONE);
							gridFrame.setVisibility(View.VISIBLE);
							loadRandomVideos();
						}
					});

			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (!isFinishing()) {
						DialogUtils.showMessageDialog(VideoDetailActivity.this,
								"视频播放出错！", false);
					}
					// Returning false means MediaPlayer also calls the completion listener, so
					// after the error dialog the random-video grid is shown.
					return false;
				}
			});
			prepareHandler.sendEmptyMessageDelayed(0, 0);
		} else {
			Toast.makeText(this, R.string.NoSignalException, 0).show();
		}
	}

	/**
	 * The input field is cleared and the emoji panel hidden even when the trimmed text is empty;
	 * in that case nothing is sent. A non-empty comment swaps the send button for a spinner until
	 * handleCommentSent swaps it back. replyToId is "0" unless onCommentClick chose a comment to
	 * reply to.
	 */
	public void sendComment() {
		commentContent = contentEditText.getText().toString().trim();
		this.commentSent = true;
		contentEditText.setText("");
		emojiconsFrame.setVisibility(View.GONE);
		if (!commentContent.equals("")) {
			toggleSendProgress();
			BusinessHelper.commentVideo(videoId, replyToId, commentContent, userId,
					userToken, this, 104);
		}
	}

	/**
	 * The target uid comes from the rank entry at position. If that entry cannot be read, the
	 * exception is logged and the homepage still opens, with no target_uid.
	 */
	private void openBoyHomepage(int position) {
		Intent i = new Intent(this, BoyHomepageActivity.class);
		Bundle b = new Bundle();
		try {
			b.putString("target_uid", userBean.getRank().getJSONObject(position)
					.optString("uid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		i.putExtras(b);
		startActivity(i);
	}

	/**
	 * The spinner is toggled back first, so the send button returns even when the response is null
	 * or fails. On ret 0 the viewer's user type is written into the response as is_girl before it
	 * fills the new CommentBean, which then goes to the top of the list. User type 0 also gets the
	 * comment reward toast when flowerTask is present; a missing value or restnum shows as an
	 * empty string.
	 */
	public void handleCommentSent(JSONObject json) {
		toggleSendProgress();
		if (json != null) {
			try {
				if (json.getInt("ret") == 0) {
					JSONObject result = json.getJSONObject("data");
					CommentBean comment = new CommentBean();
					result.put("is_girl", SharedPrefUtil.getUserType(VideoDetailActivity.this));
					comment.fillFromJson(result);
					commentList.add(0, comment);
					commentAdapter.notifyDataSetChanged();
					if (SharedPrefUtil.getUserType(VideoDetailActivity.this) == 0 && json.has("flowerTask")) {
						JSONObject flowerTask = json.getJSONObject("flowerTask");
						String value = flowerTask.has("value") ? flowerTask.getString("value") : "";
						String restnum = flowerTask.has("restnum") ? flowerTask.getString("restnum") : "";
						showFlowerToast(2, value, restnum);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses reportUid and reportCommentId, which onCommentLongClick sets before calling this.
	 */
	public void confirmReportComment() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("举报这条评论？")
				.setNegativeButton("算了", null)
				.setPositiveButton("是的",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								showCommentReportDialog();
							}
						}).show();
	}

	/**
	 * Has no cancel item, so every choice sends a report. The index becomes the reason, and the
	 * result arrives as code 2301 for showResultToast.
	 */
	final void showCommentReportDialog() {
		String[] categories = { "政治", "色情", "广告", "其它" };
		new AlertDialog.Builder(this)
				.setTitle("举报视频")
				.setItems(categories, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BusinessHelper.reportComment(reportUid,reportCommentId, "" + which, userId,
								userToken, VideoDetailActivity.this, 2301);
					}
				}).show();
	}

    private void showResultToast(JSONObject json) {
		if (json != null) {
			try {
				Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
	/**
	 * Handles code 118. The toast shows the server's msg whether or not ret is 0.
	 */
	private void showMessageToast(JSONObject json) {
		if (json != null) {
			try {
				if (json.getInt("ret") == 0) {
					Toast.makeText(this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles code 119 with a fixed success text on ret 0, or the server's msg otherwise.
	 */
	final void handleCollectResult(JSONObject json) {
		if (json != null) {
			try {
				if (json.getInt("ret") == 0) {
					Toast.makeText(this, "视频收藏成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@OnClick(2131231960)
	public void onReportClick(View v) {
		showVideoReportDialog();
	}

	@OnClick(2131230894)
	public void onEmojiClick(View v) {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.view_visible);
		emojiconsFrame.startAnimation(animation);
		emojiconsFrame.setVisibility(View.VISIBLE);
		emojiButton.setVisibility(View.GONE);
		keyboardButton.setVisibility(View.VISIBLE);
		emojiShown = true;
		InputUtil.hideKeyboard(this, contentEditText);
	}

	@OnClick(2131230899)
	public void onKeyboardClick(View v) {
		emojiconsFrame.setVisibility(View.GONE);
		keyboardButton.setVisibility(View.GONE);
		emojiButton.setVisibility(View.VISIBLE);
		emojiShown = false;
	}

	/**
	 * A long press on the viewer's own comment does nothing. Any other comment stores its uid and
	 * id for the report flow.
	 */
	@Override
	public void onCommentLongClick(CommentBean comment) {
		if (!comment.getUid().equals(userId)) {
			reportUid = comment.getUid();
			reportCommentId = comment.getId();
			confirmReportComment();
		}
	}

	/**
	 * Tapping another user's comment makes it the reply target and opens the keyboard. The target
	 * goes back to "0" in onResize once the layout grows again as the keyboard closes. Tapping
	 * one's own comment only hides the input.
	 */
	@Override
	public void onCommentClick(CommentBean comment) {
		if (!comment.getUid().equals(userId)) {
			contentEditText.setHint("回复 " + comment.getNickname() + ":");
			replyToId = comment.getId();
			InputUtil.toggleKeyboard((Context) this);
			emojiconsFrame.setVisibility(View.GONE);
		} else {
			hideKeyboard();
		}
	}

	/**
	 * is_girl "1" or "2" opens the girl homepage and anything else the boy homepage. getIsGirl
	 * must not be null here. Request code 0 brings the same result handling as openGirlHomepage.
	 */
	@Override
	public void onAvatarClick(CommentBean comment) {
		hideKeyboard();
		Intent i;
		if (comment.getIsGirl().equals("1") || comment.getIsGirl().equals("2")) {
			i = new Intent(this, GirlHomepageActivity.class);
		} else {
			i = new Intent(this, BoyHomepageActivity.class);
		}
		i.putExtra("target_uid", comment.getUid());
		i.putExtra("is_girl", comment.getIsGirl());
		startActivityForResult(i, 0);
	}

	@OnClick(2131230895)
	public void onShowKeyboardClick(View v) {
		InputUtil.toggleKeyboard((Context) this);
		keyboardButton.setVisibility(View.GONE);
		emojiconsFrame.setVisibility(View.GONE);
		emojiButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Toggles rather than setting a state, so calls must come in pairs. sendComment toggles on
	 * only for non-empty text, and handleCommentSent toggles back when code 104 arrives.
	 */
	public void toggleSendProgress() {
		if (sendLoading.getVisibility() == View.VISIBLE) {
			sendLoading.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendLoading.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the soft keyboard and also closes the emoji panel. emojiShown is left unchanged.
	 */
	final void hideKeyboard() {
		InputUtil.hideKeyboard(this, contentEditText);
		emojiconsFrame.setVisibility(View.GONE);
	}

	/**
	 * Params are the count, uid and token, in that order. The request runs off the main thread and
	 * the result is handled on it. Each call replaces videoList and the grid adapter instead of
	 * appending.
	 */
	public class GetRandomVideoList extends
			AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchRandomVideos(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleRandomVideos(result);
		}

		protected JSONObject fetchRandomVideos(String... params) {
			BusinessHelper businessHelper = new BusinessHelper();
			return businessHelper.getRandomVideos(params[0], params[1], params[2]);
		}

		protected void handleRandomVideos(JSONObject result) {
			super.onPostExecute(result);
			// A result that arrives after the screen has started finishing is dropped, so detached
			// views are not touched.
			if (!isFinishing()) {
				boxLoading.setVisibility(View.GONE);
				overBox.setVisibility(View.GONE);
				if (result != null) {
					try {
						if (result.getInt("ret") == 0) {
							JSONObject jsonData = result.getJSONObject("data");
							videoList = new ArrayList<VideoBean>();
							videoList.addAll(new VideoBean()
									.parseVideoList(jsonData.getJSONArray("videos")));
							gridAdapter = new Gv9Adapter(videoList);
							gridView9.setAdapter(gridAdapter);
						} else {
							Toast.makeText(VideoDetailActivity.this,
									result.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Shows each video's purl as a thumbnail and uses the view holder pattern to reuse inflated
	 * cells. The item id is simply the position.
	 */
	private class Gv9Adapter extends BaseAdapter {

		private List<VideoBean> videos;

		public Gv9Adapter(List<VideoBean> videos) {
			this.videos = videos;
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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.video_9_gird_item, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_purl);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(videos.get(position).getPurl(),
					viewHolder.image,
					BitmapHelper.fadeAvatarOptions);
			return convertView;
		}

		class ViewHolder {
			ImageView image;
		}
	}

	/**
	 * loadingMore is cleared first, so another load-more is allowed even when the response fails.
	 * commentLimit becomes the list size, with a floor of 10. For example, a first page of 6 gives
	 * a limit of 10, and in onLoadMore 6 > 9 is false, so the no-more-data toast shows. A full
	 * page of 10 gives 10 > 9, so the next page is fetched.
	 */
	public void handleCommentList(JSONObject json) {
		loadingMore = false;
		try {
			if (json != null) {
				if (json.getInt("ret") == 0) {
					JSONObject dataJsonObject = json.getJSONObject("data");
					ArrayList<CommentBean> list = new CommentBean()
							.parseList(dataJsonObject.getJSONArray("comment_list"));
					commentList.addAll(list);
					commentAdapter.notifyDataSetChanged();
					if (commentList.size() <= 10) {
						commentLimit = 10;
					} else {
						commentLimit = commentList.size();
					}
				} else {
					Toast.makeText(this, R.string.on_more_data,Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Params are the target uid, the viewer's uid and token. On ret 0 followState becomes 1, so
	 * the next follow tap unfollows.
	 */
	public class BookTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestFollow(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleFollowResult(result);
		}

		protected JSONObject requestFollow(String... params) {
			BusinessHelper businessHelper = new BusinessHelper();
			return businessHelper.follow(params[0], params[1], params[2]);
		}

		protected void handleFollowResult(JSONObject result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				if (result != null) {
					try {
						if (result.getInt("ret") == 0) {
							Toast.makeText(getApplicationContext(), "关注成功！",
									Toast.LENGTH_SHORT).show();
							followState = 1;
						} else {
							Toast.makeText(getApplicationContext(),
									result.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Mirrors BookTask. On ret 0 followState becomes 0, so the next tap follows again.
	 */
	public class UnBookTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestUnfollow(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleUnfollowResult(result);
		}

		protected JSONObject requestUnfollow(String... params) {
			BusinessHelper businessHelper = new BusinessHelper();
			return businessHelper.unfollow(params[0], params[1], params[2]);
		}

		protected void handleUnfollowResult(JSONObject result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				if (result != null) {
					try {
						if (result.getInt("ret") == 0) {
							Toast.makeText(getApplicationContext(), "取消关注成功！",
									Toast.LENGTH_SHORT).show();
							followState = 0;
						} else {
							Toast.makeText(getApplicationContext(),
									result.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "取消关注失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Reports a play with the video id, uid and token. The play reward toast shows at most once
	 * for each startPlayer call, and only for user type 0 when the response has flowerTask. Unlike
	 * the other tasks, it does not check isFinishing.
	 */
	public class PlayVideo extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchPlayInfo(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handlePlayResult(result);
		}

		protected JSONObject fetchPlayInfo(String... params) {
			BusinessHelper businessHelper = new BusinessHelper();
			return businessHelper.playVideo(params[0], params[1], params[2]);
		}

		protected void handlePlayResult(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					if (result.getInt("ret") == 0) {
						if (flowerPending && SharedPrefUtil.getUserType(VideoDetailActivity.this) == 0 && result.has("flowerTask")) {
							JSONObject flowerTask = result.getJSONObject("flowerTask");
							String value = flowerTask.has("value") ? flowerTask.getString("value") : "";
							String restnum = flowerTask.has("restnum") ? flowerTask.getString("restnum") : "";
							showFlowerToast(3, value, restnum);
							flowerPending = false;
						}
					} else {
						Toast.makeText(VideoDetailActivity.this,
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
	 * Request code for the share screen, matched in onActivityResult.
	 */
	final private static int REQUEST_SHARE = 107;

	/**
	 * Threshold for onLoadMore. Another page is fetched only when the list holds at least
	 * commentLimit items.
	 */
	int commentLimit;

	String userId;
	String userToken;
	/**
	 * Set by a play tap and cleared in onPrepared after startPlayer runs.
	 */
	Boolean playRequested = false;

	UserBean userBean = new UserBean();

	FrameLayout gridFrame;

	String videoId;
	String localPath;
	private String playUrl;
	String reportCommentId;
	String reportUid;

	ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
	private VideoCommentListAdapter commentAdapter;
	ArrayList<VideoBean> videoList;
	private GridView gridView9;
	private Gv9Adapter gridAdapter;
	private Thread playerThread = null;
	private Boolean spareFlag = false;
	private Handler messageHandler;
	private String spareString;
	private int spareIntC;
	private String description;
	/**
	 * Playback position in milliseconds, saved on pause. 0 means nothing to restore.
	 */
	private int seekPosition;
	private ImageButton playButton;
	ImageView coverImage;

	private Boolean commentSent = false;
	private String commentContent;
	private ScrollView topScrollView;
	/**
	 * Id of the comment being replied to, or "0" for a top-level comment.
	 */
	String replyToId = "0";
	/**
	 * Set when preparation ends with no start pending, so startPlayback can start without waiting.
	 */
	boolean videoPrepared = false;

	/**
	 * resumeOnPrepare is set by pausePlayback. showPending is set by startPlayback before the
	 * video is ready. Both are read in onPrepared.
	 */
	boolean resumeOnPrepare = false;
	boolean showPending = false;

	/**
	 * lastCommentId holds a comment's ctime, not its id, and is null for the first page.
	 */
	boolean loadingMore = false;
	String lastCommentId = null;
	@ViewInject(R.id.lv_comment)
	PullToRefreshListView commentListView;

	RoundImageView avatarImage, avatar1, avatar2, avatar3, avatar4;
	private RoundImageView avatar;
	private TextView nickNameText, nameNicknameText;
	TextView rateName,rateValue;
	private TextView descriptionText;
	private TextView commentCountText;
	private TextView playCountText;
	private TextView createTimeText;
	private TextView denounceText;
	private TextView userLevelText;

	private ImageView publicVImage;
	private ImageView userLevelImage;
	private ImageView noFirstImage;
	private ImageView spareImage;
	ImageView shareImage;
	ImageView shareImageTwo;
	ImageView moreRankImage,animBg2,animBg3;
	ImageView rateImage;
	
	LinearLayout privateChatTwoLayout;
	LinearLayout privateChatLayout;
	LinearLayout sendFlowerLayout;
	LinearLayout sendGiftLayout;
	LinearLayout spareLayoutA;
	private LinearLayout spareLayoutB;
	private LinearLayout spareLayoutC;
	LinearLayout videoDesLayout;
	RelativeLayout rateRankLayout;
	RelativeLayout rankOneLayout;
	RelativeLayout rankTwoLayout;
	RelativeLayout rankThreeLayout;
	RelativeLayout rateManLayout;
	RelativeLayout follow;

	FrameLayout playFrame;
	@ViewInject(R.id.ll_reflash)
	private LinearLayout reflashLayout;
	@ViewInject(R.id.ll_replay)
	private LinearLayout replayLayout;
	@ViewInject(R.id.et_content)
	EmojiconEditText contentEditText;
	private Button sendButton;
	private JSONArray spareJsonArray;
	ProgressBar loadingBar;
	private boolean isLoggedIn = false;
	private int spareIntA;
	private int spareIntB;
	/**
	 * 0 means not following. It is set from the profile in handleVideoInfo and changed only by the
	 * follow tasks.
	 */
	private int followState;

	private JSONObject spareJsonObject;

	private String spareString2;

	@ViewInject(R.id.iv_comment_boy)
	ImageView commentBoyImage;

	private final int constantId = 2223333;
	private ResizeLayout resizeLayout;
	private long lastBackPress;
	@ViewInject(R.id.llouter)
	LinearLayout outerLayout;
	VideoView videoView;
	/**
	 * One toast is reused for every no-more-data message, so repeated scrolls do not queue new
	 * toasts.
	 */
	public static Toast moreDataToast;

	/**
	 * Message 0, sent two seconds after startPlayer, shows the shared controller if it still
	 * exists.
	 */
	@SuppressLint("HandlerLeak")
	private Handler controllerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mediaController != null) {
					mediaController.show(0);
				}
			}
		}
	};
	/**
	 * Sets the video path on the main thread. Any exception is logged, and playback then never
	 * prepares.
	 */
	@SuppressLint("HandlerLeak")
	private Handler prepareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				videoView.setVideoPath(localPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@ViewInject(R.id.tv_valid_time)
	TextView validTimeText;
	@ViewInject(R.id.tv_n_nickname)
	TextView nicknameText;
	@ViewInject(R.id.tv_bid_price)
	TextView bidPriceText;
	@ViewInject(R.id.btn_book)
	LinearLayout bookLayout;
	@ViewInject(R.id.boy_send_gift_layout)
	LinearLayout boySendGiftLayout;
	@ViewInject(R.id.rank_value)
	TextView rankValueText;

	@ViewInject(R.id.emojicons)
	FrameLayout emojiconsFrame;
	@ViewInject(R.id.btn_emoji)
	Button emojiButton;
	@ViewInject(R.id.btn_keyboard)
	Button keyboardButton;
	@ViewInject(R.id.pb_loading_send)
	ProgressBar sendLoading;
	@ViewInject(R.id.vw_over_box)
	View overBox;
	@ViewInject(R.id.pb_loading_box)
	ProgressBar boxLoading;

	@ViewInject(R.id.ll_denounce_video)
	LinearLayout denounceLayout;
	@ViewInject(R.id.iv_add_follow)
	ImageView addFollowImage;
	@ViewInject(R.id.tv_follow)
	TextView followText;
	@ViewInject(R.id.ll_bottom)
	LinearLayout bottomLayout;
	@ViewInject(R.id.ll_boy_look_out)
	LinearLayout lookOutLayout;

	/**
	 * True between startPlayer and the first reward toast shown by PlayVideo.
	 */
	private boolean flowerPending = false;
	private boolean emojiShown = false;

	/**
	 * Pull-to-refresh does nothing; only load-more fetches data. loadingMore blocks overlapping
	 * requests. The next page is requested only when the list has reached commentLimit and gender
	 * is not 0.
	 */
	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			if (!loadingMore) {
				loadingMore = true;
				if (commentList.size() > commentLimit - 1) {
					commentLimit += 10;
					if (commentList.size() > 0) {
						lastCommentId = commentList.get(commentList.size() - 1).getCtime();
					} else {
						lastCommentId = null;
					}
					if (gender != 0) {
						fetchComments();
					}
				} else {
					loadingMore = false;
					if (moreDataToast == null) {
						moreDataToast = Toast.makeText(getApplicationContext(),
								R.string.on_more_data, Toast.LENGTH_SHORT);
					}
					moreDataToast.show();
				}
			}
		}
	};
	
	/**
	 * -1 until handleVideoInfo stores is_girl. Until then, and while it is 0, onLoadMore does not
	 * fetch comments.
	 */
	int gender = -1;
}
