/*
 * Full-screen video player that reads a "videoId" extra, creates a DWMediaPlayer, starts
 * asynchronous preparation and begins playback once onPrepared fires. A one-second Timer task
 * posts to progressHandler, which moves the seek bar and the elapsed-time label, but only while
 * the prepared flag is set. Touches on the surface toggle play/pause and show or hide the top and
 * bottom bars. The seek bar turns its position into milliseconds and seeks when the drag ends.
 * Player errors are passed to errorHandler, which shows a closing dialog for three codes. The
 * pause, surface and destroy callbacks pause, reset or release the one shared player.
 */
package com.belremex.android.cc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.belremex.android.R;
import com.belremex.android.activity.OpenShareActivity;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放
 */
public class MediaPlayActivity extends Activity implements
	MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
	MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    /** 播放器SDK类 */
    DWMediaPlayer player;
    /** 用于显示 */
    private SurfaceHolder surfaceHolder;
    /** 播放器View */
    private SurfaceView surfaceView;
    /** 缓冲进度条 */
    private ProgressBar bufferProgressBar;
    /** 跟新进度条定时器 */
    private Timer progressTimer = new Timer();
    /** 更新进度条任务 */
    private TimerTask progressTask;
    /**
     * Receives the empty messages that progressTask posts from the Timer thread. It is created in
     * onCreate, so view updates run on the main thread.
     */
    Handler progressHandler;
    /** 进度条 */
    SeekBar seekBar;
    /** 是否已经准备 */
    boolean prepared;
    /** 当前播放比例 */
    private int screenMode = 1;
    /** 屏幕比例设置按钮 */
    private Button screenSizeButton;
    /** 是否需要准备 */
    boolean needsPrepare;
    /** 播放/暂停按钮 */
    private ImageView playButton;
    private ImageView backButton;
    private ImageView shareButton ;
    /** 显示当前时间/总时间 */
    TextView positionText;
    private TextView durationText;
    private LinearLayout topLayout;
    private RelativeLayout bottomLayout;
    /** 切换码率/ 切换字幕按钮 */
    private Button definitionButton, subtitleButton;
    String videoId;
    private TextView videoIdText;
    private TextView titleText;
    /**
     * Set when onPause or surfaceDestroyed pauses a playing video; onResume restarts playback and
     * clears it.
     */
    private boolean resumeOnForeground;

    private AudioManager audioManager;
    /** 音量最大值 */
    private int maxVolume;
    /** 当前声音 */
    private int currentVolume;

    private static int id;
    private int unusedDefinitionIndex = 0, unusedSubtitleIndex = 0;
    /**
     * Indexed by screenMode in computeLayoutParams. The default mode 1 selects "100%", and index 0
     * is the one entry without a percent sign.
     */
    private final String[] screenSizeLabels = { "满屏", "100%", "75%", "50%" };
    private final String[] subtitleLabels = { "开启", "关闭" };
    private Map<String, Integer> trackInfo;
    private String[] unusedLabels;
    /** 播放/暂停及返回按钮监听 */
    View.OnClickListener clickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.btnPlay:
		    // Clicks are ignored until onPrepared sets prepared. prepare() failures are only
		    // logged, so togglePlayPause still runs after them.
		    if (prepared) {
			if (needsPrepare && !player.isPlaying()) {
			    try {
				player.prepare();
			    } catch (IllegalArgumentException e) {
				Log.e("player error", e.getMessage());
			    } catch (SecurityException e) {
				Log.e("player error", e.getMessage());
			    } catch (IllegalStateException e) {
				Log.e("player error", "" + e);
			    } catch (IOException e) {
				Log.e("player error", "" + e);
			    }
			}

			togglePlayPause();
		    }
		    break;
		case R.id.backPlayList:
		finish();
		break;
	    }
	}
    };
    /** 滚动条监听 */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
	// Target in milliseconds. It is recomputed on every progress change, including the timer's own
	// setProgress calls, but applied only when the user releases the thumb, so one seek happens
	// per drag.
	private int seekPosition = 0;

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	    player.seekTo(seekPosition);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser) {
	    // Multiplying before dividing keeps precision: a 200000 ms video with max 100 and progress
	    // 25 gives 200000 * 25 / 100 = 50000 ms, whereas 25 / 100 alone would truncate to 0.
	    seekPosition = (player.getDuration() * progress)
		    / seekBar.getMax();
	}
    };
	/**
	 * 播放界面其他控件是否显示
	 */
    boolean controlsVisible = false;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // Each touch that reaches here while prepared toggles play/pause; only ACTION_DOWN flips
	    // the bars between shown and hidden. Returning false leaves the event unconsumed.
	    if (prepared) {
		togglePlayPause();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
		    if (controlsVisible) {
			setControlsVisibility(View.GONE, false);
		    } else {
			setControlsVisibility(View.VISIBLE, true);
		    }
		}

	    }
	    return false;
	}
    };
	/**
	 * 异常Handler
	 */
    private Handler errorHandler = new Handler() {
		// 弹出框Builder
	AlertDialog.Builder dialogBuilder;
	// 单击确定事件
	DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		finish();
	    }
	};

	@Override
	public void handleMessage(Message msg) {
	    // Messages that arrive while the activity is finishing are dropped, so no dialog opens
	    // over a closing screen.
	    if (!isFinishing()) {
		String errorMsg = "";
		boolean dismiss = false;
		// 状态校验
		if (ErrorCode.INVALID_REQUEST.a() == msg.what) {
		    errorMsg = "无法播放此视频，请检查视频状态";
		    dismiss = false;
		} else if (ErrorCode.NETWORK_ERROR.a() == msg.what) {
		    errorMsg = "无法播放此视频，请检查网络状态";
		    dismiss = false;
		} else if (ErrorCode.PROCESS_FAIL.a() == msg.what) {
		    errorMsg = "无法播放此视频，请检查帐户信息";
		    dismiss = false;
		} else {
		    // Any code other than the three checked ones shows nothing and leaves the player
		    // screen open.
		    dismiss = true;

		}
		if (dismiss) {

		} else {
		    // The dialog cannot be cancelled, so OK, whose listener finishes the activity, is the
		    // only way out.
		    dialogBuilder = new AlertDialog.Builder(MediaPlayActivity.this);
		    dialogBuilder.setTitle("提示").setMessage(errorMsg)
			    .setPositiveButton("OK", okListener)
			    .setCancelable(false).show();
		}
		super.handleMessage(msg);
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// requestWindowFeature must come before setContentView, or the framework throws once content
	// has been added.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.media_play);
	// Order matters: the id is read before bindViews checks it and before startPlayback hands it
	// to the player, and createHandlers must build progressTask before startPlayback schedules it.
	loadVideoId();

	bindViews();

	createHandlers();

	startPlayback();

	super.onCreate(savedInstanceState);
    }

    private void loadVideoId() {
	// The launching intent must carry extras with a "videoId" string, because getExtras() returns
	// null when there are none.
	videoId = getIntent().getExtras().getString("videoId");
    }

    private void bindViews() {
	surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
	playButton = (ImageView) findViewById(R.id.btnPlay);
	backButton = (ImageView) findViewById(R.id.backPlayList);

    shareButton = (ImageView) findViewById(R.id.to_share);

	bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);

	videoIdText = (TextView) findViewById(R.id.videoIdText);

	positionText = (TextView) findViewById(R.id.playDuration);
	durationText = (TextView) findViewById(R.id.videoDuration);

	// Both labels start at "00:00:00" until the player reports a position and a duration.
	positionText.setText(ParamsUtil.formatDuration(0));
	durationText.setText(ParamsUtil.formatDuration(0));

	screenSizeButton = (Button) findViewById(R.id.playScreenSizeBtn);

	definitionButton = (Button) findViewById(R.id.definitionBtn);
	subtitleButton = (Button) findViewById(R.id.subtitleBtn);

	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	currentVolume = audioManager
		.getStreamVolume(AudioManager.STREAM_MUSIC);

	seekBar = (SeekBar) findViewById(R.id.skbProgress);
	seekBar.setOnSeekBarChangeListener(seekBarListener);

	topLayout = (LinearLayout) findViewById(R.id.playerTopLayout);
	bottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);

	playButton.setOnClickListener(clickListener);
	backButton.setOnClickListener(clickListener);
	screenSizeButton.setOnClickListener(clickListener);
	definitionButton.setOnClickListener(clickListener);
	subtitleButton.setOnClickListener(clickListener);

	shareButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openShare();
		}
	});
	surfaceHolder = surfaceView.getHolder();
	// Registering this activity as the holder callback is what makes surfaceCreated attach the
	// display and the prepared and buffering listeners.
	surfaceHolder.addCallback(this);

	surfaceView.setOnTouchListener(touchListener);

	//	Hide the share button if video_id is denoted video
	if(videoId != null && videoId.equals("046BEC5D7773B22B9C33DC5901307461")){
		this.shareButton.setVisibility(View.GONE) ;
	}
    }

	public void openShare() {
		Intent intent = new Intent(this, OpenShareActivity.class);
		// The share screen is started with the same extras this activity received, including
		// "videoId".
		Bundle bundle = getIntent().getExtras() ;
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

    @Override
    protected void onResume() {
	// Playback restarts only when it was paused by leaving the screen; a video the user paused
	// stays paused.
	if (resumeOnForeground) {
	    player.start();
	    playButton.setVisibility(View.GONE);
	    resumeOnForeground = false;
	}
	super.onResume();
    }

    @Override
    protected void onPause() {
	if (player.isPlaying()) {
	    togglePlayPause();
	    resumeOnForeground = true;
	}

	super.onPause();
    }

    /** 创建Handlers */
    private void createHandlers() {
	progressHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
		if (player != null) {
		    int position = player.getCurrentPosition();
		    int duration = player.getDuration();

		    if (duration > 0) {
			// Example: max 100 and position 30000 ms of 120000 ms give 100 * 30000 / 120000 = 25.
			// The duration > 0 check keeps this from dividing by zero before the length is known.
			long pos = seekBar.getMax() * position / duration;
			positionText.setText(ParamsUtil.formatDuration(player.getCurrentPosition()));
			seekBar.setProgress((int) pos);
		    }
		}
	    }
	};
	progressTask = new TimerTask() {
	    @Override
	    public void run() {
		// Ticks before onPrepared are dropped, so the handler never queries a player that is still
		// preparing.
		if (prepared) {
		    progressHandler.sendEmptyMessage(0);
		}
	    }
	};
    }

    /** 播放器设置 */
    private void startPlayback() {
	// The task runs at once and then every 1000 ms on the Timer's thread until onDestroy cancels
	// it. A TimerTask can be scheduled only once, so this line must not run twice for the same
	// task.
	progressTimer.schedule(progressTask, 0, 1000);

	prepared = false;
	player = new DWMediaPlayer();

	player.reset();
	player.setOnErrorListener(this);
	videoIdText.setText(videoId);

	try {
		player.a(videoId, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", this);
	    // prepareAsync returns immediately. The prepared and buffering listeners are registered in
	    // surfaceCreated, not here.
	    player.prepareAsync();
	} catch (IllegalStateException e) {
	    Log.e("player error", "" + e);
	}

    }

	/**
	 * 根据屏幕比例计算播放器布局参数
	 */
    private RelativeLayout.LayoutParams computeLayoutParams(int mode) {
	// Storing the mode here keeps screenMode equal to the last layout applied.
	screenMode = mode;
	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	int sw = wm.getDefaultDisplay().getWidth();
	int sh = wm.getDefaultDisplay().getHeight();

	int vw = player.getVideoWidth();
	int vh = player.getVideoHeight();

	int mw = -1;
	int mh = -1;
	// A video that fits the screen is scaled up by the smaller ratio: 640x360 on 1920x1080 gives
	// scale 3 and 1920x1080. A larger one is shrunk by the bigger ratio: 3840x1600 gives max(2,
	// 1.48) = 2 and 1920x800.
	if (vw <= sw && vh <= sh) {
	    float scaleX = ((float) sw) / vw;
	    float scaleY = ((float) sh) / vh;

	    float scale = Math.min(scaleX, scaleY);
	    mw = (int) Math.ceil(vw * scale);
	    mh = (int) Math.ceil(vh * scale);
	} else {
	    float ratio = Math.max(((float) vw) / sw, ((float) vh) / sh);
	    mw = (int) Math.ceil(vw / ratio);
	    mh = (int) Math.ceil(vh / ratio);
	}

	String sizeText = screenSizeLabels[mode];
	// A percent label scales the fitted size, so "75%" turns 1920x800 into 1440x600. A label
	// without one takes the whole display and ignores the aspect ratio.
	if (sizeText.indexOf("%") > 0) {
	    int percentage = ParamsUtil.parseIntOrDefault(sizeText.substring(0,
		    sizeText.indexOf("%")));

	    mw = (mw * percentage) / 100;
	    mh = (mh * percentage) / 100;
	} else {
	    mw = wm.getDefaultDisplay().getWidth();
	    mh = wm.getDefaultDisplay().getHeight();
	}

	return new RelativeLayout.LayoutParams(mw, mh);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
	try {
	    player.setDisplay(surfaceHolder);
	    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    player.setOnBufferingUpdateListener(this);
	    player.setOnPreparedListener(this);
	} catch (Exception e) {
	    Log.e("videoPlayer", "error", e);
	}

	Log.i("videoPlayer", "surface created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
	    int height) {
	// The holder is fixed to the new size and then re-attached so the player draws at that size.
	holder.setFixedSize(width, height);

	player.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
	if (player != null) {
	    // Losing the surface pauses playback and marks it for onResume to restart.
	    if (player.isPlaying()) {
		player.pause();
		resumeOnForeground = true;
	    }

	    // The player is reset only if it never finished preparing. A prepared player keeps
	    // prepared set, so progress ticks and touch handling continue after the surface returns.
	    if (!prepared) {
		player.reset();
		prepared = false;
	    }
	}
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
	// prepared is set first, so timer ticks and touches start working; playback starts without a
	// click.
	prepared = true;
	player.start();
	trackInfo = player.c();

	if (!needsPrepare) {
	}
	bufferProgressBar.setVisibility(View.GONE);

	// The layout is computed here because the video's width and height are known only after
	// preparation.
	RelativeLayout.LayoutParams params = computeLayoutParams(screenMode);
	params.addRule(RelativeLayout.CENTER_IN_PARENT);
	surfaceView.setLayoutParams(params);
	durationText.setText(ParamsUtil.formatDuration(player.getDuration()));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
	// The buffering percent is used directly as secondary progress, so it lines up with the thumb
	// only when the bar's max is 100.
	seekBar.setSecondaryProgress(percent);
    }

    // 设置播放或暂停
    final void togglePlayPause() {
	// The play button is shown only while paused, so its visibility always mirrors the state this
	// method sets.
	if (player.isPlaying()) {
	    player.pause();
	    playButton.setVisibility(View.VISIBLE);
	} else {
	    player.start();
	    playButton.setVisibility(View.GONE);
	}
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	return super.dispatchKeyEvent(event);
    }

    final void setControlsVisibility(int visibility, boolean controlsVisible) {
	// Nothing changes until the player reports a positive duration. controlsVisible changes only
	// together with the views, so it keeps matching them.
	if (player != null && player.getDuration() > 0) {
	    this.controlsVisible = controlsVisible;
	    topLayout.setVisibility(visibility);

	    bottomLayout.setVisibility(visibility);
	}
    }

    @Override
    protected void onDestroy() {
	// progressHandler checks for null, so progress messages still queued after release do nothing.
	if (player != null) {
	    player.release();
	    player = null;
	}

	progressTask.cancel();
	progressTimer.cancel();
	super.onDestroy();
    }

    // 错误监听
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
	// The error code travels as msg.what to errorHandler, which chooses and shows the dialog.
	Message msg = new Message();
	msg.what = what;
	errorHandler.sendMessage(msg);

	return false;
    }

}
