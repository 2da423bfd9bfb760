// Stand-in for the Testin crash-report SDK report helper (com.testin.agent.utils.ReportUtils): records kept as files.
package com.testin.agent.utils;

import android.content.Context;

import com.testin.agent.TestinAgent;
import com.testin.agent.db.CrashRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

public class ReportUtils {
    public static String toReportString(CrashRecord record) {
        return record.toJson().toString();
    }

    /** Keeps the record under files/testin_crash for a later upload; never throws. */
    public static void cacheCrashRecord(Context context, CrashRecord record) {
        try {
            File dir = new File(context.getFilesDir(), "testin_crash");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".json"));
            out.write(toReportString(record).getBytes("UTF-8"));
            out.close();
        } catch (Throwable ignored) {
        }
    }

    public static Object getExtraInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("user", TestinAgent.getUserInfo());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
