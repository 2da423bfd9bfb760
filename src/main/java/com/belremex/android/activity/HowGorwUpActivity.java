/*
 * Shows the fixed how_up layout on how growth value is earned, under a common action bar titled
 * 如何获得成长值 whose back click finishes the activity.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belremex.android.R;

/**
 * 
 * 如何获得成长值的页面
 */
@SuppressLint("HandlerLeak")
public class HowGorwUpActivity extends BaseActivity {

	
	 Activity activity;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.how_up);
	    activity = this;
	    initActionBar();
	 }
	 private void initActionBar() {
			setActionBarCommon("如何获得成长值",new ActionBarClickCommon() {  
				                              
				@Override
				public void onBackClick() {  
					activity.finish();                                              
				}                                  
			});  
			
		}
	

	@Override
	public void onClick(View v) {
		
	}
	


}
