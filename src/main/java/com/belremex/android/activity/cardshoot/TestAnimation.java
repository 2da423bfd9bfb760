/*
 * Test screen for a two-stage flip. A Rotate3dAnimation over 0 to 90 runs on the image for 500 ms.
 * When it ends, the image is hidden, the text view is shown, and a second rotation over 270 to 360
 * runs on the text for another 500 ms, so the text appears to continue the turn.
 */
package com.belremex.android.activity.cardshoot;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.util.DisplayUtil;
import com.belremex.android.util.cardShoot.Rotate3dAnimation;

// 动画测试
public class TestAnimation extends BaseActivity {
    @ViewInject(R.id.iv_test)
    ImageView animatedImage;
    @ViewInject(R.id.tv_test)
    TextView testText;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_animation);
        ViewUtils.inject(this);
        activity = this;
        startAnimation();
    }

    private void startAnimation() {
        ViewGroup.LayoutParams params = testText.getLayoutParams();
        // The text height is the pixel size of 300 dp scaled by 1.3541666. For example, if dpToPx
        // returns 600, the height becomes 812 after the int cast truncates 812.49.
        params.height = (int) (DisplayUtil.dpToPx(activity, 300) * 1.3541666f);
        testText.setLayoutParams(params);
        // Find the center of image
        int centerX = DisplayUtil.dpToPx(activity, 200) / 2;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, 0.0f, 0.0f, true);
        rotation.setDuration(500);
        // setAnimation only attaches the rotation; it plays when the image is first drawn, not at
        // this line.
        animatedImage.setAnimation(rotation);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swapping visibility at the end of the first half lets the second rotation start
                // at 270, where the first one left off edge-on, and end face-on at 360.
                animatedImage.setVisibility(View.GONE);
                testText.setVisibility(View.VISIBLE);
                Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360, centerX, 0.0f, 0.0f, true);
                rotation.setDuration(500);
                testText.setAnimation(rotation);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
