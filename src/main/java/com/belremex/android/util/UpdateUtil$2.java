package com.belremex.android.util;

import android.app.Activity;
import android.content.DialogInterface;

final class UpdateUtil$2 implements DialogInterface.OnClickListener {
    final Activity activity;

    UpdateUtil$2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPrefUtil.setNotUpdateTime(activity, System.currentTimeMillis());
    }
}
