// Stand-in for the Umeng social SDK listener interfaces (com.umeng.socialize.controller.listener.SocializeListeners).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {
    public interface UMAuthListener {
        /** start */
        void a(SHARE_MEDIA media);

        /** error */
        void a(SocializeException e, SHARE_MEDIA media);

        /** complete: "uid", "access_token", "expires_in" */
        void a(Bundle value, SHARE_MEDIA media);

        /** cancel */
        void b(SHARE_MEDIA media);
    }

    public interface SocializeClientListener {
        /** start */
        void a();

        /** complete; 200 = ok */
        void a(int status, SocializeEntity entity);
    }

    public interface FetchUserListener {
        /** start */
        void a();

        /** complete; 200 = ok */
        void a(int status, SocializeUser user);
    }

    public interface SnsPostListener {
        void onStart();

        /** 200 = shared */
        void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity);
    }
}
