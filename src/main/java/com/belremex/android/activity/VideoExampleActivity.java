/*
 * Plays a video bundled as a raw resource on a SurfaceView, with a seek bar, elapsed and total
 * time labels and a play/pause toggle. onCreate calls findView, which wires the click, seek bar
 * and surface callbacks. When the surface is created a fresh MediaPlayer is built and play()
 * resets it, attaches the surface, sets the data source and calls setup(). setup() creates the
 * refresh Handler, prepares the player and registers prepared and completion listeners before
 * playback starts. onPause saves the position and stops the player, surfaceChanged restarts and
 * seeks back when a position was saved, and onDestroy stops the refresh loop and releases the
 * player.
 */
package com.belremex.android.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belremex.android.R;

import org.json.JSONObject;

public class VideoExampleActivity extends BaseActivity {

    //定义两个文本标签
    private TextView playtime = null;
    private TextView durationTime = null;
    // 是否是暂停状态
    private boolean pause;
    // 播放视频的进度条
    private SeekBar seekbar = null;
    // 添加回放按钮
    private ImageButton playbutton;
    // 视频播放的暂停按钮
    private ImageButton pausebutton;
    // 播放视频载体
    private SurfaceView surfaceView;
    // 视频播放类
    private MediaPlayer mediaPlayer;
    // 用于刷新播放进度
    private Handler handler = null;
    // 用来存储当前暂停的位置
    private int position = 0;
    // 当前的播放时间
    private int currentPosition = 0;

    private RelativeLayout rl_nav;
    private ImageView iv_back;
    private LinearLayout llBar;

    /**
     * True means the bars are hidden, so the first tap on the surface shows llBar and rl_nav and
     * the next tap hides them again.
     */
    private boolean clickScreen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_example);
        findView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.videoxample, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.surfaceView:
                // Toggles both overlay bars together and flips the flag, so their visibility
                // always matches.
                if(clickScreen){
                    llBar.setVisibility(View.VISIBLE);
                    rl_nav.setVisibility(View.VISIBLE);
                    clickScreen = false;
                }else{
                    llBar.setVisibility(View.GONE);
                    rl_nav.setVisibility(View.GONE);
                    clickScreen = true;
                }
                break;
            case R.id.pauseBtn:
                // Flips between pause and resume and swaps the icon: video_play is shown while
                // paused, and video_stop while playing.
                if(!pause){
                    mediaPlayer.pause();
                    pause = true;
                    pausebutton.setImageResource(R.drawable.video_play);
                }else{
                    mediaPlayer.start();
                    pause = false;
                    pausebutton.setImageResource(R.drawable.video_stop);
                }
                break;

        }
    }

    @Override
    public void findView() {
        playtime = (TextView) findViewById(R.id.playtime);
        durationTime = (TextView) findViewById(R.id.duration);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        playbutton = (ImageButton) findViewById(R.id.playBtn);
        pausebutton = (ImageButton) findViewById(R.id.pauseBtn);
        llBar = (LinearLayout) findViewById(R.id.llbar);
        playbutton.setOnClickListener(this);
        pausebutton.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        //对进度条的监听
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only drags by the user seek; the handler's own setProgress calls report fromUser as
            // false, so the refresh loop does not trigger seeks.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });

        //SurfaceView的监听
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            //销毁
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            //创建
            public void surfaceCreated(SurfaceHolder holder) {
                // Releases any earlier player before replacing it so its native resources are
                // freed when the surface is created again.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                play();
            }

            //改变
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // position is above 0 only after onPause stopped a playing video; play() restarts
                // from the beginning, so the seek restores the saved point, e.g. 12000 ms, and
                // clearing it prevents a second restore.
                if (position > 0) {
                    try {
                        play();
                        mediaPlayer.seekTo(position);
                        position = 0;
                    } catch (Exception e) {
                    }
                }
            }
        });
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void fillData() {

    }

    @Override
    public void getData() {

    }

    @Override
    public void showNameData(JSONObject result) {

    }

    /**
     * reset() returns the player to the idle state so a data source can be set again, which is
     * needed after onPause stopped it. The android.resource URI is built from the package name and
     * the raw resource id.
     */
    private void play() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            String absolute_path = "android.resource://" + getPackageName() + "/" + R.raw.naming_video_show;
            Uri uri = Uri.parse(absolute_path);
            mediaPlayer.setDataSource(this, uri);
            setup();
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure while preparing playback is only printed, and the screen stays without
            // video.
            System.out.println("play is wrong");
        }
    }

    // 转化时间格式
    public String toTime(int time) {
        // time is in milliseconds, and the variable named hour holds whole seconds: 125500 ms
        // gives 125 s, then 2 minutes and 5 seconds, so "02:05". Hours are not split out, so
        // 3725000 ms gives "62:05".
        int hour = time / 1000;
        int minute = hour / 60;
        int seconds = hour % 60;
        return String.format("%02d:%02d", minute, seconds);
    }

    // 格式化字符串
    public String toFotmat(int i) {
        // Zero-pads to two digits, e.g. 7 becomes "07".
        return String.format("%02d", i);
    }

    private void setup() {
        // 初始化
        init();
        try {
            mediaPlayer.prepare();
            // 播放准备
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    pause = false;
                    pausebutton.setImageResource(R.drawable.video_stop); //设置为播放状态
                    // The maximum is the duration in milliseconds, so the progress values and
                    // seekTo share one unit.
                    seekbar.setMax(mp.getDuration()); // 设置进度条的最大刻度为视频流的最大长度
                    // Starts the refresh loop handled in init().
                    handler.sendEmptyMessage(1); // 发送消息
                    playtime.setText(toTime(mp.getCurrentPosition()));// 获得当前流的播放时间
                    durationTime.setText(toTime(mp.getDuration()));//获得当前视频流的总时间
                    mp.seekTo(currentPosition);
                }
            });
            //播放完成的时候暂停，并显示播放按钮
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is paused and the play icon is shown, so the pause
                    // button's next press calls start().
                    mediaPlayer.pause();
                    pause = true;
                    pausebutton.setImageResource(R.drawable.video_play);
                }
            });

        } catch (Exception e) {
            System.out.println("wrong");
        }
    }

    private void init() {
        // new Handler() binds to the looper of the thread that runs init, which here is the
        // surface callback thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // 当播放器存在的时候
                        if (mediaPlayer != null) {
                            // When the player is null, the last stored position is shown again.
                            currentPosition = mediaPlayer.getCurrentPosition();
                        }
                        seekbar.setProgress(currentPosition);
                        playtime.setText(toTime(currentPosition));
                        // Re-sends with no delay, so the seek bar and time label refresh
                        // continuously until onDestroy removes message 1.
                        handler.sendEmptyMessage(1);
                        break;
                }
            }
        };
    }

    @Override
    protected void onPause() {
        // Saves the position and stops only while the video is playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the loop stops before the player is released and set to null.
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
