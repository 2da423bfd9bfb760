package com.belremex.android.util;

import android.app.Activity;
import android.content.DialogInterface;

final class UpdateUtil$1 implements DialogInterface.OnClickListener {
    final String url;
    final Activity activity;

    UpdateUtil$1(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HttpUtils.downloadApk(url, activity);
    }
}
