/*
 * Finishes asynchronous preparation for the owning view: it moves the view from preparing to
 * prepared and copies the duration and video size from the player, each read guarded on its own.
 * It then acts on the view's targetState, either starting playback or notifying the prepared
 * listener.
 */
package com.belremex.android.view;

import android.media.MediaPlayer;

import com.belremex.log.Logger;

class InternalPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoViewCamera videoView;
    InternalPreparedListener(VideoViewCamera videoView){
        this.videoView = videoView;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks arriving in any other state are dropped, such as after release() has set the
        // state to completed.
        if (videoView.state == VideoViewCamera.STATE_PREPARING) {
            videoView.state = VideoViewCamera.STATE_PREPARED;
            try {
                videoView.duration = mp.getDuration();
            } catch (IllegalStateException e) {
                Logger.logThrowable(e);
            }
  
            try {
                videoView.videoWidth = mp.getVideoWidth();
                videoView.videoHeight = mp.getVideoHeight();
            } catch (IllegalStateException e) {
                Logger.logThrowable(e);
            }
            // A playing target calls start() without notifying the prepared listener, and other
            // targets such as paused leave the player prepared.
            switch (videoView.targetState) {
            case VideoViewCamera.STATE_PLAYING:
                videoView.start();
                break;
            case VideoViewCamera.STATE_PREPARED:
                if (videoView.preparedListener != null) {
                    videoView.preparedListener.onPrepared(videoView.mediaPlayer);
                }
                break;
            }
        }
    }
}
