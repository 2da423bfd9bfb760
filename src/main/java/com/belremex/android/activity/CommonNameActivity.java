/*
 * Shows a screen that puts a NamePinteresListViewFragment in the ft_pinteres_list container and
 * offers three buttons opening PrivateOrderingActivity, EventActivity and RankingListActivity.
 * onCreate also sets up an image loader and registers a Handler that passes what-100 messages to
 * handleResult, which is empty here. Back opens a confirm dialog under request code 118, and
 * onActivityResult finishes the activity when that dialog returns result code 2.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.activity_common.EventActivity;
import com.belremex.android.activity_common.PrivateOrderingActivity;
import com.belremex.android.activity_common.RankingListActivity;
import com.belremex.android.fragment_common.NamePinteresListViewFragment;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.DialogUtils;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CommonNameActivity extends BaseActivity { 
	public static CommonNameActivity instance = null;
	private BitmapUtils bitmapUtils;	
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@ViewInject(R.id.mclv_pinterest) private LinearLayout pinterestView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置启动界面
		setContentView(R.layout.activity_common_name);
		
		// 注入XUtils注解
		ViewUtils.inject(this);
		
		// 设置pinterest 
		fragmentManager = getSupportFragmentManager(); 
		fragmentTransaction = fragmentManager.beginTransaction();
		NamePinteresListViewFragment namePinteresListViewFragment = new NamePinteresListViewFragment();
		// replace removes any fragment already in the container, including one restored during
		// super.onCreate after a recreation, so the container holds one fresh list fragment.
		fragmentTransaction.replace(R.id.ft_pinteres_list , namePinteresListViewFragment);
		fragmentTransaction.commit();
		
		// 获取BitmapHelper实例
		ViewUtils.inject(this);
	    bitmapUtils = BitmapHelper.getBitmapUtils(this);
	    
	    // 设置默认图片
	    bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_avator);
        // Both the loading and the failed states show the default avatar, and bitmaps are decoded
        // as RGB_565: 2 bytes per pixel with no alpha, so a 200 x 200 avatar takes 80,000 bytes
        // instead of 160,000.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_avator);

        // 设置图片压缩类型
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        
		// 设置消息处理器
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The Handler is created on the main thread, so this runs on the UI thread; only
				// what == 100 is acted on, and its obj must be a JSONObject or the cast throws
				// ClassCastException.
				switch (msg.what) {
				case 100:
					JSONObject data = (JSONObject) msg.obj;
					handleResult(data);
					break;
				}
			}
		};
		setHandler(handler);
	}
	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void handleResult(JSONObject result) {
	}

	//跳转到个人选秀界面
	@OnClick(R.id.btn_private_ordering)
	public void openPrivateOrdering(View view){
		Intent intent = new Intent(CommonNameActivity.this,PrivateOrderingActivity.class);
		// Request code 0 is not matched in onActivityResult, so coming back from any of these
		// three screens leaves this one open.
		startActivityForResult(intent, 0);
	}
	
	//跳转到精彩活动界面
	@OnClick(R.id.btn_events)
	public void openEvents(View view){
		Intent intent = new Intent(CommonNameActivity.this,EventActivity.class);
		startActivityForResult(intent, 0);
	}
	
	//跳转到排行榜界面
	@OnClick(R.id.btn_event)
	public void openRankingList(View view) {
		Intent rankingListActivity = new Intent(CommonNameActivity.this,RankingListActivity.class);
		startActivityForResult(rankingListActivity, 0);
	}
	
	/**
	 * 退出应用对话框
	 */
	@Override
	public void onBackPressed() {
		// Back never finishes directly; the user's choice comes back through onActivityResult
		// under request code 118.
		showExitDialog();
	}
	private void showExitDialog() {
		// The last argument, 118, is the request code checked in onActivityResult, so the two
		// values must stay equal.
		DialogUtils.showConfirmDialog(this, getResources().getString(R.string.dialog_cancle),
				getResources().getString(R.string.dialog_true), getResources()
						.getString(R.string.general_dialog_title),
				118);
	}
	/**
	 * 接收退出对话框
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (resultCode == 100) {				
				finish();
			}
			break;
		}
		if (requestCode == 118) {
			// Only result code 2 closes the screen; any other result keeps it open.
			switch (resultCode) {//2:确定退出

			case 2:
				CommonNameActivity.this.finish();
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
}
