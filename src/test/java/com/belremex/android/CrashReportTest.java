package com.belremex.android;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** An uncaught exception is recorded by the crash handler the app registers at its start. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void anUncaughtExceptionIsReportedWithItsStackTrace() throws Exception {
        RuntimeEnvironment.getApplication();
        // A crash ends the app's process; here the JVM goes on, so a crash of an earlier test is forgotten.
        java.lang.reflect.Field handled = com.testin.agent.crash.CrashHandler.class.getDeclaredField("crashHandled");
        handled.setAccessible(true);
        handled.setBoolean(com.testin.agent.crash.CrashHandler.getInstance(), false);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash-for-the-report");
        });
        crashing.start();
        crashing.join(10000);
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestinService")) {
            reported |= item.msg.contains("crash-for-the-report") && item.msg.contains("CrashReportTest");
        }
        assertTrue(reported);
    }
}
