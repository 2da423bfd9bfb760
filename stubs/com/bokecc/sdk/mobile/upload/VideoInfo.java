// Stand-in for the Bokecc (CC video) SDK upload description (com.bokecc.sdk.mobile.upload.VideoInfo).
package com.bokecc.sdk.mobile.upload;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    String userId, notifyUrl, title, filePath, videoId;

    /** setUserId */
    public void a(String userId) {
        this.userId = userId;
    }

    /** setNotifyUrl */
    public void h(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /** setTitle */
    public void c(String title) {
        this.title = title;
    }

    /** setFilePath */
    public void f(String filePath) {
        this.filePath = filePath;
    }

    /** The CC video id, once uploaded. */
    public String c() {
        return videoId;
    }
}
