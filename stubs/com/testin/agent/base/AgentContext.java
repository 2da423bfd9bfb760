// Stand-in for the Testin crash-report SDK context (com.testin.agent.base.AgentContext): app and device info.
package com.testin.agent.base;

import android.content.Context;

import com.testin.agent.entry.AppInfo;
import com.testin.agent.entry.DeviceInfo;

public class AgentContext {
    private static AgentContext instance;
    private AppInfo appInfo = new AppInfo(null);
    private final DeviceInfo deviceInfo = new DeviceInfo();

    public static synchronized AgentContext get() {
        if (instance == null) {
            instance = new AgentContext();
        }
        return instance;
    }

    public static void init(Context context) {
        get().appInfo = new AppInfo(context.getApplicationContext());
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
