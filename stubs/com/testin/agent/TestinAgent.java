// Stand-in for the Testin crash-report SDK entry (com.testin.agent.TestinAgent): registers the project's CrashHandler.
package com.testin.agent;

import android.content.Context;

import com.testin.agent.base.AgentContext;
import com.testin.agent.crash.CrashHandler;

public class TestinAgent {
    private static volatile String userInfo;

    /** Collects app/device info and makes the project's CrashHandler the default uncaught-exception handler. */
    public static void init(Context context) {
        AgentContext.init(context);
        CrashHandler handler = CrashHandler.getInstance();
        if (Thread.getDefaultUncaughtExceptionHandler() != handler) {
            handler.init(context.getApplicationContext());
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** The user id attached to later crash reports. */
    public static void setUserInfo(String user) {
        userInfo = user;
    }

    public static String getUserInfo() {
        return userInfo;
    }
}
