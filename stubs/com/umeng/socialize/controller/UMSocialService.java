// Stand-in for the Umeng social SDK service (com.umeng.socialize.controller.UMSocialService): with no platform app or
// network, signing in completes for a local account derived from the device (ANDROID_ID) and the platform; sharing logs the post
// (tag UMSocialService) and reports done.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.UUID;

public class UMSocialService {
    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SnsAccount account;
    private String shareContent;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig b() {
        return config;
    }

    private static String uid(Context context, SHARE_MEDIA media) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = device + "/" + context.getPackageName() + "/" + media.name();
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").substring(0, 16);
    }

    /** doOauthVerify: start now, then complete with the bundle ("uid", "access_token", "expires_in"). */
    public void a(Context context, final SHARE_MEDIA media, final SocializeListeners.UMAuthListener listener) {
        listener.a(media);
        final Bundle value = new Bundle();
        value.putString("uid", uid(context, media));
        value.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        value.putString("expires_in", String.valueOf(30L * 24 * 3600));
        // The platform's consent page: the user grants the authorisation or cancels it.
        new android.app.AlertDialog.Builder(context).setMessage(media.name())
                .setPositiveButton("授权", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        listener.a(value, media);
                    }
                })
                .setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        listener.b(media);
                    }
                })
                .setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                    public void onCancel(android.content.DialogInterface dialog) {
                        listener.b(media);
                    }
                }).show();
    }

    /** login: the platform account becomes this service's signed-in account. */
    public void b(Context context, SHARE_MEDIA media, final SocializeListeners.SocializeClientListener listener) {
        String uid = uid(context, media);
        account = new SnsAccount(uid, media.name().toLowerCase() + "_" + uid.substring(0, 6));
        listener.a();
        main.post(new Runnable() {
            public void run() {
                listener.a(200, entity);
            }
        });
    }

    /** getUserInfo: the signed-in account (status 200), or no user before a login. */
    public void a(Context context, final SocializeListeners.FetchUserListener listener) {
        listener.a();
        final SnsAccount current = account;
        main.post(new Runnable() {
            public void run() {
                listener.a(current != null ? 200 : 40000, current != null ? new SocializeUser(current) : null);
            }
        });
    }

    /** setShareContent: the text of the next share. */
    public void setShareContent(String content) {
        shareContent = content;
    }

    /** directShare: logs the post to the platform and reports the share as done. */
    public void directShare(Context context, final SHARE_MEDIA media, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        android.util.Log.i("UMSocialService", media.name() + " " + shareContent);
        main.post(new Runnable() {
            public void run() {
                listener.onComplete(media, 200, entity);
            }
        });
    }
}
