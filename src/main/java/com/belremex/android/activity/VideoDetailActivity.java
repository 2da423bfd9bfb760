/*
 * Shows one video's detail screen: it streams the video, plays a bundled intro clip first, and
 * lays out the uploader's profile, like count and top comments. findView must run before fillData.
 * findView wires the views and starts resolving and preparing the stream, and fillData then loads
 * the video info that showNameData renders. Playback runs through getIqiyiVPath, play, setup, the
 * prepared callback, playTitle and startPlay. A self-reposting progress handler and a timed
 * name-banner thread run alongside playback. Network actions (like, report, subscribe, naming
 * lookup, random videos) run as AsyncTasks that update the shared fields and views on completion.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.sdk.android.vcop.api.ReturnCode;
import com.iqiyi.sdk.android.vcop.api.VCOPClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.CommonApplication;
import com.belremex.android.R;
import com.belremex.android.bean.UserBean;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.RoundImageView;
import com.belremex.android.view.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	private ImageView imgHeader;
	private TextView tvNickName;
	private TextView tvDescription;
	private Button btnBook;
	private File videofile;
	/**
	 * Comment and like totals from the video info; heart is incremented locally after a successful
	 * like instead of being refetched.
	 */
	private int comment;
	private int heart;

	/**
	 * Time of the last back press that showed the exit toast, used by onKeyDown's two-second
	 * double-press check.
	 */
	private long mExitTime;
	private DisplayImageOptions mOptions;
	private ImageView ivFirst;
	private TextView tvnn;

	private TextView tv_showMore;
	private LinearLayout ll_comment, ll_data;
	private LinearLayout[] llArr;
	private ImageView iv_more;
	/**
	 * Number of comment preview rows; ll_comment_top3 must have at least this many children, since
	 * findView reads them by index.
	 */
	private int commentCount = 3;
	private String vid;
	private TextView tv_heart, tv_comment_count, tv_denounce_video,
			tv_ctime, tv_fans_count, tv_heart_count, tv_play, tv_name_nickname;
	private ImageView iv_heart, iv_user_level;
	private LinearLayout ll_heart, ll_comment_top3, ll_name_person;
	/**
	 * 1 once the current user has liked the video (from the server or after HeartVideo succeeds),
	 * which disables further like clicks.
	 */
	private int is_heart = 0;
	private String uid, token, name_uid;
	private ImageButton ib_replay, ib_reflash;
	private LinearLayout ll_9_grid;
	private ProgressBar pb_loading;
	private GridView gv_9_grid;
	private Gv9Adapter adapter;
	private RoundImageView rv_name_avatar;
	private ArrayList<VideoBean> videoList;

	private VCOPClient vcopClient;
	private String file_id;
	private FrameLayout fl_play;
	private VideoView vv_title;
	private ImageButton playbutton;
	private ImageButton pausebutton;
	private TextView playtime = null;
	private TextView durationTime = null;
	private SeekBar seekbar = null;
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Handler handler = null;
	/**
	 * Last polled playback position in ms, written by the progress loop and reused as the seek
	 * target when the player becomes prepared.
	 */
	private int currentPosition;
	private LinearLayout llBar;
	/**
	 * Set only after the intro clip finishes, so taps on the surface toggle the control bar only
	 * during real playback.
	 */
	private boolean canClick;
	/**
	 * Toggle state for the control bar; starting false means the first tap after the intro hides
	 * the bar.
	 */
	private boolean clickScreen;
	private String videoPath;
	/**
	 * Position in ms saved by onPause; onStart or surfaceCreated resumes from it and resets it to
	 * 0, so the resume happens once.
	 */
	private int position;
	/**
	 * True while the user has paused playback; it also picks the pause button icon.
	 */
	private boolean pause;
	private UserBean userBean = new UserBean();
	/**
	 * Subscription flag from userBean (0 = not subscribed); it decides whether the book button
	 * subscribes or opens naming.
	 */
	private int isSub;
	/**
	 * Holds only the most recently started banner thread; earlier ones may still be running and
	 * are not tracked.
	 */
	private Thread myThread = null;
	private Runnable test = null;

	/**
	 * Drives the name banner (tvnn) from MyThread's timed messages: 1 shows it with a scale
	 * animation, 2 plays the translate animation, 3 hides it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				tvnn.setVisibility(View.VISIBLE);
				Animation anim1 = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.scale);
				tvnn.startAnimation(anim1);
				break;
			case 2:
				Animation anim2 = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.translate);
				tvnn.startAnimation(anim2);
				break;
			case 3:
				tvnn.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts StrictMode's thread checks, so disk or network access in the synchronous
		// calls findView makes on the main thread, such as the virtual-URL lookup, is not
		// rejected.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.activity_viedo_detail);
		// findView must come first: it reads the vid extra and builds the views that fillData's
		// request results are written into.
		findView();
		fillData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.viedo_detail, menu);
		return true;
	}

	@Override
	protected void onStart() {
		// Resumes from the position saved in onPause; surfaceCreated does the same, and whichever
		// runs first clears position so the second one does nothing.
		if (position > 0) {
			mediaPlayer.start();
			mediaPlayer.seekTo(position);
			position = 0;
		}
		super.onStart();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Removing message 1 stops the self-reposting progress loop, and interrupting ends the
			// banner thread's sleeps before the screen closes.
			if (handler != null)
				handler.removeMessages(1);
			if (myThread != null && myThread.isAlive())
				myThread.interrupt();
			finish();
			break;
		case R.id.ll_data:
			Intent intent2 = new Intent(VideoDetailActivity.this,
					GirlPersonalDataActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("uid", userBean.getUid());
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 0);
			break;
		case R.id.img_header:
			Intent intent1 = new Intent(VideoDetailActivity.this,
					GirlVideoListActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("target_uid", userBean.getUid());
			intent1.putExtras(bundle1);
			startActivityForResult(intent1, 0);
			break;
		case R.id.btn_book:
			// The label switches to the naming state only once BookTask reports success.
			if (isSub == 0) {
				// Params are the uploader uid, the current uid and the token, matching BookTask's
				// params[0..2].
				new BookTask().execute(new StringBuilder().append(userBean.getUid()).toString(), uid, token);
			} else {
				// Params are the uploader uid, two literal "1" values, the current uid and the
				// token, forwarded in order to getGirlNameList.
				new GetGirlNameList().execute(userBean.getUid(), "1", "1", uid, token);
			}
			break;

		case R.id.ll_name_person:
			// name_uid is only assigned when the current user is a girl, which is also the only
			// case in which this row is made visible; the value "-1000" opens nothing.
			if (!name_uid.equals("-1000")) {
				Intent intent_common = new Intent(VideoDetailActivity.this, CommonPersonalHomeActivity.class);
				Bundle bundle_common = new Bundle();
				bundle_common.putString("uid", name_uid);
				intent_common.putExtras(bundle_common);
				startActivityForResult(intent_common, 0);
			}
			break;
		case R.id.tv_denounce_video:
			showDialogOne();// 举报视频
			break;

		case R.id.tv_showMore:
		case R.id.iv_more:
		case R.id.ll_comment:
			Intent intent = new Intent(VideoDetailActivity.this,
					CommentListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("vid", vid + "");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		// 添加女神视频的喜欢
		case R.id.ll_heart:
			// Only one like per load: after HeartVideo succeeds or the server reports is_heart 1,
			// clicks do nothing.
			if (is_heart == 0) {
				addHeart();
			}
			break;
		case R.id.ib_replay:
			// Replay hides the grid, shows the player and intro overlay, rewinds, and replays the
			// intro; the intro's completion listener then restarts the main player.
			fl_play.setVisibility(View.VISIBLE);
			ll_9_grid.setVisibility(View.GONE);
			vv_title.setVisibility(View.VISIBLE);
			llBar.setVisibility(View.GONE);
			surfaceView.setVisibility(View.INVISIBLE);
			mediaPlayer.seekTo(0);
			playTitle();
			myThread = new Thread(new MyThread());
			myThread.start();

			break;
		case R.id.ib_reflash:
			new GetRandomVideoList().execute("6", uid, token);
			break;
		case R.id.surfaceView:
			// Taps only toggle the bar after the intro has ended; for example, the bar is visible
			// after the intro, so the first tap hides it and sets clickScreen, and the next tap
			// shows it again.
			if (canClick) {
				if (clickScreen) {
					llBar.setVisibility(View.VISIBLE);
					clickScreen = false;
				} else {
					llBar.setVisibility(View.GONE);
					clickScreen = true;
				}
			}
			break;

		case R.id.playBtn:
			// Only reruns the name-banner sequence; playback itself is not started here.
			test = new MyThread();
			myThread = new Thread(test);
			myThread.start();
			break;

		case R.id.pauseBtn:
			// Toggles between pause and resume; the icon shows the action the next tap will
			// perform.
			if (!pause) {
				mediaPlayer.pause();
				pause = true;
				pausebutton.setImageResource(R.drawable.video_play);
			} else {
				mediaPlayer.start();
				pause = false;
				pausebutton.setImageResource(R.drawable.video_stop);
			}
			break;
		}
	}

	// 为女神视频点赞操作
	public void addHeart() {
		if (NetUtil.checkNet(VideoDetailActivity.this)) {
			new HeartVideo().execute(vid, uid, token);
		} else {
			Toast.makeText(VideoDetailActivity.this,
					R.string.NoSignalException, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void findView() {
		// getExtras() is used without a null check, so the starting intent must carry "vid" and
		// "file_id" extras.
		vid = this.getIntent().getExtras().getString("vid");
		file_id = this.getIntent().getExtras().getString("file_id");
		imgHeader = (ImageView) findViewById(R.id.img_header);
		tvNickName = (TextView) findViewById(R.id.tv_nick_name);
		tvDescription = (TextView) findViewById(R.id.tv_description);
		btnBook = (Button) findViewById(R.id.btn_book);
		btnBook.setOnClickListener(this);

		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default_avator)
				.showImageForEmptyUri(R.drawable.img_default_avator)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		tvnn = (TextView) findViewById(R.id.tv_NN);
		tv_showMore = (TextView) findViewById(R.id.tv_showMore);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		tv_showMore.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		ll_data.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		// 前三条评论
		ll_comment_top3 = (LinearLayout) findViewById(R.id.ll_comment_top3);
		// Caches the first commentCount children of the preview container so showNameData can fill
		// them by index.
		llArr = new LinearLayout[commentCount];
		for (int i = 0; i < commentCount; i++)
			llArr[i] = (LinearLayout) ll_comment_top3.getChildAt(i);
		tv_heart = (TextView) findViewById(R.id.tv_heart);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		ll_heart = (LinearLayout) findViewById(R.id.ll_heart);
		ll_heart.setOnClickListener(this);
		iv_heart = (ImageView) findViewById(R.id.iv_heart);
		tv_denounce_video = (TextView) findViewById(R.id.tv_denounce_video);
		tv_denounce_video.setOnClickListener(this);
		tv_fans_count = (TextView) findViewById(R.id.tv_fans_count);
		iv_user_level = (ImageView) findViewById(R.id.iv_user_level);
		tv_heart_count = (TextView) findViewById(R.id.tv_heart_count);
		tv_play = (TextView) findViewById(R.id.tv_play);
		tv_ctime = (TextView) findViewById(R.id.tv_ctime);
		ll_name_person = (LinearLayout) findViewById(R.id.ll_name_person);
		rv_name_avatar = (RoundImageView) findViewById(R.id.rv_name_avatar);
		tv_name_nickname = (TextView) findViewById(R.id.tv_name_nickname);
		imgHeader.setOnClickListener(this);
		ll_name_person.setOnClickListener(this);
		// 获得视频9宫格
		fl_play = (FrameLayout) findViewById(R.id.fl_play);
		gv_9_grid = (GridView) findViewById(R.id.gv_9_grid);
		ll_9_grid = (LinearLayout) findViewById(R.id.ll_9_grid);
		ib_replay = (ImageButton) findViewById(R.id.ib_replay);
		ib_reflash = (ImageButton) findViewById(R.id.ib_reflash);
		ib_replay.setOnClickListener(this);
		ib_reflash.setOnClickListener(this);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		gv_9_grid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(VideoDetailActivity.this,
								VideoDetailActivity.class);
						Bundle bundle = new Bundle();
						// Opens another detail screen with request code 105; onActivityResult
						// finishes this one whenever that screen returns.
						bundle.putString("vid", videoList.get(position)
								.getVid());
						bundle.putString("file_id", videoList.get(position)
								.getFile_id());
						intent.putExtras(bundle);
						startActivityForResult(intent, 105);
					}
				});
		// 播放与暂停
		playtime = (TextView) findViewById(R.id.playtime);
		durationTime = (TextView) findViewById(R.id.duration);
		mediaPlayer = new MediaPlayer();
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		playbutton = (ImageButton) findViewById(R.id.playBtn);
		pausebutton = (ImageButton) findViewById(R.id.pauseBtn);
		llBar = (LinearLayout) findViewById(R.id.llbar);
		ivFirst = (ImageView) findViewById(R.id.iv_first);
		playbutton.setOnClickListener(this);
		pausebutton.setOnClickListener(this);
		surfaceView.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek; the progress loop's setProgress calls arrive with fromUser
				// false, so they don't feed back into seekTo. Progress is in ms because the max is
				// set to the duration.
				if (fromUser) {
					mediaPlayer.seekTo(progress);
				}
			}
		});
		// Registering the callback lets surfaceCreated resume a saved position once the surface
		// exists again.
		surfaceHolder.addCallback(this);
		vv_title = (VideoView) findViewById(R.id.vv_title);
		// Starts stream resolution and preparation while the views are already wired, before
		// fillData requests the video info.
		getIqiyiVPath();
	}

	@Override
	public void fillData() {
		// uid and token must be loaded before getData, since every request passes them as its last
		// two params.
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		getData();
	}

	@Override
	public void getData() {
		if (NetUtil.checkNet(this)) {
			new GetVideoInfo().execute(vid, uid, token);
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 获取爱奇艺播放地址
	 */
	public void getIqiyiVPath() {
		// The loader stays visible until onPrepared hides it, so if the lookup fails it keeps
		// spinning and nothing plays.
		pb_loading.setVisibility(View.VISIBLE);
		vcopClient = CommonApplication.vcopClient;
		Map<String, Object> videoUrl = vcopClient.getVideoVirtualUrl(file_id,
				null);
		final ReturnCode rc = (ReturnCode) videoUrl.get("return_code");
		// On success, the "url" entry maps a format to a map of keys to virtual URLs; the "mp4"
		// map's "1" entry is converted to a real URL and played.
		if (rc.isSuccess()) {
			Map<String, Map<String, String>> urls = (Map<String, Map<String, String>>) videoUrl
					.get("url");
			Map<String, String> mp4_1 = urls.get("mp4");
			String virtualUrl = mp4_1.get("1");
			String realUrl = vcopClient.virtualUrlToRealUrl(virtualUrl);
			videoPath = realUrl;
			play();
		}
	}

	private void play() {
		try {
			// reset returns the player to the idle state so setDataSource is allowed even if it
			// was used before.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(videoPath);
			setup();
		} catch (Exception e) {
			System.out.println("play is wrong");
		}
	}

	public String toTime(int time) {

		// Converts ms to zero-padded minutes and seconds; for example, 125000 gives minute 2 and
		// second 5, so "02:05". Minutes are not capped, so 6000000 gives "100:00".
		int minute = time / 1000 / 60;
		int second = time / 1000 % 60;
		return String.format("%02d:%02d", minute, second);
	}

	public String toFotmat(int num) {
		// Pads to at least two digits: 7 becomes "07", while 123 stays "123".
		return String.format("%02d", num);
	}

	private void setup() {
		// init creates the progress handler before preparation starts, because onPrepared sends
		// message 1 to it.
		init();
		try {
			mediaPlayer.prepareAsync();
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							vv_title.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
							playTitle();
							myThread = new Thread(new MyThread());
							myThread.start();
							pause = false;
							pausebutton.setImageResource(R.drawable.video_stop);
							// Max is the duration in ms, so the seekbar, the polled position and
							// user seeks all share one ms scale.
							seekbar.setMax(mp.getDuration());
							// Starts the progress loop that polls the position and reposts itself
							// until onDestroy or the back button removes message 1.
							handler.sendEmptyMessage(1);
							playtime.setText(toTime(mp.getCurrentPosition()));
							durationTime.setText(toTime(mp.getDuration()));
							// Restores currentPosition, which is 0 on first load, so a fresh
							// prepare starts at the beginning.
							mp.seekTo(currentPosition);
						}
					});
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// When the video ends, the player area is replaced by the 9-grid and
							// six random videos are requested to fill it.
							fl_play.setVisibility(View.GONE);
							ll_9_grid.setVisibility(View.VISIBLE);
							new GetRandomVideoList().execute("6", uid, token);
						}
					});
		} catch (Exception e1) {
			System.out.println("wrong");
		}
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		// Each message 1 copies the player position into currentPosition, the seekbar and the time
		// label, then immediately queues another message 1, so the loop runs continuously on the
		// main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (mediaPlayer != null) {
						currentPosition = mediaPlayer.getCurrentPosition();
					}
					seekbar.setProgress(currentPosition);
					playtime.setText(toTime(currentPosition));
					handler.sendEmptyMessage(1);
					break;
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during playback needs two presses within 2000 ms: for example, a press at 10000
		// shows the toast and records mExitTime, and a press at 11500 (1500 apart) finishes. When
		// nothing is playing, back is handled normally.
		if (mediaPlayer.isPlaying() && keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000
					&& mediaPlayer.isPlaying()) {
				Toast.makeText(VideoDetailActivity.this, "再按一次退出播放",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showNameData(JSONObject result) {
		try {
			if (result != null) {
				// ret 0 fills the screen; any other ret shows the server's msg. A null result does
				// nothing, and a JSONException stops filling partway, leaving earlier fields
				// already set.
				int status = result.getInt("ret");
				if (status == 0) {
					JSONObject data = result.getJSONObject("data");
					JSONObject video_info = data.getJSONObject("video_info");
					comment = video_info.getInt("comment");
					heart = video_info.getInt("heart");
					tvnn.setText(video_info.getString("name_nickname"));
					is_heart = video_info.getInt("is_heart");
					if (is_heart == 1) {
						iv_heart.setImageResource(R.drawable.vd_like_sel);
						tv_heart.setTextColor(Color.parseColor("#DB3976"));
					} else
						iv_heart.setImageResource(R.drawable.vd_like);
					// The "more" controls appear only when the total exceeds the three preview
					// rows.
					if (comment > 3) {
						tv_showMore.setVisibility(View.VISIBLE);
						iv_more.setVisibility(View.VISIBLE);
					}
					String commentCountStr = String.format(
							getString(R.string.video_comment_count),
							new StringBuilder().append(comment).toString());
					String heartCountStr = String.format(
							getString(R.string.video_heart_count), new StringBuilder().append(heart).toString());
					tv_comment_count.setText(commentCountStr);
					tv_heart.setText(heartCountStr);
					JSONArray comment_list = video_info
							.getJSONArray("comment_list");
					int size;
					// Caps rows at llArr's length of 3; with an empty list no preview row is made
					// visible.
					if (comment_list.length() > 3)
						size = 3;
					else
						size = comment_list.length();
					for (int i = 0; i < size; i++) {
						llArr[i].setVisibility(View.VISIBLE);
						TextView tv_comment = (TextView) llArr[i]
								.findViewById(R.id.tv_comment);
						TextView tv_ctime = (TextView) llArr[i]
								.findViewById(R.id.tv_ctime);
						ImageView iv_avatar = (ImageView) llArr[i]
								.findViewById(R.id.iv_avatar);
						String re_nickaname = comment_list.getJSONObject(i)
								.getString("re_nickname");
						// 回复的人
						String re_id = comment_list.getJSONObject(i).getString(
								"re_id");
						// 评论的人
						String uid = comment_list.getJSONObject(i).getString(
								"uid");
						String re_uid = comment_list.getJSONObject(i)
								.getString("re_uid");
						SpannableStringBuilder ssb = StringUtil.parseEmoji(
								this, comment_list.getJSONObject(i).getString(
										"comment"));
						// Here uid is the commenter's id from the JSON, not the current user. A
						// reply to someone else is shown with the replied-to nickname prefix.
						if (re_id.equals("0") || re_uid.equals(uid)) {
							tv_comment.setText(ssb);
						} else {
							String commentStr = String.format(
									getString(R.string.video_comment),
									re_nickaname, ssb);
							SpannableStringBuilder style = new SpannableStringBuilder(
									commentStr);
							// Colors the text up to and including the first ':'; for example,
							// "Ann: hi" has ':' at index 3, so the span covers 0–4, "Ann:". With
							// no ':', indexOf gives -1 and the span is empty.
							style.setSpan(
									new ForegroundColorSpan(Color
											.parseColor("#FE2171")), 0,
									commentStr.indexOf(":") + 1,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							tv_comment.setText(style);
						}

						ImageLoader.getInstance().displayImage(
								comment_list.getJSONObject(i).getString(
										"avatar"), iv_avatar, mOptions);
						tv_ctime
								.setText(StringUtil.getDataFormatStr(
										comment_list.getJSONObject(i)
												.getString("ctime"),
										"MM月dd日  HH:mm"));
					}
					// 视频数据填充
					userBean.setUserBean(video_info);
					// userBean is only populated here, so clicks that read its uid before this
					// response arrives get whatever the empty bean returns.
					ImageLoader.getInstance().displayImage(
							userBean.getAvatar(), imgHeader, mOptions);
					ImageLoader.getInstance().displayImage(
							video_info.getString("purl"), ivFirst, mOptions);
					tvNickName.setText(userBean.getNickname());
					tvDescription.setText(video_info.getString("description"));
					int isGirl = SharedPrefUtil.getIsGirl(this);
					// A girl user sees who named the video instead of the subscribe button; other
					// users get a button labeled by subscription state.
					if (isGirl == 1) {
						ll_name_person.setVisibility(View.VISIBLE);
						btnBook.setVisibility(View.GONE);
						tv_name_nickname.setText(video_info
								.getString("name_nickname"));
						ImageLoader.getInstance().displayImage(
								video_info.getString("name_avatar"),
								rv_name_avatar, mOptions);
						name_uid = video_info.getString("name_uid");
					} else {
						//当是其他人就显示订阅
						isSub = userBean.getIs_book();
						if (isSub == 0) {
							btnBook.setText("订  阅");
						} else {
							btnBook.setText("冠  名");
						}
					}

					String user_level = userBean.getUser_level();
					int id = ImageUtil.getRankImg(user_level, this, true);
					iv_user_level.setImageResource(id);
					tv_fans_count.setText(String.format(
							getString(R.string.book_fans_count),
							userBean.getFans_count()));
					tv_heart_count.setText(video_info.getString("heart"));
					tv_play.setText(video_info.getString("play"));
					tv_ctime.setText(StringUtil.getDataFormatStr(video_info
							.getString("ctime"), "MM-dd HH:mm"));
				} else {
					Toast.makeText(this, result.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 comes from the profile, video-list and comment screens: result 101 closes this
		// screen and 102 reloads the video info. Request 104 comes from NamingActivity, and 105
		// comes from a nested detail screen.
		switch (requestCode) {
		case 0:
			if (resultCode == 101) {
				finish();
			} else if (resultCode == 102) {
				getData();
			}
			break;
		case 104:
			if (resultCode == 101) {
				Toast.makeText(VideoDetailActivity.this, "该女生没有待冠名视频··",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// other results fall through and close this screen
		case 105:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// stop is skipped when not playing. release always runs, so the progress loop is stopped
		// first: mediaPlayer must not be used after this.
		if (handler != null)
			handler.removeMessages(1);
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Saving the position only while playing means a paused-by-user video is not auto-resumed
		// in onStart.
		if (mediaPlayer.isPlaying()) {
			position = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
		super.onPause();
	}

	public void showDialogOne() {
		final String[] items = { "政治", "色情", "广告", "其它" };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				VideoDetailActivity.this);
		builder.setTitle("举报视频").setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The chosen item index 0–3 is sent as the reason code string "0"–"3",
							// after the uploader uid and the video id.
							new DenounceVideo().execute(userBean.getUid(),
									vid, "0", uid, token);
							break;
						case 1:
							new DenounceVideo().execute(userBean.getUid(),
									vid, "1", uid, token);
							break;
						case 2:
							new DenounceVideo().execute(userBean.getUid(),
									vid, "2", uid, token);
							break;
						case 3:
							new DenounceVideo().execute(userBean.getUid(),
									vid, "3", uid, token);
							break;
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Resumes playback from the position saved in onPause once the surface is available again.
		if (position > 0) {
			mediaPlayer.start();
			mediaPlayer.seekTo(position);
			position = 0;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void playTitle() {
		// Plays a clip bundled in the app's resources, addressed by numeric id. Its completion
		// reveals the surface and control bar, enables taps, and starts the main player.
		String uri = "android.resource://" + getPackageName() + "/2131034114";
		vv_title.setVideoURI(Uri.parse(uri));// 加载视频资源
		vv_title.start();
		vv_title.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				surfaceView.setVisibility(View.VISIBLE);
				llBar.setVisibility(View.VISIBLE);
				canClick = true;
				vv_title.setVisibility(View.GONE);
				startPlay();
			}
		});
	}

	public void startPlay() {
		// The display must be attached before start, otherwise the main player would run with no
		// surface to draw on.
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.start();
	}

	/**
	 * 获得获得图片，视频等
	 * */
	public class GetVideoInfo extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// Params are vid, uid and token; the result is rendered by showNameData on the main
			// thread.
			return new BusinessHelper().getVideoInfo(params[0], params[1],
					params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			showNameData(result);
		}

	}

	/**
	 * 点赞
	 * */
	@SuppressLint("ResourceAsColor")
	public class HeartVideo extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().heartVideo(params[0], params[1],
					params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int status = result.getInt("ret");
					if (status == 0) {
						iv_heart.setImageResource(R.drawable.vd_like_sel);
						// Updates the count and state locally; is_heart = 1 below blocks further
						// like clicks.
						heart = heart + 1;
						tv_heart.setText(String.format(
								getString(R.string.video_heart_count),
								new StringBuilder().append(heart).toString()));
						tv_heart.setTextColor(Color.parseColor("#DB3976"));
						is_heart = 1;
						Toast.makeText(VideoDetailActivity.this, "视频收藏成功！",
								Toast.LENGTH_SHORT).show();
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
	 * 举报视频
	 * */
	public class DenounceVideo extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().denounceVideo(params[0], params[1],
					params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int status = result.getInt("ret");
					// Both outcomes show the server's msg; only a null result or a JSON error
					// shows nothing.
					if (status == 0) {
						Toast.makeText(VideoDetailActivity.this,
								result.getString("msg"), Toast.LENGTH_SHORT)
								.show();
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
	 * 订阅
	 * */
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
						btnBook.setText("冠  名");
						// Switching isSub makes the next button click run the naming lookup
						// instead of subscribing again.
						isSub = 1;
						Toast.makeText(getApplicationContext(),
								"恭喜您，订阅成功！", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),
								result.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * 冠名查询
	 * */
	public class GetGirlNameList extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().getGirlNameList(params[0], params[1],
					params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int status = result.getInt("ret");
					if (status == 0) {
						JSONObject data = result.getJSONObject("data");
						JSONArray jsonArr = data.getJSONArray("video_list");
						// NamingActivity opens only when the uploader has videos awaiting naming;
						// the bean is passed serialized, and its result returns under request 104.
						if(jsonArr.length() != 0){
							Intent intent = new Intent(VideoDetailActivity.this,
									NamingActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("userBean", userBean);
							intent.putExtras(bundle);
							startActivityForResult(intent, 104);
						}else{
							Toast.makeText(VideoDetailActivity.this, "该女生没有待冠名视频！··",
									Toast.LENGTH_SHORT).show();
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
	 * 播放视频视频
	 * */
	public class PlayVideo extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().playVideo(params[0], params[1],
					params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int status = result.getInt("ret");
					// Only a failure is reported; success updates nothing on screen.
					if (status != 0) {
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
	 * 9-grid
	 */
	public class GetRandomVideoList extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().getRandomVideoList(params[0],
					params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int status = result.getInt("ret");
					if (status == 0) {
						JSONObject data = result.getJSONObject("data");
						// Each refresh builds a new list and adapter; the grid's click listener
						// reads this same videoList field, so positions stay aligned with the
						// shown items.
						videoList = new ArrayList<VideoBean>();
						videoList.addAll(new VideoBean()
								.getVideoBeanList(data.getJSONArray("videos")));
						adapter = new Gv9Adapter(videoList);
						gv_9_grid.setAdapter(adapter);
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
	 * Feeds the 9-grid with one cover image per video, loaded through ImageLoader with the
	 * activity's shared display options.
	 */
	private class Gv9Adapter extends BaseAdapter {
		private List<VideoBean> videoList;

		public Gv9Adapter(List<VideoBean> videoList) {
			this.videoList = videoList;
		}

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			// Recycled cells reuse their ViewHolder from the tag, so only the image URL is rebound
			// on each call.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.video_9_gird_item, null);
				viewHolder.iv_purl = (ImageView) convertView
						.findViewById(R.id.iv_purl);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			ImageLoader.getInstance().displayImage(
					this.videoList.get(position).getPurl(), viewHolder.iv_purl,
					mOptions);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_purl;
		}
	}

	public class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				// Timeline: after 3000 ms the banner appears, at 5000 ms it animates out, and at
				// 5500 ms it is hidden.
				Thread.sleep(3000);
				Message message = new Message();
				message.what = 1;
				handler1.sendMessage(message);
				Thread.sleep(2000);
				Message message1 = new Message();
				message1.what = 2;
				handler1.sendMessage(message1);
				Thread.sleep(500);
				Message message2 = new Message();
				message2.what = 3;
				handler1.sendMessage(message2);
			} catch (InterruptedException e) {
				// An interrupt during any sleep ends the sequence here, so the remaining banner
				// messages are never sent.
				e.printStackTrace();
			}
		}
	}
}
