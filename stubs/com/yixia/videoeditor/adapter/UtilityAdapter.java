// Stand-in for the Yixia video-editor native bridge (com.yixia.videoeditor.adapter.UtilityAdapter).
package com.yixia.videoeditor.adapter;

public class UtilityAdapter {
    /** There is no ffmpeg binary here: every command fails (non-zero). */
    public static int FFmpegRun(String tag, String command) {
        android.util.Log.w("UtilityAdapter", "ffmpeg not available: " + command);
        return -1;
    }
}
