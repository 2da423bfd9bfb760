/*
 * Runs the view's delayed playback messages on the handler's thread. A pause message pauses the
 * view, and a progress message loops a range by seeking back to a stored position while the view
 * plays.
 */
package com.belremex.android.view;

import android.os.Handler;
import android.os.Message;

class PlaybackHandler extends Handler {
    final VideoViewCamera videoView;
    PlaybackHandler(VideoViewCamera videoView){
        this.videoView = videoView;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case VideoViewCamera.MSG_UPDATE_PROGRESS: {
                // arg1 is the position to return to and arg2 the range length in ms, and the
                // message re-posts itself every arg2 ms. With arg1=2000 and arg2=3000 it seeks to
                // 2000 every 3 s, and it stops once the view is not playing.
                if (videoView.isPlaying()) {
                    videoView.seekTo(msg.arg1);
                    sendMessageDelayed(
                            videoView.handler.obtainMessage(VideoViewCamera.MSG_UPDATE_PROGRESS,
                                    msg.arg1, msg.arg2), msg.arg2);
                }
                break;
            }
            case VideoViewCamera.MSG_PAUSE:
                videoView.pause();
                break;
        }
        super.handleMessage(msg);
    }
}
