/*
 * Plays a video onto a TextureView through one MediaPlayer that is reused until released, tracking
 * its own state in state and the requested end state in targetState. A video can only open once a
 * surface texture exists: setVideoPath and reopen set a prepared target and call openVideo, which
 * just stores the uri while no texture exists, and onSurfaceTextureAvailable later reopens it. The
 * internal listener classes update state, size and duration from MediaPlayer callbacks and forward
 * them to the listeners set here. PlaybackHandler carries out delayed pauses and range looping,
 * and destroying the texture releases the player and its surface.
 */
package com.belremex.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.belremex.log.Logger;

import java.io.IOException;

@SuppressLint("NewApi")
public class VideoViewCamera extends TextureView implements
        TextureView.SurfaceTextureListener {

    /**
     * Created by openVideo on first use and reset for later opens; release() sets it back to null.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed, and openVideo
     * touches no player while it is null.
     */
    private SurfaceTexture surfaceTexture = null;
    /**
     * Wraps surfaceTexture for the player; created together with a new player and released in
     * release().
     */
    private Surface surface = null;
    /**
     * Last uri given to openVideo, kept so reopen and handleError can open it again, including one
     * given before any texture existed.
     */
    private Uri uri;

    /**
     * Tracked player state, one of the STATE_ constants; the public methods check it before
     * calling the player.
     */
    int state = STATE_IDLE;
    /**
     * State the caller asked for, which InternalPreparedListener reads when preparation finishes
     * to decide whether to start.
     */
    int targetState = STATE_IDLE;

    /**
     * Copied from the player once it is prepared and zero until then.
     */
    int videoWidth;
    int videoHeight;
    private OnPlayStateListener playStateListener;

    static final int STATE_IDLE = 0, STATE_PREPARING = 1,
            STATE_PREPARED = 2, STATE_PLAYING = 3, STATE_PAUSED = 4,
            STATE_COMPLETED = 5, STATE_ERROR = -1;

    /**
     * Read once from the music stream level in initView, capped at full gain (the stream level
     * itself already sets the loudness), and applied only when positive and a new MediaPlayer is
     * created.
     */
    private float volume = -1;

    /**
     * User listeners that the internal listener classes forward to; each may be null.
     */
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    /**
     * Duration in ms from the prepared player, reset to 0 by each openVideo and reported as the
     * position once completed.
     */
    int duration;

    public VideoViewCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoViewCamera(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public VideoViewCamera(Context context) {
        super(context);
        initView();
    }

    /**
     * Each internal listener keeps a reference to this view and is registered on every new player
     * in openVideo.
     */
    private MediaPlayer.OnCompletionListener internalCompletionListener = new InternalCompletionListener(
            this);

    MediaPlayer.OnPreparedListener internalPreparedListener = new InternalPreparedListener(
            this);

    private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new InternalSeekCompleteListener(
            this);

    private MediaPlayer.OnErrorListener internalErrorListener = new InternalErrorListener(
            this);

    /**
     * Built without a looper argument, so it binds to the thread that constructs the view, and
     * delayed pauses and range loops run there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new PlaybackHandler(this);

    protected void initView() {
        try {
            // The stream level is an integer, so a level of 7 gives min(1, 7) = 1, while level 0
            // gives 0, which openVideo does not apply.
            volume = Math.min(1f, ((AudioManager) getContext().getSystemService(
                    Context.AUDIO_SERVICE))
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
        } catch (UnsupportedOperationException e) {
            // auto volumn
        }

        videoWidth = 0;
        videoHeight = 0;

        // Opening waits for onSurfaceTextureAvailable through this registration.
        setSurfaceTextureListener(this);
        state = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnPlayStateListener(
            VideoViewCamera.OnPlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    /**
     * A prepared target means the player only prepares and notifies the prepared listener; it does
     * not play.
     */
    public void setVideoPath(String videoLocalPath) {
        targetState = STATE_PREPARED;
        openVideo(Uri.parse(videoLocalPath));
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * With no stored uri, openVideo does nothing.
     */
    public void reopen() {
        targetState = STATE_PREPARED;
        openVideo(uri);
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Retries by opening the same uri again with targetState unchanged, so a failed start still
     * has a playing target and plays once prepared. A failure inside openVideo goes to the
     * internal error listener instead, so this does not recurse.
     */
    private void handleError(Exception e) {
        state = STATE_ERROR;
        Logger.logThrowable(e);
        // 处理有问题的文件
        openVideo(uri);
    }

    /**
     * Records the request even when the player is not ready, so a player still preparing starts by
     * itself once prepared.
     */
    public void start() {
        targetState = STATE_PLAYING;
        if (mediaPlayer != null
                && (state == STATE_PREPARED || state == STATE_PAUSED
                        || state == STATE_PLAYING || state == STATE_COMPLETED)) {
            try {
                // A player already playing is not started again, but playing is still reported to
                // the listener.
                if (!isPlaying()) {
                    mediaPlayer.start();
                }

                state = STATE_PLAYING;
                if (playStateListener != null) {
                    playStateListener.onPlayingChanged(true);
                }
            } catch (IllegalStateException e) {
                handleError(e);
            } catch (Exception e) {
                handleError(e);
            }
        }
    }

    /**
     * Acts only while playing or paused; in other states it just records the target.
     */
    public void pause() {
        targetState = STATE_PAUSED;
        if (mediaPlayer != null
                && (state == STATE_PLAYING || state == STATE_PAUSED)) {
            try {
                mediaPlayer.pause();
                state = STATE_PAUSED;
                if (playStateListener != null) {
                    playStateListener.onPlayingChanged(false);
                }
            } catch (IllegalStateException e) {
                handleError(e);

            } catch (Exception e) {
                handleError(e);

            }
        }
    }

    /**
     * Told true after start succeeds and false after pause succeeds.
     */
    public interface OnPlayStateListener {
        void onPlayingChanged(boolean playing);
    }

    /**
     * 声音// 待检查
     * 
     * @param v
     *            [0,1]
     */
    public void setVolume(float v) {
        // Ignored before the player is prepared, and failures are only logged.
        if (mediaPlayer != null
                && (state == STATE_PREPARED || state == STATE_PLAYING
                        || state == STATE_PAUSED || state == STATE_COMPLETED)) {
            try {
                mediaPlayer.setVolume(v, v);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

    /**
     * 是否循环播放
     * 
     * @param looping
     */
    public void setLooping(boolean looping) {
        // Same guard as setVolume: ignored before the player is prepared.
        if (mediaPlayer != null
                && (state == STATE_PREPARED || state == STATE_PLAYING
                        || state == STATE_PAUSED || state == STATE_COMPLETED)) {
            try {
                mediaPlayer.setLooping(looping);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

    /**
     * Negative positions clamp to 0, and completion is reported later through the seek-complete
     * listener.
     */
    public void seekTo(int msec) {
        if (mediaPlayer != null
                && (state == STATE_PREPARED || state == STATE_PLAYING
                        || state == STATE_PAUSED || state == STATE_COMPLETED)) {
            try {
                int seek = msec;
                if (seek < 0){
                    seek = 0;
                }
                mediaPlayer.seekTo(seek);
            } catch (IllegalStateException e) {
                Logger.logThrowable(e);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

    /**
     * Asks the player only while playing or paused, returns the stored duration when completed,
     * and returns 0 in every other state.
     */
    public int getCurrentPosition() {
        int currentPosition = 0;
        if (mediaPlayer != null) {
            switch (state) {
            case STATE_PLAYING:
            case STATE_PAUSED:
                try {
                    currentPosition = mediaPlayer.getCurrentPosition();
                } catch (IllegalStateException e) {
                    Logger.logThrowable(e);
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
                break;
            case STATE_COMPLETED:
                currentPosition = getDuration();
                break;
            }
        }
        return currentPosition;
    }

    /**
     * Both the tracked state and the player must report playing, and any exception gives false.
     */
    public boolean isPlaying() {
        if (mediaPlayer != null && state == STATE_PLAYING) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                Logger.logThrowable(e);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        return false;
    }

    /**
     * Setting both states to completed makes InternalPreparedListener ignore a late prepared
     * callback. Nulling the player makes the next openVideo build a new player and surface.
     */
    public void release() {
        targetState = STATE_COMPLETED;
        state = STATE_COMPLETED;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                Logger.logThrowable(e);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Needs a uri, a surface texture and a context; with a uri but no texture it only stores the
     * uri.
     */
    public void openVideo(Uri uri) {
        if (uri != null && surfaceTexture != null && getContext() != null) {
            Logger.debug("[LocalVideoView]openVideo...");
            this.uri = uri;
            Exception ex = null;
            duration = 0;

            try {
                // A new player gets its listeners, the music stream, the starting volume and a
                // surface here, while later opens only reset the existing player.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(internalPreparedListener);
                    mediaPlayer
                            .setOnCompletionListener(internalCompletionListener);
                    mediaPlayer.setOnErrorListener(internalErrorListener);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer
                            .setOnSeekCompleteListener(internalSeekCompleteListener);
                    if (volume > 0) {
                        mediaPlayer.setVolume(volume, volume);
                    }
                    surface = new Surface(surfaceTexture);
                    mediaPlayer.setSurface(surface);
                } else {
                    mediaPlayer.reset();
                }

                mediaPlayer.setDataSource(getContext(), uri);
                mediaPlayer.prepareAsync();
                // The preparing state is what lets InternalPreparedListener accept the coming
                // prepared callback.
                state = STATE_PREPARING;
            } catch (IOException ioe) {
                ex = ioe;
            } catch (IllegalArgumentException iae) {
                ex = iae;
            } catch (Exception e) {
                ex = e;
            }

            // Any failure is reported through the internal error listener with an unknown code,
            // which also reaches the user's error listener.
            if (ex != null) {
                Logger.logThrowable(ex);
                state = STATE_ERROR;
                if (internalErrorListener != null) {
                    internalErrorListener.onError(mediaPlayer,
                            MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        } else if (surfaceTexture == null && uri != null) {
            this.uri = uri;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height) {
        // Reopens only when no texture was held before, and reopen sets a prepared target, so an
        // earlier start request is not carried over.
        boolean readyToOpen = surfaceTexture == null;
        surfaceTexture = surface;
        if (readyToOpen) {
            reopen();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clearing the field first makes later openVideo calls only store the uri; returning true
        // lets the view release the texture.
        surfaceTexture = null;
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * True only in the prepared state, not while playing, paused or completed.
     */
    public boolean isInPlaybackState() {
        return (mediaPlayer != null && state == STATE_PREPARED);
    }

    /**
     * 一定毫秒数后暂停
     * 
     * @param delayMillis
     **/
    public void pauseDelayed(int delayMillis) {
        // Replaces any pending delayed pause, so only the latest delay takes effect.
        if (handler.hasMessages(MSG_PAUSE)) {
            handler.removeMessages(MSG_PAUSE);
        }
        handler.sendEmptyMessageDelayed(MSG_PAUSE, delayMillis);
    }

    /**
     * 暂停，清除队列中所有消息，包括延迟暂停（停止播放）,循环播放
     */
    public void pauseAndClearMessages() {
        // Clearing queued messages keeps a pending pause or range loop from acting after playback
        // is resumed.
        pause();
        if (handler.hasMessages(MSG_PAUSE)) {
            handler.removeMessages(MSG_PAUSE);
        }
        if (handler.hasMessages(MSG_UPDATE_PROGRESS)) {
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * 包含范围循环播放
     * 
     * @param start
     *            开始位置
     * @param stop
     *            结束位置
     */
    public void playRange(int start, int stop) {
        // Seeks, starts if needed, then schedules one progress message after stop minus start ms.
        // For 1000 to 4000 the handler seeks back every 3000 ms.
        int duration = stop - start;

        seekTo(start);
        if (!isPlaying()) {
            start();
        }
        if (handler.hasMessages(MSG_UPDATE_PROGRESS)) {
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }
        // arg1 is the position read right after seeking, which the handler seeks back to, and arg2
        // repeats the delay for each re-post.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_UPDATE_PROGRESS,
                getCurrentPosition(), duration), duration);
    }

    /**
     * 暂停
     */
    static final int MSG_PAUSE = 0;
    /**
     * 更新进度
     */
    static final int MSG_UPDATE_PROGRESS = 1;

}
