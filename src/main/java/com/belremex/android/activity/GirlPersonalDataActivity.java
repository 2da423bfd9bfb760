/*
 * Shows a profile of text fields, a birthday, a location and up to four photo slots, and lets the
 * signed-in user edit her own. Without a "uid" extra, the saved info from SharedPrefUtil fills
 * originalInfo and the fields, then GetUserPhotos loads the photos; with a "uid" the screen is
 * read-only and GetUserInfo, GetGirlInfo and GetOtherPhotos run as a chain, each started from the
 * previous one's reply. The menu switches editMode on; submitting builds editedInfo from the
 * fields and sends ModifyGirlInfo only when it differs from originalInfo. Photo changes go from
 * MenuDialog through PhotoUtils camera, gallery and crop to getUploadArgTask, whose reply starts
 * UploadImgTask to post the cropped file to UpYun. photoCount, selectedPhotoIndex, uploadIndex and
 * the parallel photoUrls and photoIds lists are shared by these steps and by the task callbacks,
 * which run on the UI thread.
 */
package com.belremex.android.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.CommonApplication;
import com.belremex.android.R;
import com.belremex.android.bean.GirlInfoBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.upyun.api.UpYunException;
import com.belremex.android.upyun.api.UpYunUtils;
import com.belremex.android.upyun.api.Uploader;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.PhotoUtils;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.util.ToastUtils;
import com.belremex.android.view.DragImageView;
import com.belremex.android.view.SquareLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SetActionBar, showDialogLoading and the no-argument dismissDialog are inherited, and bindViews
 * passes this to setOnClickListener, so the superclass must also make the activity a
 * View.OnClickListener that routes clicks to onClick below.
 */
public class GirlPersonalDataActivity extends BaseActivity {
	
	/**
	 * Result code passed to setResult after a successful save, so the calling screen can tell that
	 * the profile changed.
	 */
	public static final int RESULT_CHANGED = 5;
	/**
	 * Read by createCropIntent: a 1:1 crop with 200 by 200 output. These are static, so one change
	 * applies to every instance.
	 */
	public static int cropOutputWidth = 200, cropOutputHeight = 200,
			cropAspectY = 1, cropAspectX = 1;
	/**
	 * Slot i's ImageView is child 0 of photoFrames[i]; getPhotoView re-reads it from the frame.
	 */
	private ImageView[] photoViews;
	/**
	 * The first four children of photoListLayout, in order; index i here is slot i everywhere
	 * else.
	 */
	private SquareLayout[] photoFrames;
	EditText signEdit;
	private EditText schoolEdit;
	private EditText interestEdit;
	private EditText achievementEdit;
	private EditText tagEdit;
	private EditText heightEdit;
	private EditText weightEdit;
	private EditText chestEdit;
	private EditText waistEdit;
	private EditText buttEdit;
	private EditText hipEdit;
	private EditText footEdit;
	private DisplayImageOptions imageOptions;
	/**
	 * Both are set from the upload-arguments reply in handleUploadArgs and read when the upload
	 * finishes in handleUploadResult.
	 */
	private String urlPrefix;
	private String photoId;
	
	/**
	 * Filled from saved or server JSON; submitInfo compares editedInfo against it to decide
	 * whether anything must be sent.
	 */
	private GirlInfoBean originalInfo = new GirlInfoBean();
	/**
	 * Built by submitInfo; after a successful save its JSON is what gets written back to
	 * SharedPrefUtil.
	 */
	private GirlInfoBean editedInfo;
	private ImageButton locationButton;
	private ImageButton birthdayButton;
	/**
	 * These four hold fields from the GetUserInfo reply; handleGirlInfo writes them into the
	 * girl-info JSON before applying it.
	 */
	private String serverNickname;
	private String serverLocation;
	private String serverIntroduce;
	private String serverAstro;	
	private TextView secretDataText;
	private TextView imageBottomText;
	private LinearLayout secretDataLayout; ;
	/**
	 * The add cell and three filler cells share the photo row; updateTempFrames and
	 * updateAddButton show only enough fillers to complete the row.
	 */
	private SquareLayout addImageFrame;
	private SquareLayout tempFrame1;
	private SquareLayout tempFrame2;
	private SquareLayout tempFrame3;
	private LinearLayout photoListLayout;
	/**
	 * Month is zero-based, as Calendar and DatePicker give it, so January is 0.
	 */
	int selectedYear, selectedMonth, selectedDay;	
	private TextView birthdayText;
	private RelativeLayout birthdayLayout;
	private TextView locationText;
	private RelativeLayout locationLayout;
	private TextView signText;
	private ImageView addImageView;
	/**
	 * cityId is only assigned when the city picker returns; null means no new city was chosen.
	 */
	private String userId, userToken, cityId;
	/**
	 * Epoch seconds of the birthday text, computed in submitInfo and sent as the bean's birthday
	 * string.
	 */
	private Long birthdaySeconds;
	EditText nicknameEdit;
	private EditText contactEdit;
	/**
	 * Set alongside signText in updateBirthday to a number from 1 to 12; -1 until a date is
	 * picked.
	 */
	private int astroId = -1;
	/**
	 * 0 to 3 for a tapped photo slot, -1 when the add button opened the menu; uploadPhoto and
	 * deletePhoto both read it after the menu returns.
	 */
	private int selectedPhotoIndex = -1;
	/**
	 * City results are recognised by this value arriving as the result code, not as the request
	 * code.
	 */
	private int cityRequestCode = 12;
	/**
	 * Index of the last filled slot rather than a count: 0 at start, -1 when the server has no
	 * photos, and 1 after two photos load.
	 */
	private int photoCount = 0;
	/**
	 * photoUrls and photoIds are parallel: entry i belongs to slot i, so every add or remove must
	 * touch both.
	 */
	private ArrayList<String> photoUrls = new ArrayList<String>();
	private ArrayList<String> photoIds = new ArrayList<String>();
	/**
	 * One-based slot number sent with the upload request, e.g. slot 0 gives 1; handleUploadResult
	 * treats 1 as the iv_head photo.
	 */
	private int uploadIndex = 0;
	/**
	 * Null means the screen shows the signed-in user's own profile; otherwise it shows this user's
	 * profile from the server.
	 */
	private String targetUid = null;
	/**
	 * True while fields are editable; onPrepareOptionsMenu shows the submit menu then and the edit
	 * menu otherwise.
	 */
	private Boolean editMode = false;
	/**
	 * Set from the "isGirlModify" extra; in setEditable it decides whether photo views keep index
	 * tags when editing is off.
	 */
	private Boolean modifyMode = false;	
	/**
	 * False after the server returns an empty photo list; the edit item then reveals the photo row
	 * so photos can be added.
	 */
	public boolean hasPhotos = true;
	/**
	 * When false the options menu stays empty, so the screen cannot enter edit mode.
	 */
	public boolean optionsMenuEnabled = true;

	
	/**
	 * initState must run before bindViews and initData, since it fixes targetUid and modifyMode,
	 * which setEditable and populateInfo read; bindViews must precede initData because setEditable
	 * touches every view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_girl_personal_data);
		SetActionBar("个人资料");
		initState();
		bindViews();
		initData();
	}

	/**
	 * Rebuilt from scratch each time invalidatePanelMenu is called, so the menu always matches
	 * editMode and optionsMenuEnabled.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		if (optionsMenuEnabled) {
			if (editMode) {
				getMenuInflater().inflate(R.menu.common_data_submit, menu);
			} else {
				getMenuInflater().inflate(R.menu.common_data_edit, menu);
			}
		}
		return true;
	}

	public void initState() {
		// Shows the default avatar while loading and for an empty URI, caches in memory and on
		// disc, and decodes as RGB_565.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default_avator)
				.showImageForEmptyUri(R.drawable.img_default_avator).cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.userId = SharedPrefUtil.getUid(this);
		this.userToken = SharedPrefUtil.getToken(this);
		// With no extras, targetUid stays null, editing is off and the menu is enabled.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("uid") != null) {
				this.targetUid = getIntent().getExtras().getString("uid");
			}
			// getBoolean returns false for an absent key, so any extras bundle without
			// isGirlModify set to true also disables the menu and any edit.
			if (getIntent().getExtras().getBoolean("isGirlModify") == false) {
				this.editMode = false;
				this.modifyMode = false;
				this.optionsMenuEnabled = false;
				this.getWindow().invalidatePanelMenu(0);
			} else {
				this.modifyMode = true;
			}
		}
	}

	/**
	 * Every branch falls through to the superclass handler after its own work.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_edit:
			this.editMode = true;
			this.getWindow().invalidatePanelMenu(0);
			this.setEditable(this.editMode);
			// The photo row is only made visible in handlePhotos when photos exist, so with none
			// it is revealed here along with the add cell.
			if (this.hasPhotos == false
					&& this.photoListLayout.getVisibility() == View.GONE) {
				this.photoListLayout.setVisibility(View.VISIBLE);
				this.addImageFrame.setVisibility(View.VISIBLE);
			}
			break;
		// submitInfo throws on a birthday text that SimpleDateFormat cannot parse; the exception
		// is only logged and the screen stays in edit mode.
		case R.id.item_sure: {
			try {
				submitInfo();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("nvshengpaierror", e.toString());
			}
			break;
		}
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Slot 0 expects an Integer tag, which setEditable(false) sets outside modify mode; a null
		// tag makes the unboxing throw, the exception is logged, and the photo menu opens instead.
		case R.id.iv_head:
			selectedPhotoIndex = 0;
			ImageView iv = getPhotoView(selectedPhotoIndex);
			Object tag = iv.getTag();
			try {
				int i = (Integer) tag;
				if (i >= 0 && i < 4) {
					showFullImage();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("nvshengpaierror", e.toString());
			}
			showPhotoMenu(selectedPhotoIndex);
			break;
		// Slots 1 to 3 open the viewer for any non-null tag, otherwise the photo menu.
		case R.id.iv_head1:
			selectedPhotoIndex = 1;
			iv = getPhotoView(selectedPhotoIndex);
			tag = iv.getTag();
			if (tag != null) {
				showFullImage();
			} else {
				showPhotoMenu(selectedPhotoIndex);
			}
			break;
		case R.id.iv_head2:
			selectedPhotoIndex = 2;
			iv = getPhotoView(selectedPhotoIndex);
			tag = iv.getTag();
			if (tag != null) {
				showFullImage();
			} else {
				showPhotoMenu(selectedPhotoIndex);
			}
			break;
		case R.id.iv_head3:
			selectedPhotoIndex = 3;
			iv = getPhotoView(selectedPhotoIndex);
			tag = iv.getTag();
			if (tag != null) {
				showFullImage();
			} else {
				showPhotoMenu(selectedPhotoIndex);
			}
			break;
		case R.id.iv_addimage:
			selectedPhotoIndex = -1;
			showPhotoMenu(selectedPhotoIndex);
			break;

		// Dialog id 1 is built by onCreateDialog as a date picker.
		case R.id.rl_birthday:
			showDialog(1);
			break;
		case R.id.rl_location:
			openCityChoice();
			break;

		default:
			break;
		}
	}

	/**
	 * Writes the child back into photoViews so the array follows whatever view the frame currently
	 * holds.
	 */
	public ImageView getPhotoView(int index) {
		return photoViews[index] = (ImageView) photoFrames[index].getChildAt(0);
	}

	/**
	 * Passes "is_apply" as "temp"; the reply is handled in onActivityResult by its result code.
	 */
	private void openCityChoice() {
		Intent intent = new Intent(this, CityChoiceActivity.class);
		Bundle b = new Bundle();
		b.putString("is_apply", "temp");
		intent.putExtras(b);
		startActivityForResult(intent, cityRequestCode);
	}

	public void submitInfo() throws Exception {
		if (validateInput()) {
			String birthStr = birthdayText.getText() + "";
			// Parsed in the default time zone, so "2000-01-01" becomes local midnight of that day
			// before conversion to seconds.
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(birthStr);
			birthdaySeconds = (date.getTime() / 1000);
			Long now = System.currentTimeMillis();
			// A birthday at or after the current moment stops the submit with a toast and nothing
			// is sent.
			if (date.getTime() >= now) {
				ToastUtils.show(this, "不能大于当前日期喔!", Toast.LENGTH_SHORT);
			} else {
				editedInfo = new GirlInfoBean();
				editedInfo.setNickname(nicknameEdit.getText() + "");
				editedInfo.setBirthday(birthdaySeconds + "");
				editedInfo.setAstro(signText.getText() + "");
				editedInfo.setLocation(locationText.getText() + "");
				editedInfo.setIntroduce(signEdit.getText() + "");
				editedInfo.setSchool(schoolEdit.getText() + "");
				editedInfo.setInterest(interestEdit.getText() + "");
				editedInfo.setQqWeixin(contactEdit.getText() + "");
				editedInfo.setAchievement("" + achievementEdit.getText());
				editedInfo.setPersonalTag(tagEdit.getText() + "");
				editedInfo.setHeight(heightEdit.getText() + "");
				editedInfo.setWeight(weightEdit.getText() + "");
				editedInfo.setChest(chestEdit.getText() + "");
				editedInfo.setWaist(waistEdit.getText() + "");
				editedInfo.setButt(buttEdit.getText() + "");
				editedInfo.setHip(hipEdit.getText() + "");
				editedInfo.setFoot(footEdit.getText() + "");
				// cityId is set only by the city picker, so unless a city was picked in this
				// session the stored city is kept (read through toJsonString: the bean has no
				// getter for it).
				editedInfo.setCity(cityId != null ? cityId
						: new JSONObject(originalInfo.toJsonString()).optString("city"));
				// With nothing changed no request is sent; the screen just leaves edit mode.
				if (editedInfo.equals(originalInfo)) {
					this.editMode = false;
					this.getWindow().invalidatePanelMenu(0);
					this.setEditable(this.editMode);
				} else if (NetUtil.isNetworkAvailable(this)) {
					new ModifyGirlInfo()
							.execute(editedInfo.toRequestParams(this.userId,
									this.userToken, originalInfo));
				} else {
					Toast.makeText(this,
							R.string.NoSignalException, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * Checks run in order (nickname present, nickname length, birthday present, location present);
	 * the first failure shows its toast and the method returns false.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (isEmpty(nicknameEdit.getText().toString().trim())) {
			ToastUtils.show(this, "昵称不能为空喔!", Toast.LENGTH_SHORT);
		} else {
			// The same floor of 14 used by the nickname watcher, applied in case no nickname has
			// been loaded yet.
			if (nicknameMaxBytes < 14) {
				nicknameMaxBytes = 14;
			}
			// This compares the character count against nicknameMaxBytes, while nicknameWatcher
			// compares GBK bytes.
			if (nicknameEdit.getText().toString().length() > nicknameMaxBytes) {
				ToastUtils.show(this, "昵称太长喔!", Toast.LENGTH_SHORT);
			} else {
				if (isEmpty(birthdayText.getText().toString().trim())) {
					ToastUtils.show(this, "生日数据不能为空喔!", Toast.LENGTH_SHORT);
				} else {

					if (isEmpty(locationText.getText().toString().trim())) {
						ToastUtils.show(this, "位置数据不能为空喔!", Toast.LENGTH_SHORT);
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Callers trim first, so a whitespace-only field also counts as empty here.
	 */
	public boolean isEmpty(String str) {
		if (str == null || str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Must run before setEditable, populateInfo or any click, since those use every field assigned
	 * here.
	 */
	public void bindViews() {
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
		birthdayLayout.setOnClickListener(this);
		signText = (TextView) findViewById(R.id.tv_signs);
		locationText = (TextView) findViewById(R.id.tv_location);
		locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
		locationLayout.setOnClickListener(this);
		addImageView = (ImageView) findViewById(R.id.iv_addimage);
		addImageView.setOnClickListener(this);
		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		contactEdit = (EditText) findViewById(R.id.et_qq_weixin);
		photoListLayout = (LinearLayout) findViewById(R.id.llimglist);
		// Assumes the row's first four children are SquareLayouts each holding an ImageView as
		// child 0; a different layout would throw ClassCastException here.
		photoFrames = new SquareLayout[4];
		for (int i = 0; i < 4; i++) {
			photoFrames[i] = (SquareLayout) photoListLayout.getChildAt(i);
		}
		photoViews = new ImageView[4];
		for (int i = 0; i < 4; i++) {
			photoViews[i] = (ImageView) photoFrames[i].getChildAt(0);
			photoViews[i].setOnClickListener(this);
		}
		addImageFrame = (SquareLayout) findViewById(R.id.sl_addimage);
		tempFrame1 = (SquareLayout) findViewById(R.id.sl_tmep01);
		tempFrame2 = (SquareLayout) findViewById(R.id.sl_tmep02);
		tempFrame3 = (SquareLayout) findViewById(R.id.sl_tmep03);
		signEdit = (EditText) findViewById(R.id.et_sign);
		// Sign, achievement and tag fields share clearOnFocusListener, which empties a field when
		// it gains focus.
		signEdit.setOnFocusChangeListener(clearOnFocusListener);
		schoolEdit = (EditText) findViewById(R.id.et_school);
		interestEdit = (EditText) findViewById(R.id.et_interest);
		achievementEdit = (EditText) findViewById(R.id.et_ach);
		achievementEdit.setOnFocusChangeListener(clearOnFocusListener);
		tagEdit = (EditText) findViewById(R.id.et_tag);
		tagEdit.setOnFocusChangeListener(clearOnFocusListener);
		heightEdit = (EditText) findViewById(R.id.et_height1);
		weightEdit = (EditText) findViewById(R.id.et_weight1);
		chestEdit = (EditText) findViewById(R.id.et_chest);
		waistEdit = (EditText) findViewById(R.id.et_waist);
		buttEdit = (EditText) findViewById(R.id.et_butt);
		hipEdit = (EditText) findViewById(R.id.et_pannier);
		footEdit = (EditText) findViewById(R.id.et_foot);
		locationButton = (ImageButton) findViewById(R.id.btn_location);
		birthdayButton = (ImageButton) findViewById(R.id.btn_birthday);
		// Both watchers are attached after the views are found, so the later setText calls in
		// populateInfo and applyGirlInfo also pass through them.
		nicknameEdit.addTextChangedListener(this.nicknameWatcher);
		signEdit.addTextChangedListener(this.signWatcher);
		secretDataText = (TextView) findViewById(R.id.tv_secret_data);
		secretDataLayout = (LinearLayout) findViewById(R.id.ll_secret_data);
		imageBottomText = (TextView) findViewById(R.id.tv_img_bot);		
	}

	/**
	 * Also switches the add cell and filler cells for the current photoCount, so it must be called
	 * after photoCount is known for the row to be correct.
	 */
	public void setEditable(boolean yn) {
		for (int i = 0; i < 4; i++) {
			// When editing is off outside modify mode, each slot is tagged with its index so
			// onClick opens the full image; otherwise tags are cleared so a tap opens the photo
			// menu.
			if (yn == false) {
				if (this.modifyMode == false) {
					photoViews[i].setTag(i);
				} else {
					photoViews[i].setTag(null);
					photoViews[i].setEnabled(yn);
				}
			} else {
				photoViews[i].setTag(null);
				photoViews[i].setEnabled(yn);
			}
		}
		nicknameEdit.setEnabled(yn);
		birthdayLayout.setEnabled(yn);
		locationLayout.setEnabled(yn);
		contactEdit.setEnabled(yn);
		signEdit.setEnabled(yn);
		schoolEdit.setEnabled(yn);
		interestEdit.setEnabled(yn);
		achievementEdit.setEnabled(yn);
		tagEdit.setEnabled(yn);
		heightEdit.setEnabled(yn);
		weightEdit.setEnabled(yn);
		chestEdit.setEnabled(yn);
		waistEdit.setEnabled(yn);
		hipEdit.setEnabled(yn);
		buttEdit.setEnabled(yn);
		footEdit.setEnabled(yn);
		// The location and birthday buttons appear only while editing; the add view is hidden
		// whenever editing ends.
		if (yn) {
			locationButton.setVisibility(View.VISIBLE);
			birthdayButton.setVisibility(View.VISIBLE);
			// photoCount 3 means all four slots are filled, so there is no room for the add cell.
			if (photoCount == 3) {
				addImageFrame.setVisibility(View.GONE);
				addImageView.setVisibility(View.GONE);
			} else {
				addImageFrame.setVisibility(View.VISIBLE);
				addImageView.setVisibility(View.VISIBLE);
				// The temporary increment makes updateTempFrames hide one filler more to leave
				// room for the add cell, e.g. photoCount 1 shows only tempFrame1; photoCount is
				// restored right after.
				photoCount++;
				updateTempFrames();
				photoCount--;
			}
		} else {
			locationButton.setVisibility(View.GONE);
			birthdayButton.setVisibility(View.GONE);
			addImageView.setVisibility(View.GONE);
		}

	}

	/**
	 * Fields start disabled before loading begins; any exception is only printed.
	 */
	public void initData() {
		try {
			this.setEditable(this.editMode);
			this.fetchData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The loading dialog opened here is closed in handlePhotos, or in populateInfo when that
	 * throws.
	 */
	public void fetchData() {
		if (NetUtil.checkNet(this)) {
			showDialogLoading();
			populateInfo();
		} else {
			ToastUtils.show(this, getResources()
					.getString(R.string.NoSignalException), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * One branch serves another user's profile from the server, the other the signed-in user's
	 * saved profile; only the second fills the fields directly.
	 */
	public void populateInfo() {
		try {
			// Viewing another user hides the add button, the text under the photos and the private
			// data section before the request chain starts.
			if (this.targetUid != null) {
				this.getWindow().invalidatePanelMenu(0);
				addImageView.setVisibility(View.GONE);
				imageBottomText.setVisibility(View.GONE);
				secretDataText.setVisibility(View.GONE);
				secretDataLayout.setVisibility(View.GONE);
				fetchUserInfo(targetUid, this.userId, this.userToken);
			} else {
				// Invalid or missing saved JSON throws here and is caught below, where the loading
				// dialog is dismissed.
				String girlinfo = SharedPrefUtil.getGirlInfo(this);
				JSONObject json = new JSONObject(girlinfo);
				this.originalInfo.fromJson(json);
				signEdit.setText(originalInfo.getIntroduce());
				schoolEdit.setText(originalInfo.getSchool());
				interestEdit.setText(originalInfo.getInterest());
				achievementEdit.setText(originalInfo.getAchievement());
				tagEdit.setText(originalInfo.getPersonalTag());
				heightEdit.setText(originalInfo.getHeight());
				weightEdit.setText(originalInfo.getWeight());
				chestEdit.setText(originalInfo.getChest());
				waistEdit.setText(originalInfo.getWaist());
				buttEdit.setText(originalInfo.getButt());
				hipEdit.setText(originalInfo.getHip());
				footEdit.setText(originalInfo.getFoot());
				// Birthday is only shown when the key exists; StringUtil.formatDate turns the
				// stored value into yyyy-MM-dd text.
				if (json.has("birthday")) {
					birthdayText
							.setText(StringUtil.formatDate(
									json.getString("birthday"), "yyyy-MM-dd"));
				}
				// The saved nickname is URL-decoded as UTF-8 before display and measuring.
				String nick = URLDecoder.decode(originalInfo.getNickname(), "utf-8");
				// The limit becomes the decoded nickname's GBK byte length but at least 14, and is
				// set before setText so the watcher keeps the loaded name; e.g. eight Chinese
				// characters are 16 bytes, giving a limit of 16.
				nicknameMaxBytes = 0;
				try {
					nicknameMaxBytes = nick.getBytes("GBK").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (nicknameMaxBytes <= 14) {
					nicknameMaxBytes = 14;
				}
				nicknameEdit.setText(nick);
				contactEdit.setText(originalInfo.getQqWeixin());
				locationText.setText(originalInfo.getLocation());
				signText.setText(originalInfo.getAstro());
				// Photos load last; their handler dismisses the loading dialog.
				fetchUserPhotos(this.userId, this.userToken);
			}
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			Log.e("nvshengpaierror", e.toString());
		}
	}

	/**
	 * Arguments go positionally to BusinessHelper.getUserInfo in the order callers give them:
	 * target uid, own uid, own token.
	 */
	public void fetchUserInfo(String uid, String token, String uida) {
		if (NetUtil.isNetworkAvailable(this)) {
			new GetUserInfo().execute(uid, token, uida);
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Turns "0" into "" and returns any other string unchanged; a null argument throws
	 * NullPointerException.
	 */
	public String emptyIfZero(String str) {
		if (str.equals("0")) {
			return "";
		}
		return str;
	}

	/**
	 * Own photos use the two-argument getUserPhotos request through GetUserPhotos.
	 */
	public void fetchUserPhotos(String uid, String token) {
		if (NetUtil.isNetworkAvailable(this)) {
			new GetUserPhotos().execute(uid, token);
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Another user's photos use the three-argument request; the reply goes through the same
	 * handlePhotos.
	 */
	public void fetchOtherPhotos(String uid, String token, String uida) {
		if (NetUtil.isNetworkAvailable(this)) {
			new GetOtherPhotos().execute(uid, token, uida);
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Full URLs are pre_url plus each photo's url; slots fill from photoCount upward, so this
	 * expects photoCount to be 0 when called.
	 */
	public void handlePhotos(JSONObject data) {
		if (data != null) {
			dismissDialog();
			try {
				if (data.getInt("ret") == 0) {
					JSONObject sub1 = data.getJSONObject("data");
					String prefix = sub1.getString("pre_url");
					JSONArray arr = sub1.getJSONArray("photos");
					// An empty list leaves all slots hidden and marks the state so the edit item
					// can reveal the row.
					if (arr.length() == 0) {
						this.photoCount = -1;
						this.hasPhotos = false;
					} else {
						this.hasPhotos = true;
						this.photoListLayout.setVisibility(View.VISIBLE);
						// Both lists get one entry per photo in server order, keeping them
						// parallel with the slot indexes.
						for (int i = 0; i < arr.length(); i++) {
							this.photoUrls.add(prefix
									+ ((JSONObject) arr.get(i))
											.getString("url"));
							this.photoIds.add(arr.getJSONObject(i).getString(
									"photo_id"));
						}
						// The ImageLoader call loads each photo into its slot asynchronously with
						// the shared imageOptions.
						for (int i = 0; i < photoUrls.size(); i++) {
							photoViews[photoCount].setVisibility(View.VISIBLE);
							photoFrames[photoCount]
									.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(photoUrls.get(i),
									photoViews[photoCount], imageOptions);
							photoCount++;
						}
						// After the loop photoCount is one past the last slot, so the decrement
						// leaves it at the last filled index; e.g. three photos end at 2, and
						// updateTempFrames then shows only tempFrame1.
						photoCount--;
						updateTempFrames();
					}
				} else {
					dismissDialog();
					Toast.makeText(this, data.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				dismissDialog();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows 3 minus photoCount fillers: photoCount 0 shows all three and 3 shows none; any other
	 * value leaves them unchanged.
	 */
	public void updateTempFrames() {
		switch (photoCount) {
		case 0:
			tempFrame1.setVisibility(View.VISIBLE);
			tempFrame2.setVisibility(View.VISIBLE);
			tempFrame3.setVisibility(View.VISIBLE);
			break;
		case 1:
			tempFrame1.setVisibility(View.VISIBLE);
			tempFrame2.setVisibility(View.VISIBLE);
			tempFrame3.setVisibility(View.GONE);
			break;
		case 2:
			tempFrame1.setVisibility(View.VISIBLE);
			tempFrame2.setVisibility(View.GONE);
			tempFrame3.setVisibility(View.GONE);
			break;
		case 3:
			tempFrame1.setVisibility(View.GONE);
			tempFrame2.setVisibility(View.GONE);
			tempFrame3.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Used after adding a photo while the add cell is showing: one filler fewer than
	 * updateTempFrames for the same count, and at 3 the add cell itself is hidden since every slot
	 * is full.
	 */
	public void updateAddButton() {
		switch (photoCount) {
		case 0:
			tempFrame1.setVisibility(View.VISIBLE);
			tempFrame2.setVisibility(View.VISIBLE);
			tempFrame3.setVisibility(View.GONE);
			break;
		case 1:
			tempFrame1.setVisibility(View.VISIBLE);
			tempFrame2.setVisibility(View.GONE);
			tempFrame3.setVisibility(View.GONE);
			break;
		case 2:
			tempFrame1.setVisibility(View.GONE);
			tempFrame2.setVisibility(View.GONE);
			tempFrame3.setVisibility(View.GONE);
			break;
		case 3:
			this.addImageFrame.setVisibility(View.GONE);
			this.addImageView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The slot is hidden at once; the parallel lists change only when the server confirms in
	 * DelPhoto.
	 */
	private void deletePhoto() {
		photoViews[selectedPhotoIndex].setVisibility(View.GONE);
		photoFrames[selectedPhotoIndex].setVisibility(View.GONE);
		// With all four slots filled before the delete, the add cell comes back.
		if (photoCount == 3) {
			this.addImageFrame.setVisibility(View.VISIBLE);
			this.addImageView.setVisibility(View.VISIBLE);
		}
		updateTempFrames();
		photoCount--;
		// The server takes a one-based index, e.g. slot 2 is sent as "3".
		int index = selectedPhotoIndex + 1;
		try {
			// photoIds.get throws when the slot has no stored id; that is caught and no request is
			// sent.
			new DelPhoto().execute(userId, userToken, photoIds.get(selectedPhotoIndex), index + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads photoUrls at selectedPhotoIndex, so that index must already have an entry; tapping the
	 * image closes the full-screen dialog.
	 */
	private void showFullImage() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		DragImageView imageView = new DragImageView(this);
		ImageLoader.getInstance().displayImage(photoUrls.get(selectedPhotoIndex), imageView,
				imageOptions);
		dialog.setContentView(imageView);
		dialog.show();
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * onActivityResult reads resultCode minus one as the row picked, so row order here decides the
	 * action taken.
	 */
	public void showPhotoMenu(int i) {
		ArrayList<String> list = new ArrayList<String>();
		Intent intent;
		// The add menu offers camera, gallery and cancel under request 100; a filled slot also
		// offers delete and full view under request 200.
		if (i == -1) {
			list.add("拍摄");
			list.add("手机相册");
			list.add("取消");
			intent = new Intent(this, MenuDialog.class);
			intent.putStringArrayListExtra("list", list);
			intent.putExtra("title", "头像上传");
			startActivityForResult(intent, 100);
		} else {
			list.add("拍摄");
			list.add("手机相册");
			list.add("删除图片");
			list.add("查看大图");
			list.add("取消");
			intent = new Intent(this, MenuDialog.class);
			intent.putStringArrayListExtra("list", list);
			intent.putExtra("title", "头像操作");
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * The first block handles city, crop and cropped-photo results; the second handles the photo
	 * menus. Separate try blocks keep a failure in one from skipping the other.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {
		try {
			// Matches on the result code, so a city result is read whatever request code it came
			// back with.
			if (resultCode == cityRequestCode) {
				Bundle temp = returnIntent.getExtras();
				String cityStr = temp.getString("city");
				cityId = temp.getString("cityId");
				locationText.setText(cityStr);
			}
			// Request codes 1 and 2 hand the returned intent to PhotoUtils.crop, and 3 carries the
			// cropped photo for upload.
			if (requestCode == 2 || requestCode == 1) {
				PhotoUtils.crop(requestCode, this, userId, returnIntent);
			}
			// The bitmap is only for display; the file sent is PhotoUtils.croppedFile, passed in
			// handleUploadArgs.
			if (requestCode == 3) {
				Bitmap bitmap = PhotoUtils.readCroppedPhoto(returnIntent);
				uploadPhoto(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rows in each menu are chosen with the resultCode - 1 switches below; a cancelled menu
		// returns RESULT_CANCELED (0), giving -1, which hits default and does nothing.
		try {
			switch (requestCode) {
			case 200:
				// Request 200 maps rows 0 to 3 to camera, gallery, delete and full view; the
				// cancel row falls to default.
				switch (resultCode - 1) {
				case 0:
					PhotoUtils.takePhoto(this, userId);
					break;
				case 1:
					PhotoUtils.pickFromGallery(this);
					break;
				case 2:
					deletePhoto();
					break;
				case 3:
					showFullImage();
					break;
				default:
					break;
				}
				break;
			case 100:
				switch (resultCode - 1) {
				case 0:
					PhotoUtils.takePhoto(this, userId);
					break;
				case 1:
					PhotoUtils.pickFromGallery(this);
					break;
				default:
					break;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new photo goes into the slot after photoCount; a replacement keeps its slot. Either way
	 * the bitmap shows at once and the upload-arguments request starts.
	 */
	private void uploadPhoto(Bitmap bitmap) {
		if (selectedPhotoIndex == -1) {
			photoCount++;
			photoViews[photoCount].setVisibility(View.VISIBLE);
			photoFrames[photoCount].setVisibility(View.VISIBLE);
			photoViews[photoCount].setImageBitmap(bitmap);
			// e.g. photoCount 1 before the increment puts the photo in slot 2 and sends
			// uploadIndex 3.
			this.uploadIndex = photoCount + 1;
			new getUploadArgTask().execute(uploadIndex + "", userId, userToken);
			if (photoCount == 4) {
				photoCount--;
			}
			// Called after photoCount has already counted the new photo, so the row shows one
			// filler fewer.
			updateAddButton();
		} else {
			// Replacing slot i uploads under index i + 1; handleUploadResult adds no list entry
			// because that index is already within photoUrls.
			photoViews[selectedPhotoIndex].setImageBitmap(bitmap);
			this.uploadIndex = selectedPhotoIndex + 1;
			new getUploadArgTask().execute(uploadIndex + "", userId, userToken);
		}
	}

	/**
	 * Builds an intent for the "com.android.camera.action.CROP" action from the static crop
	 * fields.
	 */
	public static Intent createCropIntent(Uri imageUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", cropAspectX);
		intent.putExtra("aspectY", cropAspectY);
		intent.putExtra("outputX", cropOutputWidth);
		intent.putExtra("outputY", cropOutputHeight);
		// Asks the crop activity to return the image data in the result intent.
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Activity keeps managed dialogs after the first build, so this runs once per id and the
	 * picker opens on today's date only the first time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final Calendar c = Calendar.getInstance();
		selectedYear = c.get(Calendar.YEAR);
		selectedMonth = c.get(Calendar.MONTH);
		selectedDay = c.get(Calendar.DAY_OF_MONTH);
		return new DatePickerDialog(this, dateSetListener, selectedYear,
				selectedMonth, selectedDay);
	}

	/**
	 * A future date is refused with a toast; otherwise the birthday text and sign are updated.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			selectedYear = year;
			selectedMonth = monthOfYear;
			selectedDay = dayOfMonth;
			// set keeps the current time of day, so picking today is not after the second
			// getInstance and is accepted.
			Calendar selected = Calendar.getInstance();
			selected.set(selectedYear, selectedMonth, selectedDay);
			if (selected.compareTo(Calendar.getInstance()) > 0) {
				Toast.makeText(GirlPersonalDataActivity.this, "出生日期不能小于当前日期哦",
						Toast.LENGTH_LONG).show();
			} else {
				updateBirthday();
			}
		}
	};

	/**
	 * Zero-pads month and day; e.g. year 2001, selectedMonth 2, day 5 gives "2001-03-05". It then
	 * picks a sign name for signText and a number for astroId.
	 */
	final void updateBirthday() {
		StringBuilder builder = new StringBuilder().append(selectedYear)
				.append("-");
		if ((selectedMonth + 1) < 10) {
			builder.append(0);
		}
		builder.append(selectedMonth + 1).append("-");
		if (selectedDay < 10) {
			builder.append(0);
		}
		builder.append(selectedDay);
		birthdayText.setText(builder);
		// Each month has one cutoff day; e.g. selectedMonth 2 with day 21 or later gives astroId
		// 1, earlier days give 12.
		switch (selectedMonth) {
		case 0:
			if (selectedDay <= 19) {
				signText.setText("魔蝎");
				astroId = 10;
			} else {
				signText.setText("水瓶");
				astroId = 11;
			}
			break;
		case 1:
			if (selectedDay <= 18) {
				signText.setText("水瓶");
				astroId = 11;
			} else {
				signText.setText("双鱼");
				astroId = 12;
			}
			break;
		case 2:
			if (selectedDay >= 21) {
				signText.setText("白羊");
				astroId = 1;
			} else {
				signText.setText("双鱼");
				astroId = 12;
			}
			break;
		case 3:
			if (selectedDay <= 19) {
				signText.setText("白羊");
				astroId = 1;
			} else {
				signText.setText("金牛");
				astroId = 2;
			}
			break;
		case 4:
			if (selectedDay <= 20) {
				signText.setText("金牛");
				astroId = 2;
			} else {
				signText.setText("双子");
				astroId = 3;
			}
			break;
		case 5:
			if (selectedDay <= 21) {
				signText.setText("双子");
				astroId = 3;
			} else {
				signText.setText("巨蟹");
				astroId = 4;
			}
			break;
		case 6:
			if (selectedDay <= 22) {
				signText.setText("巨蟹");
				astroId = 4;
			} else {
				signText.setText("狮子");
				astroId = 5;
			}
			break;
		case 7:
			if (selectedDay <= 22) {
				signText.setText("狮子");
				astroId = 5;
			} else {
				signText.setText("处女");
				astroId = 6;
			}
			break;
		case 8:
			if (selectedDay <= 22) {
				signText.setText("处女");
				astroId = 6;
			} else {
				signText.setText("天秤");
				astroId = 7;
			}
			break;
		case 9:
			if (selectedDay <= 23) {
				signText.setText("天秤");
				astroId = 7;
			} else {
				signText.setText("天蝎");
				astroId = 8;
			}
			break;
		case 10:
			if (selectedDay <= 22) {
				signText.setText("天蝎");
				astroId = 8;
			} else {
				signText.setText("射手");
				astroId = 9;
			}
			break;
		case 11:
			if (selectedDay <= 21) {
				signText.setText("射手");
				astroId = 9;
			} else {
				signText.setText("魔蝎");
				astroId = 10;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The second link of the read-only chain, started from handleUserInfo.
	 */
	public void fetchGirlInfo(String uid, String token, String uida) {
		if (NetUtil.isNetworkAvailable(this)) {
			new GetGirlInfo().execute(uid, token, uida);
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Each AsyncTask here does one BusinessHelper call in doInBackground and handles the reply in
	 * onPostExecute on the UI thread.
	 */
	public class GetUserInfo extends AsyncTask<String, Object, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestUserInfo(params);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			handleUserInfo(data);
		}

		protected JSONObject requestUserInfo(String... params) {
			BusinessHelper helper = new BusinessHelper();
			return helper.getUserInfo(params[0], params[1], params[2]);
		}

		/**
		 * Any non-null reply continues the chain with fetchGirlInfo, even when ret is non-zero; a
		 * missing key throws here and ends the chain.
		 */
		protected void handleUserInfo(JSONObject data) {
			super.onPostExecute(data);
			try {
				if (data != null) {
					if (data.getInt("ret") == 0) {
						JSONObject sub = data.getJSONObject("data");
						GirlPersonalDataActivity.this.serverNickname = sub
								.getString("nickname");
						GirlPersonalDataActivity.this.serverLocation = sub
								.getString("location");
						GirlPersonalDataActivity.this.serverIntroduce = sub
								.getString("introduce");
						GirlPersonalDataActivity.this.serverAstro = sub
								.getString("astro");
					} else {
						Toast.makeText(GirlPersonalDataActivity.this,
								data.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
					// The order is target uid, own uid, token, as fetchGirlInfo passes its
					// arguments on positionally.
					GirlPersonalDataActivity.this
							.fetchGirlInfo(GirlPersonalDataActivity.this.targetUid,
									GirlPersonalDataActivity.this.userId,
									GirlPersonalDataActivity.this.userToken);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Merges the fields saved from GetUserInfo into this reply, so applyGirlInfo sees one JSON
	 * object.
	 */
	public class GetGirlInfo extends AsyncTask<String, Object, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestGirlInfo(params);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			handleGirlInfo(data);
		}

		protected JSONObject requestGirlInfo(String... params) {
			BusinessHelper helper = new BusinessHelper();
			return helper.getGirlInfo(params[0], params[1], params[2]);
		}

		/**
		 * A non-zero ret shows the server's msg and nothing is applied.
		 */
		protected void handleGirlInfo(JSONObject data) {
			super.onPostExecute(data);
			if (data != null) {
				try {
					if (data.getInt("ret") == 0) {
						JSONObject sub1 = data.getJSONObject("data");
						// With org.json, putting a null value removes the key, so fields that
						// GetUserInfo did not supply drop out here.
						sub1.put("nickname",
								GirlPersonalDataActivity.this.serverNickname);
						sub1.put("location",
								GirlPersonalDataActivity.this.serverLocation);
						sub1.put("introduce",
								GirlPersonalDataActivity.this.serverIntroduce);
						sub1.put("astro",
								GirlPersonalDataActivity.this.serverAstro);
						applyGirlInfo(sub1.toString());
					} else {
						Toast.makeText(GirlPersonalDataActivity.this,
								data.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The fields are filled as in populateInfo, but the nickname is not URL-decoded. Photos are
	 * fetched after the try, so they load even if parsing fails.
	 */
	public void applyGirlInfo(String detail) {
		try {
			JSONObject sub1 = new JSONObject(detail);
			this.originalInfo.fromJson(sub1);

			signEdit.setText(originalInfo.getIntroduce());
			schoolEdit.setText(originalInfo.getSchool());
			interestEdit.setText(originalInfo.getInterest());
			achievementEdit.setText(originalInfo.getAchievement());
			tagEdit.setText(originalInfo.getPersonalTag());
			heightEdit.setText(originalInfo.getHeight());
			weightEdit.setText(originalInfo.getWeight());
			chestEdit.setText(originalInfo.getChest());
			waistEdit.setText(originalInfo.getWaist());
			buttEdit.setText(originalInfo.getButt());
			hipEdit.setText(originalInfo.getHip());
			footEdit.setText(originalInfo.getFoot());
			birthdayText
					.setText(StringUtil.formatDate(sub1.getString("birthday"), "yyyy-MM-dd"));
			System.out.println(originalInfo.getNickname());
			// String.valueOf turns a null nickname into "null" so the GBK byte count cannot throw;
			// the limit is at least 14.
			nicknameMaxBytes = Math.max(14,
					String.valueOf(originalInfo.getNickname()).getBytes("GBK").length);
			nicknameEdit.setText(originalInfo.getNickname());
			contactEdit.setText(originalInfo.getQqWeixin());
			locationText.setText(originalInfo.getLocation());
			signText.setText(originalInfo.getAstro());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The last link of the read-only chain; handlePhotos closes the loading dialog.
		fetchOtherPhotos(this.targetUid, this.userId, this.userToken);
	}

	/**
	 * Largest nickname length in GBK bytes; never below 14, and raised to fit a loaded nickname.
	 */
	int nicknameMaxBytes = 0;
	/**
	 * onTextChanged keeps the new text, and afterTextChanged measures it; over the byte limit or
	 * with a special character, the character before the cursor is removed and the text and cursor
	 * are restored.
	 */
	private TextWatcher nicknameWatcher = new TextWatcher() {
		private CharSequence lastText;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void afterTextChanged(Editable arg0) {
			if (nicknameMaxBytes < 14) {
				nicknameMaxBytes = 14;
			}
			// Read before the edit below, so the deletion covers the character just before the
			// cursor.
			selectionStart = nicknameEdit.getSelectionStart();
			selectionEnd = nicknameEdit.getSelectionEnd();
			int nicknameBytes = 0;
			try {
				// In GBK, common Chinese characters take two bytes and ASCII one, so at limit 14
				// typing the eighth Chinese character gives 16 bytes and is removed.
				nicknameBytes = lastText.toString().getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			boolean isSpecialChar = StringUtil.hasSpecialChar(lastText.toString());
			// Toasts only appear while the field is enabled, so text set during loading, when it
			// is disabled, is trimmed silently.
			if ((nicknameBytes > nicknameMaxBytes) || isSpecialChar == true) {
				if ((nicknameBytes > nicknameMaxBytes)
						&& nicknameEdit.isEnabled()) {
					Toast.makeText(GirlPersonalDataActivity.this, "昵称输入过长！",
							Toast.LENGTH_SHORT).show();
				}
				if ((isSpecialChar == true) && nicknameEdit.isEnabled()) {
					Toast.makeText(GirlPersonalDataActivity.this, "不可输入特殊字符！",
							Toast.LENGTH_LONG).show();
				}
				// setText re-enters this watcher, which stops once the text fits and has no
				// special character.
				arg0.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				nicknameEdit.setText(arg0);
				nicknameEdit.setSelection(tempSelection);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Called before afterTextChanged, which depends on this field being set.
			lastText = s;
		}
	};
	/**
	 * Same deletion as nicknameWatcher with a fixed limit of 80 GBK bytes, about 40 Chinese
	 * characters, and no special-character check.
	 */
	private TextWatcher signWatcher = new TextWatcher() {
		private CharSequence lastText;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void afterTextChanged(Editable arg0) {
			selectionStart = signEdit.getSelectionStart();
			selectionEnd = signEdit.getSelectionEnd();
			int nicknameBytes = 0;
			try {
				nicknameBytes = lastText.toString().getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Only the length is checked here, so a toast appears even while the field is
			// disabled.
			if (nicknameBytes > 80) {
				Toast.makeText(GirlPersonalDataActivity.this, "个性签名输入过长！",
						Toast.LENGTH_SHORT).show();
				arg0.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				signEdit.setText(arg0);
				signEdit.setSelection(tempSelection);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			lastText = s;
		}
	};

	/**
	 * Decodes a raw resource into a drawable and returns an ImageView that fills its parent.
	 */
	private ImageView createImageView(int imgId) {
		ImageView i = new ImageView(this);
		i.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		i.setImageDrawable(BitmapDrawable.createFromStream(getResources().openRawResource(
				imgId), null));
		return i;
	}

	/**
	 * Empties any EditText it is attached to each time that field gains focus.
	 */
	View.OnFocusChangeListener clearOnFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasfocus) {
			if (hasfocus) {
				((EditText) v).setText("");
			}
		}
	};

	/**
	 * Arguments are own uid, token, photo id and one-based slot index, in that order, as
	 * deletePhoto passes them.
	 */
	public class DelPhoto extends AsyncTask<String, Object, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestDeletePhoto(params);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			handleDeleteResult(data);
		}

		protected JSONObject requestDeletePhoto(String... params) {
			BusinessHelper helper = new BusinessHelper();
			return helper.deletePhoto(params[0], params[1], params[2], params[3]);
		}

		/**
		 * A non-zero ret shows the server's msg and keeps both lists unchanged.
		 */
		protected void handleDeleteResult(JSONObject data) {
			super.onPostExecute(data);
			if (data != null)
				try {
					if (data.getInt("ret") == 0) {
						// Removes the entry at selectedPhotoIndex as read when the reply arrives,
						// from both parallel lists.
						photoIds.remove(selectedPhotoIndex);
						photoUrls.remove(selectedPhotoIndex);
						// Redraws every slot from the shortened list, so the remaining photos move
						// left to fill the gap and later slots hide.
						for (int i = 0; i < 4; i++) {
							int state = i < photoUrls.size() ? View.VISIBLE : View.GONE;
							photoFrames[i].setVisibility(state);
							photoViews[i].setVisibility(state);
							if (i < photoUrls.size()) {
								ImageLoader.getInstance().displayImage(photoUrls.get(i),
										photoViews[i], imageOptions);
							}
						}
						Toast.makeText(GirlPersonalDataActivity.this, "图片删除成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(GirlPersonalDataActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Passes five arguments positionally to BusinessHelper.modifyPhoto and shows a toast on the
	 * result.
	 */
	public class ModifyPhoto extends AsyncTask<String, Object, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestModifyPhoto(params);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			handleModifyResult(data);
		}

		protected JSONObject requestModifyPhoto(String... params) {
			BusinessHelper helper = new BusinessHelper();
			return helper.modifyPhoto(params[0], params[1], params[2], params[3], params[4]);
		}

		protected void handleModifyResult(JSONObject data) {
			super.onPostExecute(data);
			if (data != null)
				try {
					if (data.getInt("ret") == 0) {
						Toast.makeText(GirlPersonalDataActivity.this, "图片删除成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(GirlPersonalDataActivity.this,
								data.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * The three-argument getUserPhotos request for another user; the reply goes to the shared
	 * handlePhotos.
	 */
	public class GetOtherPhotos extends AsyncTask<String, Object, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestOtherPhotos(params);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			handleOtherPhotos(data);
		}

		protected JSONObject requestOtherPhotos(String... params) {
			BusinessHelper helper = new BusinessHelper();
			return helper.getUserPhotos(params[0], params[1], params[2]);
		}

		protected void handleOtherPhotos(JSONObject data) {
			super.onPostExecute(data);
			handlePhotos(data);
		}
	}

	/**
	 * The two-argument getUserPhotos request for the signed-in user; the reply goes to the shared
	 * handlePhotos.
	 */
	public class GetUserPhotos extends AsyncTask<String, Object, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestUserPhotos(params);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			handleUserPhotos(data);
		}

		protected JSONObject requestUserPhotos(String... params) {
			BusinessHelper helper = new BusinessHelper();
			return helper.getUserPhotos(params[0], params[1]);
		}

		protected void handleUserPhotos(JSONObject data) {
			super.onPostExecute(data);
			handlePhotos(data);
		}
	}

	/**
	 * Its single argument is the request string built by editedInfo.toRequestParams.
	 */
	public class ModifyGirlInfo extends AsyncTask<String, Object, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestModifyGirlInfo(params);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			handleModifyGirlInfo(data);
		}

		protected JSONObject requestModifyGirlInfo(String... params) {
			BusinessHelper helper = new BusinessHelper();
			return helper.modifyUserInfo(params[0]);
		}

		/**
		 * On success the saved info, the application flag, the stored nickname and sign, and the
		 * result code are all updated before editing ends; on failure the screen stays in edit
		 * mode.
		 */
		protected void handleModifyGirlInfo(JSONObject data) {
			super.onPostExecute(data);
			if (data != null) {
				try {
					if (data.getInt("ret") == 0) {
						// new_token holds editedInfo's JSON, the same format populateInfo reads
						// back from SharedPrefUtil.
						String new_token = editedInfo.toJsonString();
						SharedPrefUtil.saveGirlInfo(GirlPersonalDataActivity.this, new_token);
						ToastUtils
								.show(GirlPersonalDataActivity.this,
										getResources().getString(
												R.string.mod_suc), 0);
						((CommonApplication) getApplication()).profileChanged = true;
						SharedPrefUtil.setStringByKey(GirlPersonalDataActivity.this, "girlnickname",
								nicknameEdit.getText().toString().trim());
						SharedPrefUtil.setStringByKey(GirlPersonalDataActivity.this, "girlsign",
								signEdit.getText().toString().trim());
						// Reported to the caller when this activity finishes.
						GirlPersonalDataActivity.this.setResult(RESULT_CHANGED);
						GirlPersonalDataActivity.this.editMode = false;
						GirlPersonalDataActivity.this.getWindow().invalidatePanelMenu(0);
						GirlPersonalDataActivity.this.setEditable(editMode);
					} else {
						Toast.makeText(GirlPersonalDataActivity.this,
								data.getString("msg"), 0).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Arguments are the one-based slot index, own uid and token.
	 */
	public class getUploadArgTask extends AsyncTask<String, Object, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestUploadArgs(params);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			handleUploadArgs(data);
		}

		protected JSONObject requestUploadArgs(String... params) {
			BusinessHelper helper = new BusinessHelper();
			JSONObject data = null;
			data = helper.getPhotoUploadArgs(params[0], params[1], params[2]);
			return data;
		}

		/**
		 * Unlike the other handlers, ret is compared as a string here.
		 */
		protected void handleUploadArgs(JSONObject data) {
			super.onPostExecute(data);
			if (data != null) {
				try {
					// Reads form_key, bucket, savekey, timeout and pre_url from upyun_config and
					// every entry of extra_params; any missing key except photo_id throws and is
					// caught.
					if (data.getString("ret").equals("0")) {
						JSONObject sub1 = data.getJSONObject("data");
						JSONObject sub2 = sub1.getJSONObject("upyun_config");
						String keyword = sub2.getString("form_key");
						String bucket = sub2.getString("bucket");
						String savekey = sub2.getString("savekey");
						int timeout = sub2.getInt("timeout");
						urlPrefix = sub2.getString("pre_url");
						// optString gives "" when the reply has no photo_id.
						photoId = sub1.optString("photo_id");
						JSONObject sub4 = sub2.getJSONObject("extra_params");
						// Copies every extra parameter into the map passed on to makePolicy.
						Iterator iterator = sub4.keys();
						Map<String, Object> info = new HashMap<String, Object>();
						while (iterator.hasNext()) {
							String key = (String) iterator.next();
							info.put(key, sub4.get(key));
						}
						// Expiry in epoch seconds; e.g. a timeout of 600 puts it ten minutes from
						// now.
						long time = (System.currentTimeMillis()) / 1000L
								+ timeout;
						// Argument order and types must match the casts in doUpload: time is boxed
						// to a Long and PhotoUtils.croppedFile must be a File.
						new UploadImgTask().execute(keyword, bucket, savekey,
								time, info, PhotoUtils.croppedFile);
					} else {
						Toast.makeText(getApplicationContext(),
								data.getString("msg"), 1).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A null reply shows a generic failure toast.
				Toast.makeText(getApplicationContext(), "失败", 1).show();
			}

		}
	}

	/**
	 * Runs the upload in the background; the result is the value returned by Uploader.upload, or
	 * null on UpYunException.
	 */
	public class UploadImgTask extends AsyncTask<Object, Object, String> {
		@Override
		protected String doInBackground(Object... params) {
			return doUpload(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleUploadResult(result);
		}

		/**
		 * Any exception other than UpYunException, such as a ClassCastException from an argument
		 * in the wrong order, is not caught here.
		 */
		protected String doUpload(Object... params) {
			String url = null;
			try {
				String keyword = (String) params[0];
				String bucket = (String) params[1];
				String savekey = (String) params[2];
				long time = (Long) params[3];
				Map<String, Object> info = (Map<String, Object>) params[4];
				File file = (File) params[5];

				// The policy from makePolicy is signed together with the form key joined by "&",
				// and both go with the file to Uploader.upload.
				String rString = UpYunUtils.makePolicy(savekey, time, bucket, info);
				String formApi = UpYunUtils.signature(rString + "&" + keyword);
				url = Uploader.upload(rString, formApi, bucket, file);
			} catch (UpYunException e) {
				e.printStackTrace();
			}
			// Null signals failure to handleUploadResult.
			return url;
		}

		/**
		 * The result is a path relative to urlPrefix; null shows the failure toast.
		 */
		protected void handleUploadResult(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only slot 1, the iv_head view, passes its full URL (urlPrefix + the returned
				// path) to SharedPrefUtil.setAvatar. urlPrefix was set by handleUploadArgs before this
				// upload started.
				if (uploadIndex == 1) {
					String head = urlPrefix + result;
					SharedPrefUtil.setAvatar(GirlPersonalDataActivity.this, head);
				}
				// A new slot joins the parallel lists, so it can be viewed and deleted.
				if (uploadIndex > photoUrls.size()) {
					photoUrls.add(urlPrefix + result);
					photoIds.add(photoId);
				}
				// Toast duration 1 is Toast.LENGTH_LONG.
				Toast.makeText(GirlPersonalDataActivity.this
						.getApplicationContext(), "图片上传成功", 1).show();
			} else {
				Toast.makeText(GirlPersonalDataActivity.this
						.getApplicationContext(), "图片上传失败", 1).show();
			}
		}
	}

}
