/*
 * Lets the user describe a recorded video and queue it for publishing, or keep it as a draft.
 * loadIntentData fills an ApplyBean either from a DraftBean passed as draftBox or from the extras
 * of a fresh recording. Publishing needs a non-blank description of at most 60 characters. It then
 * saves the ApplyBean, stores its apply and draft ids in preferences, opens the main screen and
 * sets the static published flag that BoyHomepageActivity checks on restart. Drafts are saved
 * through the menu or through the back-press dialog, which uses request code 306.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.bean.ApplyBean;
import com.belremex.android.bean.DraftBean;
import com.belremex.android.cc.UploadService;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.CURDHelper;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BoyVideoPublishActivity extends BaseActivity {
	private ImageView coverImage;
	private Button publishButton;
	private Switch inviteSwitch;
	private RelativeLayout inviteLayout;
	private String userId;
	private String userToken;
	EditText ediText;
	private CURDHelper<ApplyBean> applyDao;
	private CURDHelper<DraftBean> draftDao;
	private ApplyBean apply;
	private String coverId;
	private String filePath;
	private String frame;
	boolean isSwitchChecked;
	private UploadService.UploadBinder uploadBinder;
	private Intent pendingIntent;
	/**
	 * draften and publishen become the ApplyBean's isDraft string: "1" for a bean built from a
	 * draft and "0" for a new recording.
	 */
	private int draften = 1;// 草稿标识
	private int publishen = 0;// 非草稿状态标识
	/**
	 * Maximum description length; the counter shows num minus the current text length.
	 */
	int num = 60;
	TextView textView;
	public DraftBean draft = null;
	private String description = "";
	/**
	 * Empty until showInviteSwitch runs, then "0" or "1" from the switch, and copied into the
	 * ApplyBean on publish.
	 */
	String isApply = "";
	private boolean switchState=false;
	public static boolean published = false;
	// Upload progress of the older upload service (service.UpLoadService) is posted here.
	public static android.os.Handler uploadHandler = new android.os.Handler(android.os.Looper.getMainLooper());
	/**
	 * True when the screen was opened from a draft, which keeps saveDraft from writing another
	 * DraftBean.
	 */
	private boolean isDraft = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boy_video_publish);
		SetActionBar("视频发布");
		// initViews must run before loadIntentData, which writes a draft's description into
		// ediText, and initDaos must run before any publish or back press uses the DAOs.
		initViews();
		initDaos();
		loadIntentData();
	}

	public void initDaos() {
		applyDao = new CURDHelper<ApplyBean>(ApplyBean.class, this);
		draftDao = new CURDHelper<DraftBean>(DraftBean.class, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			returnToMain();
			this.finish();
			break;

		case R.id.item_temp_box:
			saveDraft();
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.apply_temp_box, menu);
		return true;
	}

	public void loadIntentData() {
		Intent it = getIntent();
		draft = (DraftBean) it.getSerializableExtra("draftBox");
		// A bean built from a draft takes the draft's id, file id and server. A bean for a new
		// recording takes the stored purl instead, with task and activity ids from extras that
		// default to 0.
		if (draft != null) {
			isDraft = true;
			apply = new ApplyBean();
			apply.setCtime(StringUtil.getCurrentTime("MM.dd HH:mm"));
			apply.setUpload_status(1);
			apply.setVideo_path(draft.getLocal_video_path());
			apply.setVideo_cover(draft.getCover_id());
			apply.setFrame(draft.getFrame());
			apply.setIsDraft(draften + "");
			apply.setFile_id(draft.getFile_id());
			apply.setServer(draft.getServer());
			apply.setDraftId(draft.getId());
			apply.setTask_id(draft.getTask_id());
			apply.setActivity_id(draft.getActivity_id());
			if (draft.getVideo_description() != null
					&& !draft.getVideo_description().equals("")) {
				ediText.setText("" + draft.getVideo_description());
			}
		} else {
			filePath = it.getStringExtra("filePath");
			// frame becomes "0" when the extra is missing; VideoEditActivity hands it as "faceSeconds".
			frame = String.valueOf(it.getIntExtra("frame", it.getIntExtra("faceSeconds", 0)));
			coverId = it.getStringExtra("cover_id");
			apply = new ApplyBean();
			apply.setCtime(StringUtil.getCurrentTime("MM.dd HH:mm"));
			apply.setUpload_status(1);
			apply.setVideo_path(filePath);
			apply.setVideo_cover(coverId);
			apply.setFrame(frame);
			apply.setPurl(SharedPrefUtil.getPurl(this));
			apply.setIsDraft(publishen + "");
			apply.setTask_id(it.getIntExtra("task_id", 0));
			apply.setActivity_id(it.getIntExtra("activity_id", 0));
		}
		try {
			// Replaces the uid and token that initViews read. If parsing throws, any value not yet
			// replaced keeps the earlier one.
			JSONObject user = new JSONObject(SharedPrefUtil.getUserJson(this));
			userId = user.getString("uid");
			userToken = user.getString("token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void initViews() {
		coverImage = (ImageView) findViewById(R.id.iv_publish_image);
		coverImage.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(SharedPrefUtil.getPurl(this), coverImage,
				BitmapHelper.displayOptions);
		ediText = (EditText) findViewById(R.id.et_video_describe);
		ediText.addTextChangedListener(mTextWatcher);
		publishButton = (Button) findViewById(R.id.btn_video_publish);
		textView = (TextView) findViewById(R.id.tv_text_num);
		textView.setText("" + num);
		publishButton.setOnClickListener(this);
		inviteLayout = (RelativeLayout) findViewById(R.id.linear_invite);
		// The invite row stays hidden until showInviteSwitch is called.
		inviteLayout.setVisibility(View.GONE);
		loadUserInfo();
	}

	public void setInviteListener() {
		inviteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				if (isChecked == true) {
					isSwitchChecked = true;
					isApply ="1";
				} else {
					isSwitchChecked = false;
					isApply ="0";
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publish_image:
			openVideoPreview(apply.getVideo_path());
			break;
		case R.id.btn_video_publish:
			boolean isHasDesc = hasDescription();

			// hasDescription rejects a blank description. The stored description is trimmed.
			if (!isHasDesc) {
				ToastUtils.show(this, "一定要添加视频描述喔!", Toast.LENGTH_SHORT);
				break;
			} else {

				description = ediText.getText().toString().trim();
				apply.setDescription(description);
				apply.setIs_apply(isApply);
				// isApply is saved as "" if the invite switch was never shown.
				applyDao.saveEntity(apply);
				// The apply id is read from the bean only after saveEntity, so preferences get
				// whatever the saved bean holds.
				SharedPrefUtil.setApplyId(this, apply.getId());
				// A draft published from the box leaves it once uploaded (0 for a new recording).
				SharedPrefUtil.setDraftId(this, apply.getDraftId());
				returnToMain();
				// Set after the main screen is started; BoyHomepageActivity.onRestart reads it to
				// check the pending upload.
				published = true;
				break;
			}
		}
	}

	public boolean hasDescription() {
		String text = ediText.getText().toString().trim();
		if (text.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	// 返回首页
	public void returnToMain() {
		Intent intent = new Intent(this, CommonMainActivity.class);
		Bundle bd = new Bundle();
		bd.putInt("flag", 3);
		intent.putExtras(bd);
		// Passes flag 3 and uses request code 303. This activity is not finished here; only the
		// home button path also calls finish.
		startActivityForResult(intent,303);
	}

	// 打开视频播放
	public void openVideoPreview(String filePath) {
		Intent intent = new Intent(this, VideoPlayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("filePath", filePath);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	public void showInviteSwitch() {
		inviteLayout.setVisibility(View.VISIBLE);
		inviteSwitch = (Switch) findViewById(R.id.switch_invite);
		inviteSwitch.setChecked(false);
		setInviteListener();
		isApply = "0";
		apply.setIs_apply(isApply);
	}

	public void loadUserInfo() {

		userId = SharedPrefUtil.getUid(this);
		userToken = SharedPrefUtil.getToken(this);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = ediText.getSelectionStart();
			editEnd = ediText.getSelectionEnd();
			// temp holds the text from the latest onTextChanged, so length is the full text
			// length. When a 61st character is typed at the end, the counter shows -1 and the
			// character before the cursor is removed. setText then runs the watcher again, which
			// shows 0.
			int length = temp.length();
			int num2 = num - length;
			textView.setText("" + num2);
			if (length > 60) {
				Toast.makeText(BoyVideoPublishActivity.this, "视频描述输入过长！",
						Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1,editEnd);
				int selection = editStart - 1;
				ediText.setText(s);
				// Math.min keeps the cursor inside the shortened text.
				ediText.setSelection(Math.min(selection, ediText.length()));
			}
		}
	};

	@Override
	public void onBackPressed() {

		// Back reacts only on a screen opened from a draft, because super.onBackPressed is not
		// called. The dialog appears when no ApplyBean with the draft's id exists; otherwise the
		// main screen opens at once.
		if (draft != null) {
			ApplyBean applyResult = applyDao.findById(draft.getId());
			if (applyResult == null) {
				DialogUtils
						.showConfirmDialog(this, R.string.dialog_no, R.string.dialog_yes,
								R.string.dialog_publish_save_box,
								306);
			} else {
				returnToMain();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 306:
				// Result 2 saves and then returns, while 1 only returns. The dialog is shown only
				// for a draft, so saveDraft here shows its already-saved toast instead of writing.
				if (resultCode == 2) {
					saveDraft();// 保存草稿并返回首页
					returnToMain();
				} else if (resultCode == 1) {
					returnToMain();
				}
				break;

			default:
				break;
		}
	}

	public void saveDraft() {

		// Only a new recording is written to the box. The DraftBean gets upload type 0, the path,
		// frame, cover and ids, and the trimmed description when it is not blank, and then the
		// main screen opens.
		if (!isDraft) {
			DraftBean box = new DraftBean();
			box.setLocal_video_path(filePath);
			box.setFrame(frame);
			box.setUpload_type(0);
			box.setCover_id(coverId);
			box.setCtime(StringUtil.getCurrentTime("MM.dd HH:mm"));
			box.setPurl(SharedPrefUtil.getPurl(this));
			box.setTask_id(apply.getTask_id());
			box.setActivity_id(apply.getActivity_id());
			if (!(ediText.getText().toString().trim().equals(""))) {
				box.setVideo_description(ediText.getText().toString().trim());
			}
			draftDao.saveEntity(box);
			returnToMain();
		} else {
			ToastUtils.show(this, "以保存在草稿箱!", Toast.LENGTH_SHORT);
		}

	}

}
