// Stand-in for the Bokecc (CC video) SDK upload listener (com.bokecc.sdk.mobile.upload.UploadListener).
package com.bokecc.sdk.mobile.upload;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface UploadListener {
    /** handleProcess: bytes sent of total. */
    void a(long progress, long total, String videoId);

    /** handleStatus: 200 uploading, 300 paused, 400 finished. */
    void a(VideoInfo info, int status);

    /** handleException */
    void a(DreamwinException e, int status);

    /** handleCancel */
    void a(String videoId);
}
