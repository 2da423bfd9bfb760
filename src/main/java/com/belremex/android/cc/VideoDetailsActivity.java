/*
 * Shows one video's detail page: it fetches the video's info by the "vid" intent extra, fills a
 * header view, prepares a DWMediaPlayer and plays it on request, pages through comments, and
 * offers a grid of related videos once playback completes. Network replies come back as Messages
 * whose what values (120, 2100, 104, 2302) match the request codes passed to BusinessHelper. A
 * Timer polls playback every second and hands updates to a main-thread Handler that moves the seek
 * bar. The flags playerPrepared, playRequested, playWhenReady, resumeAfterPause and needResume are
 * shared by the click handlers, onPrepared and the lifecycle callbacks, and together they decide
 * when start() is called. The order matters: the handlers exist before initViews schedules the
 * timer, and initViews reads videoId before loadVideoData sends the first request.
 */
package com.belremex.android.cc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.activity.LoginActivity;
import com.belremex.android.activity.OpenShareActivity;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.activity.cardshoot.CardSendActivity;
import com.belremex.android.adapter.VideoCommentListAdapter;
import com.belremex.android.bean.CommentBean;
import com.belremex.android.bean.UserBean;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.DateUtil;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.FileUtil;
import com.belremex.android.util.InputUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.cardShoot.CardContentHandler;
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.view.ResizeLayout;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.yixia.camera.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the player, the surface, the comment adapter and the emoji panel,
 * so every callback reads and writes the same fields below.
 */
public class VideoDetailsActivity extends BaseActivity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, VideoCommentListAdapter.VideoCommentListDelegate,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	/**
	 * Passed to startActivityForResult in shareVideo and matched again in onActivityResult.
	 */
	private final static int SHARE_REQUEST_CODE = 107;

	Button sendButton;
	@ViewInject(R.id.vw_over_box)
	View overlayView;
	@ViewInject(R.id.pb_loading_send)
	ProgressBar sendLoading;
	private TextView denounceView;
	TextView playDurationText;
	private TextView totalDurationText;
	private RelativeLayout bottomLayout;
	@ViewInject(R.id.pb_loading_box)
	ProgressBar boxLoading;

	@ViewInject(R.id.btn_keyboard)
	Button keyboardButton;

	@ViewInject(R.id.btn_emoji)
	Button emojiButton;

	@ViewInject(R.id.emojicons)
	FrameLayout emojiLayout;

	@ViewInject(R.id.et_content)
	EmojiconEditText contentEdit;

	@ViewInject(R.id.lv_comment)
	PullToRefreshListView commentListView;

	@ViewInject(R.id.btn_book)
	View bookButton;

	ImageButton centerPlayButton;
	SeekBar progressBar;
	ImageView playButton;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ImageView coverImage;
	ArrayList<VideoBean> relatedVideos;
	private long lastBackPressTime;
	private GridView nineGrid;
	private FrameLayout playLayout;
	private ProgressBar loadingBar;
	ImageView avatarView;
	private FrameLayout nineGridLayout;
	private ScrollView headerView;
	private String description;
	private ResizeLayout resizeLayout;
	/**
	 * Set only in onPrepared. playVideo and togglePlayPause use it to tell whether start() can be
	 * called now or must wait.
	 */
	boolean playerPrepared;

	String token;
	String videoId;
	String userId;
	UserBean videoOwner = new UserBean();
	private ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
	private String lastCommentId;
	private String localPath;
	Handler progressHandler;
	private TimerTask progressTask;
	DWMediaPlayer mediaPlayer;

	Boolean commentFlag = false;
	/**
	 * Set by onPlayClick and cleared in onPrepared, which starts playback at once when it sees
	 * this flag.
	 */
	private Boolean playRequested = false;
	private Boolean sendingComment = false;
	/**
	 * Holds the trimmed text of the comment being sent, not an id.
	 */
	private String lastCommentIdValue;
	/**
	 * Set by playVideo when the player is not prepared yet; onPrepared then starts playback
	 * instead of only marking the player ready.
	 */
	private boolean playWhenReady;
	/**
	 * Set when surfaceDestroyed pauses a playing video; onResume restarts the player and clears
	 * it.
	 */
	private boolean needResume;
	private boolean emojiPanelOpen;
	/**
	 * Set whenever playback is paused by the lifecycle. onPrepared checks it second, after
	 * playRequested.
	 */
	private boolean resumeAfterPause = false;

	/**
	 * "0" marks a top-level comment. onCommentClick replaces it with the tapped comment's id, and
	 * sendComment resets it after each send.
	 */
	String parentCommentId = "0";
	String replyUid;
	String reportCommentId;
	boolean inputOpened = false;
	/**
	 * Static, so all instances share it, and each new instance's constructor sets it back to 0.
	 */
	private static int savedPosition;
	ImageView shareView;
	private ImageView noFirstImage;
	private ImageView avatarBgView;
	private String purl;

	int playClickCount = 0;
	/**
	 * Runs progressTask on a background thread. onDestroy cancels it.
	 */
	private Timer progressTimer = new Timer();

	private boolean flowerTaskPending = false;
	private TextView nickNameView;
	private TextView timeView;
	private TextView descriptionView;
	private Gv9Adapter nineGridAdapter;
	private ImageView userLevelImage;
	private TextView userLevelText;
	private int commentCount;
	private TextView playCountView;
	private TextView createTimeView;
	/**
	 * The only what value that videoInfoHandler acts on.
	 */
	private final int messageCode = 2223333;
	/**
	 * False when the stored user type is 3; the publish, send, avatar and share actions then show
	 * the login dialog instead.
	 */
	private boolean loggedIn = false;
	/**
	 * Stays -1 until handleVideoInfo reads "is_girl". Comments are requested only when the value
	 * is non-zero.
	 */
	private int isGirl = -1;
	/**
	 * Tracks whether the bottom player bar is shown, so the next touch on the surface can flip it.
	 */
	boolean controlsVisible;
	private ImageView publicVipImage;

	private VideoCommentListAdapter commentAdapter;

	/**
	 * Each new instance sets the shared static position back to 0.
	 */
	public VideoDetailsActivity() {
		savedPosition = 0;
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the main thread do disk and network work without StrictMode flagging it, on API
		// levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		loggedIn = SharedPrefUtil.getIsGirl(this) != 3;
		// The handler and the task must exist before initViews schedules progressTask on the
		// timer.
		initHandlers();
		setContentView(R.layout.activity_viedo_detail);
		// The header is inflated on its own and injected on its own, so @ViewInject fields that
		// live in the header resolve as well as those in the content view.
		headerView = (ScrollView) this.getLayoutInflater().inflate(R.layout.video_detail_top_cc, null);
		ViewUtils.inject(this);
		ViewUtils.inject(this, headerView);
		initViews();
		initMessageHandler();
		// Must run after initViews, which sets the videoId this request sends.
		loadVideoData();
	}

	/**
	 * Builds the pair that drives the progress display: the timer task runs off the main thread
	 * and only posts a message, and this main-thread Handler does the view updates.
	 */
	private void initHandlers() {
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				// Before preparation the duration is not positive, so the bar is left alone. With
				// position 15000 and duration 60000 the max becomes 60000 and the progress 15000,
				// a quarter of the bar.
				if (duration > 0) {
					progressBar.setMax(duration);
					progressBar.setProgress(position);
					playDurationText.setText(ParamsUtil.formatDuration(position));
				}

			}
		};

		progressTask = new TimerTask() {
			@Override
			public void run() {
				// No message is posted while paused or stopped, so the bar and the time label stay
				// where they are.
				if (mediaPlayer.isPlaying()) {
					progressHandler.sendEmptyMessage(0);
				}
			}
		};
	}

	private Handler messageHandler;

	@SuppressLint("HandlerLeak")
	public void initMessageHandler() {
		// Routes each network reply by its request code to the matching handle method on the main
		// thread.
		messageHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2100:
					handleCommentList((JSONObject) msg.obj);
					break;
				case 104:
					handleCommentSent((JSONObject) msg.obj);
					break;
				case 2302:
					handleRelatedVideos((JSONObject) msg.obj);
					break;
				case 120:
					// The loading dialog shown by loadVideoInfo is dismissed here before parsing.
					// handleVideoInfo dismisses it again when the reply is non-null.
					dismissDialog();
					handleVideoInfo((JSONObject) msg.obj);
					break;
				}
			}
		};
		setMyHander(messageHandler);
	}

	private void handleSimpleResult(JSONObject obj) {
		try {
			if (obj != null) {
				dismissDialog();
				if (obj.getInt("ret") == 0) {
					JSONArray feeds = obj.getJSONArray("data");
					if (feeds.length() == 0) {
					}
				}
			} else {
				Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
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
	 * Opens CardSendActivity for the video owner's uid, or asks the user to log in.
	 */
	@OnClick(R.id.rl_publish_cc)
	public void onPublishClick(View v) {
		hideKeyboard();
		if (loggedIn) {
			Intent toCardSendActivity = new Intent(this, CardSendActivity.class);
			toCardSendActivity.putExtra("target_uid", videoOwner.getUid());
			startActivity(toCardSendActivity);
		} else {
			showLoginDialog();
		}
	}

	/**
	 * Shared click dispatcher for views registered with this activity as their listener. The
	 * keyboard and emoji panel are hidden first, whichever view was tapped.
	 */
	@Override
	public void onClick(View v) {
		hideKeyboard();
		switch (v.getId()) {
		case R.id.btn_send:
			if (loggedIn) {
				sendComment();

			} else {
				showLoginDialog();
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		// The centre button shows the spinner and the pause icon at once. playVideo then starts
		// the player or defers the start to onPrepared.
		case R.id.playBtn:
			playClickCount++;
			centerPlayButton.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			playButton.setImageResource(R.drawable.btn_pause);
			playVideo();
			break;
		case R.id.iv_avatar:
			if (loggedIn) {
				openOwnerHome();
			} else {
				showLoginDialog();
			}
			break;
		case R.id.rv_name_avatar:
			if (loggedIn) {
				// Opens the first entry of the owner's rank list, and only when that list is
				// non-empty.
				if (videoOwner.getRank().length() > 0) {
					openCommenterHome(0);
				}
			} else {
				showLoginDialog();
			}
			break;
		// Bottom-bar button. It does nothing until the player is prepared.
		case R.id.btnPlay:
			playClickCount++;
			togglePlayPause();
			break;
		case R.id.to_share:
			if (loggedIn) {
				shareVideo();
			} else {
				showLoginDialog();
			}
			break;

		}
	}

	/**
	 * Cancel only closes the dialog; confirm opens LoginActivity.
	 */
	private void showLoginDialog() {
		DialogUtils.createDialogBuilder(VideoDetailsActivity.this, getResources().getString(R.string.login_message),
				true, "提示").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(VideoDetailsActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}).show();
	}

	private void openOwnerHome() {
		Intent toOtherPeopleActivity = new Intent(this, OtherPeopleHomeActivity.class);
		toOtherPeopleActivity.putExtra("target_uid", videoOwner.getUid());
		startActivity(toOtherPeopleActivity);
	}

	/**
	 * Swaps the related-video grid for the player surface before asking to play. playRequested
	 * makes onPrepared start playback if preparation is still running.
	 */
	@OnClick(R.id.btn_play_cc)
	public void onPlayClick(View v) {
		playClickCount = 1;
		hideKeyboard();
		playRequested = true;
		playLayout.setVisibility(View.VISIBLE);
		nineGridLayout.setVisibility(View.GONE);
		surfaceView.setVisibility(View.VISIBLE);

		playVideo();
	}

	@OnClick(R.id.btn_related_cc)
	public void onRelatedClick(View v) {
		hideKeyboard();
		loadRelatedVideos();
	}

	/**
	 * Starts the video now if the player is prepared; otherwise playWhenReady lets onPrepared
	 * start it.
	 */
	public void playVideo() {
		if (playerPrepared) {
			loadingBar.setVisibility(View.GONE);
			coverImage.setVisibility(View.GONE);
			startPlayer();
		} else {
			playWhenReady = true;
		}
	}

	/**
	 * Sends three parameters to BusinessHelper.fetchPlayVideo off the main thread and reads the
	 * reply back on the main thread.
	 */
	public class PlayVideo extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestVideoData(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleFlowerResult(result);
		}

		protected JSONObject requestVideoData(String... params) {
			BusinessHelper businessHelper = new BusinessHelper();
			return businessHelper.fetchPlayVideo(params[0], params[1], params[2]);
		}

		/**
		 * When ret is 0 and a start has set flowerTaskPending, a reply that carries "flowerTask"
		 * clears the flag. A non-zero ret shows the server's msg, and JSON errors are only logged.
		 */
		protected void handleFlowerResult(JSONObject json) {
			super.onPostExecute(json);
			try {
				if (json != null) {
					if (json.getInt("ret") == 0) {
						if (flowerTaskPending) {
							if (json.has("flowerTask")) {
								JSONObject flowerTask = json.getJSONObject("flowerTask");
								if (flowerTask.has("value")) {
									flowerTask.getString("value");
								}
								if (flowerTask.has("restnum")) {
									flowerTask.getString("restnum");
								}
								flowerTaskPending = false;
							}
						}

					} else {
						Toast.makeText(VideoDetailsActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Passes the video id, cover URL, owner nickname and description that handleVideoInfo filled
	 * in. Before that reply has arrived, purl and description are still null.
	 */
	public void shareVideo() {
		Intent intent = new Intent(this, OpenShareActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("vid", videoId);
		bundle.putString("purl", purl);
		bundle.putString("nickname", videoOwner.getNickname());
		bundle.putString("video_describe", description);
		intent.putExtras(bundle);
		startActivityForResult(intent, SHARE_REQUEST_CODE);
	}

	public static Toast sharedToast;

	/**
	 * Expects the launching intent to carry a "vid" extra. It wires the header views, the comment
	 * list, the input row and the player surface, and creates the player.
	 */
	public void initViews() {
		videoId = getIntent().getExtras().getString("vid");
		publicVipImage = (ImageView) headerView.findViewById(R.id.public_v_img);
		timeView = (TextView) headerView.findViewById(R.id.tv_time_play);
		nickNameView = (TextView) headerView.findViewById(R.id.tv_nick_name);
		descriptionView = (TextView) headerView.findViewById(R.id.tv_description);
		ImageView backView = (ImageView) headerView.findViewById(R.id.iv_back);
		backView.setOnClickListener(this);
		// 点击举报
		denounceView = (TextView) headerView.findViewById(R.id.tv_denounce_video);

		denounceView.setOnClickListener(this);
		// 用户等级
		userLevelImage = (ImageView) headerView.findViewById(R.id.iv_user_level);
		userLevelText = (TextView) headerView.findViewById(R.id.tv_user_level);
		playCountView = (TextView) headerView.findViewById(R.id.tv_play);
		createTimeView = (TextView) headerView.findViewById(R.id.tv_ctime);
		// 头像
		avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar);
		shareView = (ImageView) headerView.findViewById(R.id.to_share);
		shareView.setOnClickListener(this);

		avatarBgView = (ImageView) headerView.findViewById(R.id.avatar_bg);
		avatarView.setOnClickListener(this);

		playLayout = (FrameLayout) headerView.findViewById(R.id.fl_play);
		nineGrid = (GridView) headerView.findViewById(R.id.gv_9_grid);
		nineGridLayout = (FrameLayout) headerView.findViewById(R.id.fl_9_grid);
		loadingBar = (ProgressBar) headerView.findViewById(R.id.pb_loading);
		commentListView.setOnRefreshListener(refreshListener, false);
		// Adding the header makes it row 0 of the list, so the first comment sits at position 1;
		// handleCommentSent relies on this.
		commentListView.addHeaderView(headerView);
		commentAdapter = new VideoCommentListAdapter(this, comments);
		commentAdapter.setDelegate(this);
		commentListView.bindAdapter(commentAdapter);
		// Both touch listeners return false, so hiding the keyboard does not stop the list from
		// scrolling.
		headerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		commentListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		resizeLayout = (ResizeLayout) findViewById(R.id.rl_video_detail);
		// Called when the layout is resized. If the emoji button set inputOpened, the panel is
		// hidden and the flag cleared.
		resizeLayout.setOnResizeListener(new ResizeLayout.SoftKeyboardShownListener() {
			@Override
			public void widgetAdjusted() {
				if (inputOpened) {
					emojiLayout.setVisibility(View.GONE);
					inputOpened = false;
				}
			}
		});
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		contentEdit = (EmojiconEditText) findViewById(R.id.et_content);
		contentEdit.addTextChangedListener(inputWatcher);
		contentEdit.setHint("发表评论");
		coverImage = (ImageView) headerView.findViewById(R.id.iv_purl);

		// GridView点击事件
		nineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapters, View v, int position, long id) {
				Intent intent = new Intent(VideoDetailsActivity.this, VideoDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("vid", relatedVideos.get(position).getVid());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});

		noFirstImage = (ImageView) headerView.findViewById(R.id.iv_no_first);
		// Video views
		centerPlayButton = (ImageButton) headerView.findViewById(R.id.playBtn);
		centerPlayButton.setOnClickListener(this);
		surfaceView = (SurfaceView) findViewById(R.id.vv_video_play);
		playButton = (ImageView) findViewById(R.id.btnPlay);
		playDurationText = (TextView) findViewById(R.id.playDuration);
		totalDurationText = (TextView) findViewById(R.id.videoDuration);
		playDurationText.setText(ParamsUtil.formatDuration(0));
		totalDurationText.setText(ParamsUtil.formatDuration(0));
		progressBar = (SeekBar) findViewById(R.id.skbProgress);
		progressBar.setOnSeekBarChangeListener(seekListener);
		bottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
		playButton.setOnClickListener(this);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceView.setOnTouchListener(surfaceTouchListener);
		setEmojiconFragment(false);
		// The error listener is attached now. The buffering, prepared and completion listeners are
		// attached later in surfaceCreated.
		mediaPlayer = new DWMediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setOnErrorListener(this);
		// Progress polling starts immediately and repeats every 1000 ms; its task reads the player made above.
		progressTimer.schedule(progressTask, 0, 1000);
	}

	/**
	 * The cover image is shown again on every resume. Playback paused by surfaceDestroyed restarts
	 * here.
	 */
	@Override
	protected void onResume() {
		coverImage.setVisibility(View.VISIBLE);
		if (needResume && videoOwner != null) {
			mediaPlayer.start();
			needResume = false;
		}
		super.onResume();
	}

	/**
	 * Picks the data source by the owner's server field. When it is "1" the file id goes to the
	 * player's a method; otherwise the id is resolved to a local file path. A null path or an
	 * IOException returns before prepareAsync, so onPrepared never fires and the player stays
	 * unprepared.
	 */
	final void preparePlayer() {
		String playUrl = videoOwner.getFileId();
		if (playUrl != null) {
			if ("1".equals(videoOwner.getServer())) {
				mediaPlayer.a(playUrl, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", this);
			} else {
				try {
					localPath = FileUtil.getLocalVideoPath(this, playUrl);
					if (localPath == null)
						return;
					mediaPlayer.setDataSource(localPath);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			mediaPlayer.prepareAsync();
		}
	}

	/**
	 * Reads the stored uid and token once. All later requests reuse them.
	 */
	public void loadVideoData() {
		userId = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		loadVideoInfo();
	}

	/**
	 * Without a network connection only a toast is shown. Nothing else on the page loads, because
	 * comments and the player both follow from this reply.
	 */
	public void loadVideoInfo() {
		if (NetUtil.isNetworkAvailable(this)) {
			showDialogLoading();
			BusinessHelper.getVideoInfo(videoId, userId, token, this, 120);
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for 20 comments after the lastCommentId cursor. The cursor is null on the first request
	 * and afterwards holds the ctime of the last comment received.
	 */
	public void loadCommentList() {
		if (NetUtil.isNetworkAvailable(this)) {
			BusinessHelper.getVideoCommentList(videoId, lastCommentId, String.valueOf(20), userId,
					token, this, 2100);
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests 6 random videos. The overlay and spinner shown here are hidden again in
	 * handleRelatedVideos.
	 */
	public void loadRelatedVideos() {
		boxLoading.setVisibility(View.VISIBLE);
		overlayView.setVisibility(View.VISIBLE);
		BusinessHelper.getRandomVideoList("6", userId, token, this, 2302);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(contentEdit);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(contentEdit, emojicon);
	}

	/**
	 * Binds the player to the new surface and registers the rest of the listeners. Any failure
	 * here is only logged.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			Log.e("videoPlayer", "error", e);
		}
		Log.i("videoPlayer", "surface created");
	}

	/**
	 * Keeps the surface at the reported size and rebinds the player to the holder.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder != null) {
			holder.setFixedSize(width, height);
			mediaPlayer.setDisplay(holder);
		}
	}

	/**
	 * A video that is still playing is paused and flagged for both resume paths. A player that
	 * never finished preparing is reset.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playButton.setImageResource(R.drawable.btn_play);
				centerPlayButton.setVisibility(View.VISIBLE);
				needResume = true;
				resumeAfterPause = true;
			}
			if (!playerPrepared) {
				mediaPlayer.reset();
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int bufferingProgress) {
		// Turns a buffering percentage into seek-bar units. With 40 percent and a max of 60000 the
		// secondary progress is 24000. The long cast keeps 100 × max from overflowing int when max
		// is large.
		progressBar.setSecondaryProgress((int) ((long) bufferingProgress * progressBar.getMax() / 100));
	}

	/**
	 * Draws text in the paint's link colour with no underline. Tapping it does nothing.
	 */
	public class NoLineClickSpan extends ClickableSpan {
		private String url;

		public NoLineClickSpan() {
			super();
		}

		public NoLineClickSpan(String text) {
			super();
			url = text;
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setColor(tp.linkColor);
			tp.setUnderlineText(false);
		}

		@Override
		public void onClick(View view) {

		}
	};

	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Forwards the error code to errorHandler. Returning false reports the error as unhandled,
	 * which under the MediaPlayer contract leads on to onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Message message = new Message();
		message.what = what;
		errorHandler.sendMessage(message);
		return false;
	}

	/**
	 * The checks run in a fixed order: an explicit play request, then resume after a lifecycle
	 * pause, then a deferred playVideo, otherwise only a ready mark. The resume branch starts
	 * playback without setting playerPrepared.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		totalDurationText.setText(ParamsUtil.formatDuration(mediaPlayer.getDuration()));
		if (playRequested) {
			loadingBar.setVisibility(View.GONE);
			mediaPlayer.start();
			playRequested = false;
			playerPrepared = true;
		} else if (resumeAfterPause) {
			loadingBar.setVisibility(View.GONE);
			coverImage.setVisibility(View.GONE);
			mediaPlayer.start();
			resumeAfterPause = false;
		} else if (playWhenReady) {
			loadingBar.setVisibility(View.GONE);
			coverImage.setVisibility(View.GONE);
			playerPrepared = true;
			mediaPlayer.start();
		} else {
			playerPrepared = true;
		}
	}

	/**
	 * Every start, including a resume from togglePlayPause, sets flowerTaskPending again for
	 * handleFlowerResult.
	 */
	public void startPlayer() {
		flowerTaskPending = true;
		mediaPlayer.start();
	}

	/**
	 * Shows the related-video grid in place of the player and rewinds, so the next play starts
	 * from 0.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		playLayout.setVisibility(View.GONE);
		nineGridLayout.setVisibility(View.VISIBLE);
		loadRelatedVideos();
		mediaPlayer.seekTo(0);

	}

	/**
	 * The back key is always consumed. While a video plays, a first press shows a toast, and a
	 * second press within 2000 ms finishes: with presses at 10000 and 11500 ms the gap of 1500 ms
	 * closes the screen. When nothing plays, an open emoji panel is closed first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mediaPlayer.isPlaying()) {
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastBackPressTime > 2000 && mediaPlayer.isPlaying()) {
					Toast.makeText(this, "再按一次退出播放", Toast.LENGTH_SHORT).show();
					lastBackPressTime = currentTime;
				} else {
					finish();
				}
			} else {
				if (emojiPanelOpen) {
					emojiLayout.setVisibility(View.GONE);
					keyboardButton.setVisibility(View.GONE);
					emojiButton.setVisibility(View.VISIBLE);
					emojiPanelOpen = false;
				} else {
					finish();
				}
			}
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	/**
	 * Parses data.video_info into the owner bean, the header and the cover. The player is prepared
	 * through videoInfoHandler, which runs after this method returns.
	 */
	public void handleVideoInfo(JSONObject data) {
		if (data != null) {
			dismissDialog();
			try {
				if (data.getInt("ret") == 0) {
					JSONObject videoInfo = data.getJSONObject("data").getJSONObject("video_info");
					purl = videoInfo.getString("purl");
					ImageLoader.getInstance().displayImage(purl, coverImage, BitmapHelper.fadeAvatarOptions);
					videoOwner.parseProfile(videoInfo);
					Message message = new Message();
					message.what = messageCode;
					videoInfoHandler.sendMessage(message);
					isGirl = videoInfo.getInt("is_girl");
					if (isGirl != 0) {
						loadCommentList();
					}
					if (videoOwner.getUid().equals(SharedPrefUtil.getUid(this))) {
						bookButton.setVisibility(View.GONE);
					}
					// An is_girl value of "0" hides the avatar background; "2" shows the VIP badge
					// and any other value hides it.
					if ("0".equals(videoOwner.getIsGirl())) {
						avatarBgView.setVisibility(View.GONE);
					}
					ImageLoader.getInstance().displayImage(videoOwner.getAvatar(), avatarView,
							BitmapHelper.roundAvatarOptions);
					if (videoOwner.getIsGirl() != null && videoOwner.getIsGirl().equals("2")) {
						if (publicVipImage.getVisibility() == View.GONE) {
							publicVipImage.setVisibility(View.VISIBLE);
						}
					} else {
						if (publicVipImage.getVisibility() == View.VISIBLE) {
							publicVipImage.setVisibility(View.GONE);
						}
					}

					nickNameView.setText(videoOwner.getNickname());
					// With an activity name the description starts with "#name#". For the name
					// "abc" the colour span covers characters 0 to 5, and the click span covers
					// the first name-length characters.
					if (videoOwner.getActivityName().equals("")) {
						description = videoInfo.getString("description");
						descriptionView.setText(description);
					} else {
						description = "#" + videoOwner.getActivityName() + "#"
								+ CardContentHandler.stripMatchedPrefix(videoInfo.getString("description"),
										"#" + videoOwner.getActivityName() + "#");
						descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
						SpannableString spannableString = new SpannableString(description);
						spannableString.setSpan(new NoLineClickSpan(), 0, videoOwner.getActivityName().length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(new ForegroundColorSpan(0xff0077ff), 0,
								("#" + videoOwner.getActivityName() + "#").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						descriptionView.setText(spannableString);
					}
					// Shows the friendly creation time, a slash, and the play count formatted by
					// StringUtils.b.
					timeView.setText(DateUtil.friendlyTime(videoInfo.getString("ctime")) + " / "
							+ StringUtils.b(Integer.valueOf(videoInfo.getString("play"))) + " 次浏览");
				} else {
					Toast.makeText(this, data.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// prepares the player once the video info has been parsed
	final Handler videoInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case messageCode:
				preparePlayer();
				break;
			}
		}
	};

	/**
	 * Request 0 finishes on result 101 and reloads the video info on 102. Requests 304 and 305
	 * insert a returned comment. Request 104 shows a toast on result 101; any other result falls
	 * through to case 105 and finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			if (resultCode == 101) {
				finish();
			} else if (resultCode == 102) {
				loadVideoInfo();
			}
			break;
		case 304:
			handleNewComment(data);
			break;
		case 305:
			handleNewComment(data);
			break;

		case SHARE_REQUEST_CODE:
			if (resultCode == OpenShareActivity.RESULT_FLOWER) {
				data.getStringExtra("value");
				data.getStringExtra("restnum");
			}
			break;

		case 104:
			if (resultCode == 101) {
				Toast.makeText(this, "该女生没有待冠名视频··", Toast.LENGTH_SHORT).show();
				break;
			}
		case 105:
			finish();
			break;
		}
	}

	/**
	 * Ignores a missing intent or a missing "comment" extra. Otherwise the comment goes to the top
	 * of the list, and a rank-and-value request follows.
	 */
	private void handleNewComment(Intent data) {
		if (data == null)
			return;
		if (data.getSerializableExtra("comment") == null)
			return;
		CommentBean comment = (CommentBean) data.getSerializableExtra("comment");
		comments.add(0, comment);

		commentAdapter.notifyDataSetChanged();

		BusinessHelper.getVideoRankAndValue(videoId, SharedPrefUtil.getUid(this), SharedPrefUtil.getToken(this), this,
				140);
	}

	/**
	 * Cancelling the timer and dropping queued progress messages before release keeps the progress
	 * task and the handler from reading the player after release. A playing video is paused first.
	 */
	@Override
	protected void onDestroy() {
		this.dismissDialog();
		super.onDestroy();
		progressTimer.cancel();
		progressHandler.removeCallbacksAndMessages(null);
		if (mediaPlayer.isPlaying()) {
			savedPosition = mediaPlayer.getCurrentPosition();
			togglePlayPause();
			resumeAfterPause = true;
		}
		mediaPlayer.release();
	}

	/**
	 * Each of the five choices, "cancel" among them, only closes the dialog.
	 */
	public void showReportDialog() {
		String[] ss = new String[] { "政治", "色情", "广告", "其它", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("举报视频").setItems(ss, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dg = builder.create();
		dg.show();
	}

	/**
	 * Ignored while finishing. The spinner and overlay are hidden whatever the reply. On success a
	 * new list and a new adapter replace the earlier ones.
	 */
	public void handleRelatedVideos(JSONObject json) {
		if (isFinishing())
			return;
		boxLoading.setVisibility(View.GONE);
		overlayView.setVisibility(View.GONE);
		if (json != null) {
			try {
				if (json.getInt("ret") == 0) {
					JSONObject data = json.getJSONObject("data");
					relatedVideos = new ArrayList<VideoBean>();
					relatedVideos.addAll(new VideoBean().parseVideoList(data.getJSONArray("videos")));
					nineGridAdapter = new Gv9Adapter(relatedVideos);
					nineGrid.setAdapter(nineGridAdapter);
				} else {
					Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Saves the position and pauses through togglePlayPause, so the play icon and centre button
	 * update too.
	 */
	@Override
	public void onPause() {
		if (mediaPlayer.isPlaying()) {
			savedPosition = mediaPlayer.getCurrentPosition();
			togglePlayPause();
			resumeAfterPause = true;
		}
		super.onPause();
	}

	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Does nothing until the player is prepared. Resuming goes through startPlayer, so
	 * flowerTaskPending is set again.
	 */
	private void togglePlayPause() {
		if (!playerPrepared)
			return;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playButton.setImageResource(R.drawable.btn_play);
			centerPlayButton.setVisibility(View.VISIBLE);
		} else {
			startPlayer();
			playButton.setImageResource(R.drawable.btn_pause);
			centerPlayButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the emoji panel and switches back to the keyboard, restoring the emoji button.
	 */
	@OnClick(R.id.btn_emoji_close)
	public void onEmojiCloseClick(View v) {
		InputUtil.toggleKeyboard((Context) this);
		keyboardButton.setVisibility(View.GONE);
		emojiLayout.setVisibility(View.GONE);
		emojiButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The field and the emoji panel are cleared even when the trimmed text is empty, but nothing
	 * is sent then. After a send the reply target is reset to "0" right away, so the next comment
	 * is top-level unless another comment is tapped.
	 */
	public void sendComment() {
		lastCommentIdValue = contentEdit.getText().toString().trim();
		sendingComment = true;
		contentEdit.setText("");
		emojiLayout.setVisibility(View.GONE);
		if (!lastCommentIdValue.equals("")) {
			toggleSendLoading();
			BusinessHelper.sendVideoComment(videoId, parentCommentId, lastCommentIdValue, userId, token, this, 104);
			parentCommentId = "0";
			contentEdit.setHint("发表评论");
		}
	}

	/**
	 * Shows the cover of each related video. Views are recycled through a ViewHolder tag, and the
	 * item id is just the position.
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
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.video_9_gird_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_purl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(videos.get(index).getPurl(), holder.image,
					BitmapHelper.roundCornerOptions);
			return convertView;
		}

		class ViewHolder {
			ImageView image;
		}

	}

	/**
	 * Reads the uid at the given index of the owner's rank list. On a JSONException the error is
	 * logged and the activity opens without "target_uid".
	 */
	private void openCommenterHome(int index) {
		Intent toOtherPeopleActivity = new Intent(this, OtherPeopleHomeActivity.class);
		Bundle bundle = new Bundle();
		try {
			bundle.putString("target_uid", videoOwner.getRank().getJSONObject(index).optString("uid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		toOtherPeopleActivity.putExtras(bundle);
		startActivity(toOtherPeopleActivity);
	}

	// 接口返回的回调
	public void handleCommentSent(JSONObject data) {
		toggleSendLoading();
		if (data != null) {
			try {
				if (data.getInt("ret") == 0) {
					JSONObject commentJson = data.getJSONObject("data");
					CommentBean comment = new CommentBean();
					commentJson.put("is_girl", SharedPrefUtil.getIsGirl(this));
					comment.fillFromJson(commentJson);
					comments.add(0, comment);
					commentAdapter.notifyDataSetChanged();
					commentListView.setSelection(1);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Both buttons only close the dialog.
	 */
	public void showReportCommentDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("举报这条评论？").setNegativeButton("算了", null)
				.setPositiveButton("是的", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Appends one page and moves the cursor to the last item's ctime. The loaded count is the size
	 * of this page, for example 20 or 7, and a non-zero ret reports 0. onRefreshComplete runs only
	 * on success.
	 */
	public void handleCommentList(JSONObject data) {
		if (data != null) {
			try {
				if (data.getInt("ret") == 0) {
					commentListView.onRefreshComplete();
					JSONObject dataObject = data.getJSONObject("data");
					ArrayList<CommentBean> newItems = new CommentBean().parseList(dataObject.getJSONArray("comment_list"));
					commentCount = newItems.size();
					comments.addAll(newItems);
					if (!newItems.isEmpty()) {
						lastCommentId = newItems.get(newItems.size() - 1).getCtime();
					}
					commentListView.setLoadedCount(commentCount);
					commentAdapter.notifyDataSetChanged();
				} else {
					commentListView.setLoadedCount(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@OnClick(R.id.ll_report)
	public void onReportClick(View v) {
		showReportDialog();
	}

	/**
	 * Slides the emoji panel in, hides the soft keyboard and swaps the emoji button for the
	 * keyboard button. inputOpened is the flag the resize listener checks.
	 */
	@OnClick(R.id.btn_emoji)
	public void onEmojiToggleClick(View v) {
		inputOpened = true;
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_visible);
		emojiLayout.startAnimation(animation);
		emojiLayout.setVisibility(View.VISIBLE);
		emojiButton.setVisibility(View.GONE);
		keyboardButton.setVisibility(View.VISIBLE);
		emojiPanelOpen = true;
		InputUtil.hideKeyboard(this, contentEdit);
	}

	@OnClick(R.id.btn_keyboard)
	public void onKeyboardClick(View v) {
		emojiLayout.setVisibility(View.GONE);
		keyboardButton.setVisibility(View.GONE);
		emojiButton.setVisibility(View.VISIBLE);
		emojiPanelOpen = false;
	}

	/**
	 * Long-pressing someone else's comment records its author and id, then asks for confirmation;
	 * your own comments are ignored.
	 */
	@Override
	public void onCommentLongClick(CommentBean comment) {
		if (!comment.getUid().equals(userId)) {
			replyUid = comment.getUid();
			reportCommentId = comment.getId();
			showReportCommentDialog();
		}
	}

	/**
	 * Tapping someone else's comment turns the input into a reply to it; tapping your own only
	 * hides the keyboard.
	 */
	@Override
	public void onCommentClick(CommentBean comment) {
		if (!comment.getUid().equals(userId)) {
			contentEdit.setHint("回复 " + comment.getNickname() + ":");
			parentCommentId = comment.getId();
			InputUtil.toggleKeyboard((Context) this);
			emojiLayout.setVisibility(View.GONE);
		} else {
			hideKeyboard();
		}
	}

	@Override
	public void onAvatarClick(CommentBean comment) {
		// User type 3 is treated as logged out, as in onCreate.
		if (SharedPrefUtil.getIsGirl(this) == 3) {
			showLoginDialog();
		} else {
			hideKeyboard();
			Intent intent = new Intent(this, OtherPeopleHomeActivity.class);
			intent.putExtra("target_uid", comment.getUid());
			startActivityForResult(intent, 308);
		}
	}

	private void showErrorToast(JSONObject obj) {
		if (obj != null) {
			try {
				Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both branches show the server's msg; only a JSON error differs.
	 */
	private void showResultToast(JSONObject obj) {
		if (obj != null) {
			try {
				if (obj.getInt("ret") == 0) {
					Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	final void showReportVideoDialog() {
		new AlertDialog.Builder(this).setTitle("举报视频").setItems(new String[] { "政治", "色情", "广告", "其它" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Ignored until the player reports a positive duration, so the bar cannot be toggled before a
	 * video is loaded.
	 */
	final void setControlsVisible(final int visibility, boolean visible) {
		if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
			controlsVisible = visible;
			bottomLayout.setVisibility(visibility);
		}
	}

	final void hideKeyboard() {
		InputUtil.hideKeyboard(this, contentEdit);
		emojiLayout.setVisibility(View.GONE);
	}

	/**
	 * Each press on the video surface flips the bottom bar. Returning false passes the event on.
	 */
	private View.OnTouchListener surfaceTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.vv_video_play:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (controlsVisible)
						setControlsVisible(View.GONE, false);
					else
						setControlsVisible(View.VISIBLE, true);

					break;
				}
				break;
			}
			return false;
		}
	};

	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The player seeks only when the drag ends. The bar's units are milliseconds, because
			// the progress handler sets max to the duration.
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(seekBar.getProgress());
				playDurationText.setText(ParamsUtil.formatDuration(seekBar.getProgress()));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}
	};

	/**
	 * Flips between the send button and its spinner from the current state, so calls must come in
	 * pairs: sendComment shows the spinner and handleCommentSent hides it.
	 */
	public void toggleSendLoading() {
		if (sendLoading.getVisibility() == View.VISIBLE) {
			sendLoading.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendLoading.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		}
	}

	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onLoadMore() {
			// The pull-down is off (setOnRefreshListener(..., false)): reaching the end loads the
			// next page, once the first page has arrived through handleVideoInfo.
			if (comments.size() == 0)
				return;
			loadCommentList();
		}
	};
}
