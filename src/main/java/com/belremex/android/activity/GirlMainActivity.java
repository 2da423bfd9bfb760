/*
 * Hosts four tabbed screens (home, messages, list, settings) under a row of image buttons, and
 * runs a video upload flow. onCreate builds the TabHost, wires the buttons, picks the starting tab
 * from the "flag" extra and shows the stored unread count. onClick swaps button images and the
 * current tab. The video button opens MenuDialog with request 101, whose result leads either to
 * camera capture (request 11) or to a content picker (request 2). Both of those then open
 * VideoSelectFaceActivity with a file path. Views and the TabHost sit in public static fields, so
 * they are set in onCreate and overwritten by each new instance.
 */
package com.belremex.android.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.igexin.slavesdk.MessageManager;
import com.iqiyi.sdk.android.vcop.util.VCOPUtil;
import com.belremex.android.R;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.BadgeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GirlMainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * These stay null until onCreate runs, and the last created instance owns them.
	 */
	public static ImageButton igirlHome, igirlMsg, ibVideo, igirlList, igirlSet;
	public static TabHost mth;
	public static LinearLayout girl_radio;
	public static BadgeView bvMessageCount; // 消息数量圆点
	public static TextView tvNewCount;// 新消息数量圆点

	/**
	 * Where sysVideoCamera has the system camera save its recording, and where the request-11
	 * branch of onActivityResult looks for it.
	 */
	private static final String FILE_PATH = "/sdcard/Android/data/com.belremex.android/sysvideocamera.3gp";
	private static final String HOME_TAB_ID = "girl_tabhome";
	private static final String MSG_TAB_ID = "girl_tabmsg";
	private static final String VIDEO_TAB_ID = "girl_tabvideo";
	private static final String LIST_TAB_ID = "girl_tablist";
	private static final String SET_TAB_ID = "girl_tabset";

	/**
	 * 0 is also the default when the extra is absent and selects the message tab; any other value
	 * selects the home tab.
	 */
	public int flag = 0; // 判断跳转到消息/首页页面的标识

	// 视频上传用到的成员变量
	private List<Map<String, String>> datas = new ArrayList<Map<String, String>>(); // 此处保存已经上传的文件如果有则返回当前有正在上传的文件个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_girl_main);

		MessageManager.getInstance().initialize(getApplicationContext());

		mth = getTabHost();

		// 首页
		TabSpec ts1 = mth.newTabSpec(HOME_TAB_ID).setIndicator(HOME_TAB_ID);
		Intent i1 = new Intent(this, GirlHomeActivity.class);
		ts1.setContent(i1);
		mth.addTab(ts1);
		// 消息
		TabSpec ts2 = mth.newTabSpec(MSG_TAB_ID).setIndicator(MSG_TAB_ID);
		Intent i2 = new Intent(this, MessageActivity.class);
		ts2.setContent(i2);
		mth.addTab(ts2);
		// 女生列表
		TabSpec ts4 = mth.newTabSpec(LIST_TAB_ID).setIndicator(LIST_TAB_ID);
		Intent i4 = new Intent(this, HomeActivity.class);
		ts4.setContent(i4);
		mth.addTab(ts4);
		// 设置
		TabSpec ts5 = mth.newTabSpec(SET_TAB_ID).setIndicator(SET_TAB_ID);
		Intent i5 = new Intent(this, SettingActivity.class);
		ts5.setContent(i5);
		mth.addTab(ts5);

		igirlHome = (ImageButton) findViewById(R.id.igirl_home);
		igirlMsg = (ImageButton) findViewById(R.id.igirl_msg);
		ibVideo = (ImageButton) findViewById(R.id.igirl_video);
		igirlList = (ImageButton) findViewById(R.id.igirl_list);
		igirlSet = (ImageButton) findViewById(R.id.igirl_set);
		girl_radio = (LinearLayout) findViewById(R.id.girl_radio);

		igirlHome.setOnClickListener(this);
		igirlMsg.setOnClickListener(this);
		ibVideo.setOnClickListener(this);
		igirlList.setOnClickListener(this);
		igirlSet.setOnClickListener(this);

		// The badge is anchored to the message button and only styled here; this class never sets
		// its text or shows it.
		bvMessageCount = new BadgeView(this, igirlMsg);
		bvMessageCount.setBackgroundResource(R.drawable.widget_count_bg);
		bvMessageCount.setIncludeFontPadding(false);
		bvMessageCount.setGravity(Gravity.CENTER);
		bvMessageCount.setTextSize(8);
		bvMessageCount.setTextColor(Color.WHITE);

		// setCurrentTabByTag looks the tag up among the added tabs, so it must run after the
		// addTab calls above.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			igirlHome.setImageResource(R.drawable.ic_girl_home);
			igirlMsg.setImageResource(R.drawable.ic_msg_sel);
			mth.setCurrentTabByTag(MSG_TAB_ID);
			igirlList.setImageResource(R.drawable.ic_list);
			igirlSet.setImageResource(R.drawable.ic_set);
		} else {
			igirlHome.setImageResource(R.drawable.ic_girl_home_sel);
			igirlMsg.setImageResource(R.drawable.ic_msg);
			mth.setCurrentTabByTag(HOME_TAB_ID);
			igirlList.setImageResource(R.drawable.ic_list);
			igirlSet.setImageResource(R.drawable.ic_set);
		}

		// The counter keeps its layout visibility when the stored count is 0; for a count of 3 it
		// is made visible with text "3".
		tvNewCount = (TextView) findViewById(R.id.tv_new_count);
		int unReadCount = SharedPrefUtil.getAllUnReadCount(this);
		if (unReadCount != 0) {
			tvNewCount.setVisibility(View.VISIBLE);
			tvNewCount.setText(unReadCount + "");
		}

	}

	@Override
	public void onClick(View v) {
		// Each tab case marks only its own button as selected, resets the other three, and records
		// in SharedPrefUtil whether the message tab is now current; the video case leaves the tab
		// unchanged.
		switch (v.getId()) {
		case R.id.igirl_home:
			igirlHome.setImageResource(R.drawable.ic_girl_home_sel);
			igirlMsg.setImageResource(R.drawable.ic_msg);
			mth.setCurrentTabByTag(HOME_TAB_ID);
			igirlList.setImageResource(R.drawable.ic_list);
			igirlSet.setImageResource(R.drawable.ic_set);
			SharedPrefUtil.setIsMsg(this, false);
			break;
		case R.id.igirl_msg:
			igirlHome.setImageResource(R.drawable.ic_girl_home);
			igirlMsg.setImageResource(R.drawable.ic_msg_sel);
			mth.setCurrentTabByTag(MSG_TAB_ID);
			igirlList.setImageResource(R.drawable.ic_list);
			igirlSet.setImageResource(R.drawable.ic_set);
			// Opening messages clears the counter both on screen and in storage, where it is saved
			// as the string "0".
			tvNewCount.setVisibility(View.GONE);
			SharedPrefUtil.setAllUnReadCount(this, "0");
			SharedPrefUtil.setIsMsg(this, true);
			break;
		case R.id.igirl_video:

			// 点击弹出拍摄视频和本地文件上传
			Intent intent = new Intent();
			intent.setClass(this, MenuDialog.class);
			Bundle bundle = new Bundle();
			ArrayList<String> videoMenuList = new ArrayList<String>();
			videoMenuList.add("拍摄");
			videoMenuList.add("上传本地视频");
			videoMenuList.add("取消");
			bundle.putStringArrayList("list", videoMenuList);
			bundle.putString("title", "视频上传");
			intent.putExtras(bundle);

			// MenuDialog answers with the picked row in resultCode, so 1 means shoot, 2 means
			// local file and 3 means cancel; see the 101 case in onActivityResult.
			startActivityForResult(intent, 101);
			break;
		case R.id.igirl_list:
			igirlHome.setImageResource(R.drawable.ic_girl_home);
			igirlMsg.setImageResource(R.drawable.ic_msg);
			mth.setCurrentTabByTag(LIST_TAB_ID);
			igirlList.setImageResource(R.drawable.ic_list_sel);
			igirlSet.setImageResource(R.drawable.ic_set);
			SharedPrefUtil.setIsMsg(this, false);
			break;
		case R.id.igirl_set:
			igirlHome.setImageResource(R.drawable.ic_girl_home);
			igirlMsg.setImageResource(R.drawable.ic_msg);

			mth.setCurrentTabByTag(SET_TAB_ID);
			igirlList.setImageResource(R.drawable.ic_list);
			igirlSet.setImageResource(R.drawable.ic_set_sel);
			SharedPrefUtil.setIsMsg(this, false);
			break;
		}

	}

	/**
	 * 创建上传视频dialog
	 */
	private void createUploadVideoDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("视频上传");
		String[] alertItems = { "拍摄", "上传本地视频", "取消" };
		ab.setItems(alertItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The positions follow alertItems: 0 records with the camera, 1 opens the picker,
				// and 2 only lets the dismiss above close the dialog.
				switch (which) {
				case 0:
					sysVideoCamera();
					break;
				case 1:
					getLocation();
					break;
				case 2:
					break;
				}
			}
		});
		ab.show();
	}

	/**
	 * 以获取本地视频位置为入口开始制作视频
	 */
	public void getLocation() {
		// Each map whose "finish" value equals "0" counts as an upload in progress; with an empty
		// list the count is 0 and the picker opens, while two or more in progress block it and
		// show the count instead.
		boolean isAddOk = true;
		int count = 0;
		for (Map<String, String> map : datas) {
			String status = map.get("finish");
			if (status.compareTo("0") == 0) {
				count++;
			}
		}
		if (count >= 2) {
			isAddOk = false;
		}
		if (isAddOk) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("video/*");
			// Request code 2 is handled by case 2 of onActivityResult.
			startActivityForResult(intent, 2);
		} else {
			VCOPUtil.showAlertDialog(this, "上传提示", "当前已经有正在上传的文件有" + count
					+ "个,请等待上传完毕再添加!");
		}
	}

	/**
	 * 
	 * @param requestCode
	 *            系统拍摄视频的是11
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String filePath = "";
		switch (requestCode) {
		case 101:
			switch (resultCode) {
			// Result codes here are MenuDialog rows counted from 1, not RESULT_OK/RESULT_CANCELED.
			case 1:
				sysVideoCamera();
				return;
			case 2:
				getLocation();
				return;
			default:
				return;
			}
		case 2:
			// -1 is Activity.RESULT_OK, so data is only read after a confirmed pick; a cancelled
			// pick falls through to break.
			if (-1 == resultCode) {
				Uri uri = data.getData();
				filePath = VCOPUtil.VideoUri2FilePath(this, uri);
				// VideoUri2FilePath returns an empty string here when the URI could not be turned
				// into a path.
				if ("".equals(filePath)) {
					VCOPUtil.showAlertDialog(this, "选择上传文件提示", "你选择的文件无效");
					return;
				}
				Intent intent = new Intent(this,
						VideoSelectFaceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("filePath", filePath);
				bundle.putInt("isPublish", 1);
				intent.putExtras(bundle);
				// Request code 0 has no case in this switch, so whatever VideoSelectFaceActivity
				// returns is ignored.
				startActivityForResult(intent, 0);
			}
			break;
		case 11:// 系统拍摄视频返回
			// The result code is not checked; the file's existence decides, since sysVideoCamera
			// deletes any earlier file before launching the camera.
			String newFilePath = FILE_PATH;
			File file = new File(newFilePath);
			if (file.exists()) {
				Intent intent = new Intent(this,
						VideoSelectFaceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("filePath", newFilePath);
				bundle.putInt("isPublish", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * 调用系统相机拍摄视频
	 */
	public void sysVideoCamera() {
		Intent intent = new Intent();
		intent.setAction("android.media.action.VIDEO_CAPTURE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		String filePath = FILE_PATH;
		File file = new File(filePath);
		// Removing the old recording keeps a stale file from passing the existence check in the
		// request-11 branch.
		if (file.exists()) { // 如果文件存在，则删除
			file.delete();
		}
		Uri uri = Uri.fromFile(file);
		// EXTRA_OUTPUT asks the camera app to write to FILE_PATH rather than its own location,
		// which is where onActivityResult looks.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 11);
	}

}
