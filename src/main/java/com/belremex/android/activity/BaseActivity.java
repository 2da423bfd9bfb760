package com.belremex.android.activity;

import android.app.ActionBar;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.util.GuidePreferences;
import com.belremex.android.view.CustomProgressDialog;
import com.rockerhieu.emojicon.EmojiconsFragment;

import org.json.JSONObject;

/**
 * Base of the app's screens: the Handler that HttpHelper answers to, one loading dialog, the
 * action-bar variants, one-time guide overlays, and empty hooks that the screens fill in.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private Handler myHandler;
	private CustomProgressDialog progressDialog;
	private int guideResId;
	private int[] guideGroups;

	/** The handler HttpHelper posts replies to (what = request code, obj = JSONObject); may be null. */
	public Handler getMyHander() {
		return myHandler;
	}

	public void setMyHander(Handler handler) {
		this.myHandler = handler;
	}

	public void setHandler(Handler handler) {
		this.myHandler = handler;
	}

	/** Called by GetCityInfo once the located city was matched to an open city. */
	public void refreshCityData(String city) {
	}

	/** Request code of the exit dialog that the main screens' tabs open on Back (see askToLeave). */
	private static final int REQUEST_LEAVE = 9118;

	/** Back on a tab of the main screens: the exit dialog asks first, and its confirm leaves. */
	protected void askToLeave() {
		com.belremex.android.util.DialogUtils.showConfirmDialog(this, R.string.dialog_cancle,
				R.string.dialog_true, R.string.general_dialog_title, REQUEST_LEAVE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2 is the exit dialog's confirm button.
		if (requestCode == REQUEST_LEAVE && resultCode == 2) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
	}

	// ---- hooks: screens override the ones they use ----

	public void findView() {
	}

	public void fillData() {
	}

	public void getData() {
	}

	public void showNameData(JSONObject result) {
	}

	public void initViews() {
	}

	public void initData() {
	}

	public void initListeners() {
	}

	public void handleResult(JSONObject result) {
	}

	public void loadData() {
	}

	public void requestVideoInfo() {
	}

	public void onVideoInfoResponse(JSONObject response) {
	}

	public void onInitView() {
	}

	public void onInitData() {
	}

	public void onRefresh() {
	}

	public void onResponse(JSONObject obj) {
	}

	public void loadSpinnerAdapter() {
	}

	public void onDataLoaded(JSONObject result) {
	}

	public void onRequestStart() {
	}

	public void onRequestFinish() {
	}

	public void onRequestFailed() {
	}

	public void onRequestSuccess(JSONObject result) {
	}

	// ---- loading dialog (one per screen, reused) ----

	/** Shows the loading dialog, with message as its text when not null. */
	private void showLoadingDialog(String message) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
		}
		if (message != null) {
			progressDialog.setLoadingMessage(message);
		}
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideLoadingDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showDialogLoading() {
		showLoadingDialog(null);
	}

	protected void dismissDialog() {
		hideLoadingDialog();
	}

	public void showDialog(String message) {
		showLoadingDialog(message);
	}

	public void showProgressDialog() {
		showLoadingDialog(null);
	}

	public void showProgressDialog(String message) {
		showLoadingDialog(message);
	}

	public void dismissProgressDialog() {
		hideLoadingDialog();
	}

	public void showProgress(String message) {
		showLoadingDialog(message);
	}

	public void dismissProgress() {
		hideLoadingDialog();
	}

	public void showLoading() {
		showLoadingDialog(null);
	}

	public void hideLoading() {
		hideLoadingDialog();
	}

	@Override
	protected void onDestroy() {
		hideLoadingDialog();
		super.onDestroy();
	}

	// ---- action bar ----

	/** Platform action bar with the title and the up arrow (android.R.id.home). */
	public void SetActionBar(String title) {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(title);
	}

	public void setActionBarTitle(String title) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	/** Puts layout into the action bar as its only content; null when there is no action bar. */
	private View setCustomActionBar(int layout, String title) {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return null;
		}
		View view = getLayoutInflater().inflate(layout, null);
		actionBar.setTitle(title);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		return view;
	}

	/** Title in the middle and a back control that calls cb.onBackClick(). */
	public void setActionBarCommon(String title, final ActionBarClickCommon cb) {
		View view = setCustomActionBar(R.layout.action_bar_title, title);
		if (view == null) {
			return;
		}
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb.onBackClick();
			}
		});
		view.findViewById(R.id.title_next).setVisibility(View.GONE);
	}

	/** Like setActionBarCommon, plus a text button on the right that calls cb.onRightClick(). */
	public void setActionBarText(String title, final ActionBarClickRight cb, String rightText) {
		View view = setCustomActionBar(R.layout.action_bar_title, title);
		if (view == null) {
			return;
		}
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb.onLeftClick();
			}
		});
		TextView right = (TextView) view.findViewById(R.id.title_next);
		right.setVisibility(View.VISIBLE);
		right.setText(rightText);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb.onRightClick();
			}
		});
	}

	/**
	 * A back control and a spinner of the string-array arrayRes starting at selected; every
	 * selection, the first one included, goes to cb.onSpinnerItemSelected(position).
	 */
	public void setActionSpinner(String title, final ActionBarSpinner cb, int arrayRes, int selected) {
		View view = setCustomActionBar(R.layout.action_bar_title_credit, title);
		if (view == null) {
			return;
		}
		view.findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb.onSpinnerLeftClick();
			}
		});
		Spinner spinner = (Spinner) view.findViewById(R.id.sp_center);
		spinner.setAdapter(ArrayAdapter.createFromResource(this, arrayRes,
				android.R.layout.simple_spinner_dropdown_item));
		spinner.setSelection(selected);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				cb.onSpinnerItemSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setShareEnabled(boolean enabled) {
		View share = findViewById(R.id.to_share);
		if (share != null) {
			share.setEnabled(enabled);
		}
	}

	// ---- fragments ----

	public void replaceFragment(int containerId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	/** Puts the emoji panel into R.id.emojicons. */
	public void setEmojiconFragment(boolean useSystemDefault) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault)).commit();
	}

	// ---- guide overlays: each screen shows its guide once, until tapped ----

	/** One guide image of w x h dp at gravity, moved by x, y dp. */
	public void showGuide(int resId, int w, int h, int gravity, int x, int y) {
		showOverlay(new int[] { resId, w, h, gravity, x, y }, false);
	}

	/** Several guide images at once, each given as resId, w, h, gravity, x, y. */
	public void addOverlayImages(int... groups) {
		showOverlay(groups, false);
	}

	/** The full-screen guide image that addGuideImage shows. */
	protected void setGuideResId(int resId) {
		this.guideResId = resId;
	}

	/** Guide images for SetGuideDialog, each given as resId, w, h, gravity, x, y. */
	public void setGuideResId(int... groups) {
		this.guideGroups = groups;
	}

	/** Shows the guide images set by setGuideResId(int...) one after another, a tap for each. */
	public void SetGuideDialog() {
		showOverlay(guideGroups, true);
	}

	/** Shows the image set by setGuideResId(int) over the whole screen. */
	public void addGuideImage() {
		if (guideResId != 0) {
			showOverlay(new int[] { guideResId, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0 }, false);
		}
	}

	private void showOverlay(final int[] groups, final boolean oneByOne) {
		final String key = getClass().getName();
		final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		if (groups == null || groups.length < 6 || content == null
				|| GuidePreferences.isGuideShown(this, key)) {
			return;
		}
		final FrameLayout layer = new FrameLayout(this);
		layer.setBackgroundColor(0x99000000);
		final int count = groups.length / 6;
		final int[] next = { 0 };
		next[0] = addGuideImages(layer, groups, 0, oneByOne ? 1 : count);
		layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (next[0] < count) {
					layer.removeAllViews();
					next[0] = addGuideImages(layer, groups, next[0], 1);
				} else {
					content.removeView(layer);
					GuidePreferences.markGuideShown(BaseActivity.this, key);
				}
			}
		});
		content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Adds n images starting at group index from; returns the index after the last added. */
	private int addGuideImages(FrameLayout layer, int[] groups, int from, int n) {
		float density = getResources().getDisplayMetrics().density;
		int i = from;
		for (; i < from + n && i < groups.length / 6; i++) {
			int resId = groups[i * 6];
			int w = groups[i * 6 + 1];
			int h = groups[i * 6 + 2];
			int gravity = groups[i * 6 + 3];
			int x = groups[i * 6 + 4];
			int y = groups[i * 6 + 5];
			ImageView image = new ImageView(this);
			image.setImageResource(resId);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					w > 0 ? (int) (w * density) : w, h > 0 ? (int) (h * density) : h, gravity);
			params.leftMargin = (int) (x * density);
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
				params.bottomMargin = (int) (y * density);
			} else {
				params.topMargin = (int) (y * density);
			}
			layer.addView(image, params);
		}
		return i;
	}

	public static interface ActionBarClickCommon {
		void onBackClick();
	}

	public static interface ActionBarClickRight {
		void onLeftClick();

		void onRightClick();
	}

	public static interface ActionBarSpinner {
		void onSpinnerLeftClick();

		void onSpinnerItemSelected(int position);
	}
}
