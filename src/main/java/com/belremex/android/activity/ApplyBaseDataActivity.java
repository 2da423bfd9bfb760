/*
 * Collects and submits a user's application profile: nickname, QQ/WeChat, birthday with a star
 * sign computed from it, city, and up to four photos. fillData starts ApplyJoin, which fills the
 * form and photo slots from the server; submitForm validates the form and sends it, and the reply
 * comes back through the handler to showNameData, which opens ApplyUploadActivity. Photos go
 * through a chain of activity results: MenuDialog choice, then camera or gallery, then crop, then
 * a PNG written to croppedFile, then getUploadArgTask, then UploadImgTask. The async steps read
 * shared fields (selectedIndex, uploadIndex, croppedFile, photoId, photoCount), so they act on
 * whatever those hold when each step runs.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.GirlInfoBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.upyun.api.UpYunException;
import com.belremex.android.upyun.api.UpYunUtils;
import com.belremex.android.upyun.api.Uploader;
import com.belremex.android.util.CityUtil;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.SquareLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名基本信息
 * 
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class ApplyBaseDataActivity extends BaseActivity {

	// 准备数据相关
	private String userId;
	// Login token read in fillData and passed with userId to every server call.
	private String token;
	// URL prefix from the join-info reply, put in front of each photo path to make a full image
	// URL.
	private String preUrl;

	// 控件相关
	// 基本信息
	private EditText nicknameInput; // 昵称
	private EditText qqWeixinInput; // qq/微信
	private TextView birthdayText; // 生日
	private RelativeLayout birthdayLayout;// 生日布局
	private TextView astroText; // 星座
	private String nickname;
	private String qqWeixin;
	private String birthday;
	// Birthday in seconds since the epoch, derived in submitForm from the yyyy-MM-dd text.
	private Long birthdayTimestamp;

	// 地址
	private String cityName;
	// Stays null until the server reply or the city picker sets it, and submitForm refuses to send
	// while it is null.
	private String cityId;
	private TextView locationText; // 居住地
	private RelativeLayout locationLayout; // 居住地布局

	// 图片布局
	private ImageView addImageView; // 添加图片按钮视图
	// Four photo image views. Each is the first child of the matching entry in photoLayouts, taken
	// by position from the llimglist row.
	private ImageView[] photoViews;// 图片数组
	private SquareLayout[] photoLayouts; // 图片布局数组
	private SquareLayout addImageLayout; // 添加按钮布局
	// Placeholder cells that updatePhotoVisibility shows or hides so the photo row keeps four
	// cells.
	private SquareLayout tempLayout01;
	private SquareLayout tempLayout02;
	private SquareLayout tempLayout03;

	// Slot the current photo action applies to: 0-3 for an existing photo, -1 for the add button.
	// It is read later by the crop result, the upload callback and the delete callback.
	private int selectedIndex = -1;
	// Request code for the city picker. onActivityResult matches that picker by this value
	// arriving as the result code.
	private int cityRequestCode = 12;
	// Index of the last visible photo slot, not a count: -1 means no photos and 3 means all four
	// slots are used.
	private int photoCount = 0;

	private DisplayImageOptions imageOptions;

	// 图片上传相关
	private File captureFile;
	// PNG written from the cropped bitmap. UploadImgTask uploads this file, so a newer crop before
	// an upload starts replaces what gets sent.
	private File croppedFile;
	// Photo id returned with the upload arguments, recorded into photoIds only after the upload
	// succeeds.
	private String photoId;
	// One-based slot number of the photo being uploaded. It is sent to the server for upload
	// arguments, and a value of 1 marks the avatar.
	private int uploadIndex = 0;
	// Kept parallel to photoIds: index i in both lists describes photo slot i.
	private ArrayList<String> photoUrls = new ArrayList<String>(); // 照片URL列表
	private ArrayList<String> photoIds = new ArrayList<String>();

	// 设置剪裁图片参数
	public static int cropOutputX = 200;
	public static int cropOutputY = 200;
	public static int cropAspectX = 1;
	public static int cropAspectY = 1;

	// 相关请求code
	public static final int REQUEST_CROP = 3021;
	public static final int REQUEST_IMAGE_CAPTURE = 3023;

	// The handler is installed before findView and fillData, so any reply that arrives through it
	// has a target.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_basedata);

		setupActionBar();

		// 设置handler接收数据返回
		setMyHander(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 112 is the code passed to BusinessHelper.submitJoinInfo in submitForm, so the
				// form-submit reply lands here.
				case 112:
					showNameData((JSONObject) msg.obj);
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		});

		// 初始化控件
		findView();

		// 加载数据
		fillData();
	}

	// 设置ActionBar
	public void setupActionBar() {

		// Shows only the title with an up arrow; the up arrow is handled as android.R.id.home in
		// onOptionsItemSelected.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("个人资料");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.apply_base_data, menu);
		return true;
	}

	// 处理功能click事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// The confirm item runs validation and submission; a failed check only shows a toast.
		case R.id.item_sure:
			submitForm();
			break;

		default:
			break;
		}
		return true;
	}

	// Each photo slot records its index before opening the menu, and the add button records -1, so
	// later results know which slot to fill, replace or delete.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			selectedIndex = 0;
			showAvatarMenu();
			break;
		case R.id.iv_head1:
			selectedIndex = 1;
			showAvatarMenu();
			break;
		case R.id.iv_head2:
			selectedIndex = 2;
			showAvatarMenu();
			break;
		case R.id.iv_head3:
			selectedIndex = 3;
			showAvatarMenu();
			break;
		case R.id.iv_addimage:
			selectedIndex = -1;
			showAvatarMenu();
			break;
		// Dialog id 1 is created by onCreateDialog as a date picker that opens on today.
		case R.id.rl_birthday:
			showDialog(1);
			break;
		// The "is_apply" extra is sent to the city picker, and the chosen city comes back through
		// onActivityResult.
		case R.id.rl_location:
			Intent intent = new Intent(this, CityChoiceActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("is_apply", "temp");
			intent.putExtras(bundle);
			startActivityForResult(intent, cityRequestCode);
			break;
		default:
			break;
		}
	}

	@Override
	public void findView() {
		// 初始化控件

		// 初始化日期布局
		birthdayText = (TextView) findViewById(R.id.tv_birthday); // 日期
		birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
		birthdayLayout.setOnClickListener(this);
		astroText = (TextView) findViewById(R.id.tv_signs); // 星座

		// 初始化居住地布局
		locationText = (TextView) findViewById(R.id.tv_location);
		locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
		locationLayout.setOnClickListener(this);

		addImageView = (ImageView) findViewById(R.id.iv_addimage);

		addImageView.setOnClickListener(this);
		nicknameInput = (EditText) findViewById(R.id.et_nickname);
		qqWeixinInput = (EditText) findViewById(R.id.et_qq_weixin);

		// 初始化照片布局
		LinearLayout layout = (LinearLayout) findViewById(R.id.llimglist);
		// Takes the first four children of llimglist as photo cells, so the layout must list the
		// four photo cells first, in order.
		photoLayouts = new SquareLayout[4];
		for (int i = 0; i < 4; i++) {
			photoLayouts[i] = (SquareLayout) layout.getChildAt(i);
		}

		// Each photo cell's first child must be an ImageView for this cast to succeed.
		photoViews = new ImageView[4];
		for (int i = 0; i < 4; i++) {
			photoViews[i] = (ImageView) photoLayouts[i].getChildAt(0);
			photoViews[i].setOnClickListener(this);
		}

		addImageLayout = (SquareLayout) findViewById(R.id.sl_addimage);

		// Layout ids are spelled "tmep" and must match the layout file exactly.
		tempLayout01 = (SquareLayout) findViewById(R.id.sl_tmep01);
		tempLayout02 = (SquareLayout) findViewById(R.id.sl_tmep02);
		tempLayout03 = (SquareLayout) findViewById(R.id.sl_tmep03);

		// 图片显示配置
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default_avator)
				.showImageForEmptyUri(R.drawable.img_default_avator).cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	// Reads the credentials first because ApplyJoin and every later upload or delete request need
	// them.
	@Override
	public void fillData() {
		// 加载有用数据
		userId = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);

		// The loading dialog is closed either here when there is no network, or in fillJoinInfo
		// after the reply.
		showDialogLoading();
		if (NetUtil.isNetworkAvailable(this)) {
			new ApplyJoin().execute(new String[] { userId, token });
		} else {
			dismissDialog();
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 提交基本资料信息
	 */
	private void submitForm() {

		// Appending "" turns the Editable or CharSequence into a String, giving "" for an empty
		// field.
		nickname = nicknameInput.getText() + "";
		qqWeixin = qqWeixinInput.getText() + "";
		birthday = birthdayText.getText() + "";

		// 数据校验
		if (nickname.equals("")) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (qqWeixin.equals("")) {
			Toast.makeText(this, "QQ/微信不能为空", Toast.LENGTH_SHORT).show();
		} else if (birthday.equals("")) {
			Toast.makeText(this, "生日不能为空", Toast.LENGTH_SHORT).show();
		} else if (cityId == null) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (photoCount < 0) {
			// photoCount is -1 when no photo slot is shown, so this branch blocks submission with
			// zero photos.
			Toast.makeText(this, "图片提交数量不够", Toast.LENGTH_SHORT).show();
		} else {

			// 转时间为时间戳
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Example: "2000-01-01" in a UTC+8 zone parses to 946656000000 ms, which becomes
			// 946656000 seconds.
			try {
				// 毫秒转化成秒
				birthdayTimestamp = sdf.parse(birthday).getTime() / 1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// 提交form表单
			BusinessHelper.submitJoinInfo(nickname, birthdayTimestamp + "", cityId,
					qqWeixin, userId, token, this, 112);
		}
	}

	// 相册、照相、删除预览布局点击事件

	// 检查SD卡并拍照
	private void checkStorageThenCapture() {
		// Capture writes into external storage, so it is only started while that storage reports
		// MEDIA_MOUNTED.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			takePhoto();
		} else {
			Toast.makeText(this, "请检查SD卡是否正常", Toast.LENGTH_SHORT).show();
		}

	}

	// 从相册选取照片
	private void pickImageFromGallery() {
		// Asks the gallery app to crop as well. With return-data the result carries a small bitmap
		// in the "data" extra, which the REQUEST_CROP branch reads.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		// 设置图片剪裁参数
		intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面
		intent.putExtra("aspectX", cropAspectX);// 与下面两句意思是点你要裁剪显示出来的框框1.0/1.0的比例
		intent.putExtra("aspectY", cropAspectY);
		intent.putExtra("outputX", cropOutputX);// 与下面两句意思是输出保存的图的宽度和高度
		intent.putExtra("outputY", cropOutputY);

		// return-data=true传递的为缩略图，小内存适用
		intent.putExtra("return-data", true);

		startActivityForResult(intent, REQUEST_CROP);
	}

	// 删除图片
	private void deletePhoto() {
		// Removes the selected photo by shifting the images after it one slot left and hiding the
		// last visible slot. Example: with photoCount 2 and selectedIndex 0, slot 0 takes slot 1's
		// image, slot 1 takes slot 2's, slot 2 takes slot 3's, then slot 2 is hidden and
		// photoCount becomes 1.
		System.out.println(photoCount);
		for (int i = selectedIndex; i < photoCount; i++) {
			photoViews[i].setImageDrawable(photoViews[i + 1].getDrawable());
		}
		// After the shift, the old last slot is a duplicate, so it is hidden.
		photoViews[photoCount].setVisibility(View.GONE);
		photoLayouts[photoCount].setVisibility(View.GONE);

		// With four photos the add button was hidden by updatePhotoVisibility, so freeing a slot
		// brings it back.
		if (photoCount == 3) {
			addImageLayout.setVisibility(View.VISIBLE);
			addImageView.setVisibility(View.VISIBLE);
		}
		// The server delete uses selectedIndex, and the local lists are trimmed only in
		// onDeletePhotoResult once the server replies with ret 0.
		photoCount--;
		updatePhotoVisibility();

		// 远程删除图片
		new DelPhoto().execute(new String[] { userId, token,
				photoIds.get(selectedIndex),
				(selectedIndex + 1) + "" });
	}

	// 预览图片
	private void previewPhoto() {
		// Shows photoUrls at selectedIndex full screen, and a tap anywhere on the image closes it.
		// The URL comes from the list, not from the on-screen bitmap.
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView view = new ImageView(this);
		ImageLoader
				.getInstance()
				.displayImage(photoUrls.get(selectedIndex), view,
						imageOptions);
		dialog.setContentView(view);
		dialog.show();
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 头像编辑--弹框菜单
	public void showAvatarMenu() {
		// Both menus put capture at position 0 and gallery at 1, which onActivityResult reads as
		// resultCode - 1.
		ArrayList<String> list = new ArrayList<String>();
		if (selectedIndex == -1) {
			list.add("拍摄");
			list.add("手机相册");
			list.add("取消");
			Intent intent = new Intent(this, MenuDialog.class);
			intent.putStringArrayListExtra("list", list);
			intent.putExtra("title", "头像上传");
			// Request code 100 means the add button's menu; here position 2 is cancel, which falls
			// to default.
			startActivityForResult(intent, 100);
		} else {
			list.add("拍摄");
			list.add("手机相册");
			list.add("删除图片");
			list.add("查看大图");
			list.add("取消");
			Intent intent = new Intent(this, MenuDialog.class);
			intent.putStringArrayListExtra("list", list);
			intent.putExtra("title", "头像操作");
			// Request code 200 means an existing slot's menu; positions 2 and 3 are delete and
			// full-size preview.
			startActivityForResult(intent, 200);
		}
	}

	// 拍摄照片
	protected void takePhoto() {
		try {
			// The capture target path is fixed under external storage with a fresh name from
			// ImageUtil; the camera writes to it through EXTRA_OUTPUT.
			captureFile = new File("/sdcard/Android/data/com.belremex.android/",
					ImageUtil.createImageName());
			startActivityForResult(createCaptureIntent(captureFile),
					REQUEST_IMAGE_CAPTURE);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(this, "拍照出错", Toast.LENGTH_LONG).show();
		}
	}

	// 创建拍照意图
	public static Intent createCaptureIntent(File file) {
		// With EXTRA_OUTPUT set, the camera saves the full image to the file, and onActivityResult
		// then crops from that file.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	// 选择头像返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK results handle image data. The menu switch below runs for every result,
		// since codes 100 and 200 do not clash with the image request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CROP:
				// 执行剪切后会回调该方法
				Bitmap bitmap = null;
				// Some gallery apps return no cropped bitmap. Then the picked URI is sent through
				// the crop intent, which returns here again under REQUEST_CROP.
				bitmap = data.getParcelableExtra("data");
				if (bitmap == null) {
					startActivityForResult(createCropIntent(data.getData()),
							REQUEST_CROP);
				} else {
					try {

						// 保存图片进指定sdcard路径
						File file = new File("/sdcard/Android/data/com.belremex.android/",
								ImageUtil.createImageName(userId));
						// 如果已存在即删除
						if (file != null && file.exists()) {
							// Any file at the name built from userId is deleted, then croppedFile
							// is built with a second call to the same helper.
							file.delete();
						}

						croppedFile = new File(
								"/sdcard/Android/data/com.belremex.android/",
								ImageUtil.createImageName(userId));
						// Quality 100 is given to a lossless PNG encode. Flush runs only when
						// compress reports success, and the stream is always closed.
						FileOutputStream outStream = new FileOutputStream(
								croppedFile, false);
						try {
							if (bitmap
									.compress(Bitmap.CompressFormat.PNG, 100,
											outStream)) {
								outStream.flush();
							}
						} finally {
							outStream.close();
						}

						// 删除多余拍摄图片
						if (captureFile != null && captureFile.exists()) {
							// The full-size camera file is no longer needed once the cropped PNG
							// exists.
							captureFile.delete();
						}

						// 将头像展示在图片布局中
						if (selectedIndex == -1) {

							// Adding moves photoCount from the last used slot to the next free
							// one, e.g. from -1 to slot 0, with uploadIndex set to 1.
							photoCount++;
							photoViews[photoCount].setVisibility(View.VISIBLE);
							photoLayouts[photoCount].setVisibility(View.VISIBLE);
							photoViews[photoCount].setImageBitmap(bitmap);

							// 上传照片到远程
							uploadIndex = photoCount + 1;
							new getUploadArgTask()
									.execute(new String[] {
											(uploadIndex) + "", userId, token });

							// 超过3个图片隐藏添加键,照片固定为4个
							if (photoCount == 4) {
								// photoCount is kept at no more than 3, the index of the last of
								// the four slots.
								photoCount--;
							}
							updatePhotoVisibility();

						} else {
							// Replacing an existing photo keeps photoCount unchanged and uploads
							// under that slot's one-based number.
							photoViews[selectedIndex].setImageBitmap(bitmap);

							// 上传照片到远程
							uploadIndex = selectedIndex + 1;
							new getUploadArgTask()
									.execute(new String[] {
											uploadIndex + "",
											userId, token });
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case REQUEST_IMAGE_CAPTURE:
				// 启动剪切(通过意图传递参数给裁剪系统)
				startCrop(captureFile);
				break;
			default:
				break;
			}
		} else if (resultCode == cityRequestCode) {
			// A result whose code equals cityRequestCode carries the chosen city, and both its
			// name and id are kept for submission.
			Bundle bundle = data.getExtras();
			cityName = bundle.getString("city");
			cityId = bundle.getString("cityId");
			locationText.setText(cityName);
		}

		// The menu choices come back as result codes, where code n means item n-1 in the list
		// built by showAvatarMenu.
		switch (requestCode) {
		case 100:
			switch (resultCode - 1) {
			case 0:
				checkStorageThenCapture();
				break;
			case 1:
				pickImageFromGallery();
				break;
			default:
				break;
			}

			break;
		case 200:
			// Delete and preview use the selectedIndex that onClick set before the menu opened.
			switch (resultCode - 1) {
			case 0:
				checkStorageThenCapture();
				break;
			case 1:
				pickImageFromGallery();
				break;
			case 2:
				deletePhoto();
				break;
			case 3:
				previewPhoto();
				break;
			default:
				break;
			}
			break;
		default:
			break;

		}
	}

	// 启动剪切
	protected void startCrop(File file) {
		// Opening the crop activity may fail when none can handle the intent; this shows a toast
		// instead of ending the activity.
		try {
			startActivityForResult(createCropIntent(Uri.fromFile(file)),
					REQUEST_CROP);
		} catch (Exception e) {
			Toast.makeText(this, "照片裁剪出错", Toast.LENGTH_LONG).show();
		}
	}

	// 创建图片剪裁意图
	public static Intent createCropIntent(Uri uri) {
		// Uses the crop action name the system camera app handles, with the same square 200x200
		// settings as the gallery path.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", cropAspectX);
		cropIntent.putExtra("aspectY", cropAspectY);
		cropIntent.putExtra("outputX", cropOutputX);
		cropIntent.putExtra("outputY", cropOutputY);
		cropIntent.putExtra("return-data", true);
		return cropIntent;
	}

	// 弹出日历框
	int year;
	// Date last seeded or picked, read by updateBirthdayAndAstro. month is 0-based, as in
	// Calendar.
	int month;
	int day;
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int y, int m, int d) {

			year = y;
			month = m;
			day = d;

			// c keeps the current time of day, so picking today is not treated as later than now
			// and is accepted.
			Calendar c = Calendar.getInstance();
			c.set(y, m, d);

			// 所选日期晚于当前时间则提示
			if (c.compareTo(Calendar.getInstance()) > 0) {
				// A later date is rejected and the shown birthday is left as it was, though the
				// year, month and day fields are already updated.
				Toast.makeText(ApplyBaseDataActivity.this, "出生日期不能小于当前日期哦", 1)
						.show();
			} else {
				updateBirthdayAndAstro();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id opens the date picker seeded with today.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		return new DatePickerDialog(this, dateSetListener, year, month, day);
	}

	// 更新日期显示布局
	final void updateBirthdayAndAstro() {
		// Formats as yyyy-MM-dd with zero padding, e.g. year 1995, month 2, day 5 gives
		// "1995-03-05". submitForm parses this same pattern.
		StringBuilder sb = new StringBuilder().append(year).append("-");
		if (month + 1 < 10) {
			sb.append(0);
		}
		sb.append(month + 1).append("-");
		if (day < 10) {
			sb.append(0);
		}
		sb.append(day);
		birthdayText.setText(sb);

		// 设置星座
		switch (month) {
		// Star-sign cutoffs by 0-based month and day; for 1995-03-05, MARCH with day 5 < 21 gives
		// 双鱼座.
		case Calendar.JANUARY:
			if (day <= 19) {
				astroText.setText("魔蝎座");
			} else {
				astroText.setText("水瓶座");
			}
			break;
		case Calendar.FEBRUARY:
			if (day <= 18) {
				astroText.setText("水瓶座");
			} else {
				astroText.setText("双鱼座");
			}
			break;
		case Calendar.MARCH:
			if (day >= 21) {
				astroText.setText("白羊座");
			} else {
				astroText.setText("双鱼座");
			}
			break;
		case Calendar.APRIL:

			if (day <= 19) {
				astroText.setText("白羊座");
			} else {
				astroText.setText("金牛座");
			}

			break;
		case Calendar.MAY:
			if (day <= 20) {
				astroText.setText("金牛座");
			} else {
				astroText.setText("双子座");
			}
			break;
		case Calendar.JUNE:
			if (day <= 21) {
				astroText.setText("双子座");
			} else {
				astroText.setText("巨蟹座");
			}
			break;
		case Calendar.JULY:
			if (day <= 22) {
				astroText.setText("巨蟹座");
			} else {
				astroText.setText("狮子座");
			}
			break;
		case Calendar.AUGUST:
			if (day <= 22) {
				astroText.setText("狮子座");
			} else {
				astroText.setText("处女座");
			}
			break;
		case Calendar.SEPTEMBER:
			if (day <= 22) {
				astroText.setText("处女座");
			} else {
				astroText.setText("天秤座");
			}
			break;
		case Calendar.OCTOBER:
			if (day <= 23) {
				astroText.setText("天秤座");
			} else {
				astroText.setText("天蝎座");
			}
			break;
		case Calendar.NOVEMBER:
			if (day <= 22) {
				astroText.setText("天蝎座");
			} else {
				astroText.setText("射手座");
			}
			break;
		case Calendar.DECEMBER:
			if (day <= 21) {
				astroText.setText("射手座");
			} else {
				astroText.setText("魔蝎座");
			}
			break;
		default:
			break;
		}
	}

	// Left empty; the initial load is started from fillData.
	@Override
	public void getData() {
	}

	// 获取基本资料方法
	public class ApplyJoin extends AsyncTask {

		/**
		 * fillData passes a String[] to execute, and that array itself becomes the varargs array,
		 * so the cast to String[] succeeds.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return requestJoinInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			fillJoinInfo((JSONObject) result);
		}

		protected JSONObject requestJoinInfo(String... params) {
			return new BusinessHelper().fetchApplyJoin(params[0], params[1]);
		}

		protected void fillJoinInfo(JSONObject result) {
			// Closes the dialog from fillData whether or not the reply is usable. A null reply
			// leaves the form empty.
			super.onPostExecute(result);
			dismissDialog();
			if (result != null) {
				try {
					// Here ret is read as an int, while showNameData and the upload-argument reply
					// compare it as the string "0".
					if (result.getInt("ret") == 0) {
						JSONObject data = result.getJSONObject("data");
						preUrl = data.getString("pre_url");
						JSONObject info = data.getJSONObject("join_info");

						// 设置基础控件
						nicknameInput.setText(info.getString("nickname"));
						birthdayText.setText(StringUtil.formatDate(
								info.getString("birthday"), "yyyy-MM-dd"));
						astroText.setText(info.getString("astro"));
						// The numeric city id is kept as text for submission, and its display name
						// is looked up through CityUtil.
						cityId = info.getInt("city") + "";
						locationText.setText(CityUtil.getCityName(
								ApplyBaseDataActivity.this,
								info.getInt("city")));
						qqWeixinInput.setText(info.getString("qq_weixin"));

						// 设置照片
						JSONArray arr = data.getJSONArray("photos");
						// Builds photoUrls and photoIds in server order, so slot i shows photo i.
						if (arr.length() != 0) {

							for (int i = 0; i < arr.length(); i++) {
								photoUrls.add(preUrl
										+ ((JSONObject) arr.get(i))
												.getString("url"));
								photoIds.add(arr.getJSONObject(i).getString(
										"photo_id"));
							}

							// Fills slots from 0 upward, and the final decrement leaves photoCount
							// at the last filled index, e.g. 2 photos give 1.
							for (int j = 0; j < photoUrls.size(); j++) {
								photoViews[photoCount]
										.setVisibility(View.VISIBLE);
								photoLayouts[photoCount]
										.setVisibility(View.VISIBLE);
								ImageLoader.getInstance()
										.displayImage(photoUrls.get(j),
												photoViews[photoCount],
												imageOptions);
								photoCount++;
							}

							photoCount = photoCount - 1;
							updatePhotoVisibility();

						} else {
							// With no photos, -1 marks that no slot is used, which
							// updatePhotoVisibility and submitForm depend on.
							photoCount = -1;
						}

					} else {
						Toast.makeText(ApplyBaseDataActivity.this,
								result.getString("msg"), 0).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 处理表单返回数据
	@Override
	public void showNameData(JSONObject result) {
		// Handles the submit reply. Success stores the entered profile locally and opens
		// ApplyUploadActivity with totals from the reply; any other ret is shown as a
		// duplicate-nickname message.
		if (result != null) {
			try {
				if (result.getString("ret").equals("0")) {
					JSONObject data = result.getJSONObject("data");

					// 存入基本信息
					GirlInfoBean bean = new GirlInfoBean();
					// Saves the values captured in submitForm, not a re-read of the input fields.
					bean.setNickname(nickname);
					bean.setQqWeixin(qqWeixin);
					bean.setLocation(cityName);
					bean.setBirthday(birthday);
					SharedPrefUtil.saveGirlInfo(this, bean
							.toJsonString());

					// 传参
					String totalRmb = data.getString("total_rmb");
					// The two totals from the reply are passed on unchanged as strings to the next
					// screen.
					String totalGirl = data.getString("total_girl");
					Intent intent = new Intent(this, ApplyUploadActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("total_rmb", totalRmb);
					bundle.putString("total_girl", totalGirl);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "昵称不唯一,请重新输入",
							Toast.LENGTH_LONG).show();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 上传图片方法

	// 获取图片上传的参数方法
	public class getUploadArgTask extends AsyncTask {

		/**
		 * Asks the server for upload settings for slot paras[0] (one-based); the result feeds
		 * UploadImgTask.
		 */
		@Override
		protected Object doInBackground(Object... paras) {

			return requestUploadArgs((String[]) paras);
		}

		@Override
		protected void onPostExecute(Object result) {

			onUploadArgsResult((JSONObject) result);

		}

		/**
		 * Arguments are slot number, user id and token, in that order.
		 */
		protected JSONObject requestUploadArgs(String... paras) {
			return new BusinessHelper().getPhotoUploadArgs(paras[0],
					paras[1], paras[2]);
		}

		protected void onUploadArgsResult(JSONObject result) {

			super.onPostExecute(result);

			if (result != null) {
				try {
					// A successful reply carries the upload form key, bucket, save key, timeout in
					// seconds, extra form fields and the photo id.
					if (result.getString("ret").equals("0")) {

						JSONObject data = result.getJSONObject("data");

						// 获取参数
						JSONObject config = data.getJSONObject("upyun_config");
						String formKey = config.getString("form_key");
						String bucket = config.getString("bucket");
						String saveKey = config.getString("savekey");
						int expiration = config.getInt("timeout");
						photoId = data.getString("photo_id");

						JSONObject srcParams = config
								.getJSONObject("extra_params");
						// Copies every extra parameter as-is into a plain map for the policy
						// builder.
						Iterator it = srcParams.keys();
						Map params = new HashMap();
						while (it.hasNext()) {
							String key = (String) it.next();
							Object value = srcParams.get(key);
							params.put(key, value);
						}

						// Expiry is an absolute time in seconds: e.g. now 1700000000 plus a
						// timeout of 600 gives 1700000600.
						long expiresAt = System.currentTimeMillis() / 1000
								+ expiration;
						// Arguments go by position and UploadImgTask.uploadFile casts them in this
						// order, with the long autoboxed to Long.
						new UploadImgTask()
								.execute(formKey, bucket, saveKey, expiresAt,
										params, croppedFile);
					} else {
						Toast.makeText(getApplicationContext(),
								result.getString("msg"), 1).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "失败", 1).show();
			}

		}

	}

	// 上传图片方法
	public class UploadImgTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return uploadFile(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onUploadResult((String) result);
		}

		/**
		 * Builds a policy from the save key, expiry, bucket and extra fields, signs the policy
		 * joined with the form key, and uploads. Returns the uploaded path, or null when an
		 * UpYunException is thrown.
		 */
		protected String uploadFile(Object... params) {
			String result = null;
			try {
				String formKey = (String) params[0];
				String bucket = (String) params[1];
				String saveKey = (String) params[2];
				long expiration = (Long) params[3];
				HashMap paramsMap = (HashMap) params[4];
				File file = (File) params[5];

				// params[4] must be a HashMap because it is cast to one; the map built in
				// onUploadArgsResult is a HashMap.
				String policyForm = UpYunUtils.makePolicy(saveKey, expiration,
						bucket, paramsMap);

				// The signature input is the policy text, "&", then the form key.
				String signForm = UpYunUtils.signature(policyForm + "&"
						+ formKey);
				result = Uploader.upload(policyForm, signForm, bucket,
						file);
			} catch (UpYunException e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void onUploadResult(String result) {
			super.onPostExecute(result);

			// Called on the main thread. A non-null result is the stored path, which becomes a
			// full URL under preUrl.
			if (result != null) {
				String picUrl = preUrl + "/" + result;

				// 如果为头像
				if (uploadIndex == 1) {
					// Slot 1 (index 0) is the avatar, so its URL is also stored as the user's
					// avatar.
					SharedPrefUtil.setAvatar(
							ApplyBaseDataActivity.this, picUrl);
				}
				
				//加入照片url列表
				if (selectedIndex == -1) {
					// A new photo is appended, which keeps list order matching slot order because
					// new photos always take the next slot.
					photoIds.add(photoId);
					photoUrls.add(picUrl);
				}else{
					// A replacement overwrites the id and URL at the slot that was replaced.
					photoIds.set(selectedIndex, photoId);
					photoUrls.set(selectedIndex, picUrl);
				}
				
				Toast.makeText(getApplicationContext(), "图片上传成功", 1).show();
			} else {
				Toast.makeText(getApplicationContext(), "图片上传失败", 1).show();
			}
		}

	}

	// 删除图片方法
	public class DelPhoto extends AsyncTask {

		/**
		 * Deletes one server photo; params are user id, token, photo id and one-based slot number.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return requestDeletePhoto((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeletePhotoResult((JSONObject) result);
		}

		protected JSONObject requestDeletePhoto(String... params) {
			return new BusinessHelper().deletePhoto(params[0], params[1],
					params[2], params[3]);

		}

		protected void onDeletePhotoResult(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					if (result.getInt("ret") == 0) {

						// Removing at selectedIndex shifts later entries down, matching the left
						// shift of images done in deletePhoto.
						photoIds.remove(selectedIndex);
						photoUrls.remove(selectedIndex);
						Toast.makeText(ApplyBaseDataActivity.this, "图片删除成功", 0)
								.show();
					} else {

						Toast.makeText(ApplyBaseDataActivity.this,
								result.getString("msg"), 0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	// 设置图片布局的显示与隐藏
	public void updatePhotoVisibility() {
		// Keeps the row at four cells. Example: photoCount 0 means one photo plus the add button
		// plus two placeholders, and 3 means four photos with the add button and all placeholders
		// hidden.
		switch (photoCount) {
		case -1: // 无照片，显示除添加按钮外的临时布局
			tempLayout01.setVisibility(View.VISIBLE);
			tempLayout02.setVisibility(View.VISIBLE);
			tempLayout03.setVisibility(View.VISIBLE);
			break;
		case 0: // 有一张照片，显示除添加按钮外的临时布局
			tempLayout01.setVisibility(View.VISIBLE);
			tempLayout02.setVisibility(View.VISIBLE);
			tempLayout03.setVisibility(View.GONE);
			break;
		case 1: // 有两张照片，显示除添加按钮外的临时布局
			tempLayout01.setVisibility(View.VISIBLE);
			tempLayout02.setVisibility(View.GONE);
			tempLayout03.setVisibility(View.GONE);
			break;
		case 2: // 有三张照片，隐藏所有临时布局
			tempLayout01.setVisibility(View.GONE);
			tempLayout02.setVisibility(View.GONE);
			tempLayout03.setVisibility(View.GONE);
			break;
		// Only this case hides the add button. deletePhoto shows it again when it leaves a full
		// row.
		case 3: // 有四张照片，隐藏添加按钮和所有临时布局
			tempLayout01.setVisibility(View.GONE);
			tempLayout02.setVisibility(View.GONE);
			tempLayout03.setVisibility(View.GONE);
			addImageLayout.setVisibility(View.GONE);
			addImageView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// Builds an ImageView filling its parent (-1 is MATCH_PARENT) with a drawable decoded from a
	// raw resource stream.
	protected ImageView loadRawImageView(int rawDrawableId) {
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		imageView.setImageDrawable(BitmapDrawable.createFromStream(
				getResources().openRawResource(rawDrawableId), null));
		return imageView;
	}

}
