// Stand-in for the Bokecc (CC video) SDK player (com.bokecc.sdk.mobile.play.DWMediaPlayer): an android.media.MediaPlayer
// that plays a CC video id from the app's server stand-in (CommonApplication.serverUrl + "video/ccPlay/videoid/<id>").
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.belremex.android.CommonApplication;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.util.LinkedHashMap;
import java.util.Map;

public class DWMediaPlayer extends MediaPlayer {
    private OnErrorListener errorListener;

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
        super.setOnErrorListener(listener);
    }

    /** setVideoPlayInfo: a CC video id (or a full URL) becomes the data source; failures go to the OnErrorListener. */
    public void a(String videoId, String userId, String apiKey, Context context) {
        if (videoId == null || videoId.length() == 0) {
            fail(ErrorCode.INVALID_REQUEST);
            return;
        }
        String url = videoId.contains("://") ? videoId
                : CommonApplication.serverUrl + "video/ccPlay/videoid/" + Uri.encode(videoId);
        try {
            setDataSource(context, Uri.parse(url));
        } catch (Exception e) {
            fail(ErrorCode.NETWORK_ERROR);
        }
    }

    private void fail(ErrorCode code) {
        if (errorListener != null) {
            errorListener.onError(this, code.a(), 0);
        }
    }

    /** getDefinitions: the one stream the server has. */
    public Map<String, Integer> c() {
        Map<String, Integer> definitions = new LinkedHashMap<String, Integer>();
        definitions.put("标清", 0);
        return definitions;
    }
}
