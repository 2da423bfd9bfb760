/*
 * Marks the owning VideoViewCamera as completed when MediaPlayer finishes playback, then forwards
 * the event to that view's completion listener if one is set.
 */
package com.belremex.android.view;

import android.media.MediaPlayer;

class InternalCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoViewCamera videoView;
    InternalCompletionListener(VideoViewCamera videoView){
        this.videoView = videoView;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        videoView.state = VideoViewCamera.STATE_COMPLETED;
        if (videoView.completionListener != null){
            videoView.completionListener.onCompletion(mp);
        }
    }
}
