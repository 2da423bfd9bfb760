// Stand-in for the old Gexin push SDK (com.igexin.slavesdk.MessageManager): same service as com.igexin.sdk.PushManager.
package com.igexin.slavesdk;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    public static MessageManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        PushManager.getInstance().initialize(context);
    }
}
