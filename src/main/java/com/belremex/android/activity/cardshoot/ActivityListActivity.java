/*
 * Shows a screen holding one GirlEventFragment under the shared action bar. The bar's back button
 * closes the screen.
 */
package com.belremex.android.activity.cardshoot;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.fragment.girlfindfragment.GirlEventFragment;

public class ActivityListActivity extends BaseActivity {

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        // Kept so that the anonymous action bar callback can finish this screen.
        activity = this;
        setupActionBar();
        showGirlEventFragment();
    }

    private void setupActionBar() {
        setActionBarCommon("拍么官方活动", new ActionBarClickCommon() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });
    }

    /**
     * Uses replace rather than add, so the container ends up with this single fresh fragment each
     * time onCreate runs.
     */
    private void showGirlEventFragment() {
        FragmentManager fm = getSupportFragmentManager();
        GirlEventFragment fragment = new GirlEventFragment();
        // The transaction is committed at once, while the activity is still being created.
        fm.beginTransaction().replace(R.id.activity_content_container, fragment).commit();
    }

	@Override
	public void onClick(View v) {
	}

}
