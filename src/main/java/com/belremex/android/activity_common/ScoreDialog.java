/*
 * Shows a rating dialog for a task; the caller passes avatar, user_name, girl_uid and task_id as
 * intent extras. The score button sends the first bar's rating, with the stored uid and token,
 * through BusinessHelper.scoreTask and then closes the screen. The reply is routed to the handler
 * as message 1001, where onScoreResult shows a toast.
 */
package com.belremex.android.activity_common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评分
 */
public class ScoreDialog extends BaseActivity {

    private BitmapUtils bitmapUtils;
    private RoundImageView avatarView;
    private TextView nameView;
    private RatingBar ratingBar;// 评分
    RatingBar ratingBarSecond;// 副本，随评分同步显示
    private Button scoreButton;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score);
        initViews();

        // initViews sets bundle and bitmapUtils, so it has to run first. The launching intent must
        // carry extras.
        bitmapUtils.display(avatarView, bundle.getString("avatar"));
        nameView.setText(bundle.getString("user_name"));

        initHandler();
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        setMyHander(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1001:
                        onScoreResult((JSONObject) msg.obj);
                        break;
                }
                super.handleMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_score:
                // The float rating is sent as text, so 3.5 becomes "3.5".
                BusinessHelper.scoreTask(bundle.getString("girl_uid"), bundle.getString("task_id"), (ratingBar.getRating() + ""),
                        SharedPrefUtil.getUid(this),
                        SharedPrefUtil.getToken(this), this, 1001);
                // Closes right after sending, without waiting for the reply.
                finish();
                break;
        }
    }

    public void initViews() {
        bundle = getIntent().getExtras();
        bitmapUtils = BitmapHelper.getBitmapUtils(this);// 位图工具
        bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_avator);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_avator);
        // RGB_565 drops alpha and uses two bytes per pixel, half the memory of ARGB_8888.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        avatarView = (RoundImageView) findViewById(R.id.user_avatar);
        nameView = (TextView) findViewById(R.id.user_name);
        ratingBar = (RatingBar) findViewById(R.id.rating_star);
        ratingBarSecond = (RatingBar) findViewById(R.id.rating_star2);
        scoreButton = (Button) findViewById(R.id.btn_score);
        scoreButton.setOnClickListener(this);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Copies every change, whether from the user or from code, onto the second bar;
                // only the first bar's value is submitted.
                ratingBarSecond.setRating(rating);
            }
        });
    }

    public void onScoreResult(JSONObject json) {
        try {
            // ret 0 means success; otherwise the server's msg is shown. Parse errors are only
            // printed.
            if (json.getInt("ret") == 0) {
                Toast.makeText(this, "评分成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
