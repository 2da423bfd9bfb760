// Stand-in for the Testin crash-report SDK device info (com.testin.agent.entry.DeviceInfo).
package com.testin.agent.entry;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL)
                    .put("release", Build.VERSION.RELEASE).put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
