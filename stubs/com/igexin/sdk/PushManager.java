// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): a client id derived from the device and registered
// with the push cloud (PushCloud), and messages delivered on the main thread as the SDK's broadcast
// (action "com.igexin.sdk.action.<PUSH_APPID or package>", bundle "action" 10001/10002).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return instance;
    }

    /** Starts the service: the client id arrives as broadcast action 10002 ("clientid"); pushes to it are delivered here. */
    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        PushCloud.register(getClientid(context),
                payload -> main.post(() -> deliver(app, "push", UUID.randomUUID().toString(), payload)));
        Intent intent = broadcast(context, 10002);
        intent.putExtra("clientid", getClientid(context));
        context.sendBroadcast(intent);
    }

    public String getClientid(Context context) {
        if (clientId == null) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = device + "/" + context.getPackageName();
            clientId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        }
        return clientId;
    }

    /** Delivers a pass-through message to the app as broadcast action 10001 ("payload", "taskid", "messageid"). */
    public void deliver(Context context, String taskId, String messageId, byte[] payload) {
        Intent intent = broadcast(context, 10001);
        intent.putExtra("taskid", taskId).putExtra("messageid", messageId).putExtra("payload", payload);
        context.sendBroadcast(intent);
    }

    /** Acknowledges a pass-through message. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return taskId != null && messageId != null;
    }

    private static Intent broadcast(Context context, int action) {
        Intent intent = new Intent(getAction(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", action);
        return intent;
    }

    /** "com.igexin.sdk.action." + the PUSH_APPID meta-data (the package name when there is none). */
    public static String getAction(Context context) {
        String appId = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = info.metaData == null ? null : info.metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "com.igexin.sdk.action." + (appId != null ? appId : context.getPackageName());
    }
}
