/*
 * Runs a screen where a user bids coins to name a video and reads or posts that video's comments.
 * Startup loads the video's naming info in the background, and showNameData then fills the header,
 * sets the opening bid price, starts the countdown and requests the first comment page. The price
 * buttons move mPrice in steps of 100 between botPrice and, for ordinary videos, the fixed price,
 * and both bid buttons send NameVideoTask, whose reply refreshes the top-bidder area. Comments
 * arrive a page at a time as the scroll view reaches its bottom. Tapping someone else's comment
 * stores its id and author so they can be reported or replied to.
 */
package com.belremex.android.activity;

import com.belremex.android.activity_common.VideoDetailActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.CommentBean;
import com.belremex.android.bean.NameVideoBean;
import com.belremex.android.bean.UserBean;
import com.belremex.android.bean.UserInfoBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.swipelistview.BaseSwipeListViewListener;
import com.belremex.android.swipelistview.SwipeListView;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentNameActivity extends BaseActivity {
	private String uid, token;
	/**
	 * Number of comments asked for per page, sent with every GetVideoCommentListTask request.
	 */
	private int comment_page_size = 5;
	/**
	 * Page to request next; the server's next_page_index replaces it after each page, and
	 * showNameData resets it to 1 before the first load.
	 */
	private int comment_next_page_index = 1;
	private CommentListAdapter comment_adapter;
	protected ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
	/**
	 * Set by SendCommentTask just before it empties the input, so contentWatcher lets that one
	 * change through without re-parsing.
	 */
	private Boolean isClear = false;
	private UserBean userBean;
	private DisplayImageOptions mOptions;
	private String current_vid;
	private String target_uid;
	private String comment_id;
	private String re_id;
	private NameVideoBean currentNameVideo;
	/**
	 * Re-entry guard for contentWatcher, because the watcher's own setText call fires
	 * afterTextChanged again.
	 */
	private Boolean flag = false;
	private boolean isCommentUpdating = false;
	/**
	 * Created in showNameData once naming info loads; it stays null if that load never succeeds.
	 */
	private CountDownTimer timer;
	/**
	 * Bid price now shown in tv_currentPrice, changed only in steps of 100.
	 */
	int mPrice;
	/**
	 * Lowest price decPrice allows: the current top bid plus 100, or 100 when nobody has bid yet.
	 */
	int botPrice;
	/**
	 * 1 removes the fixed-price button and the upper limit in addPrice; 0 keeps both.
	 */
	private int video_type = 0;
	/**
	 * Fixed price from the naming info; it is the ceiling for addPrice on type-0 videos and the
	 * amount fixedBid pays.
	 */
	int current_fixed_price;
	/**
	 * Uid of the current top bidder, taken from the naming info or from the latest bid response.
	 */
	String current_top_name_uid;

	protected RelativeLayout control_send_message;
	protected ScrollView name_scrollView;
	protected FrameLayout fl_head;

	protected RelativeLayout rl_topPrice;

	protected TextView tv_recharge;

	protected ImageButton ib_decPrice;
	protected TextView tv_currentPrice;
	protected ImageButton ib_addPrice;
	protected Button btn_fixedBid;
	protected ImageButton ib_normalBid;

	protected TextView tv_availCoin;

	protected EditText et_content;
	protected SwipeListView slv_comment_list;

	protected ImageView iv_purl;
	protected ImageView iv_videoType;
	protected TextView tv_nickname;
	protected ImageView iv_userLevel;
	protected TextView tv_description;
	protected ImageView iv_nameAvatar;
	protected TextView tv_topPrice;
	protected TextView tv_nameNickname;
	protected TextView tv_nameCount;
	protected TextView tv_validTime;

	/**
	 * Shown when NameVideoTask gets ret 1. Its negative button only closes the dialog. Its
	 * positive button opens VideoDetailActivity with the vid and the file id of currentNameVideo,
	 * so it needs showNameData to have run first.
	 */
	public void alertFixedSuc() {
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("去视频详情页查看？")
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		})
		.setPositiveButton("前往", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(CommentNameActivity.this,
						VideoDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("vid", String
						.valueOf(CommentNameActivity.this.current_vid));
				bundle.putString("file_id",
						CommentNameActivity.this.currentNameVideo.getFileId());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}

		})
		.show();
	}

	/**
	 * findView must run before fillData, because the async reply that fillData starts writes into
	 * the views and adapter that findView sets up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_naming);
		findView();
		fillData();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onDestroy() {
		// The timer is still null if the naming info never loaded; cancelling it stops ticks and
		// the expiry dialog from reaching a finished activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comment_name, menu);
		return true;
	}

	/**
	 * Click handler for every button, since findView registers the activity itself as the
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recharge:
			startActivityForResult(new Intent(this, PayGoldActivity.class), 0);
			break;
		case R.id.btn_send:
			sendComment();
			// toggleSoftInput flips the keyboard's current state instead of only hiding it, and it
			// runs whether or not sendComment sent anything.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.btnLeft:
			finish();
			break;
		case R.id.ib_decPrice:
			decPrice();
			break;
		case R.id.ib_addPrice:
			addPrice();
			break;
		case R.id.btn_fixedBid:
			fixedBid();
			break;
		case R.id.ib_normalBid:
			normalBid();
			break;
		}
	}

	/**
	 * Binds all views and registers their listeners, builds the image options and attaches the
	 * adapter to the still-empty comment list before any data arrives.
	 */
	@Override
	public void findView() {
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("视频冠名");

		ImageButton btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		ib_decPrice = (ImageButton) findViewById(R.id.ib_decPrice);
		tv_currentPrice = (TextView) findViewById(R.id.tv_currentPrice);
		ib_addPrice = (ImageButton) findViewById(R.id.ib_addPrice);
		btn_fixedBid = (Button) findViewById(R.id.btn_fixedBid);
		ib_normalBid = (ImageButton) findViewById(R.id.ib_normalBid);
		tv_availCoin = (TextView) findViewById(R.id.tv_availCoin);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		name_scrollView = (ScrollView) findViewById(R.id.name_scrollview);
		control_send_message = (RelativeLayout) findViewById(R.id.control_send_message);
		Button btn_send = (Button) findViewById(R.id.btn_send);
		et_content = (EditText) findViewById(R.id.et_content);
		slv_comment_list = (SwipeListView) findViewById(R.id.slv_comment_list);
		iv_purl = (ImageView) findViewById(R.id.iv_purl);
		iv_videoType = (ImageView) findViewById(R.id.iv_videoType);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		iv_userLevel = (ImageView) findViewById(R.id.iv_userLevel);
		tv_description = (TextView) findViewById(R.id.tv_description);
		iv_nameAvatar = (ImageView) findViewById(R.id.iv_nameAvatar);
		tv_topPrice = (TextView) findViewById(R.id.tv_topPrice);
		tv_nameNickname = (TextView) findViewById(R.id.tv_nameNickname);
		tv_nameCount = (TextView) findViewById(R.id.tv_nameCount);
		tv_validTime = (TextView) findViewById(R.id.tv_validTime);
		rl_topPrice = (RelativeLayout) findViewById(R.id.rl_top_price);
		fl_head = (FrameLayout) findViewById(R.id.fl_head);

		btnLeft.setOnClickListener(this);
		tv_recharge.setOnClickListener(this);

		btn_send.setOnClickListener(this);
		ib_decPrice.setOnClickListener(this);
		ib_addPrice.setOnClickListener(this);
		btn_fixedBid.setOnClickListener(this);
		ib_normalBid.setOnClickListener(this);

		// Every avatar shows the default image while loading and when its URI is empty; RGB_565
		// decodes at two bytes per pixel.
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_default_avator)
		.showImageForEmptyUri(R.drawable.img_default_avator)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		et_content.addTextChangedListener(contentWatcher);

		// The adapter keeps a reference to commentList itself, so later changes to that list only
		// appear after notifyDataSetChanged.
		comment_adapter = new CommentListAdapter(commentList);
		slv_comment_list.setAdapter(comment_adapter);
		reload();
		
		// Load the next comment page when the scroll view reaches its bottom
		name_scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// Bottom check: with a view height of 800 and a 2000-tall child, scrollY 1200
					// gives 1200 + 800 >= 2000 and loads a page. The scrollY > 0 test means no
					// load fires until the user has scrolled.
					int scrollY = v.getScrollY();
					if (scrollY>0) {
						int height = v.getHeight();
						int scrollviewMeasuredHeight = name_scrollView.getChildAt(0).getMeasuredHeight();
						if (scrollY + height >= scrollviewMeasuredHeight) {
							getCommentData();
						}
					}
					break;

				default:
					
					break;
				}
				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls.
				return false;
			}
		});
	}

	/**
	 * Sets up swiping on the comment list. The opened offset is two thirds of the screen width,
	 * e.g. 720 on a 1080-wide device. A long press does not open a row, and taps on a row's front
	 * view go to CustomSwipeListViewListener.
	 */
	private void reload() {
		int deviceWidth = AndroidUtil.getDeviceWidth(this);
		slv_comment_list.setSwipeMode(3);
		slv_comment_list.setSwipeActionLeft(0);
		slv_comment_list.setOffsetLeft(deviceWidth * 2 / 3);
		slv_comment_list.setAnimationTime(0); // Animation time
		slv_comment_list.setSwipeOpenOnLongPress(false);
		slv_comment_list.setSwipeListViewListener(new CustomSwipeListViewListener());
	}

	/**
	 * Reads the target user and the integer vid from the intent extras, so the intent must carry
	 * both. vid is kept as a string, e.g. 42 becomes "42". The loading dialog shown here is closed
	 * by getData when there is no network, or by showNameData.
	 */
	@Override
	public void fillData() {
		userBean = (UserBean) this.getIntent().getExtras().getSerializable("userBean");
		current_vid = String.valueOf(getIntent().getExtras().getInt("vid"));
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		showDialogLoading();
		getData();
	}

	/**
	 * Sends the vid, the user's uid and the token to GetVideoInfoForNameTask, whose result reaches
	 * showNameData on the UI thread.
	 */
	@Override
	public void getData() {
		if (NetUtil.checkNet(this)) {
			new GetVideoInfoForNameTask().execute(new String[] { current_vid, uid, token });
		} else {
			dismissDialog();
			Toast.makeText(this, R.string.NoSignalException,Toast.LENGTH_SHORT).show();
		}
	}

	public void getCommentData() {
		// A next page index of -1 means the server has no more pages. isCommentUpdating stops the
		// stream of ACTION_MOVE events at the bottom from starting several requests for the same
		// page. It is cleared in showCommentData when the response arrives.
		if (comment_next_page_index != -1 && !isCommentUpdating) {
			if (NetUtil.checkNet(this)) {
				isCommentUpdating = true;
				new GetVideoCommentListTask().execute(new String[] { current_vid,
						String.valueOf(comment_next_page_index),
						String.valueOf(comment_page_size), uid, token });
			} else {
				// With no network only a toast appears; isCommentUpdating stays false, so the next
				// scroll to the bottom tries again.
				Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Handles the naming-info reply. On ret 0 it fills the header, computes the opening price,
	 * shows or hides the fixed-price button by video type, starts the countdown and asks for
	 * comment page 1. Any other ret only shows the server's msg, so no timer starts and no
	 * comments load. A JSONException is printed and the rest of the filling is skipped.
	 */
	@Override
	public void showNameData(JSONObject result) {
		dismissDialog();
		if (result != null) {
			try {
				int ret = result.getInt("ret");
				if (ret == 0) {
					JSONObject data = result.getJSONObject("data");
					currentNameVideo = new NameVideoBean()
					.parseBean(data);

					btn_fixedBid.setText(String
							.format(getString(R.string.fixed_price),
									currentNameVideo.getNamePrice()
									.getFixedPrice()));
					tv_availCoin.setText(currentNameVideo.getAvailCoin());
					ImageLoader.getInstance().displayImage(
							currentNameVideo.getPurl(), iv_purl, mOptions);
					tv_nickname.setText(userBean.getNickname());
					tv_description.setText(currentNameVideo.getDescription());
					// Opening price: 100 when the top uid is empty, otherwise the top bid plus
					// 100, e.g. a top bid of "300" gives 400. Both mPrice and botPrice take this
					// value, so decPrice cannot go under it.
					int startPrices = 100;
					// An empty top uid means nobody has bid, so the top-bidder area and avatar
					// stay hidden.
					if (currentNameVideo.getTopUid().equals("")) {
						fl_head.setVisibility(View.GONE);
						rl_topPrice.setVisibility(View.GONE);
						iv_nameAvatar.setVisibility(View.GONE);
					} else {
						startPrices = Integer.valueOf(currentNameVideo.getTopBidPrice()) + 100;
						tv_topPrice.setText(currentNameVideo.getTopBidPrice());
						tv_nameNickname.setText(currentNameVideo.getTopNickname());
						ImageLoader.getInstance().displayImage(currentNameVideo.getTopAvatar(), iv_nameAvatar,mOptions);
					}
					mPrice = startPrices;
					botPrice = startPrices;
					current_top_name_uid = currentNameVideo.getTopUid();
					tv_currentPrice.setText(String.valueOf(startPrices));
					tv_nameCount.setText(currentNameVideo.getNameCount());
					current_fixed_price = Integer.valueOf(currentNameVideo
							.getNamePrice().getFixedPrice());
					String user_level = currentNameVideo.getGirlUserLevel();
					int id = ImageUtil.getRankImg(user_level, this, true);
					iv_userLevel.setImageResource(id);
					current_top_name_uid = currentNameVideo.getTopUid();
					// Type "1" hides the fixed-price button, and video_type 1 lifts the ceiling in
					// addPrice.
					if (currentNameVideo.getVideoType().equals("1")) {
						iv_videoType.setVisibility(View.VISIBLE);
						btn_fixedBid.setVisibility(View.GONE);
						video_type = 1;
					} else {
						iv_videoType.setVisibility(View.GONE);
						btn_fixedBid.setVisibility(View.VISIBLE);
						video_type = 0;
					}

					// Valid time is in seconds, so it is multiplied to milliseconds. Each
					// one-second tick passes the whole seconds left to StringUtil.getDataFormatStr
					// with an HH:mm:ss pattern. On expiry a dialog appears whose only button
					// closes the screen.
					timer = new CountDownTimer(currentNameVideo
							.getValidTime() * 1000, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							tv_validTime
							.setText(
									StringUtil.getDataFormatStr(
											(millisUntilFinished / 1000) + "", "HH:mm:ss")
									);
						}

						@Override
						public void onFinish() {
							new AlertDialog.Builder(CommentNameActivity.this)
							.setTitle("温馨提示")
							.setMessage("该视频有效冠名时间已过,请查看其他视频哦~")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
						}
					};
					timer.start();
					// Resetting the page index and clearing the list ensures that a repeat load of
					// the naming info starts from page 1 instead of adding to old comments.
					comment_next_page_index = 1;
					commentList.clear();
					getCommentData();
				} else {
					Toast.makeText(this, result.getString("msg"),Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * isCommentUpdating is cleared first, so a null reply, an error code or a JSONException still
	 * lets the next scroll request the page again. On ret 0 the server's next page index is stored
	 * (-1 ends paging), the parsed page is appended and the list height is recomputed.
	 */
	public void showCommentData(JSONObject result) {
		isCommentUpdating = false;
		if (result != null) {
			dismissDialog();
			try {
				int status = result.getInt("ret");
				if (status == 0) {
					JSONObject data = result.getJSONObject("data");
					comment_next_page_index = data.getInt("next_page_index");
					commentList.addAll(new CommentBean().parseList(data
							.getJSONArray("comment_list")));
					comment_adapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren();
					isCommentUpdating = false;
				} else {
					Toast.makeText(this, result.getString("msg"),Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The list sits inside a ScrollView, so its height is set by hand to fit at most five rows.
	 * Every row is inflated and measured, but only the first five are summed, plus the dividers
	 * between those rows. Example: three rows of 100, 120 and 80 with a divider of 2 give 300 +
	 * 2*2 = 304; eight rows give the first five heights plus 4 dividers; an empty list gives 0.
	 */
	public void setListViewHeightBasedOnChildren() {
		int totalHeight = 0;
		int list_count = 5;
		int len = comment_adapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = comment_adapter.getView(i, null, slv_comment_list);
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(
					slv_comment_list.getWidth(), View.MeasureSpec.AT_MOST);
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			if (i < list_count) {
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = slv_comment_list.getLayoutParams();
		if (comment_adapter.getCount() > list_count) {
			params.height = totalHeight
					+ (slv_comment_list.getDividerHeight() * (5 - 1));
		} else {
			params.height = totalHeight
					+ (slv_comment_list.getDividerHeight() * Math.max(0, comment_adapter
							.getCount() - 1));
		}
		slv_comment_list.setLayoutParams(params);
	}

	/**
	 * Two choices for the tapped comment: index 0 opens the report dialog, and index 1 begins a
	 * reply. A reply copies comment_id into re_id, so the next sendComment adds re_id, then
	 * focuses the input and toggles the keyboard.
	 */
	public void showDialogOne(String nickname) {
		final String items[] = { "举报", "回复" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(nickname).setItems(items,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					showDialogTwo();
					break;
				case 1:
					if (NetUtil.checkNet(CommentNameActivity.this)) {
						re_id = comment_id;
						et_content.requestFocus();
						InputMethodManager imm = (InputMethodManager) et_content
								.getContext().getSystemService(
										INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						Toast.makeText(CommentNameActivity.this,
								R.string.NoSignalException,
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Each of the four reasons sends DenounceCommentTask with its own index, 0 to 3, as the third
	 * parameter. The target uid and comment id are those stored by the last tap in
	 * CustomSwipeListViewListener.
	 */
	public void showDialogTwo() {
		final String items[] = { "政治", "色情", "广告", "其它" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("举报视频").setItems(items,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					new DenounceCommentTask()
					.execute(new String[] {
							target_uid, comment_id,
							String.valueOf(0), uid, token });
					break;
				case 1:
					new DenounceCommentTask()
					.execute(new String[] {
							target_uid, comment_id,
							String.valueOf(1), uid, token });
					break;
				case 2:
					new DenounceCommentTask()
					.execute(new String[] {
							target_uid, comment_id,
							String.valueOf(2), uid, token });
					break;
				case 3:
					new DenounceCommentTask()
					.execute(new String[] {
							target_uid, comment_id,
							String.valueOf(3), uid, token });
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * For type-0 videos the price rises only if the result stays at or under the fixed price: with
	 * a fixed price of 1000, 900 rises to 1000, and at 1000 the test 1000 <= 900 fails and a toast
	 * appears. Type-1 videos have no ceiling. A duration of 0 equals Toast.LENGTH_SHORT.
	 */
	private void addPrice() {
		if (video_type == 0) {
			if (mPrice <= current_fixed_price - 100) {
				mPrice = mPrice + 100;
				tv_currentPrice.setText(String.valueOf(mPrice));
			}else{
				Toast.makeText(this, "已经达到一口价不能再加价！", 0).show();
			}
		} else if (video_type == 1) {
			mPrice = mPrice + 100;
			tv_currentPrice.setText(String.valueOf(mPrice));
		}
	}

	/**
	 * Lowers by 100 only while the result stays at or above botPrice: with botPrice 400, 500 drops
	 * to 400, and at 400 nothing happens.
	 */
	private void decPrice() {
		if (mPrice >= botPrice + 100) {
			mPrice = mPrice - 100;
			tv_currentPrice.setText(String.valueOf(mPrice));
		}
	}

	/**
	 * The balance is read from the text of tv_availCoin, so it must hold a plain integer. The
	 * price is captured when the button is pressed, so it is not affected if mPrice changes while
	 * the dialog is open. Confirming sends the userBean uid, the vid, the price, "0", the user's
	 * uid and the token.
	 */
	private void normalBid() {
		final int bidPrice = mPrice;
		final int avail_coin = Integer.valueOf(tv_availCoin.getText()
				.toString());
		if (avail_coin >= bidPrice) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定出价吗？")
			.setPositiveButton("好的", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new NameVideoTask()
					.execute(new String[] {
							userBean.getUid(), current_vid,
									String.valueOf(bidPrice), "0", uid, token});
				}
			}).setNegativeButton("算了,再想想", null).show();
		} else {
			Toast.makeText(getApplicationContext(), "金币不够,请充值哦~", 0).show();
		}
	}

	/**
	 * Same flow as normalBid, but it checks the balance against and pays the fixed price, with "1"
	 * as the fourth parameter.
	 */
	private void fixedBid() {
		int validPrice = Integer.valueOf(tv_availCoin.getText().toString());
		if (validPrice >= current_fixed_price) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定一口价冠名该视频吗？")
			.setNegativeButton("否", null)
			.setPositiveButton("义无反顾", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new NameVideoTask()
					.execute(new String[] {
							userBean.getUid(),
							current_vid,
							String.valueOf(current_fixed_price),
							"1", uid, token });
				}
			}).show();
		} else {
			Toast.makeText(getApplicationContext(), "金币不够,请充值哦~", 0).show();
		}
	}

	/**
	 * Empty input sends nothing. The request is built as a string of "&key=value" pairs. Only the
	 * comment text is URI-encoded, and re_id is added only when a reply target is set.
	 */
	public void sendComment() {
		String comment = et_content.getText().toString();
		if (!comment.equals("")) {
			StringBuffer sb = new StringBuffer();
			sb.append("&vid=" + current_vid);
			if (re_id != null && !re_id.equals("")) {
				sb.append("&re_id=" + re_id);
			}
			sb.append("&comment=" + Uri.encode(comment));
			sb.append("&uid=" + uid);
			sb.append("&token=" + token);
			new SendCommentTask().execute(new String[] { sb.toString() });
		}
	}

	/**
	 * The six parameters go to BusinessHelper.nameVideo in the order that normalBid and fixedBid
	 * build them. In the reply, ret 1 opens alertFixedSuc, ret 0 means this user is now top
	 * bidder, and 5110 means the top bid changed and the server sent the new one. Any other code
	 * shows nothing, and any exception, including a bad number, is only printed.
	 */
	public class NameVideoTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().nameVideo(params[0], params[1],
					params[2], params[3], params[4], params[5]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					int ret = result.getInt("ret");
					if (ret == 1) {
						alertFixedSuc();
					} else if(ret==0){
						JSONObject data = result.getJSONObject("data");
						int current_bid_price = data.getJSONObject("top_price").getInt("bid_price");
						// The next allowed bid is the new top bid plus 100, e.g. 500 gives 600,
						// which also becomes the new floor.
						mPrice = current_bid_price + 100;
						botPrice = mPrice;
						tv_currentPrice.setText(String.valueOf(mPrice));
						fl_head.setVisibility(View.VISIBLE);
						rl_topPrice.setVisibility(View.VISIBLE);
						iv_nameAvatar.setVisibility(View.VISIBLE);
						tv_topPrice.setText(String.valueOf(current_bid_price));
						JSONObject jsonObject = null;
						try {
							// The winner is this user, so the name comes from the user info saved
							// on the device and the avatar from the saved avatar, not from the
							// reply.
							jsonObject = new JSONObject(SharedPrefUtil.getUserInfo(CommentNameActivity.this));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						UserInfoBean userInfo = new UserInfoBean();
						userInfo.jsonToBean(jsonObject);
						tv_nameNickname.setText(userInfo.getNickname());
						ImageLoader.getInstance().displayImage(SharedPrefUtil.getAvatar(CommentNameActivity.this), iv_nameAvatar, mOptions);
						// The naming count is raised on screen by parsing the shown text, e.g. "7"
						// becomes 8, instead of being read from the reply.
						int name_count = Integer.valueOf(tv_nameCount.getText().toString())+1;
						tv_nameCount.setText(String.valueOf(name_count));
						current_top_name_uid = uid;
						Toast.makeText(CommentNameActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
					}else if (ret == 5110) {
						// Here the reply's top_price carries the new leader's price, nickname,
						// avatar and uid, plus the total naming count. The floor moves to that
						// price plus 100, so the user must confirm a higher bid.
						JSONObject data = result.getJSONObject("data");
						JSONObject top_price = data.getJSONObject("top_price");
						int bid_price = Integer.valueOf(top_price.getString("bid_price"));
						mPrice = bid_price+100;
						botPrice = bid_price+100;
						tv_currentPrice.setText(String.valueOf(mPrice));
						fl_head.setVisibility(View.VISIBLE);
						rl_topPrice.setVisibility(View.VISIBLE);
						iv_nameAvatar.setVisibility(View.VISIBLE);
						tv_topPrice.setText(String.valueOf(bid_price));
						tv_nameNickname.setText(top_price.getString("n_nickname"));
						ImageLoader.getInstance().displayImage(top_price.getString("n_avatar"), iv_nameAvatar, mOptions);
						tv_nameCount.setText(data.getString("name_count"));
						current_top_name_uid = top_price.getString("uid");
						Toast.makeText(CommentNameActivity.this, "当前最高价已经更改，请重新确认出价...", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parameters are vid, page index, page size, uid and token, in the order getCommentData builds
	 * them; the reply goes to showCommentData on the UI thread.
	 */
	public class GetVideoCommentListTask extends
	AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().getVideoCommentList(params[0],
					params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			showCommentData(result);
		}
	}

	/**
	 * Parameters are vid, uid and token, as built by getData; the reply goes to showNameData.
	 */
	public class GetVideoInfoForNameTask extends
	AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().getVideoInfoForName(params[0],
					params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			showNameData(result);
		}
	}

	/**
	 * Takes one parameter, the query string from sendComment.
	 */
	public class SendCommentTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().sendComment(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int ret = result.getInt("ret");
					if (ret == 0) {
						// isClear must be set before setText("") so that contentWatcher skips the
						// change this clear causes.
						isClear = true;
						et_content.setText("");
						// Clearing re_id makes the next comment a plain comment rather than
						// another reply.
						re_id = null;
						JSONObject data = result.getJSONObject("data");
						CommentBean bean = new CommentBean();
						// The server data gets the locally stored is_girl value before parsing.
						// The new comment goes at index 0, so it appears first without reloading
						// any page.
						data.put("is_girl", SharedPrefUtil.getIsGirl(CommentNameActivity.this));
						bean.fillFromJson(data);
						commentList.add(0, bean);
						comment_adapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren();
						Toast.makeText(CommentNameActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CommentNameActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Backed by the activity's own commentList, not a copy.
	 */
	class CommentListAdapter extends BaseAdapter {
		private List<CommentBean> commentList;

		public CommentListAdapter(List<CommentBean> commentList) {
			this.commentList = commentList;
		}

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through CommentViewHolder. The avatar listener is set again on
		 * every call because a recycled row may now show a different position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CommentViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new CommentViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.control_comment_item, null);
				viewHolder.iv_avatar = (ImageView) convertView
						.findViewById(R.id.riv_avatar);
				viewHolder.tv_ctime = (TextView) convertView
						.findViewById(R.id.tv_ctime);
				viewHolder.tv_nickname = (TextView) convertView
						.findViewById(R.id.tv_comment_nickname);
				viewHolder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				viewHolder.back = (LinearLayout) convertView
						.findViewById(R.id.back);
				viewHolder.btn_back_del = (Button) convertView
						.findViewById(R.id.btn_back_del);
				viewHolder.iv_comment_type = (ImageView) convertView
						.findViewById(R.id.comment_type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CommentViewHolder) convertView.getTag();
			}
			viewHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommentNameActivity.this,CommonPersonalHomeActivity.class);
					intent.putExtra("uid", commentList.get(position).getUid());
					CommentNameActivity.this.startActivity(intent);
				}
			});
			ImageLoader.getInstance().displayImage(commentList.get(position).getAvatar(), viewHolder.iv_avatar, mOptions);
			viewHolder.tv_ctime.setText(StringUtil.getDataFormatStr(
					commentList.get(position).getCtime(),
					getString(R.string.date_format)));
			viewHolder.tv_nickname.setText(commentList.get(position)
					.getNickname());
			String re_nickname = commentList.get(position).getReNickname();
			String re_id = commentList.get(position).getReId();
			String uid = commentList.get(position).getUid();
			String re_uid = commentList.get(position).getReUid();
			// A comment is shown plainly when its re_id is "0" or when its author replied to
			// themselves. Otherwise the reply template gets the replied-to nickname and the text.
			// Characters from index 2 through the first colon are colored, after emoji parsing.
			if (re_id.equals("0") || re_uid.equals(uid)) {
				SpannableStringBuilder ssb = StringUtil.parseEmoji(
						CommentNameActivity.this, commentList.get(position)
						.getComment());
				viewHolder.tv_comment.setText(ssb);
			} else {
				String commentStr = String.format(getString(R.string.video_comment), re_nickname,commentList.get(position).getComment());
				SpannableStringBuilder style = StringUtil.parseEmoji(CommentNameActivity.this, commentStr);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#50B1FE")), 2, commentStr.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				viewHolder.tv_comment.setText(style);
			}
			// The swipe-back layer is hidden on the user's own comments.
			if (commentList.get(position).getUid().equals(CommentNameActivity.this.uid)) {
				viewHolder.back.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.back.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class CommentViewHolder {
			ImageView iv_avatar;
			ImageView iv_comment_type;
			TextView tv_ctime;
			TextView tv_nickname;
			TextView tv_comment;
			LinearLayout back;
			Button btn_back_del;
		}
	}

	/**
	 * Taps on the user's own comments do nothing. For anyone else's, the comment id and author uid
	 * are stored for showDialogOne and showDialogTwo, and the dialog is opened with the author's
	 * nickname.
	 */
	class CustomSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			if (!commentList.get(position).getUid().equals(uid)) {
				comment_id = commentList.get(position).getId();
				target_uid = commentList.get(position).getUid();
				showDialogOne(commentList.get(position).getNickname());
			}
		}
	}

	/**
	 * Parameters are target uid, comment id, reason index, uid and token, as built by
	 * showDialogTwo. The server's msg is shown whatever ret is.
	 */
	class DenounceCommentTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().denounceComment(params[0], params[1],
					params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int ret = result.getInt("ret");
					if (0 == ret) {
						Toast.makeText(CommentNameActivity.this,
								result.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(CommentNameActivity.this,
								result.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Replaces emoji codes in the input with their images
	private TextWatcher contentWatcher = new TextWatcher() {
		// Latest text from onTextChanged, read again in afterTextChanged.
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		// On a normal edit, the cursor moves to the end and the text is replaced with its
		// emoji-parsed spans. That setText runs this method again while flag is true, so the
		// nested call skips parsing and clears flag. The outer call then clears it as well, ready
		// for the next edit.
		@Override
		public void afterTextChanged(Editable s) {
			if (isClear) {
				isClear = false;
			} else {
				et_content.setSelection(temp.length());
				if (!flag) {
					SpannableStringBuilder ssb = StringUtil.parseEmoji(
							CommentNameActivity.this, temp.toString());
					flag = true;
					et_content.setText(ssb);
				}
				flag = false;
			}
		}
	};
}
