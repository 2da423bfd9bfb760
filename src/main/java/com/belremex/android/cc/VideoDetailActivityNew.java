/*
 * Shows one video with its uploader's profile, a ranking of supporters and a paged comment list,
 * and plays the video in a DWMediaPlayer drawn on a SurfaceView. onCreate builds the progress
 * handler and timer task, injects both layouts, binds views in initViews (which also creates the
 * player and starts the one-second timer), registers mainHandler and calls loadVideo. Server
 * replies return either through mainHandler, keyed by the request code each BusinessHelper call is
 * given, or through the inner AsyncTasks. The video-info reply fills userBean and queues
 * prepareVideoSource; onPrepared then chooses whether to start playback from the flags
 * fullscreenRequested, pausedByUser and playPending. The prepared flag is shared state that gates
 * the progress updates, the play toggles and the video touch handling, and on completion the
 * player frame gives way to a grid of random videos.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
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
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.view.ResizeLayout;
import com.belremex.android.view.RoundImageView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own media player listener, surface callback, comment adapter delegate and
 * emoji callback target, so every player event, surface change and comment tap arrives as a method
 * on this class.
 */
public class VideoDetailActivityNew extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback, VideoCommentListAdapter.VideoCommentListDelegate,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Request code passed to getCommentList and matched again in mainHandler, so comment pages are
     * routed to handleCommentPage.
     */
    private static final int VCOMMENT_PAGE = 2100;
    /**
     * Request code for OpenShareActivity; onActivityResult uses it to read the share flower
     * reward.
     */
    private static final int SHARE_REQUEST_CODE = 107;

    /**
     * CC 视频播放相关
     */
    private String TAG = "VideoDetailActivityNew";
    /**
     * Created and reset in initViews, given a source by prepareVideoSource or restartPlayer, and
     * released in onDestroy.
     */
    DWMediaPlayer mediaPlayer;
    String videoId;
    private String videoDescription;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by onPrepared in every branch except the pausedByUser one. Until it is true the progress
     * task posts nothing and togglePlayPause and the video touch listener do nothing, while
     * resumePlayback only records a pending start.
     */
    boolean prepared = false;
    /**
     * playPending asks onPrepared to start once ready; pausedByUser is set when onPause or
     * surfaceDestroyed paused a playing video; resumePending is set by surfaceDestroyed and
     * consumed by onResume; flowerPending lets the next PlayVideo reply show the viewing reward
     * toast once.
     */
    private boolean playPending = false, pausedByUser = false, resumePending = false, flowerPending = false;
    /**
     * Set by the replay click and checked first in onPrepared, so a replay starts as soon as the
     * player is ready.
     */
    private Boolean fullscreenRequested = false;
    private String localVideoPath;
    /**
     * Keeps prepareVideoSource from setting a second data source when the video info is loaded
     * again, for example after the homepage returns result 102. It becomes true only after a
     * source call succeeds.
     */
    private boolean sourceSet = false;
    ImageButton playButton;
    LinearLayout privateChatLayout, sendGiftLayout, sendFlowerLayout, videoDesLayout;
    LinearLayout privateChatTwoLayout;
    RelativeLayout rankOneLayout, rankTwoLayout, rankThreeLayout, rateRankLayout, rateManLayout;
    RelativeLayout animationLayout;
    ImageView toShareIcon, toShareTwoIcon, moreRankIcon, animBg2Icon, animBg3Icon, rateImage;
    TextView rateNameText, rateValueText;
    /**
     * 0 means the viewer does not follow the uploader. It comes from the profile in
     * handleVideoInfo and changes only when BookTask or UnBookTask gets ret 0.
     */
    private int followState;
    /**
     * Backs the random-video grid; a tap reads the chosen item's vid by grid position.
     */
    ArrayList<VideoBean> gridVideos;
    RoundImageView rankAvatar4;
    private String unusedString;
    private TextView nickNameText, descriptionText, commentCountText, denounceText, userLevelText,
            playCountText, createTimeText, nameNicknameText;
    /**
     * Guards onLoadMore against a second page request; handleCommentPage clears it on every reply,
     * failures included.
     */
    boolean loadingMore;
    /**
     * False only when the stored user type is 3; most actions then open showLoginDialog instead.
     */
    private boolean loggedIn;
    private boolean emojiVisible = false;
    private ImageView publicVIcon, userLevelIcon;
    private ImageView spareImage;
    RoundImageView avatarImage;
    private RoundImageView nameAvatar;
    private FrameLayout playFrame, gridFrame;
    private GridView gridView;
    private ProgressBar playProgress;
    private ScrollView headerView;
    private ResizeLayout resizeLayout;
    private ImageView noFirstIcon;
    private ImageView coverImage;
    private Gv9Adapter gridAdapter;
    private SurfaceView videoSurface;
    private RelativeLayout controllerLayout;
    ImageView playToggleButton;
    TextView playDurationText;
    private TextView totalDurationText;
    SeekBar progressBar;
    /**
     * One timer thread scheduled once in initViews with progressTask and cancelled in onDestroy.
     */
    private Timer progressTimer = new Timer();
    Handler progressHandler;
    private TimerTask progressTask;
    private int unusedCounter;
    private int unusedIntA;
    private int unusedIntB;
    /**
     * Static, so it is shared by every instance; the constructor resets it to 0 and onPause and
     * onDestroy store the playback position in it.
     */
    private static int savedPlayPosition;
    /**
     * Time of the last back press that showed the exit hint, used for the two-second double press
     * in onKeyDown.
     */
    private long lastBackPressTime;
    private String[] unusedStrings;
    private Button sendButton;
    private Handler mainHandler;
    String userId, userToken;
    /**
     * Report target set by onCommentLongClick and sent by showReportVideoDialog.
     */
    String replyTargetUid, replyTargetContent;
    private String videoUrl;
    private LinearLayout unusedLayoutA, unusedLayoutB;
    private String unusedVideoId;
    private Map<String, Integer> unusedMap;
    private String commentText;
    boolean controlsVisible = false;
    /**
     * Static and created lazily from the application context, so repeated "no more data" hints
     * reuse one Toast instead of stacking new ones.
     */
    public static Toast sharedToast;
    /**
     * Threshold for onLoadMore: a further page is requested only while the list holds at least
     * this many comments. handleCommentPage sets it to the larger of 10 and the list size.
     */
    int commentPageSize;
    /**
     * Paging cursor passed to getCommentList; null asks for the first page, and onLoadMore sets it
     * to the ctime of the last loaded comment.
     */
    String lastCommentId;

    /**
     * "0" means a new top-level comment. onCommentClick sets a comment id, and the resize listener
     * in initViews resets it when the keyboard closes.
     */
    String replyToId = "0";
    /**
     * Injected from the main layout by the first ViewUtils.inject call; a tap reloads the random
     * grid through onRandomVideosClick.
     */
    @ViewInject(R.id.ll_reflash)
    private LinearLayout reflashLayout;
    @ViewInject(R.id.ll_replay)
    private View replayText;
    /**
     * 头部UI相关
     */

    @ViewInject(R.id.llouter)
    LinearLayout outerLayout;
    LinearLayout rankAnimLayout;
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

    /**
     * Profile of the video's uploader, filled by parseProfile in handleVideoInfo. Its rank array
     * drives the supporter avatars and the homepage taps.
     */
    UserBean userBean;
    /**
     * List shared with commentAdapter: new comments go in at index 0 and fetched pages are
     * appended at the end, each followed by notifyDataSetChanged.
     */
    ArrayList<CommentBean> commentList;
    private Boolean sending;
    private Boolean commentSent = false;
    @ViewInject(R.id.et_content)
    EmojiconEditText commentEditText;
    @ViewInject(R.id.lv_comment)
    PullToRefreshListView commentListView;
    private VideoCommentListAdapter commentAdapter;
    @ViewInject(R.id.rank_value)
    TextView rankValueText;
    @ViewInject(R.id.emojicons)
    FrameLayout emojiconContainer;
    @ViewInject(R.id.btn_emoji)
    Button emojiButton;
    @ViewInject(R.id.btn_keyboard)
    Button keyboardButton;
    @ViewInject(R.id.pb_loading_send)
    ProgressBar sendProgress;
    @ViewInject(R.id.vw_over_box)
    View overBox;
    @ViewInject(R.id.pb_loading_box)
    ProgressBar boxProgress;
    @ViewInject(R.id.ll_denounce_video)
    LinearLayout denounceLayout;
    @ViewInject(R.id.iv_add_follow)
    ImageView addFollowIcon;
    @ViewInject(R.id.tv_follow)
    TextView followText;
    @ViewInject(R.id.ll_bottom)
    LinearLayout bottomLayout;
    @ViewInject(R.id.iv_comment_boy)
    ImageView commentBoyIcon;
    @ViewInject(R.id.ll_boy_look_out)
    LinearLayout boyLookOutLayout;

    RoundImageView rankAvatar1;
    RoundImageView rankAvatar2;
    RoundImageView rankAvatar3;
    /**
     * -1 until the video info arrives, then the is_girl value. 0 hides the comment input and stops
     * comment loading, both in handleVideoInfo and in onLoadMore.
     */
    int genderFlag = -1;

    /**
     * Sets the initial state before onCreate runs. Resetting the static savedPlayPosition here
     * means every new instance starts with 0.
     */
    public VideoDetailActivityNew() {
        userBean = new UserBean();
        commentList = new ArrayList<CommentBean>();
        sending = false;
        flowerPending = false;
        loggedIn = false;
        savedPlayPosition = 0;
    }

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        // On API levels above 9 the thread policy is replaced with one that permits everything, so
        // StrictMode does not flag disk or network work done on this thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Type 3 is the one user type treated as not logged in.
        int type = SharedPrefUtil.getUserType(this);
        if (type == 3) {
            loggedIn = false;
        } else {
            loggedIn = true;
        }
        // Must run before initViews, which schedules progressTask; scheduling a null task would
        // throw.
        initPlayerHandlers();
        setContentView(R.layout.activity_viedo_detail);
        // The header is inflated on its own and injected separately, so its @ViewInject fields
        // resolve before initViews adds it to the comment list.
        headerView = (ScrollView) getLayoutInflater().inflate(R.layout.video_detail_top_cc, null);
        ViewUtils.inject(this);
        ViewUtils.inject(this, headerView);
        // initHandler must be in place before loadVideo, because loadVideo starts requests whose
        // replies are delivered through mainHandler.
        initViews();
        initHandler();
        loadVideo();
    }

    /**
     * The timer thread runs progressTask every second, and the task only posts an empty message,
     * so the seek bar and time label are updated on the main thread by progressHandler.
     */
    private void initPlayerHandlers() {
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    int total = mediaPlayer.getDuration();
                    // Skips the update while the duration is unknown, which also prevents a
                    // division by zero.
                    if (total > 0) {
                        // Maps playback time onto the bar's range. For example, with a bar max of
                        // 100, position 30000 ms and duration 120000 ms give 100 * 30000 / 120000
                        // = 25.
                        long pos = progressBar.getMax() * currentPosition / total;
                        playDurationText.setText(ParamsUtil.formatDuration(mediaPlayer.getCurrentPosition()));
                        progressBar.setProgress((int) pos);
                    }
                }
            }
        };
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // Nothing is posted until onPrepared has set prepared, so ticks from before
                // preparation are dropped.
                if (prepared) {
                    progressHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * Each case number equals the request code passed to the matching BusinessHelper call in this
     * class: 104 for posting a comment, 117 like, 118 video report, 119 collect, 120 video info,
     * 140 rank, and 2301 comment report.
     */
    @SuppressLint("HandlerLeak")
    public void initHandler() {
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Drops replies that arrive after finish so no view of a closing activity is
                // changed.
                if (isFinishing()) {
                    return;
                }
                switch (message.what) {
                    case 104:
                        handleNewComment((JSONObject) message.obj);
                        break;
                    case 117:
                        handleLikeResult((JSONObject) message.obj);
                        break;
                    case 118:
                        handleReportAck((JSONObject) message.obj);
                        break;
                    case 119:
                        handleCollectResult((JSONObject) message.obj);
                        break;
                    case 120:
                        handleVideoInfo((JSONObject) message.obj);
                        break;
                    case 129:
                        handleDismissResult((JSONObject) message.obj);
                        break;
                    case 140:
                        handleRankResponse((JSONObject) message.obj);
                        break;
                    case VCOMMENT_PAGE:
                        handleCommentPage((JSONObject) message.obj);
                        break;
                    case 2301:
                        handleReportResult((JSONObject) message.obj);
                        break;
                    default:
                        break;
                }
            }
        };
        // Passes the handler to setMyHander in BaseActivity, which the requests started with this
        // activity as context rely on to deliver their replies.
        setMyHander(mainHandler);
    }

    /**
     * Refreshes the supporter total and the rank array after a gift or flower result, then redraws
     * the avatars from the new array. A ret other than 0 shows the server's msg.
     */
    private void handleRankResponse(JSONObject json) {
        if (json != null) {
            try {
                if (json.getInt("ret") == 0) {
                    rankValueText.setText(json.getJSONObject("data").optString("value"));
                    userBean.setRank(json.getJSONObject("data").getJSONArray("rank"));
                    loadRankAvatars();
                } else {
                    Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always closes the loading dialog; a null reply adds the no-signal toast.
     */
    private void handleDismissResult(JSONObject json) {
        try {
            if (json != null) {
                dismissDialog();
                if (json.getInt("ret") == 0) {
                    if (json.getJSONArray("data").length() == 0) {
                    }
                }
            } else {
                dismissDialog();
                Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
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
     * Tapping sends a follow or unfollow depending on followState and changes the label and icon
     * at once, before the reply arrives. followState itself changes only in the task's success
     * branch. Not logged in opens the login prompt.
     */
    @OnClick(2131231940)
    public void onFollowClick(View view) {
        hideKeyboard();
        if (loggedIn) {
            if (followState == 0) {
                // 未关注
                new BookTask().execute(new String[]{userBean.getUid() + "", userId, userToken});
                followText.setText("已关注");
                addFollowIcon.setVisibility(View.GONE);
            } else {
                // 已关注
                new UnBookTask().execute(new String[]{userBean.getUid() + "", userId, userToken});
                followText.setText("关注");
                addFollowIcon.setVisibility(View.VISIBLE);
            }
        } else {
            showLoginDialog();
        }
    }

    /**
     * Handles every view that initViews registered with setOnClickListener(this). The keyboard and
     * emoji panel are hidden first, and most actions need loggedIn, otherwise the login prompt
     * opens.
     */
    @Override
    public void onClick(View view) {
        hideKeyboard();
        switch (view.getId()) {
            case R.id.btn_send:
                if (loggedIn) {
                    sendComment();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.iv_avatar:
                // 女生头像
                if (loggedIn) {
                    openGirlHomepage();
                } else {
                    showLoginDialog();
                }
                break;
            // The back arrow and the book button both just close the screen.
            case R.id.iv_back:
            case R.id.btn_book:
                finish();
                break;
            // Each avatar opens the homepage of the supporter at its rank index only when the
            // array is long enough, so openHomepage never reads past its end. rv_name_avatar and
            // rv_name_avatar1 both show rank 0.
            case R.id.rv_name_avatar:
                if (loggedIn) {
                    if (userBean.getRank().length() > 0) {
                        openHomepage(0);
                    }
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rv_name_avatar1:
                if (loggedIn) {
                    if (userBean.getRank().length() > 0) {
                        openHomepage(0);
                    }
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rv_name_avatar2:
                if (loggedIn) {
                    if (userBean.getRank().length() > 1) {
                        openHomepage(1);
                    }
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rv_name_avatar3:
                if (loggedIn) {
                    if (userBean.getRank().length() > 2) {
                        openHomepage(2);
                    }
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rv_name_avatar4:
                if (loggedIn) {
                    if (userBean.getRank().length() > 3) {
                        openHomepage(3);
                    }
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.btnPlay:
                togglePlayPause();
                break;
            // Hides the big play button and description, shows the spinner and switches the toggle
            // to the pause icon; resumePlayback starts at once if prepared, or else marks playback
            // as pending for onPrepared.
            case R.id.playBtn:
                playButton.setVisibility(View.GONE);
                playProgress.setVisibility(View.VISIBLE);
                videoDesLayout.setVisibility(View.GONE);
                playToggleButton.setImageResource(R.drawable.btn_pause);
                resumePlayback();

                break;
            case R.id.to_share:
                if (loggedIn) {
                    openShare();
                } else {
                    showLoginDialog();
                }
                break;
            // Opens the full contributor list for this video and uploader.
            case R.id.more_rank:
                if (loggedIn) {
                    Intent intent = new Intent(VideoDetailActivityNew.this, ContributeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("vid", videoId);
                    bundle.putString("uid", userBean.getUid());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.private_chat:
                if (loggedIn) {
                    Intent intent2 = new Intent(this, CommonChatActivity.class);
                    intent2.putExtra("type", 2);
                    intent2.putExtra("target_uid", userBean.getUid());
                    startActivity(intent2);
                } else {
                    showLoginDialog();

                }
                break;
            // Opens the same chat as private_chat but with no loggedIn check. This view is made
            // visible only for user type 1, or on a video whose is_girl is 0 and that belongs to
            // another user.
            case R.id.private_chat_two:
                Intent intent2 = new Intent(this, CommonChatActivity.class);
                intent2.putExtra("type", 2);
                intent2.putExtra("target_uid", userBean.getUid());
                startActivity(intent2);
                break;
            case R.id.send_flower:
                if (loggedIn) {
                    Intent intent3 = new Intent(this, GiveFlowerActivity.class);
                    // Opens the flower screen only when the uploader uid and videoId are
                    // non-empty; its result, request code 305, goes to handleCommentResult.
                    if (userBean != null && !userBean.getUid().equals("") && !videoId.equals("")) {
                        intent3.putExtra("uid", userBean.getUid());
                        intent3.putExtra("vid", videoId);
                        startActivityForResult(intent3, 305);
                    }
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.send_gift:
                if (loggedIn) {
                    Intent intent = new Intent(this, GiftActivity.class);
                    // The gift screen needs a non-null uid and videoId; request code 304 sends its
                    // result to handleCommentResult.
                    if (userBean != null && userBean.getUid() != null && videoId != null) {
                        intent.putExtra("uid", userBean.getUid());
                        intent.putExtra("vid", videoId);
                        startActivityForResult(intent, 304);
                    }
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.to_share_two:
                openShare();
                break;
            case R.id.tv_denounce_video:
                showReportDialog();
                break;
            case R.id.ll_heart:
                likeVideo();
                break;
            case R.id.ll_collect:
                collectVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Cancel only closes the dialog, and OK opens LoginActivity with ActivityType "3" while this
     * screen stays underneath.
     */
    private void showLoginDialog() {
        AlertDialog.Builder dialog = DialogUtils.createDialog(this, getResources().getString(R.string.login_message),
                Boolean.valueOf(true), "提示");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(VideoDetailActivityNew.this, LoginActivity.class);
                intent.putExtra("ActivityType", "3");
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Request code 0: onActivityResult closes this screen on result 101 and reloads the video info
     * on 102. is_girl is passed only when the profile has a non-empty value.
     */
    private void openGirlHomepage() {
        Intent intent = new Intent(this, GirlHomepageActivity.class);
        intent.putExtra("target_uid", userBean.getUid());
        if (userBean.getIsGirl() != null && !userBean.getIsGirl().equals("")) {
            intent.putExtra("is_girl", userBean.getIsGirl());
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Replay after completion: the grid is swapped back for the player. prepared stays true after
     * onCompletion, so resumePlayback starts at once from the position onCompletion seeked to.
     */
    @OnClick(R.id.ll_replay)
    public void onPlayClick(View view) {
        hideKeyboard();
        fullscreenRequested = true;
        playFrame.setVisibility(View.VISIBLE);
        gridFrame.setVisibility(View.GONE);
        videoSurface.setVisibility(View.VISIBLE);
        resumePlayback();
    }

    /**
     * Fetches a fresh set of random videos for the grid shown after completion.
     */
    @OnClick(R.id.ll_reflash)
    public void onRandomVideosClick(View view) {
        hideKeyboard();
        loadRandomVideos();
    }

    /**
     * Starts now if prepared, hiding spinner and cover. Otherwise it records playPending so
     * onPrepared starts playback when the source is ready.
     */
    public void resumePlayback() {
        if (prepared) {
            playProgress.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            startVideoPlayback();
        } else {
            playPending = true;
        }
    }

    /**
     * videoUrl holds the cover image url ("purl") from the video info, so the share screen gets
     * the cover, not a stream. The result returns under SHARE_REQUEST_CODE.
     */
    public void openShare() {
        Intent intent = new Intent(VideoDetailActivityNew.this, OpenShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("vid", videoId);
        bundle.putString("purl", videoUrl);
        bundle.putString("nickname", userBean.getNickname());
        bundle.putString("video_describe", videoDescription);
        intent.putExtras(bundle);
        startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    /**
     * Checks the network first; the reply reaches handleLikeResult through mainHandler code 117.
     */
    public void likeVideo() {
        if (NetUtil.isNetworkAvailable(this)) {
            BusinessHelper.likeVideo(videoId, userId, userToken, this, 117);
        } else {
            Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The reply reaches handleCollectResult through mainHandler code 119.
     */
    public void collectVideo() {
        if (NetUtil.isNetworkAvailable(this)) {
            BusinessHelper.collectVideo(videoId, userId, userToken, this, 119);
        } else {
            Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the header views, wires the click and touch listeners, puts the header at the top of
     * the comment list, sets up the player controls and surface, and finally starts the timer and
     * creates the player.
     */
    public void initViews() {
        // The launching intent must carry extras with "vid"; getExtras returns null otherwise and
        // this line throws.
        videoId = this.getIntent().getExtras().getString("vid");

        publicVIcon = (ImageView) headerView.findViewById(R.id.public_v_img);
        nickNameText = (TextView) headerView.findViewById(R.id.tv_nick_name);
        descriptionText = (TextView) headerView.findViewById(R.id.tv_description);
        ImageView back = (ImageView) headerView.findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        commentCountText = (TextView) headerView.findViewById(R.id.tv_comment_count);

        denounceText = (TextView) headerView.findViewById(R.id.tv_denounce_video);
        denounceText.setOnClickListener(this);
        headerView.findViewById(R.id.ll_heart).setOnClickListener(this);
        headerView.findViewById(R.id.ll_collect).setOnClickListener(this);
        userLevelIcon = (ImageView) headerView.findViewById(R.id.iv_user_level);
        userLevelText = (TextView) headerView.findViewById(R.id.tv_user_level);
        playCountText = (TextView) headerView.findViewById(R.id.tv_play);
        createTimeText = (TextView) headerView.findViewById(R.id.tv_ctime);

        avatarImage = (RoundImageView) headerView.findViewById(R.id.iv_avatar);
        nameAvatar = (RoundImageView) headerView.findViewById(R.id.rv_name_avatar);
        rankAvatar1 = (RoundImageView) headerView.findViewById(R.id.rv_name_avatar1);
        rankAvatar2 = (RoundImageView) headerView.findViewById(R.id.rv_name_avatar2);
        rankAvatar3 = (RoundImageView) headerView.findViewById(R.id.rv_name_avatar3);
        rankAvatar4 = (RoundImageView) headerView.findViewById(R.id.rv_name_avatar4);
        nameNicknameText = (TextView) headerView.findViewById(R.id.tv_name_nickname);
        rateNameText = (TextView) headerView.findViewById(R.id.rate_name);
        rateValueText = (TextView) headerView.findViewById(R.id.rate_value);
        toShareIcon = (ImageView) headerView.findViewById(R.id.to_share);
        toShareTwoIcon = (ImageView) headerView.findViewById(R.id.to_share_two);

        toShareIcon.setOnClickListener(this);
        toShareTwoIcon.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        nameAvatar.setOnClickListener(this);
        rankAvatar1.setOnClickListener(this);
        rankAvatar2.setOnClickListener(this);
        rankAvatar3.setOnClickListener(this);
        rankAvatar4.setOnClickListener(this);

        privateChatLayout = (LinearLayout) headerView.findViewById(R.id.private_chat);
        privateChatTwoLayout = (LinearLayout) headerView.findViewById(R.id.private_chat_two);
        sendFlowerLayout = (LinearLayout) headerView.findViewById(R.id.send_flower);
        sendGiftLayout = (LinearLayout) headerView.findViewById(R.id.send_gift);
        privateChatLayout.setOnClickListener(this);
        privateChatTwoLayout.setOnClickListener(this);
        sendFlowerLayout.setOnClickListener(this);
        sendGiftLayout.setOnClickListener(this);
        videoDesLayout = (LinearLayout) headerView.findViewById(R.id.vide_des);

        moreRankIcon = (ImageView) headerView.findViewById(R.id.more_rank);
        animBg3Icon = (ImageView) headerView.findViewById(R.id.anim_bg3);
        animBg2Icon = (ImageView) headerView.findViewById(R.id.anim_bg2);
        rateImage = (ImageView) headerView.findViewById(R.id.imageView_rate);
        moreRankIcon.setOnClickListener(this);
        rateRankLayout = (RelativeLayout) headerView.findViewById(R.id.rate_rank_layout);
        rateManLayout = (RelativeLayout) headerView.findViewById(R.id.rate_man);
        rankOneLayout = (RelativeLayout) headerView.findViewById(R.id.rank_one);
        rankTwoLayout = (RelativeLayout) headerView.findViewById(R.id.rank_two);
        rankThreeLayout = (RelativeLayout) headerView.findViewById(R.id.rank_three);

        playFrame = (FrameLayout) headerView.findViewById(R.id.fl_play);
        gridView = (GridView) headerView.findViewById(R.id.gv_9_grid);
        gridFrame = (FrameLayout) headerView.findViewById(R.id.fl_9_grid);
        playProgress = (ProgressBar) headerView.findViewById(R.id.pb_loading);
        commentListView.setOnRefreshListener(refreshListener, false);
        // The header goes into the list, so the player, profile and ranking scroll together with
        // the comments.
        commentListView.addHeaderView(headerView);
        commentAdapter = new VideoCommentListAdapter(this, commentList);
        commentAdapter.setDelegate(this);
        commentListView.setListAdapter(commentAdapter);

        // Returns false so the touch still reaches the header's children after the keyboard is
        // hidden.
        headerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboard();
                }
                return false;
            }
        });
        commentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN does anything; the other cases are empty fall-through targets,
                // and returning false leaves the list's own scrolling untouched.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboard();
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_BUTTON_PRESS:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_EXIT:
                }
                return false;
            }
        });

        resizeLayout = (ResizeLayout) this.findViewById(R.id.rl_video_detail);
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // A taller layout than before means the soft keyboard closed, so the reply target
                // is cleared.
                if (oldh < h) {
                    replyToId = "0";
                    commentEditText.setHint("发表评论");
                }
            }

            @Override
            public void onTouch(MotionEvent ev) {
            }
        });

        sendButton = (Button) this.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        // Replaces the injected field with the view found by the same id, then sets the default
        // comment hint.
        commentEditText = (EmojiconEditText) this.findViewById(R.id.et_content);
        commentEditText.setHint("发表评论");
        coverImage = (ImageView) headerView.findViewById(R.id.iv_purl);

        // Opens a new instance of this screen for the tapped video and finishes this one, so back
        // does not return to the finished video.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoDetailActivityNew.this, VideoDetailActivityNew.class);
                Bundle bundle = new Bundle();
                bundle.putString("vid", gridVideos.get(position).getVid());
                intent.putExtras(bundle);
                startActivityForResult(intent, 105);
                finish();
            }
        });
        noFirstIcon = (ImageView) headerView.findViewById(R.id.iv_no_first);
        playButton = (ImageButton) headerView.findViewById(R.id.playBtn);
        playButton.setOnClickListener(this);
        videoSurface = (SurfaceView) findViewById(R.id.vv_video_play);
        playToggleButton = (ImageView) findViewById(R.id.btnPlay);
        playDurationText = (TextView) findViewById(R.id.playDuration);
        totalDurationText = (TextView) findViewById(R.id.videoDuration);
        // Both time labels show a zero duration until onPrepared and the progress ticks fill them.
        playDurationText.setText(ParamsUtil.formatDuration(0));
        totalDurationText.setText(ParamsUtil.formatDuration(0));
        progressBar = (SeekBar) findViewById(R.id.skbProgress);
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        controllerLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
        playToggleButton.setOnClickListener(this);
        surfaceHolder = videoSurface.getHolder();
        // The player gets its display and its other listeners only in surfaceCreated, which the
        // holder calls once the surface exists.
        surfaceHolder.addCallback(this);
        videoSurface.setOnTouchListener(videoTouchListener);

        int type = SharedPrefUtil.getUserType(this);
        // Type 1 users lose the book and gift bar and get the second chat and share icons instead.
        if (type == 1) {
            bookLayout.setVisibility(View.GONE);
            boySendGiftLayout.setVisibility(View.GONE);
            privateChatTwoLayout.setVisibility(View.VISIBLE);
            toShareTwoIcon.setVisibility(View.VISIBLE);
        }

        setEmojiconFragment(false);

        // The keyboard's send action follows the same login check and send path as the send
        // button, and reports the event as handled.
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // 点击软键盘的发送键
                    if (loggedIn) {
                        sendComment();
                    } else {
                        showLoginDialog();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // The timer starts before the player exists; the task's prepared check and the handler's
        // null check cover the early ticks.
        timerSchedule();
        mediaPlayer = new DWMediaPlayer();
        // reset puts the new player in its idle state, and only the error listener is attached
        // here.
        mediaPlayer.reset();
        mediaPlayer.setOnErrorListener(this);

    }

    private void timerSchedule() {
        // No delay and a 1000 ms period. A TimerTask can be scheduled only once, so a second call
        // would throw IllegalStateException.
        progressTimer.schedule(progressTask, 0, 1000);
    }

    /**
     * Shows the cover again, and restarts the player only if surfaceDestroyed paused it while it
     * was playing.
     */
    @Override
    protected void onResume() {
        coverImage.setVisibility(View.VISIBLE);
        if (resumePending && userBean != null) {
            mediaPlayer.start();
            resumePending = false;
        }

        super.onResume();
    }

    /**
     * Uses the file id from the profile. When getServer is "1" it goes through the SDK call a with
     * two fixed strings and this activity; otherwise it resolves a local file path and uses
     * setDataSource. sourceSet is set only after a source call succeeds, and prepareAsync leads to
     * onPrepared.
     */
    final void prepareVideoSource() {
        String videoUrl = userBean.getFileId();
        if (videoUrl != null && !sourceSet) {
            if ("1".equals(userBean.getServer())) {
                mediaPlayer.a(videoUrl, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", this);
            } else {
                try {
                    localVideoPath = FileUtil.getVideoFilePath(this, videoUrl);
                    mediaPlayer.setDataSource(localVideoPath);
                } catch (IOException e) {
                    // A failed setDataSource is only logged, and nothing is prepared.
                    e.printStackTrace();
                    return;
                }
            }
            sourceSet = true;
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Private message code for videoInfoHandler; onDestroy removes pending messages with this
     * code.
     */
    private final int videoInfoMessage = 2223333;
    /**
     * Posting from handleVideoInfo defers source preparation to a later main-loop pass, after the
     * rest of the info has been applied to the views.
     */
    final Handler videoInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == videoInfoMessage) {
                prepareVideoSource();
            }
        }
    };

    /**
     * The uid and token read here are used by every later request. This PlayVideo run happens
     * while flowerPending is false, so its reply shows no reward toast.
     */
    public void loadVideo() {
        userId = SharedPrefUtil.getUid(this);
        userToken = SharedPrefUtil.getToken(this);

        new PlayVideo().execute(new String[]{videoId, userId, userToken});

        loadVideoInfo();
    }

    /**
     * Opens a loading dialog that handleVideoInfo closes. Without a network it only shows a toast
     * and opens no dialog.
     */
    public void loadVideoInfo() {
        if (NetUtil.isNetworkAvailable(this)) {
            showDialogLoading();
            BusinessHelper.getVideoInfo(videoId, userId, userToken, this, 120);
        } else {
            Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests 10 comments after the lastCommentId cursor, or the first page when it is null.
     */
    public void loadComments() {
        if (NetUtil.isNetworkAvailable(this)) {
            BusinessHelper.getCommentList(videoId, lastCommentId, String.valueOf(10), userId, userToken, this,
                    VCOMMENT_PAGE);
        } else {
            Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The overlay and spinner stay up until the task's reply; "6" is the first argument to
     * getRandomVideos.
     */
    public void loadRandomVideos() {
        boxProgress.setVisibility(View.VISIBLE);
        overBox.setVisibility(View.VISIBLE);
        new GetRandomVideoList().execute(new String[]{"6", userId, userToken});
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // Deletes the character before the cursor in the comment field.
        EmojiconsFragment.backspace(commentEditText);

    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentEditText, emojicon);
    }

    /**
     * Exceptions while attaching the display and listeners are only logged, so surface creation
     * goes on.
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
     * Matches the buffer size to the new surface size and attaches the holder again.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder != null) {
            holder.setFixedSize(width, height);
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * Pausing here and setting resumePending lets onResume restart playback when the surface is
     * created again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playToggleButton.setImageResource(R.drawable.btn_play);
                playButton.setVisibility(View.VISIBLE);
                resumePending = true;
                pausedByUser = true;
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int bufferingProgress) {
        // The buffering percentage becomes the seek bar's secondary progress.
        progressBar.setSecondaryProgress(bufferingProgress);
    }

    /**
     * Errors are handed to errorHandler so the dialog is built on the main thread. Returning false
     * makes MediaPlayer also call onCompletion, which swaps in the random-video grid.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int errorCode, int extra) {
        Message message = new Message();
        message.what = errorCode;
        errorHandler.sendMessage(message);
        return false;
    }

    /**
     * Only the three listed ErrorCode values show a non-cancellable dialog whose OK finishes the
     * screen. Any other code leaves t true and nothing is shown.
     */
    private Handler errorHandler = new Handler() {
        AlertDialog.Builder dialogBuilder;
        DialogOnClickListener clickListener = new DialogOnClickListener();

        @Override
        public void handleMessage(Message message) {
            String s = "";
            boolean t = true;
            // Each branch compares message.what with the value a() returns for that ErrorCode
            // constant.
            if (ErrorCode.INVALID_REQUEST.a() == message.what) {
                s = "无法播放此视频，请检查视频状态";
                t = false;
            } else if (ErrorCode.NETWORK_ERROR.a() == message.what) {
                s = "无法播放此视频，请检查网络状态";
                t = false;
            } else if (ErrorCode.PROCESS_FAIL.a() == message.what) {
                s = "无法播放此视频，请检查帐户信息";
                t = false;
            }
            if (!t) {
                dialogBuilder = new AlertDialog.Builder(VideoDetailActivityNew.this);
                dialogBuilder.setTitle("提示").setMessage(s).setPositiveButton("OK", clickListener)
                        .setCancelable(false).show();
            }
            super.handleMessage(message);
        }
    };

    /**
     * Shared by every error dialog; OK closes the activity.
     */
    class DialogOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
        }
    }

    /**
     * Picks the first matching flag. A replay request starts and clears itself. A pause from
     * onPause or surfaceDestroyed restarts and clears pausedByUser. A pending user play starts.
     * Otherwise the player only becomes ready. For example, tapping play before preparation sets
     * playPending, so this method hides the spinner and cover and starts.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        totalDurationText.setText(ParamsUtil.formatDuration(mediaPlayer.getDuration()));
        if (fullscreenRequested) {
            playProgress.setVisibility(View.GONE);
            mediaPlayer.start();
            fullscreenRequested = false;
            prepared = true;
        } else if (pausedByUser) {
            playProgress.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            mediaPlayer.start();
            pausedByUser = false;
        } else if (playPending) {
            playProgress.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            prepared = true;
            mediaPlayer.start();
        } else {
            prepared = true;
        }
    }

    /**
     * Reports the play again with flowerPending set, so this PlayVideo reply may show the viewing
     * reward toast, and starts the player without waiting for that reply.
     */
    public void startVideoPlayback() {
        flowerPending = true;
        new PlayVideo().execute(new String[]{videoId, userId, userToken});
        mediaPlayer.start();
    }

    /**
     * Shows the random-video grid and loads it. Seeking to 0 makes a later replay begin at the
     * start.
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
        playFrame.setVisibility(View.GONE);
        gridFrame.setVisibility(View.VISIBLE);
        loadRandomVideos();
        mediaPlayer.seekTo(0);
    }

    /**
     * While playing, back must be pressed twice within 2000 ms. For example, a press at 10000 ms
     * shows the hint and stores the time, and a press at 11500 ms finishes. Otherwise back first
     * closes an open emoji panel, then closes the screen. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaPlayer.isPlaying()) {
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000 && mediaPlayer.isPlaying()) {
                    Toast.makeText(this, "再按一次退出播放", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            } else if (emojiVisible) {
                emojiconContainer.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.GONE);
                emojiButton.setVisibility(View.VISIBLE);
                emojiVisible = false;
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Runs getRandomVideos off the main thread with "6", uid and token, then fills the grid on the
     * main thread.
     */
    public class GetRandomVideoList extends AsyncTask<Object, Integer, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return requestRandomVideos((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleRandomVideos((JSONObject) result);
        }

        protected JSONObject requestRandomVideos(String... strings) {
            BusinessHelper helper = new BusinessHelper();
            return helper.getRandomVideos(strings[0], strings[1], strings[2]);
        }

        protected void handleRandomVideos(JSONObject response) {
            // Skips view changes when the activity is finishing; otherwise it hides the overlay
            // first, even if the reply is null or bad.
            super.onPostExecute(response);
            if (isFinishing()) {
                return;
            }
            boxProgress.setVisibility(View.GONE);
            overBox.setVisibility(View.GONE);
            if (response != null) {
                try {
                    if (response.getInt("ret") == 0) {
                        JSONObject data = response.getJSONObject("data");
                        // A new list and adapter are built on each reply, so the grid shows only
                        // the latest set.
                        gridVideos = new ArrayList<VideoBean>();
                        gridVideos.addAll(new VideoBean().parseVideoList(data.getJSONArray("videos")));
                        gridAdapter = new Gv9Adapter(gridVideos);
                        gridView.setAdapter(gridAdapter);
                    } else {
                        Toast.makeText(VideoDetailActivityNew.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies the video info: cover, profile, the deferred source preparation, comment loading,
     * the layout chosen by is_girl, owner-only changes, follow state, level, counts and ranking.
     * Any missing required key throws JSONException and the remaining steps are skipped.
     */
    public void handleVideoInfo(JSONObject response) {
        // Closes the loading dialog opened by loadVideoInfo, a null reply included.
        dismissDialog();
        if (response != null) {
            try {
                if (response.getInt("ret") == 0) {
                    JSONObject data = response.getJSONObject("data");
                    JSONObject videoInfo = data.getJSONObject("video_info");
                    videoUrl = videoInfo.getString("purl");
                    ImageLoader.getInstance().displayImage(videoUrl, coverImage, BitmapHelper.fadeAvatarOptions);
                    userBean.parseProfile(videoInfo);
                    Message message = new Message();
                    message.what = videoInfoMessage;
                    videoInfoHandler.sendMessage(message);

                    // getInt throws when is_girl is missing, so the steps after this line depend
                    // on it.
                    genderFlag = videoInfo.getInt("is_girl");
                    if (genderFlag != 0) {
                        commentList.clear();
                        commentAdapter.notifyDataSetChanged();
                        // Clearing the list and the cursor makes this reply start comments from
                        // the first page.
                        lastCommentId = null;
                        loadComments();
                    }
                    // For is_girl 0 the comment bar and its related views are hidden, the private
                    // chat shows only for other users' videos, and the list's bottom margin is
                    // set.
                    if (genderFlag == 0) {
                        bottomLayout.setVisibility(View.GONE);
                        commentBoyIcon.setVisibility(View.VISIBLE);
                        boyLookOutLayout.setVisibility(View.GONE);
                        bookLayout.setVisibility(View.GONE);
                        if (!userBean.getUid().equals(SharedPrefUtil.getUid(this))) {
                            privateChatTwoLayout.setVisibility(View.VISIBLE);
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentListView
                                .getLayoutParams();
                        float scale = getResources().getDisplayMetrics().density;
                        // Always 0 pixels whatever the density, so the list reaches the bottom of
                        // the screen.
                        int pixel = (int) (0 * scale);
                        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, pixel);
                        commentListView.setLayoutParams(params);
                    }
                    ImageLoader.getInstance().displayImage(userBean.getAvatar(), avatarImage,
                            BitmapHelper.fadeAvatarOptions);
                    // An is_girl of "2" in the profile shows the public V badge; any other value
                    // hides it.
                    if (userBean.getIsGirl() != null && userBean.getIsGirl().equals("2")) {
                        if (publicVIcon.getVisibility() == View.GONE) {
                            publicVIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (publicVIcon.getVisibility() == View.VISIBLE) {
                            publicVIcon.setVisibility(View.GONE);
                        }
                    }
                    // On the viewer's own video, the chat and report entries are hidden.
                    if (userBean.getUid().equals(SharedPrefUtil.getUid(this))) {
                        privateChatTwoLayout.setVisibility(View.GONE);
                        denounceLayout.setVisibility(View.GONE);
                    }
                    nickNameText.setText(userBean.getNickname());
                    videoDescription = videoInfo.getString("description");
                    descriptionText.setText(videoDescription);
                    // Any non-zero state shows the followed label and hides the add icon.
                    followState = userBean.getFollowState();
                    if (followState != 0) {
                        followText.setText("已关注");
                        addFollowIcon.setVisibility(View.GONE);
                    }

                    String userLevel = userBean.getUserLevel();
                    int userLevelIconId = ImageUtil.getLevelIcon(userLevel, this, Boolean.valueOf(true));
                    userLevelIcon.setImageResource(userLevelIconId);
                    // getUserLevel must be a decimal number string. Anything else throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    userLevelText.setText(LevelUtil.getLevelName(Integer.valueOf(userLevel).intValue(), true, this));

                    playCountText.setText(videoInfo.getString("play"));
                    createTimeText.setText(StringUtil.formatTime(videoInfo.getString("ctime"), "MM-dd HH:mm"));
                    // The intro animation needs rank entry 0, so it runs only when the rank array
                    // is non-empty.
                    if (userBean.getRank().length() != 0) {
                        playRankAnimation();
                    }
                    loadRankAvatars();
                    rankValueText.setText("" + userBean.getRankValue());
                } else {
                    Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows up to four supporter avatars from the rank array; entry 0 also fills nameAvatar. Each
     * nested check adds one more slot. For example, a length of 2 shows slots one and two, and
     * slots three and four keep their layout visibility.
     */
    private void loadRankAvatars() throws JSONException {
        if (userBean.getRank().length() != 0) {
            moreRankIcon.setVisibility(View.VISIBLE);
            rateRankLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(userBean.getRank().getJSONObject(0).optString("avatar"),
                    nameAvatar, BitmapHelper.fadeAvatarOptions);
            nameAvatar.setVisibility(View.VISIBLE);
            noFirstIcon.setVisibility(View.VISIBLE);

            if (userBean.getRank().length() >= 1) {
                rankOneLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(userBean.getRank().getJSONObject(0).optString("avatar"),
                        rankAvatar1, BitmapHelper.fadeAvatarOptions);
                if (userBean.getRank().length() >= 2) {
                    rankTwoLayout.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(userBean.getRank().getJSONObject(1).optString("avatar"),
                            rankAvatar2, BitmapHelper.fadeAvatarOptions);
                    if (userBean.getRank().length() >= 3) {
                        rankThreeLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(
                                userBean.getRank().getJSONObject(2).optString("avatar"), rankAvatar3,
                                BitmapHelper.fadeAvatarOptions);
                        if (userBean.getRank().length() >= 4) {
                            rankAvatar4.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(
                                    userBean.getRank().getJSONObject(3).optString("avatar"), rankAvatar4,
                                    BitmapHelper.fadeAvatarOptions);
                        }
                    }
                }
            }
        }
    }

    /**
     * Two-phase intro for the top supporter. Phase one grows rateManLayout from 0 to 2 times while
     * sliding it sideways. When it ends, phase two is attached and shrinks it back to normal size
     * while moving it home. Both keep their end state because of setFillAfter.
     */
    private void playRankAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation rankAnimation = new ScaleAnimation(0, 2, 0, 2, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rankAnimation.setDuration(1000);
        View parent = (View) rateManLayout.getParent();
        // Half the free space in the parent. For example, a 400 px parent and a 100 px layout give
        // 150, so phase one moves horizontally from -120 to -150.
        int offset = (parent.getWidth() - rateManLayout.getWidth()) / 2;
        int offsety = (parent.getHeight() - rateManLayout.getHeight()) / 2;
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, (float) (30 - offset),
                Animation.ABSOLUTE, (float) (0 - offset), Animation.ABSOLUTE, offsety,
                Animation.ABSOLUTE, offsety);
        translateAnimation.setDuration(1000);
        animationSet.addAnimation(rankAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);

        AnimationSet animationSetTwo = new AnimationSet(false);
        ScaleAnimation scaleAnimationTwo = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationTwo.setDuration(1000);
        TranslateAnimation t2 = new TranslateAnimation(Animation.ABSOLUTE, (float) (0 - offset),
                Animation.ABSOLUTE, (float) 0, Animation.ABSOLUTE, offsety, Animation.ABSOLUTE,
                0);
        // The move lasts 2000 ms while the scale lasts 1000 ms, so the layout finishes shrinking
        // halfway through the move.
        t2.setDuration(2000);
        animationSetTwo.addAnimation(scaleAnimationTwo);
        animationSetTwo.addAnimation(t2);
        animationSetTwo.setFillAfter(true);
        try {
            // The name and value shown during the animation come from rank entry 0.
            rateNameText.setText(userBean.getRank().getJSONObject(0).optString("nickname"));
            rateValueText.setText(userBean.getRank().getJSONObject(0).optString("value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rateManLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // setAnimation only attaches phase two to the view; it is not started with
                // startAnimation.
                rateManLayout.setAnimation(animationSetTwo);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rateManLayout.startAnimation(animationSet);
        // Phase two's listener is set before phase one can end, so it is in place when phase two
        // is attached.
        animationSetTwo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animBg3Icon.setVisibility(View.GONE);
                rateValueText.setVisibility(View.GONE);
                rateImage.setVisibility(View.GONE);
                rateNameText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animBg2Icon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Reports a play of the video. A reply with ret 0 shows the viewing flower reward only while
     * flowerPending is set, the user type is 0 and the reply has "flowerTask", and then clears
     * flowerPending so it shows once. Missing value or restnum fields appear as empty strings.
     */
    public class PlayVideo extends AsyncTask<Object, Integer, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return requestPlayInfo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handlePlayInfo((JSONObject) result);
        }

        protected JSONObject requestPlayInfo(String... strings) {
            BusinessHelper helper = new BusinessHelper();
            return helper.playVideo(strings[0], strings[1], strings[2]);
        }

        protected void handlePlayInfo(JSONObject response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    if (response.getInt("ret") == 0) {
                        if (flowerPending && SharedPrefUtil.getUserType(VideoDetailActivityNew.this) == 0) {
                            if (response.has("flowerTask")) {
                                JSONObject data = response.getJSONObject("flowerTask");
                                String v = "";
                                String r = "";
                                if (data.has("value")) {
                                    v = data.getString("value");
                                }
                                if (data.has("restnum")) {
                                    r = data.getString("restnum");
                                }
                                showFlowerToast(3, v, r);
                                flowerPending = false;
                            }
                        }
                    } else {
                        Toast.makeText(VideoDetailActivityNew.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the follow request off the main thread, then shows the result and sets followState to
     * 1 on ret 0.
     */
    public class BookTask extends AsyncTask<Object, Integer, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return requestBook((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleBookResult((JSONObject) result);
        }

        protected JSONObject requestBook(String... strings) {
            BusinessHelper helper = new BusinessHelper();
            return helper.follow(strings[0], strings[1], strings[2]);
        }

        protected void handleBookResult(JSONObject response) {
            super.onPostExecute(response);
            // Skips the toast and state change if the activity is already finishing.
            if (isFinishing()) {
                return;
            }
            if (response != null) {
                try {
                    if (response.getInt("ret") == 0) {
                        Toast.makeText(getApplicationContext(), "关注成功！", Toast.LENGTH_SHORT).show();
                        followState = 1;
                    } else {
                        Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the unfollow request off the main thread and sets followState back to 0 on ret 0.
     */
    public class UnBookTask extends AsyncTask<Object, Integer, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return requestUnbook((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleUnbookResult((JSONObject) result);
        }

        protected JSONObject requestUnbook(String... strings) {
            BusinessHelper helper = new BusinessHelper();
            return helper.unfollow(strings[0], strings[1], strings[2]);
        }

        protected void handleUnbookResult(JSONObject response) {
            super.onPostExecute(response);
            if (isFinishing()) {
                return;
            }
            if (response != null) {
                try {
                    if (response.getInt("ret") == 0) {
                        Toast.makeText(getApplicationContext(), "取消关注成功！", Toast.LENGTH_SHORT).show();
                        followState = 0;
                    } else {
                        Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Routes results by request code. 0 is a homepage: 101 closes and 102 reloads the info. 104
     * shows a hint on 101 and otherwise falls through to 105, which closes. The share screen may
     * report a flower reward, and 304 and 305, the gift and flower screens, may return a new
     * comment.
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
            case 104:
                if (resultCode == 101) {
                    Toast.makeText(this, "该女生没有待冠名视频··", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 其它结果与 105 相同，直接关闭
            case 105:
                finish();
                break;
            case SHARE_REQUEST_CODE:
                // The share screen's flower result carries the share flower reward, so data must
                // then hold "value" and "restnum".
                if (resultCode == OpenShareActivity.RESULT_FLOWER) {
                    String value = data.getStringExtra("value");
                    String restNum = data.getStringExtra("restnum");
                    showFlowerToast(1, value, restNum);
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
     * A returned comment is shown at the top of the list, and the rank is fetched again with code
     * 140 so handleRankResponse can update the supporters. A null intent or one with no "comment"
     * extra changes nothing.
     */
    private void handleCommentResult(Intent data) {
        if (data != null) {
            if (data.getSerializableExtra("comment") != null) {
                CommentBean comment = (CommentBean) data.getSerializableExtra("comment");
                commentList.add(0, comment);
                commentAdapter.notifyDataSetChanged();
                BusinessHelper.getVideoRank(videoId, SharedPrefUtil.getUid(this), SharedPrefUtil.getToken(this), this,
                        140);
            }
        }
    }

    /**
     * Builds a custom centered toast. Type 1 uses the share background, 2 the comment background
     * and 3 the viewing background; other values keep the layout's own background. It shows the
     * flower count and the remaining count.
     */
    private void showFlowerToast(int type, String value, String restNum) {
        LayoutInflater inflater = getLayoutInflater();
        View toastRoot = inflater.inflate(R.layout.flower_rewards, null);
        RelativeLayout layout = (RelativeLayout) toastRoot.findViewById(R.id.rel_flower_toast_bg);
        //type 1，分享加花 2，评论加花 3，看视频加花
        switch (type) {
            case 1:
                layout.setBackgroundResource(R.drawable.share_get_flower);
                break;
            case 2:
                layout.setBackgroundResource(R.drawable.comment_get_flower);
                break;
            case 3:
                layout.setBackgroundResource(R.drawable.video_get_flower);
                break;
        }

        TextView mysterious_person_share = (TextView) toastRoot.findViewById(R.id.flower_num_toast);
        TextView flower_cishu_toast = (TextView) toastRoot.findViewById(R.id.flower_cishu_toast);

        mysterious_person_share.setText("赠鲜花" + value + "朵");
        flower_cishu_toast.setText("还剩" + restNum + "次");
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

    /**
     * The timer is cancelled and queued progress messages removed first, so no tick touches the
     * player after release. The pending source preparation is removed and the player is released
     * last.
     */
    @Override
    protected void onDestroy() {
        progressTimer.cancel();
        progressHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        dismissDialog();
        super.onDestroy();
        if (mediaPlayer.isPlaying()) {
            savedPlayPosition = mediaPlayer.getCurrentPosition();
            togglePlayPause();
            pausedByUser = true;
        }
        videoInfoHandler.removeMessages(videoInfoMessage);
        mediaPlayer.release();
    }

    /**
     * Reply for code 119: a success toast on ret 0, otherwise the server's msg.
     */
    final void handleCollectResult(JSONObject response) {
        if (response != null) {
            try {
                if (response.getInt("ret") == 0) {
                    Toast.makeText(VideoDetailActivityNew.this, "视频收藏成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VideoDetailActivityNew.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reply for code 117: a success toast on ret 0, otherwise the server's msg.
     */
    public void handleLikeResult(JSONObject json) {
        if (json != null) {
            try {
                if (json.getInt("ret") == 0) {
                    Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The chosen index, 0 to 3, is sent as the report reason with code 118. Index 4 is the cancel
     * entry and sends nothing.
     */
    public void showReportDialog() {
        final String[] items = {"政治", "色情", "广告", "其它", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("举报视频").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 最后一项为“取消”
                if (which != 4) {
                    BusinessHelper.reportVideo(userBean.getUid(), videoId, "" + which, userId, userToken,
                            VideoDetailActivityNew.this, 118);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Always uses the SDK source call, whatever getServer says, and then prepares again.
     */
    private void restartPlayer() {
        // Resetting returns the player to idle so a new source can be set; the error listener is
        // attached again before preparing.
        mediaPlayer.reset();
        mediaPlayer.setOnErrorListener(this);
        String url = userBean.getFileId();
        mediaPlayer.a(url, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", this);
        mediaPlayer.prepareAsync();
    }

    /**
     * Does nothing before preparation. A playing video is paused and the big play button shown. A
     * paused one goes through startVideoPlayback, which also reports the play again.
     */
    private void togglePlayPause() {
        if (prepared) {
            videoDesLayout.setVisibility(View.GONE);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playToggleButton.setImageResource(R.drawable.btn_play);
                playButton.setVisibility(View.VISIBLE);
            } else {
                startVideoPlayback();
                playToggleButton.setImageResource(R.drawable.btn_pause);
                playButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The field is cleared and the emoji panel hidden before sending. Blank text sends nothing and
     * shows no spinner. replyToId makes the post a reply when it holds a comment id. The reply
     * comes back with code 104.
     */
    public void sendComment() {
        commentText = commentEditText.getText().toString().trim();
        sending = true;
        commentEditText.setText("");
        emojiconContainer.setVisibility(View.GONE);
        if (!commentText.equals("")) {
            toggleSendProgress();
            BusinessHelper.postComment(videoId, replyToId, commentText, userId, userToken, this,
                    104);
        }
    }

    /**
     * On a JSONException the bundle has no target_uid, but the homepage still opens.
     */
    private void openHomepage(int i) {
        Intent intent = new Intent(VideoDetailActivityNew.this, BoyHomepageActivity.class);
        Bundle b = new Bundle();
        try {
            b.putString("target_uid", userBean.getRank().getJSONObject(i).optString("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Flips the spinner back that sendComment showed, on any reply. On ret 0 the user type is
     * added as is_girl before the bean is filled, so the new top comment shows the poster's type,
     * and a type 0 user may see the comment flower reward.
     */
    public void handleNewComment(JSONObject response) {
        toggleSendProgress();
        if (response != null) {
            try {
                if (response.getInt("ret") == 0) {
                    JSONObject data = response.getJSONObject("data");
                    CommentBean commentBean = new CommentBean();
                    data.put("is_girl", SharedPrefUtil.getUserType(this));
                    commentBean.fillFromJson(data);
                    commentList.add(0, commentBean);
                    commentAdapter.notifyDataSetChanged();
                    if (SharedPrefUtil.getUserType(this) == 0) {
                        if (response.has("flowerTask")) {
                            JSONObject flowerTask = response.getJSONObject("flowerTask");
                            String value = "";
                            String restNum = "";
                            if (flowerTask.has("value")) {
                                value = flowerTask.getString("value");
                            }
                            if (flowerTask.has("restnum")) {
                                restNum = flowerTask.getString("restnum");
                            }
                            showFlowerToast(2, value, restNum);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grid adapter over the random videos, showing each cover image. Rows are reused through a
     * ViewHolder kept in the view's tag.
     */
    private class Gv9Adapter extends BaseAdapter {
        private List<VideoBean> videos;

        public Gv9Adapter(List<VideoBean> videos) {
            this.videos = videos;
        }

        class ViewHolder {
            ImageView coverImage;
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
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; a recycled row keeps its
            // holder and just gets a new image.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.video_9_gird_item, null);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_purl);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(videos.get(position).getPurl(), holder.coverImage,
                    BitmapHelper.fadeAvatarOptions);
            return convertView;
        }

    }

    /**
     * Confirms first; only the positive button moves on to the reason list, and the negative
     * button has no listener, so it just closes.
     */
    public void confirmReportComment() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("举报这条评论？").setNegativeButton("算了", null)
                .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showReportVideoDialog();
                    }
                }).show();
    }

    final void showReportVideoDialog() {
        final String[] items = {"政治", "色情", "广告", "其它"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("举报视频").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the item index, 0 to 3, as the reason. replyTargetUid and
                // replyTargetContent were set by onCommentLongClick, and the latter holds the comment
                // id.
                BusinessHelper.reportComment(replyTargetUid, replyTargetContent, String.valueOf(which), userId,
                        userToken, VideoDetailActivityNew.this, 2301);
            }
        });
        builder.create().show();
    }

    /**
     * Shows the server's msg whatever ret is; a null reply shows nothing.
     */
    private void handleReportResult(JSONObject response) {
        if (response != null) {
            try {
                Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reply for code 118; both outcomes show the server's msg.
     */
    private void handleReportAck(JSONObject json) {
        if (json != null) {
            try {
                if (json.getInt("ret") == 0) {
                    Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.btn_report)
    public void onReportMenuClick(View v) {
        showReportDialog();
    }

    /**
     * Animates the emoji panel in, swaps the emoji button for the keyboard button and hides the
     * soft keyboard. emojiVisible lets back close the panel first.
     */
    @OnClick(R.id.btn_emoji)
    public void onEmojiButtonClick(View v) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_visible);
        emojiconContainer.startAnimation(animation);
        emojiconContainer.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.VISIBLE);
        emojiVisible = true;
        InputUtil.hideKeyboard(this, commentEditText);
    }

    /**
     * Hides the panel and restores the emoji button; it does not open the soft keyboard.
     */
    @OnClick(R.id.btn_keyboard)
    public void onKeyboardButtonClick(View v) {
        emojiconContainer.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.GONE);
        emojiButton.setVisibility(View.VISIBLE);
        emojiVisible = false;
    }

    /**
     * Long press on another user's comment starts a report; the viewer's own comments are ignored.
     */
    @Override
    public void onCommentLongClick(CommentBean bean) {
        if (!bean.getUid().equals(userId)) {
            replyTargetUid = bean.getUid();
            replyTargetContent = bean.getId();
            confirmReportComment();
        }
    }

    /**
     * Tapping another user's comment turns the next post into a reply to it and opens the
     * keyboard. Tapping one's own comment only hides the keyboard.
     */
    @Override
    public void onCommentClick(CommentBean bean) {
        if (!bean.getUid().equals(userId)) {
            commentEditText.setHint("回复 " + bean.getNickname() + ":");
            replyToId = bean.getId();
            InputUtil.toggleKeyboard((Context) this);
            emojiconContainer.setVisibility(View.GONE);
        } else {
            hideKeyboard();
        }
    }

    /**
     * is_girl "1" or "2" opens the girl homepage, anything else the boy homepage. getIsGirl must
     * not be null. Request code 0 shares the result handling of openGirlHomepage.
     */
    @Override
    public void onAvatarClick(CommentBean bean) {
        hideKeyboard();
        Intent intent;
        if (bean.getIsGirl().equals("1") || bean.getIsGirl().equals("2")) {
            intent = new Intent(this, GirlHomepageActivity.class);
        } else {
            intent = new Intent(this, BoyHomepageActivity.class);
        }
        intent.putExtra("target_uid", bean.getUid());
        intent.putExtra("is_girl", bean.getIsGirl());

        startActivityForResult(intent, 0);
    }

    /**
     * Appends a page and resets the threshold. For example, a first page of 7 gives a size of 7
     * and a threshold of 10. After more pages bring the size to 20, the threshold becomes 20. A
     * ret other than 0 shows the no-more-data hint.
     */
    public void handleCommentPage(JSONObject response) {
        loadingMore = false;
        try {
            if (response != null) {
                if (response.getInt("ret") == 0) {
                    JSONObject data = response.getJSONObject("data");
                    CommentBean b = new CommentBean();
                    ArrayList<CommentBean> v = b.parseList(data.getJSONArray("comment_list"));
                    commentList.addAll(v);
                    commentAdapter.notifyDataSetChanged();
                    if (commentList.size() <= 10) {
                        commentPageSize = 10;
                    } else {
                        commentPageSize = commentList.size();
                    }
                } else {
                    Toast.makeText(this, R.string.on_more_data, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-down refresh does nothing; only loading more at the bottom is handled.
     */
    PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            if (!loadingMore) {
                loadingMore = true;
                // Loads more only when the list holds at least the threshold. For example, a size
                // of 10 and a threshold of 10 pass because 10 > 9, so the threshold becomes 20 and
                // the cursor becomes the last comment's ctime. A size of 5 fails and shows the
                // hint.
                if (commentList.size() > commentPageSize - 1) {
                    commentPageSize += 10;
                    if (commentList.size() > 0) {
                        lastCommentId = commentList.get(commentList.size() - 1).getCtime();
                    } else {
                        lastCommentId = null;
                    }
                    // Comments are not fetched for is_girl 0 videos.
                    if (genderFlag != 0) {
                        loadComments();
                    }
                } else {
                    loadingMore = false;
                    if (sharedToast == null) {
                        sharedToast = Toast.makeText(getApplicationContext(), R.string.on_more_data,
                                Toast.LENGTH_SHORT);
                    }
                    sharedToast.show();
                }
            }
        }
    };

    /**
     * Pauses a playing video through togglePlayPause, stores the position and marks the pause, so
     * onPrepared or a later toggle can resume it.
     */
    @Override
    public void onPause() {
        if (mediaPlayer.isPlaying()) {
            savedPlayPosition = mediaPlayer.getCurrentPosition();
            togglePlayPause();
            pausedByUser = true;
        }
        super.onPause();
    }

    /**
     * Closes the emoji panel and calls toggleKeyboard, which opens or closes the soft keyboard.
     */
    @OnClick(R.id.btn_close_emoji)
    public void onCloseEmojiClick(View v) {
        InputUtil.toggleKeyboard((Context) this);
        keyboardButton.setVisibility(View.GONE);
        emojiconContainer.setVisibility(View.GONE);
        emojiButton.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the spinner and the send button, so every call that shows the spinner must be matched
     * by one that hides it; sendComment and handleNewComment form that pair.
     */
    public void toggleSendProgress() {
        if (sendProgress.getVisibility() == View.VISIBLE) {
            sendProgress.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendProgress.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both the soft keyboard and the emoji panel.
     */
    final void hideKeyboard() {
        InputUtil.hideKeyboard(this, commentEditText);
        emojiconContainer.setVisibility(View.GONE);
    }


    /**
     * Keeps the target time while the bar moves and seeks only when the finger lifts. For example,
     * a duration of 120000 ms and progress 25 of a max of 100 give 30000 ms.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        int seekTarget = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mediaPlayer.seekTo(seekTarget);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int duration = mediaPlayer.getDuration();
            // This also runs for the timer's setProgress calls, but those only update seekTarget
            // and do not seek.
            int pos = duration * progress / seekBar.getMax();
            seekTarget = pos;
        }

    };
    /**
     * After preparation, every touch delivered here toggles play and pause; ACTION_DOWN also shows
     * or hides the control bar. Returning false leaves the event to the view.
     */
    private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (prepared) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playToggleButton.setImageResource(R.drawable.btn_play);
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    resumePlayback();
                    playToggleButton.setImageResource(R.drawable.btn_pause);
                    playButton.setVisibility(View.GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (controlsVisible) {
                        setControllerVisible(View.GONE, false);
                    } else {
                        setControllerVisible(View.VISIBLE, true);
                    }
                }
            }
            return false;
        }

    };

    /**
     * Changes the control bar only once the player reports a positive duration, keeping
     * controlsVisible in step with the visibility actually set.
     */
    final void setControllerVisible(int showState, boolean flag) {
        if (mediaPlayer != null) {
            if (mediaPlayer.getDuration() > 0) {
                controlsVisible = flag;
                controllerLayout.setVisibility(showState);
            }
        }
    }

}
