/*
 * Lets the signed-in user view and edit a profile form and a grid of up to four photo tiles, one
 * of which can be the add button. The form is filled from the user info cached in SharedPrefUtil,
 * and the photo list is fetched from the server. Server replies arrive at the handler under the
 * same message codes that were passed to the BusinessHelper calls. Camera, album, crop, city and
 * menu-dialog results all come back through onActivityResult. A save first builds a new bean from
 * the fields in isUnchanged, then submitUpdate sends it, and onSaveResult writes the bean back to
 * the cache and finishes.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.CommonApplication;
import com.belremex.android.activity_mediachooser.BucketImageActivity;
import com.belremex.android.bean.PhotoBean;
import com.belremex.android.bean.UserInfoBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.helper.ImageUploadHelper;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.DisplayUtil;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.DraggableGridView;
import com.belremex.android.view.listener.OnRearrangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonDataSetActivity extends BaseActivity {

    @ViewInject(R.id.iv_icon_location)
    private ImageView locationIcon;
    @ViewInject(R.id.iv_icon_birthday)
    private ImageView birthdayIcon;
    @ViewInject(R.id.tv_city)
    private TextView cityText;
    @ViewInject(R.id.dgv_image)
    DraggableGridView photoGrid;
    @ViewInject(R.id.rl_image)
    private RelativeLayout imageLayout;
    @ViewInject(R.id.tv_hiht_upload)
    private TextView uploadHint;
    @ViewInject(R.id.tv_birthday)
    private TextView birthdayText;
    @ViewInject(R.id.tv_xinzuo)
    private TextView constellationText;
    @ViewInject(R.id.et_sign)
    private EditText signEdit;
    @ViewInject(R.id.et_nickname)
    EditText nicknameEdit;
    @ViewInject(R.id.et_school)
    private EditText schoolEdit;
    @ViewInject(R.id.et_interest)
    private EditText interestEdit;
    private String cityName;
    // 相册图片上传req
    public static final int ALBUM_REQUEST_CODE = 3021;
    private static final int DATE_DIALOG_ID = 1;
    private static final int OPTION_DIALOG_ID = 2;
    /**
     * Used in two ways: as the result code returned to the caller after a save or a photo change,
     * and as the request code of the upload-source menu dialog.
     */
    private static final int RESULT_SAVED = 100;
    private static final int PHOTO_ACTION_DIALOG_ID = 200;

    // 相机图片上传req
    public static final int CAMERA_REQUEST_CODE = 3023;
    private File uploadFile;
    private String token;
    private File cameraFile;
    private String userId;
    Activity activity;
    /**
     * Snapshot of the cached profile that the edited fields are compared against; it stays an
     * empty bean if the cache cannot be parsed.
     */
    private UserInfoBean originalInfo = new UserInfoBean();
    /**
     * Built fresh by isUnchanged from the current field values, so submitUpdate and onSaveResult
     * rely on isUnchanged having run before them.
     */
    private UserInfoBean editedInfo;
    /**
     * In view mode the fields are disabled, a grid tap opens the viewer, and no add button is
     * shown. In edit mode a tap opens the view/delete menu.
     */
    boolean editing = false;
    /**
     * Kept in the same order as the photo tiles in the grid (the add button is not in it); each
     * bean's description holds the server photo_id.
     */
    ArrayList<PhotoBean> photos = new ArrayList<PhotoBean>();
    private String cityId;
    private String provinceId;
    /**
     * Set once a photo upload or a save succeeds, so that leaving the screen reports RESULT_SAVED
     * even when the form itself is unchanged.
     */
    boolean photosChanged;
    /**
     * Grid position of the last tapped tile, used by the viewer, by deletePhoto and by
     * onPhotoDeleted.
     */
    int selectedPhotoIndex;
    /**
     * Date fields as DatePicker gives them, so pickedMonth is zero-based.
     */
    int pickedYear;
    int pickedMonth;
    int pickedDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_data_set);
        // Injection must run before initViews, because that method dereferences the annotated
        // views.
        ViewUtils.inject(this);
        this.activity = this;
        // The uid and token have to be loaded before loadData, because requestUserData sends them
        // with the request.
        loadLoginInfo();
        initActionBar();
        initHandler();
        initViews();
        loadData();
    }

    /** 更新界面数据的 handler */
    private void initHandler() {
        setMyHander(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Each case matches a code used in this class: 313 for the photo list, 314 for the
                // profile update, 315 for the upload slot and 316 for a delete.
                switch (msg.what) {
                // 初始照片列表
                case 313:
                    onUserDataLoaded((JSONObject) msg.obj);
                    break;

                // 更新基本资料回调
                case 314:
                    onSaveResult((JSONObject) msg.obj);
                    break;
                // 上传照片回调
                case 315:
                    uploadImage((JSONObject) msg.obj);
                    break;

                // 删除照片回调
                case 316:
                    onPhotoDeleted((JSONObject) msg.obj);
                    break;

                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * Runs after a delete request; the view and the list entry are removed only when the server
     * returns ret 0.
     */
    final void onPhotoDeleted(JSONObject json) {
        if (json != null) {
            dismissDialog();
            try {
                if (json.getInt("ret") == 0) {
                    // The grid view and the photos entry are removed at the same index so the two
                    // stay in step.
                    photoGrid.removeViewAt(selectedPhotoIndex);
                    photos.remove(selectedPhotoIndex);
                    Toast.makeText(activity, "图片删除成功", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showPhotos() {
        for (PhotoBean photoBean : photos) {
            String url = photoBean.getUrl();
            // Stops at the first photo with an empty URL, so later photos are not shown either;
            // the add button is still appended afterwards.
            if (url == null || url.equals("")) {
                break;
            } else {
                ImageView imageView = new ImageView(this);
                ImageLoader.getInstance().displayImage(
                        url,
                        imageView,
                        BitmapHelper.roundAvatarOptions);
                photoGrid.addView(imageView);
            }
        }

        addAddButton();
    }

    /** 请求照片列表 */
    public void requestUserData() {
        if (NetUtil.isNetworkAvailable(this)) {
            // The reply arrives as message 313 and is handled by onUserDataLoaded.
            BusinessHelper.getUserPhotos(userId, token, this, 313);
        } else {
            Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
        }
    }

    /** set up the action bar */
    private void initActionBar() {
        setActionBarText("个人资料", new ActionBarClickRight() {

            @Override
            public void onRightClick() {
                // The right action-bar button first switches to edit mode; any press after that is
                // treated as save.
                if (editing) {
                    onSaveClicked();
                } else {
                    editing = true;
                    enableEditing();
                }
            }

            @Override
            public void onLeftClick() {
                onExitRequested();
            }
        }, "编辑");
    }

    public void loadLoginInfo() {
        userId = SharedPrefUtil.getUid(activity);
        token = SharedPrefUtil.getToken(activity);
    }

    @OnClick(R.id.tv_city)
    public void onCityClick(View view) {
        if (editing) {
            // The chosen city comes back to onActivityResult with resultCode 12, carrying the
            // city, cityId and pid extras.
            Intent intent = new Intent(CommonDataSetActivity.this, CityChoiceActivity.class);
            Bundle b = new Bundle();
            b.putString("is_apply", "0");
            intent.putExtras(b);
            startActivityForResult(intent, 0);
        }
    }

    @OnClick(R.id.tv_birthday)
    public void onBirthdayClick(View view) {
        if (editing) {
            showDialog(DATE_DIALOG_ID);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every id produces a date picker preset to today. Activity.showDialog reuses a dialog it
        // has already created, so this reset happens only on first creation.
        final Calendar c = Calendar.getInstance();
        pickedYear = c.get(Calendar.YEAR);
        pickedMonth = c.get(Calendar.MONTH);
        pickedDay = c.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(this,
                dateSetListener, pickedYear, pickedMonth, pickedDay);
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pickedYear = year;
            pickedMonth = monthOfYear;
            pickedDay = dayOfMonth;
            Calendar c = Calendar.getInstance();
            c.set(year, monthOfYear, dayOfMonth);
            // A picked date later than now is rejected with a toast and leaves the displayed
            // birthday unchanged. The picked fields still keep the rejected values.
            if (c.compareTo(Calendar.getInstance()) > 0) {
                Toast.makeText(activity, "出生日期不能小于当前日期哦", Toast.LENGTH_LONG).show();
            } else {
                showBirthday();
            }
        }
    };

    final void showBirthday() {
        StringBuilder builder = new StringBuilder();
        builder.append(pickedYear).append("-");
        // Zero-pads month and day. For example, year 1995, month index 2 and day 5 gives
        // 1995-03-05.
        if (pickedMonth + 1 < 10) {
            builder.append(0);
        }
        builder.append(pickedMonth + 1).append("-");
        if (pickedDay < 10) {
            builder.append(0);
        }
        builder.append(pickedDay);
        birthdayText.setText(builder);
        // The constellation is looked up with the zero-based month, as the picker supplies it.
        constellationText.setText(StringUtil.getConstellation(pickedMonth, pickedDay));
    }

    private void showPhotoOptionDialog(int id) {
        ArrayList<String> opts = new ArrayList<String>();
        switch (id) {
        case 1:
            opts.add("拍摄");
            opts.add("手机相册");
            opts.add("取消");
            // Option positions line up with onActivityResult, where resultCode 1 opens the camera
            // and 2 opens the album under request code RESULT_SAVED.
            DialogUtils.showMenuDialog(activity, opts, "图片上传", RESULT_SAVED);
            break;

        case OPTION_DIALOG_ID:
            opts.add("查看");
            opts.add("删除");
            opts.add("取消");
            DialogUtils.showMenuDialog(activity, opts, null, PHOTO_ACTION_DIALOG_ID);
            break;

        default:
            break;
        }
    }

    /** initialize views */
    public void initViews() {
        // 获取屏幕尺寸
        ViewGroup.LayoutParams layoutparams = imageLayout.getLayoutParams();
        // The photo strip is a quarter of the screen height plus 10dp. For example, a 1920px-tall
        // screen at density 3 gives 480 + 30 = 510px.
        layoutparams.height = AndroidUtil.getScreenHeight(this) / 4 + DisplayUtil.dip2px(activity, 10.0F);
        imageLayout.setLayoutParams(layoutparams);
        nicknameEdit.addTextChangedListener(nicknameWatcher);
        // Starts in view mode; enableEditing is the only way back into editing.
        disableEditing();
        bindListeners();
    }

    private void bindListeners() {
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before branching, because both the viewer and the option menu read it
                // later.
                selectedPhotoIndex = position;
                if (editing) {
                    showPhotoOptionDialog(OPTION_DIALOG_ID);
                } else {
                    viewPhotos();
                }
            }
        });

        photoGrid.setOnRearrangeListener(new OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                // Mirrors a drag in the grid onto the list, so the comma-joined photo ids in
                // isUnchanged follow the new order and a reorder counts as a change.
                PhotoBean chg = photos.remove(oldIndex);
                photos.add(newIndex, chg);
            }
        });
    }

    public void disableEditing() {
        nicknameEdit.setEnabled(false);
        signEdit.setEnabled(false);
        schoolEdit.setEnabled(false);
        interestEdit.setEnabled(false);
        locationIcon.setVisibility(View.GONE);
        birthdayIcon.setVisibility(View.GONE);
        photoGrid.setLongClickable(false);
    }

    public void enableEditing() {
        photoGrid.setLongClickable(true);
        nicknameEdit.setEnabled(true);
        signEdit.setEnabled(true);
        schoolEdit.setEnabled(true);
        interestEdit.setEnabled(true);
        locationIcon.setVisibility(View.VISIBLE);
        birthdayIcon.setVisibility(View.VISIBLE);
        uploadHint.setVisibility(View.VISIBLE);
        addAddButton();
    }

    private void addAddButton() {
        // Child count includes existing photos and any add button. With 3 photos the button is
        // added (3 < 4); with 4 photos it is not.
        if (photoGrid.getChildCount() < 4 && editing) {
            ImageView addBtn = new ImageView(activity);
            addBtn.setImageResource(R.drawable.btn_add_apply);
            photoGrid.addItem(addBtn);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoOptionDialog(1);
                }
            });
        }
    }

    public void loadData() {
        // The loading dialog is dismissed in onUserDataLoaded once a non-null reply arrives.
        showDialogLoading();
        fillFields();
        requestUserData();
    }

    final void onUserDataLoaded(JSONObject json) {
        if (json != null) {
            dismissDialog();
            // Clears every tile, including an add button, before the grid is rebuilt from the
            // server list.
            photoGrid.removeAllViews();
            try {
                int ret = json.getInt("ret");
                if (ret == 0) {
                    JSONObject jsonData = json.getJSONObject("data");
                    String prefixUrl = jsonData.getString("pre_url");
                    JSONArray photoArray = jsonData.getJSONArray("photos");
                    photos.clear();
                    if (photoArray.length() > 0) {
                        for (int i = 0; i < photoArray.length(); i++) {
                            PhotoBean temp = new PhotoBean();
                            // Each full URL is pre_url followed by the photo's url. The photo_id
                            // is stored as the description and the index is one-based.
                            temp.setUrl(prefixUrl + ((JSONObject) photoArray.get(i)).getString("url"));
                            temp.setDescription(((JSONObject) photoArray.get(i)).getString("photo_id"));
                            temp.setIndex(i + 1);
                            photos.add(temp);
                        }
                    }
                    showPhotos();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 填充表单字段，取cache里面的userinfo
     */
    private void fillFields() {
        // Refreshes originalInfo from the cache first, so the fields and cityId/provinceId show
        // the last saved state.
        loadCachedUserInfo();

        nicknameEdit.setText(originalInfo.getNickname());
        schoolEdit.setText(originalInfo.getSchool());
        interestEdit.setText(originalInfo.getInterest());
        cityText.setText(originalInfo.getCityName());
        signEdit.setText(originalInfo.getSign());
        birthdayText.setText(StringUtil.formatDate(originalInfo.getBirthday(), "yyyy-MM-dd"));
        constellationText.setText(originalInfo.getConstellation());

        cityId = originalInfo.getCityId();
        provinceId = originalInfo.getProvinceId();
    }

    private void loadCachedUserInfo() {
        JSONObject json;
        try {
            json = new JSONObject(SharedPrefUtil.getUserInfo(this));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Only reached when the cached string parses as JSON.
        originalInfo.fromJson(json);
    }

    final void onSaveClicked() {
        // If nothing changed, edit mode ends and the screen closes without a request; otherwise
        // the editedInfo built by the check is submitted.
        if (isUnchanged()) {
            editing = false;
            Toast.makeText(activity, "资料没有修改无需更新", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            submitUpdate();
        }
    }

    /** 更新基本资料 */
    public void submitUpdate() {
        if (NetUtil.isNetworkAvailable(this)) {
            // The request parameters are derived from the edited bean relative to originalInfo;
            // the reply arrives as message 314.
            BusinessHelper.modifyUserInfo(
                    editedInfo.toRequestParams(originalInfo),
                    userId,
                    token,
                    this,
                    314);
        } else {
            Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isUnchanged() {

        // Joins photo ids in grid order, trimming the trailing comma. For example, ids 11 and 12
        // give "11,12", and an empty list gives "".
        String photoStr = "";
        if (photos.size() != 0) {
            StringBuffer photoBuff = new StringBuffer();
            for (PhotoBean pi : photos) {
                photoBuff.append(pi.getDescription()).append(",");
            }
            photoBuff.delete(photoBuff.length() - 1, photoBuff.length());
            photoStr = photoBuff.toString();
        }

        editedInfo = new UserInfoBean();
        editedInfo.setNickname(String.valueOf(nicknameEdit.getText()));
        editedInfo.setCityName(String.valueOf(cityText.getText()));
        editedInfo.setSign(String.valueOf(signEdit.getText()));
        editedInfo.setCityId(cityId);
        editedInfo.setProvinceId(provinceId);
        editedInfo.setPhotos(photoStr);
        editedInfo.setSchool(String.valueOf(schoolEdit.getText()));
        editedInfo.setInterest(String.valueOf(interestEdit.getText()));
        editedInfo.setBirthday(String.valueOf(birthdayText.getText()));
        editedInfo.setConstellation(String.valueOf(constellationText.getText()));

        // The result depends entirely on UserInfoBean.equals, which compares the new bean with the
        // cached snapshot.
        return editedInfo.equals(originalInfo);
    }

    public void onSaveResult(JSONObject json) {
        try {
            if (json != null && json.getInt("ret") == 0) {
                // After a successful save the first photo in grid order is stored as the avatar.
                if (!photos.isEmpty()) {
                    SharedPrefUtil.setAvatar(activity, photos.get(0).getUrl());
                }
                SharedPrefUtil.setUserInfo(activity, editedInfo.toJsonString());
                // Reloads originalInfo from the JSON just written, so later comparisons use the
                // saved values.
                loadCachedUserInfo();
                SharedPrefUtil.setUserNickname(this, editedInfo.getNickname());
                SharedPrefUtil.setPersonSign(this, editedInfo.getSign());
                ((CommonApplication) getApplication()).userInfoChanged = true;
                editing = false;
                photosChanged = true;
                setResult(RESULT_SAVED);
                activity.finish();
                disableEditing();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 从相册获取图片 */
    private void openAlbum() {
        Intent intent = new Intent(activity, BucketImageActivity.class);
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /** 拍照上传 */
    private void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            takePhoto();
        } else {
            Toast.makeText(this, "请检查SD卡是否正常", Toast.LENGTH_SHORT).show();
        }
    }

    protected void takePhoto() {
        try {
            // The camera writes the full image to this file through EXTRA_OUTPUT, and cropPhoto
            // later reads it from the same path.
            cameraFile = new File("/sdcard/Android/data/com.belremex.android/", ImageUtil.createImageName());
            Intent intent = createCameraIntent(cameraFile);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "拍照出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Create Camera Intent
     * 
     * @param file
     *            file the camera writes the picture to
     * @return Intent Intent for Camera
     */
    public static Intent createCameraIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 获取城市
        if (resultCode == 12) {
            Bundle b = data.getExtras();
            cityName = b.getString("city");
            cityId = b.getString("cityId");
            provinceId = b.getString("pid");
            cityText.setText(cityName);
        }
        // 相机和相册图片上传
        else if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                cropPhoto(cameraFile);
                break;

            case ALBUM_REQUEST_CODE:
                Bitmap bitmap = data.getParcelableExtra("data");

                if (bitmap != null) {
                    try {
                        // Any older file with the user's image name is deleted before the PNG is
                        // written; the PNG quality argument has no effect on the output.
                        File iconsFile = new File("/sdcard/Android/data/com.belremex.android/", ImageUtil.createImageName(userId));
                        if (iconsFile.exists()) {
                            iconsFile.delete();
                        }
                        uploadFile = new File("/sdcard/Android/data/com.belremex.android/", ImageUtil
                                .createImageName(userId));
                        FileOutputStream fos = new FileOutputStream(
                                uploadFile, false);
                        try {
                            if (bitmap
                                    .compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                fos.flush();
                            }
                        } finally {
                            fos.close();
                        }
                        if (cameraFile != null && cameraFile.exists()) {
                            cameraFile.delete();
                        }

                        if (NetUtil.isNetworkAvailable(this)) {
                            showDialog("图片上传中...");
                            // The current child count is sent as the slot position. The reply
                            // arrives as message 315, and uploadImage then sends uploadFile.
                            BusinessHelper.uploadPhoto(String.valueOf(photoGrid
                                    .getChildCount()), userId, token, this, 315);
                        } else {
                            Toast.makeText(this, R.string.NoSignalException,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(this, "照片上传出错", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    return;
                }
                break;
            }
        }
        // 相册选图后裁剪
        else if (resultCode == RESULT_SAVED && requestCode == ALBUM_REQUEST_CODE) {
            // A picked album image is sent to the crop screen, and the crop result returns under
            // ALBUM_REQUEST_CODE with RESULT_OK.
            startActivityForResult(ImageUtil.createCropIntent(data.getData()), ALBUM_REQUEST_CODE);
        }
        // Checked after the branches above, on the request code alone. It handles choices from the
        // two menu dialogs, whose request codes are RESULT_SAVED and PHOTO_ACTION_DIALOG_ID.
        switch (requestCode) {
        case RESULT_SAVED:
            switch (resultCode) {
            case 1:
                openCamera();
                break;
            case 2:
                openAlbum();
                break;
            default:
                break;
            }
            break;
        case PHOTO_ACTION_DIALOG_ID:
            switch (resultCode) {
            // Matches the view/delete menu order: 1 opens the viewer at the tapped tile, 2 deletes
            // it.
            case 1:
                viewPhotos();
                break;
            case 2:
                deletePhoto();
                break;
            default:
                break;
            }
            break;
        }
    }

    protected void cropPhoto(File f) {
        try {
            // The crop result comes back under the album request code, so camera and album photos
            // go through the same upload branch.
            startActivityForResult(ImageUtil.createCropIntent(Uri.fromFile(f)),
                    ALBUM_REQUEST_CODE);
        } catch (Exception e) {
            Toast.makeText(this, "照片裁剪出错", Toast.LENGTH_SHORT).show();
        }
    }

    final void viewPhotos() {
        // Holds one URL per photo in grid order, so selectedPhotoIndex points to the same photo in
        // the viewer.
        final String[] urls = new String[photos.size()];
        int i = 0;
        for (PhotoBean pb : photos) {
            urls[i] = pb.getUrl();
            i++;
        }
        Intent intent = new Intent(activity, LookPhotosActivity.class);
        intent.putExtra("urls", urls);
        intent.putExtra("mIndex", selectedPhotoIndex);
        startActivity(intent);
    }

    public void uploadImage(JSONObject json) {
        new ImageUploadHelper(activity, json, uploadFile, new ImageUploadHelper.ImageUploadHandler() {

            @Override
            public void onFailure() {
                dismissDialog();
                Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String url, String prefixUrl, String photoId) {
                dismissDialog();
                // In edit mode the add button is a child, so a count of 1 means the grid had no
                // photos before; in that case the new photo also becomes the avatar.
                if (photoGrid.getChildCount() == 1) {
                    SharedPrefUtil.setAvatar(activity, prefixUrl + url);
                }
                photosChanged = true;
                showDialogLoading();
                // The grid is rebuilt from the server list rather than adding the uploaded tile
                // locally.
                requestUserData();
            }

        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    /** ask whether to save changed user information before exit */
    final void onExitRequested() {
        // Builds editedInfo as a side effect, so choosing save in the dialog can call submitUpdate
        // directly; the screen then closes through onSaveResult.
        if (!isUnchanged()) {
            new AlertDialog.Builder(activity)
                    .setTitle("退出编辑个人资料")
                    .setMessage("你的个人资料已经修改，退出前要保存吗？")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitUpdate();
                        }
                    })
                    .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Discarding form edits still reports RESULT_SAVED if photos were
                            // uploaded or saved, because those changes already exist on the
                            // server.
                            if (photosChanged) {
                                setResult(RESULT_SAVED);
                            }
                            activity.finish();
                        }
                    }).show();
        } else {
            if (photosChanged) {
                setResult(RESULT_SAVED);
            }
            activity.finish();
        }
    }

    private TextWatcher nicknameWatcher = new TextWatcher() {
        private CharSequence text;
        private int selectionStart;
        private int selectionEnd;
        // Starts at 0 and is raised to the 14-byte floor on the first edit.
        int maxNickBytes = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            this.text = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (maxNickBytes < 14) {
                maxNickBytes = 14;
            }
            this.selectionStart = nicknameEdit.getSelectionStart();
            this.selectionEnd = nicknameEdit.getSelectionEnd();
            int tempBytes = 0;
            try {
                // GBK counts CJK characters as 2 bytes and ASCII as 1, so the limit is about 7
                // Chinese characters or 14 Latin ones.
                tempBytes = text.toString().getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            boolean isChar = com.belremex.android.util.StringUtil
                    .hasSpecialChar(text.toString());
            if (tempBytes > maxNickBytes || isChar) {
                if (tempBytes > maxNickBytes) {
                    Toast.makeText(CommonDataSetActivity.this, "昵称输入过长！",
                            Toast.LENGTH_SHORT).show();
                }
                if (isChar) {
                    Toast.makeText(CommonDataSetActivity.this, "不可输入特殊字符！",
                            Toast.LENGTH_SHORT).show();
                }
                // Deletes from just before the cursor to the selection end, which removes the
                // character just typed, but only when that range fits inside the text.
                if (selectionStart - 1 >= 0 && selectionStart - 1 < selectionEnd && selectionEnd <= s.length()) {
                    s.delete(selectionStart - 1, selectionEnd);
                }
                int tempSelection = selectionStart;
                // Setting the text fires this watcher again on the shortened text; the cursor is
                // then clamped to the new length.
                nicknameEdit.setText(s);
                nicknameEdit.setSelection(Math.min(tempSelection, nicknameEdit.length()));
            }
        }
    };

    public void deletePhoto() {
        // Sends the tapped photo's server id and its one-based position. The reply arrives as
        // message 316.
        BusinessHelper.deletePhoto(photos.get(selectedPhotoIndex).getDescription(),
                String.valueOf(selectedPhotoIndex + 1), userId, token, this, 316);
    }

}
