/*
 * Decides when to ask about a new version and shows the update dialog built from the server reply.
 * isUpdateDue compares the current time with the postponement time in SharedPrefUtil. One dialog
 * button starts the APK download, and the other records the postponement time that isUpdateDue
 * reads on the next check.
 */
package com.belremex.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {

    /**
     * Three hours is 10,800,000 ms, which fits in an int.
     */
    public static final int REFRESH_INTERVAL_MS = 3 * 60 * 60 * 1000; // 3h
    
    
    /**
     * A stored time of 0 means the update was never postponed, so the check is due. Example: with
     * 1,000,000 ms stored, the check is due from 11,800,001 ms on; at exactly 11,800,000 the
     * strict comparison still gives false.
     */
    public static boolean isUpdateDue(Context context) {
    	
        long lastCheckTime = SharedPrefUtil.getNotUpdateTime(context);	
        if (lastCheckTime == 0) {
        	return true;
        } else {
        	long interval = System.currentTimeMillis() - lastCheckTime;
        	if (interval > REFRESH_INTERVAL_MS) {
        		return true;
        	} else {
        		return false;
        	}
        }
        
    }
    
    @SuppressLint("SdCardPath")
    public static void showUpdateDialog(JSONObject json, final Activity activity) {
		if (json != null) {
			try {
				int ret = json.getInt("ret");
				// A ret of 0 offers the update at data.url; any other ret shows msg as a toast,
				// and only when the activity name from StringUtil ends with AboutActivity.
				if (0 == ret) {
					JSONObject object = json.getJSONObject("data");
					final String url = object.getString("url");

					
					AlertDialog.Builder builder = DialogUtils.createAlertBuilder(activity, json.getString("msg"), false, "检查到新版本");
					
					builder.setPositiveButton("立即更新", new DownloadApkListener(url, activity));

					builder.setNegativeButton("稍后再说", new UpdateLaterListener(activity));

					builder.show();
				} else {
					if (StringUtil.getActivityName(activity).endsWith("AboutActivity")) {
						Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				// A missing ret, data, url or msg field ends up here, and no dialog or toast is
				// shown.
				e.printStackTrace();
			}
		}
		
	}

    static final class DownloadApkListener implements DialogInterface.OnClickListener {
        final String url;
        final Activity activity;

        DownloadApkListener(String url, Activity activity) {
            this.url = url;
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            HttpUtils.downloadApk(url, activity);
        }
    }

    static final class UpdateLaterListener implements DialogInterface.OnClickListener {
        final Activity activity;

        UpdateLaterListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Saves the current time in ms, so isUpdateDue returns false for the next three hours.
            SharedPrefUtil.setNotUpdateTime(activity, System.currentTimeMillis());
        }
    }
}
