/*
 * Forwards MediaPlayer seek-completion events unchanged to the owning view's seek listener, if one
 * is set, without changing any view state.
 */
package com.belremex.android.view;

import android.media.MediaPlayer;

class InternalSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final VideoViewCamera videoView;
    InternalSeekCompleteListener(VideoViewCamera videoView){
        this.videoView = videoView;
    }
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (videoView.seekCompleteListener != null) {
            videoView.seekCompleteListener.onSeekComplete(mp);
        }
    }
}
