/*
 * Records a MediaPlayer error on the owning view by logging the what and extra codes, setting its
 * state to error and forwarding to its error listener if set.
 */
package com.belremex.android.view;

import android.media.MediaPlayer;

import com.belremex.log.Logger;

class InternalErrorListener implements MediaPlayer.OnErrorListener {
    final VideoViewCamera videoView;
    InternalErrorListener(VideoViewCamera videoView ){
        this.videoView = videoView;
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug("[VideoView]Error:" + what + "," + extra);
        videoView.state = VideoViewCamera.STATE_ERROR;
        if (videoView.errorListener != null) {
            videoView.errorListener.onError(mp, what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
