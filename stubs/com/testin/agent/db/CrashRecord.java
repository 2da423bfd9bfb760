// Stand-in for the Testin crash-report SDK record bean (com.testin.agent.db.CrashRecord).
package com.testin.agent.db;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashRecord {
    private final JSONObject json = new JSONObject();

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void setPlatform(String v) { put("platform", v); }
    public void setTime(String v) { put("time", v); }
    public void setAction(String v) { put("action", v); }
    public void setSdkVersion(String v) { put("sdkVersion", v); }
    public void setAppInfo(String v) { put("appInfo", v); }
    public void setDeviceInfo(String v) { put("deviceInfo", v); }
    public void setDeviceId(String v) { put("deviceId", v); }
    public void setStackTrace(String v) { put("stackTrace", v); }
    public void setMemoryInfo(String v) { put("memoryInfo", v); }
    public void setExtra(String v) { put("extra", v); }
    public void setStatus(int v) { put("status", v); }
    public void setMaxErrorNum(int v) { put("maxErrorNum", v); }

    public JSONObject toJson() {
        return json;
    }
}
