/*
 * Hosts a two-page pager: an event list first, and a second page chosen by the user's isGirl
 * setting. A list_type extra of any value opens the second page. Back press does not close the
 * screen directly; it asks through a general dialog sent with request code 118, and only result 2
 * for that request finishes the screen.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.fragment.FragmentAdapter;
import com.belremex.android.fragment.girlfindfragment.GirlEventFragment;
import com.belremex.android.fragment.girlfindfragment.PrivateOrderingFragment;
import com.belremex.android.fragment_girls.GirlActivitySquareFragment;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class GirlFindActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView titleView;
	
	@ViewInject(R.id.id_page_vp)
	private ViewPager pager;	
	
	private GirlEventFragment eventFragment;
	private FragmentAdapter adapter;
	/**
	 * The fragment order here is the page order in the pager: index 0 is events, index 1 is the
	 * list chosen by isGirl.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private int selectedPage;
	private int selectedTab;
	
	
	private static final int REQUEST_EXIT = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_girl_find);
		ViewUtils.inject(this);
		
		initViews();
		// Runs after initViews, because the pager needs its adapter before it can move to page 1.
		if(getIntent().hasExtra("list_type")){
			pager.setCurrentItem(1);
		}
	}


	public void initViews() {
		titleView.setText("活动");
		
		eventFragment = new GirlEventFragment();		
		fragments.add(eventFragment);
		// The second page is the task list (list_type "task"): a goddess's task square, a buyer's orders.
		int isGirl = SharedPrefUtil.getIsGirl(this);
		// isGirl values 1 and 2 get the square fragment; any other value, including 0, gets the
		// ordering fragment.
		fragments.add(isGirl == 1 || isGirl == 2 ? new GirlActivitySquareFragment() : new PrivateOrderingFragment());
		adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		
		
	}

	
	@Override
	public void onClick(View view) {

	}

	
	
	@Override
	public void onBackPressed() {
		showExitDialog();
	}
	
	
	private void showExitDialog() {
		DialogUtils.showGeneralDialog(this, getResources().getString(R.string.dialog_cancle), getResources().getString(R.string.dialog_true), getResources().getString(R.string.general_dialog_title), 118);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 118:
			// Other result codes, such as a cancelled result, leave this screen open.
			switch (resultCode) {			
			case 2:
				this.finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
