/*
 * Lets the user pick one of three options and returns the pick as the "lookId" extra under result
 * code 1: 0 for the male choice, 1 for the female choice and 2 for unlimited. The launching intent
 * is reused as the result intent, so its original extras travel back with lookId.
 */
package com.belremex.android.activity.cardshoot;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;

public class SelectSexActivity extends BaseActivity {
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sex_layout);
        ViewUtils.inject(this);
        activity = this;
    }

    @OnClick(R.id.yuehui_random)
    public void chooseMale(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("lookId", 0);
        activity.setResult(1, activity.getIntent().putExtras(bundle));
        finish();
    }

    @OnClick(R.id.randomgril_layout)
    public void chooseFemale(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("lookId", 1);
        activity.setResult(1, activity.getIntent().putExtras(bundle));
        finish();
    }

    @OnClick(R.id.random_layout)
    public void chooseUnlimited(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("lookId", 2);
        activity.setResult(1, activity.getIntent().putExtras(bundle));
        finish();
    }

    /**
     * Touches that no child view consumes close the screen without calling setResult, so the
     * caller gets the default canceled result and no lookId.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {

    }
}
