/*
 * Shows a fixed waiting-for-review screen: findView sets the title bar's text to "等待审核" and hides
 * both its left and right buttons, so the title bar shows no navigation buttons. onClick,
 * fillData, getData and showNameData are empty, so the screen loads no data and handles no clicks.
 */
package com.belremex.android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belremex.android.R;

import org.json.JSONObject;

public class VideoTakeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_take);
        findView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_take, menu);
        return true;
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void findView() {

        // btnRight, tvTitle and btnLeft are looked up in activity_video_take and hidden or
        // relabelled once, when the screen is created.
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("等待审核");
        ImageButton btnLeft = (ImageButton) findViewById(R.id.btnLeft);
        btnLeft.setVisibility(View.GONE);
    }

    @Override
    public void fillData() {

    }

    @Override
    public void getData() {

    }

    @Override
    public void showNameData(JSONObject result) {

    }
}
