// Stand-in for the Testin crash-report SDK app info (com.testin.agent.entry.AppInfo).
package com.testin.agent.entry;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    private String packageName, versionName;
    private long versionCode;

    public AppInfo(Context context) {
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception ignored) {
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("package", packageName).put("versionName", versionName).put("versionCode", versionCode);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
