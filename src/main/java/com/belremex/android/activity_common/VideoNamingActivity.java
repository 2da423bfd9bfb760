/*
 * Runs the screen where a user bids to name a video and reads or posts comments on it. onCreate
 * sets up the views and a handler, then loadData reads the session and video id and
 * requestVideoInfo starts the info request. The info reply sets prices, the coin balance, the top
 * bidder and a countdown, then asks for the first page of comments. The handler routes each
 * message by code to a response method, and the codes match the ones this class passes as the last
 * argument to its BusinessHelper calls. The price fields are shared by the plus, minus and bid
 * buttons and reset by each bid reply, while comment paging keeps a cursor plus loading and end
 * flags.
 */
package com.belremex.android.activity_common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.activity.BoyHomepageActivity;
import com.belremex.android.activity.GirlHomepageActivity;
import com.belremex.android.activity.PayGoldActivity;
import com.belremex.android.adapter.VideoCommentListAdapter;
import com.belremex.android.bean.CommentBean;
import com.belremex.android.bean.NameVideoBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.InputUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.KeyboardRelativeLayout;
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.view.RoundImageView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoNamingActivity extends BaseActivity implements VideoCommentListAdapter.VideoCommentListDelegate,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	@ViewInject(R.id.rl_recharge)
	RelativeLayout rechargeLayout;
	@ViewInject(R.id.emojicons)
	FrameLayout emojiconsContainer;
	@ViewInject(R.id.btn_emoji)
	Button emojiButton;
	@ViewInject(R.id.btn_keyboard)
	Button keyboardButton;
	@ViewInject(R.id.pb_loading_send)
	ProgressBar sendProgress;

	private VideoCommentListAdapter commentAdapter;
	String myUid, myToken;
	String videoId;
	private int bidType;// 竞价类型，0一口价，1竞价
	/**
	 * Starting price from the video's price data. It becomes the floor when nobody has bid yet.
	 */
	private int minPrice;
	int fixedPrice;// 一口价
	private int currentPrice;// 当前出价
	int pendingBid;// 即将出价的金额
	private int topBid;// 最高价
	private int minBid;// 最低叫价
	/**
	 * Balance shown to the user: the server coin count minus this user's existing bid, then
	 * lowered by dec_coin after each accepted bid.
	 */
	private int availCoins;// 可用金币数
	LinearLayout headerView;
	private String commentText;
	/**
	 * Size of the most recent comment page. Below 10, load-more shows the no-more toast instead of
	 * fetching.
	 */
	int lastPageSize;
	/**
	 * Lowest value currentPrice may take, and the point where the minus button stops. After the
	 * info load it is the larger of minPrice and minBid; after a bid reply it is the new top bid
	 * plus 100.
	 */
	private int minPriceFloor;
	/**
	 * Uid of the top bidder from the info load. An empty value means nobody has bid yet, and the
	 * name avatar click then does nothing.
	 */
	private String topBidderUid;

	@ViewInject(R.id.lv_comment)
	PullToRefreshListView commentList;

	@ViewInject(R.id.iv_purl)
	ImageView photoView;

	@ViewInject(R.id.tv_nickname)
	TextView nicknameText;
	
	@ViewInject(R.id.iv_userLevel)
	ImageView userLevelImage;
	
	@ViewInject(R.id.tv_description)
	TextView descriptionText;

	@ViewInject(R.id.rl_top_price)
	RelativeLayout topPriceLayout;

	@ViewInject(R.id.fl_head)
	FrameLayout headFrame;

	@ViewInject(R.id.iv_nameAvatar)
	RoundImageView nameAvatarView;

	@ViewInject(R.id.tv_topPrice)
	TextView topPriceText;

	@ViewInject(R.id.tv_nameNickname)
	TextView nameNicknameText;

	@ViewInject(R.id.tv_nameCount)
	TextView nameCountText;

	@ViewInject(R.id.tv_validTime)
	TextView validTimeText;

	@ViewInject(R.id.iv_videoType)
	ImageView videoTypeImage;

	@ViewInject(R.id.ib_decPrice)
	ImageButton decPriceButton;

	@ViewInject(R.id.tv_currentPrice)
	TextView currentPriceText;

	@ViewInject(R.id.ib_addPrice)
	ImageButton addPriceButton;

	@ViewInject(R.id.btn_fixedBid)
	Button fixedBidButton;

	@ViewInject(R.id.ib_normalBid)
	ImageButton normalBidButton;

	@ViewInject(R.id.tv_availCoin)
	TextView availCoinText;

	@ViewInject(R.id.tv_recharge)
	TextView rechargeText;
	
	@ViewInject(R.id.btn_send)
	Button sendButton;

	@ViewInject(R.id.et_content)
	EmojiconEditText contentEdit;

	@ViewInject(R.id.mainView)
	KeyboardRelativeLayout rootKeyboardLayout;
	
	@ViewInject(R.id.tv1)
	TextView statusText;
	
	@ViewInject(R.id.iv_back)
	ImageView backImage;

	private ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
	/**
	 * Paging cursor, holding the ctime of the last comment received. Null asks the server for the
	 * first page.
	 */
	private String lastCommentId = null;
	/**
	 * True while a comment request is in flight, so that overlapping fetches are dropped.
	 */
	private boolean loadingComments = false;
	/**
	 * Set when a page comes back empty. Later load-more calls then only show a toast until a
	 * reload clears it.
	 */
	private boolean noMoreComments = false;
	NameVideoBean videoBean = new NameVideoBean();
	/**
	 * Count of naming bids, seeded from the info reply and raised by one on each ret 0 or 5110 bid
	 * reply.
	 */
	private int nameCount = 0;
	private boolean pendingEdit = false;
	private boolean commentSubmitted = false;
	/**
	 * Id of the comment being replied to, where "0" means a top-level comment. onCommentClick sets
	 * it and the keyboard-hide listener resets it.
	 */
	String replyToId = "0";
	/**
	 * Read by the back key so that the first press closes the emoji panel instead of the screen.
	 */
	private boolean emojiPanelOpen = false;
	/**
	 * Countdown to the end of the naming window. It is cancelled in onDestroy so that its finish
	 * dialog cannot open after the screen is gone.
	 */
	private CountDownTimer validTimer;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_naming);
		// The header is inflated with no parent, so it has no list layout params. Full-width
		// AbsListView params are set because it becomes a list header.
		headerView = (LinearLayout) this.getLayoutInflater().inflate(R.layout.view_header_video_naming, null);
		int flag = AbsListView.LayoutParams.FILL_PARENT;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(flag, AbsListView.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(lp);
		// Binds the fields whose views are in the content layout.
		ViewUtils.inject(this);
		// A second pass binds the fields whose views live in the header, which is not yet part of
		// the content view at this point.
		ViewUtils.inject(this, headerView);

		// Codes: 2000 video info, 2100 comment page, 2200 bid, 2300 posted comment, 2301 report
		// reply. Each code matches a request made below.
		this.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only this case returns, so a 2000 message skips super.handleMessage while every
				// other code reaches it.
				case 2000:
					onVideoInfoResponse((JSONObject) msg.obj);
					return;
				case 2100:
					onCommentsResponse((JSONObject) msg.obj);
					break;
				case 2200:
					onBidResponse((JSONObject) msg.obj);
					break;
				case 2300:
					onSendCommentResponse((JSONObject) msg.obj);
					break;
				// Report replies go only to a toast of the server message.
				case 2301:
					onRequestError((JSONObject) msg.obj);
				default:
					break;
				}
				super.handleMessage(msg);
			}

		});
		
		// initViews adds the list header before loadData binds the adapter and starts the first
		// request.
		initViews();
		loadData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The timer is cancelled first so that no onTick or onFinish runs against a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		if (validTimer != null) {
			validTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initViews() {
		commentList.addHeaderView(headerView);
		// 设置评论输入框的提示信息
		contentEdit.setHint("发表评论");

		// 显示新手指引
		showGuide(R.drawable.guide_namecomment, 200, 293, Gravity.CENTER, 0, 0);

		// Pull-to-refresh does nothing here; only load-more at the bottom of the list is handled.
		commentList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// A full page is 10, the count fetchComments asks for. For example, a page of 7
				// means the list end was reached, so no request is made.
				if (lastPageSize < 10) {
					Toast.makeText(VideoNamingActivity.this, R.string.on_more_data, Toast.LENGTH_SHORT).show();
				} else {
					loadMoreComments();
				}
			}

		}, false);

		// 监听软键盘显示和隐藏事件，用于调整评论提示
		rootKeyboardLayout.setOnKeyboardChangeListener(new KeyboardRelativeLayout.onKeyboardChangeListener() {

			@Override
			public void onKeyboardChanged(int state) {
				switch (state) {
				// When the keyboard hides, any pending reply target is dropped, so the next
				// comment is top-level.
				case KeyboardRelativeLayout.KEYBOARD_STATE_HIDE:
					// 软键盘隐藏时取消回复
					contentEdit.setHint("");
					replyToId = "0";
					break;
				default:
					break;
				}
			}
		});

		setShareEnabled(false);

		// The keyboard's Send action posts the comment the same way the send button does.
		contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendComment();
					handled = true;
				}
				return handled;
			}
		});

	}

	@Override
	public void loadData() {
		// The uid and token from shared preferences go with every request this screen makes.
		myUid = SharedPrefUtil.getUid(this);
		myToken = SharedPrefUtil.getToken(this);
		videoId = this.getIntent().getStringExtra("vid");

		// 评论数据列表
		commentAdapter = new VideoCommentListAdapter(this, comments);
		commentAdapter.setDelegate(this);
		// The adapter shares the comments list, so adding to that list and calling
		// notifyDataSetChanged is how new rows appear.
		commentList.bindAdapter(commentAdapter);
		requestVideoInfo();
	}

	@Override
	public void requestVideoInfo() {
		// The loading indicator is hidden again in onVideoInfoResponse.
		showLoading();
		BusinessHelper.getNameVideoInfo(videoId, myUid, myToken, this, 2000);
	}

	public void loadMoreComments() {
		// Continues from the current cursor; it does not clear the list.
		this.fetchComments(false);
	}

	// 加载评论：isReload-是否从头加载
	public void fetchComments(boolean isReload) {
		// A call made while a fetch is pending is ignored outright. onCommentsResponse clears the
		// flag.
		if (!loadingComments) {
			if (isReload) {
				lastCommentId = null;
				comments.clear();
				noMoreComments = false;
			} else {
				if (noMoreComments) {
					Toast.makeText(VideoNamingActivity.this, "没有更多评论了", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			loadingComments = true;
			BusinessHelper.getVideoCommentList(videoId, lastCommentId, String.valueOf(10), myUid, myToken, this, 2100);
		}
	}

	@Override
	public void onVideoInfoResponse(JSONObject response) {
		if (response != null) {
			try {
				hideLoading();
				// Any ret other than 0 shows the server's msg in a dialog and leaves the price
				// fields untouched.
				if (response.getInt("ret") == 0) {
					JSONObject dataArr = response.getJSONObject("data");
					videoBean = new NameVideoBean().parseBean(dataArr);
					// The user's own earlier bid is treated as already spent. For example, an
					// available count of 3000 with an existing bid of 500 shows 2500.
					int payed = Integer.valueOf(videoBean.getMyBidPrice());
					availCoins = Integer.valueOf(videoBean.getAvailCoin()) - payed;
					availCoinText.setText(String.valueOf(availCoins));
					ImageLoader.getInstance().displayImage(videoBean.getPurl(), photoView, BitmapHelper.fadeAvatarOptions);
					nicknameText.setText(videoBean.getGirlNickname());
					descriptionText.setText(videoBean.getDescription());
					
					topBidderUid = videoBean.getTopUid();

					NameVideoBean.NamePriceBean pNamePriceBean = videoBean.getNamePrice();
					minPrice = Integer.valueOf(pNamePriceBean.getStartingPrice());
					fixedPrice = Integer.valueOf(pNamePriceBean.getFixedPrice());

					// 判断是否有获取到最高价
					if (topBidderUid.isEmpty()) {
						statusText.setVisibility(View.GONE);
						nameAvatarView.setImageResource(R.drawable.name_no_top);
						nameAvatarView.setVisibility(View.VISIBLE);
						nameNicknameText.setText("虚位以待");
					} else {
						// The next bid must beat the top bid by 100. For example, a top bid of 800
						// gives a minBid of 900.
						minBid = Integer.valueOf(videoBean.getTopBidPrice()) + 100;
						topBid = Integer.valueOf(videoBean.getTopBidPrice());

						topPriceText.setText(String.valueOf(topBid));
						nameNicknameText.setText(videoBean.getTopNickname());
						ImageLoader.getInstance().displayImage(videoBean.getTopAvatar(), nameAvatarView, BitmapHelper.fadeAvatarOptions);
					}

					// For example, a starting price of 500 and a minBid of 900 give a floor of
					// 900; with no top bidder and minBid 0, the floor is 500. The displayed price
					// starts at the floor.
					minPriceFloor = minPrice > minBid ? minPrice : minBid;
					currentPrice = minPriceFloor;
					currentPriceText.setText(String.valueOf(currentPrice));

					nameCount = Integer.valueOf(videoBean.getNameCount());
					nameCountText.setText(videoBean.getNameCount());
					
					// 显示用户等级
					int userLevelRrs = ImageUtil.getUserLevelResId(videoBean.getGirlUserLevel(), VideoNamingActivity.this, true);
					userLevelImage.setImageResource(userLevelRrs);

					// 判断拍卖方式
					if (videoBean.getVideoType().equals("1")) {
						// 拍卖
						videoTypeImage.setVisibility(View.VISIBLE);
						fixedBidButton.setVisibility(View.GONE);
						bidType = 1;
					} else {
						videoTypeImage.setVisibility(View.GONE);
						fixedBidButton.setVisibility(View.VISIBLE);
						bidType = 0;
					}

					// 倒计时
					int validSeconds = videoBean.getValidTime();
					// The server gives the time in seconds and CountDownTimer takes milliseconds;
					// for example, 3600 seconds becomes 3,600,000 ms with one tick per second.
					validTimer = new CountDownTimer(validSeconds * 1000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							String timeText = StringUtil.formatRemainingTime(millisUntilFinished);
							validTimeText.setText(timeText);
						}

						@Override
						public void onFinish() {
							DialogUtils.showMessageDialog(VideoNamingActivity.this, "该视频有效冠名时间已过，请查看其它视频!", false);
						}
					}.start();

					// The list is emptied before the first page is requested. fetchComments(false)
					// keeps lastCommentId, which is null on a first load.
					comments.clear();
					commentAdapter.setVideoOwnerUid(videoBean.getUid());

					fetchComments(false);
				} else {
					DialogUtils.showMessageDialog(this, response.getString("msg"), false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@OnClick(R.id.iv_girl_avatar)
	public void onGirlAvatarClick(View view) {
		Intent intent = new Intent(VideoNamingActivity.this, GirlHomepageActivity.class);
		intent.putExtra("target_uid", videoBean.getUid());
		startActivityForResult(intent, 0);
	}

	@OnClick(R.id.iv_nameAvatar)
	public void onBoyAvatarClick(View view) {
		// Nothing opens while nobody holds the top bid.
		if (topBidderUid != null && !topBidderUid.isEmpty()) {
			Intent intent = new Intent(VideoNamingActivity.this, BoyHomepageActivity.class);
			intent.putExtra("target_uid", topBidderUid);
			startActivityForResult(intent, 0);
		}
	}

	public void onCommentsResponse(JSONObject response) {
		// Cleared before any parsing, so an empty, failed or unparsable reply still allows a later
		// fetch.
		loadingComments = false;
		if (response != null) {
			try {
				if (response.getInt("ret") == 0) {
					JSONObject dataArr = response.getJSONObject("data");
					ArrayList<CommentBean> arr = new CommentBean().parseList(dataArr.getJSONArray("comment_list"));
					lastPageSize = arr.size();
					// An empty page marks the end and leaves the cursor and the list unchanged.
					if (lastPageSize == 0) {
						noMoreComments = true;
						return;
					}
					if (lastPageSize > 0) {
						// The last comment's ctime becomes the cursor for the next request.
						lastCommentId = arr.get(arr.size() - 1).getCtime();
					}
					comments.addAll(arr);
					commentAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onBidResponse(JSONObject response) {
		// Both bid buttons were disabled when the request was sent, and they are re-enabled
		// whatever the reply.
		normalBidButton.setEnabled(true);
		fixedBidButton.setEnabled(true);
		if (response != null) {
			try {
				int ret = response.getInt("ret");
				// ret 1 means the naming was won outright. Confirming the dialog opens the video
				// detail screen and closes this one.
				if (ret == 1) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("恭喜你冠名成功，直接去看视频吧~")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(VideoNamingActivity.this, VideoDetailActivity.class);
									intent.putExtra("vid", String.valueOf(videoId));
									intent.putExtra("file_id", videoBean.getFileId());
									startActivityForResult(intent, 0);
									VideoNamingActivity.this.finish();
								}
							}).show();
				} else if (ret == 0) {
					// ret 0 means this user is now the top bidder. The status line is shown in
					// case the info load hid it because nobody had bid.
					if (statusText.getVisibility() == View.GONE) {
						statusText.setVisibility(View.VISIBLE);
					}
					
					JSONObject data = response.getJSONObject("data");
					JSONObject jsonObject = data.getJSONObject("top_price");
					int bid_price = jsonObject.getInt("bid_price");
					// For example, a bid_price of 1200 sets both the floor and the displayed next
					// bid to 1300.
					minPriceFloor = bid_price + 100;
					currentPrice = minPriceFloor;

					topPriceText.setText(String.valueOf(bid_price));
					currentPriceText.setText(String.valueOf(currentPrice));
					nameNicknameText.setText(jsonObject.getString("n_nickname"));

					// The server reports how many coins the bid took, and that amount is
					// subtracted from the local balance.
					int decCoin = data.getInt("dec_coin");
					availCoins -= decCoin;
					availCoinText.setText(String.valueOf(availCoins));

					// This user now holds the top bid, so their own stored avatar is shown in
					// place of the previous leader's.
					ImageLoader.getInstance().displayImage(SharedPrefUtil.getAvatar(VideoNamingActivity.this), nameAvatarView, BitmapHelper.fadeAvatarOptions);
					nameCount++;
					nameCountText.setText(String.valueOf(nameCount));

					headFrame.setVisibility(View.VISIBLE);
					topPriceLayout.setVisibility(View.VISIBLE);
					nameAvatarView.setVisibility(View.VISIBLE);
					nameNicknameText.setVisibility(View.VISIBLE);

					Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
				} else if (ret == 5110) {
					// 最高价已经改变
					JSONObject data = response.getJSONObject("data");
					// ret 5110 means someone else outbid the attempt first. The floor moves above
					// the new top bid, the new leader's avatar is shown, and no coins are
					// deducted.
					JSONObject jsonObject = data.getJSONObject("top_price");
					int bid_price = jsonObject.getInt("bid_price");
					minPriceFloor = bid_price + 100;
					currentPrice = minPriceFloor;

					topPriceText.setText(String.valueOf(bid_price));
					currentPriceText.setText(String.valueOf(currentPrice));
					nameNicknameText.setText(jsonObject.getString("n_nickname"));

					ImageLoader.getInstance().displayImage(jsonObject.getString("n_avatar"), nameAvatarView, BitmapHelper.fadeAvatarOptions);
					nameCount++;
					nameCountText.setText(String.valueOf(nameCount));
					
					headFrame.setVisibility(View.VISIBLE);
					topPriceLayout.setVisibility(View.VISIBLE);
					nameAvatarView.setVisibility(View.VISIBLE);
					nameNicknameText.setVisibility(View.VISIBLE);
					
					Toast.makeText(this, "当前最高价已经更改，请重新确认出价...", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	private void onSendCommentResponse(JSONObject response) {
		// sendComment turned the progress indicator on, so this call turns it back off before the
		// reply is read.
		toggleSendProgress();
		if (response != null) {
			try {
				if (response.getInt("ret") == 0) {
					JSONObject dataArr = response.getJSONObject("data");
					CommentBean comment = new CommentBean();
					// The poster's is_girl flag is added before parsing, so that onAvatarClick on
					// the new row opens the right homepage.
					dataArr.put("is_girl", SharedPrefUtil.getIsGirl(this));
					comment.fillFromJson(dataArr);
					// 新发表的评论加到列表顶部
					comments.add(0, comment);
					// The new comment sits at index 0, and the paging cursor is not changed.
					commentAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void onRequestError(JSONObject response) {
		if (response != null) {
			try {
				Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@OnClick(R.id.ib_addPrice)
	public void onAddPriceClick(View v) {
		if (bidType == 0) {
			// 一口价模式
			if (currentPrice > fixedPrice - 100) {
				Toast.makeText(this, "已经达到一口价，不能再加价！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				currentPrice += 100;
			}
		} else if (bidType == 1) {
			// Auction mode has no upper cap.
			currentPrice += 100;
		}

		currentPriceText.setText(String.valueOf(currentPrice));
	}

	@OnClick(R.id.ib_decPrice)
	public void onDecPriceClick(View view) {
		// Steps are always 100 starting from the floor, so equality is the stop condition. For
		// example, a floor of 900 allows 1100 to drop to 1000, then 900, then no further.
		if (currentPrice == minPriceFloor) {
			Toast.makeText(this, "已经是最低冠名价，不能再减价！", Toast.LENGTH_SHORT).show();
			return;
		} else {
			currentPrice -= 100;
			currentPriceText.setText(String.valueOf(currentPrice));
		}
	}

	@OnClick(R.id.btn_fixedBid)
	public void onFixedBidClick(View view) {
		// A balance equal to fixedPrice is enough here; the bid is sent with type "1" at the full
		// fixed price.
		if (availCoins >= fixedPrice) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage(String.format("确定以%d金币一口价冠名该视频吗？", fixedPrice))
					.setNegativeButton("算了，再想想", null)
					.setPositiveButton("好的", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							fixedBidButton.setEnabled(false);
							normalBidButton.setEnabled(false);
							BusinessHelper.bidVideoName(videoBean.getUid(), videoId, 
									String.valueOf(fixedPrice), "1", myUid, myToken, VideoNamingActivity.this, 2200);
						}
					}).show();

		} else {
			Toast.makeText(VideoNamingActivity.this, "金币不够，请充值哦", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.ib_normalBid)
	public void onNormalBidClick(View view) {
		// The amount is captured when the button is pressed, and that captured value is what the
		// confirm dialog sends with type "0".
		pendingBid = currentPrice;
		// Unlike the fixed-price check, an equal balance is refused here, and the user is offered
		// the recharge screen instead.
		if (availCoins > pendingBid) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确认出价吗？")
					.setPositiveButton("好的", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							fixedBidButton.setEnabled(false);
							normalBidButton.setEnabled(false);
							BusinessHelper.bidVideoName(videoBean.getUid(), videoId, 
									String.valueOf(pendingBid), "0", myUid, myToken, VideoNamingActivity.this, 2200);
						}
					}).setNegativeButton("算了，再想想", null).show();
		} else {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("您的金币余额不足，请先充值")
					.setPositiveButton("充值", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(new Intent(VideoNamingActivity.this, PayGoldActivity.class), 0);
						}
					}).setNegativeButton("算了，再想想", null).show();
		}
	}
	
	@OnClick(R.id.btn_send)
	public void onSendClick(View view) {
		sendComment();
	}
	
	final void sendComment() {
		// The text is read before the field is cleared, and the send goes to the current
		// replyToId.
		commentText = contentEdit.getText().toString();
		commentSubmitted = true;
		// The field and hint are cleared even when the text is empty. In that case nothing is sent
		// and the progress indicator is not shown.
		contentEdit.setText("");
		contentEdit.setHint("");
		
		if(!commentText.isEmpty()) {
			// Shows the progress indicator in place of the send button; onSendCommentResponse
			// swaps them back.
			toggleSendProgress();
			BusinessHelper.sendVideoComment(videoId, replyToId, commentText, myUid, myToken, this, 2300);
			InputUtil.hideKeyboard(this, contentEdit);
			emojiconsContainer.setVisibility(View.GONE);
			
		}
	}
	
	@OnClick(R.id.tv_recharge)
	public void onRechargeClick(View view) {
		startActivityForResult(new Intent(VideoNamingActivity.this, PayGoldActivity.class), 0);
	}
	
	@OnClick(R.id.btn_emoji)
	public void onShowEmojiClick(View view) {
		// Opening the panel hides the keyboard and swaps the emoji button for the keyboard button.
		// The hide, keyboard and back paths undo this swap.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.view_visible);
		emojiconsContainer.startAnimation(anim);
		emojiconsContainer.setVisibility(View.VISIBLE);
		emojiButton.setVisibility(View.GONE);
		keyboardButton.setVisibility(View.VISIBLE);
		emojiPanelOpen = true;
		InputUtil.hideKeyboard(this, contentEdit);
	}
	
	@OnClick(R.id.btn_hideEmoji)
	public void onHideEmojiClick(View view) {
		emojiconsContainer.setVisibility(View.GONE);
		keyboardButton.setVisibility(View.GONE);
		emojiButton.setVisibility(View.VISIBLE);
		emojiPanelOpen = false;
	}
	
	@OnClick(R.id.btn_keyboard)
	public void onKeyboardClick(View view) {
		InputUtil.toggleKeyboard(VideoNamingActivity.this);
		keyboardButton.setVisibility(View.GONE);
		emojiconsContainer.setVisibility(View.GONE);
		emojiButton.setVisibility(View.VISIBLE);
		emojiPanelOpen = false;
	}

	@OnClick(R.id.iv_back)
	public void onBackClick(View view) {
		finish();
	}
	
	@Override
	public void onCommentClick(CommentBean comment) {
		// Tapping one's own comment only clears the hint and leaves replyToId as it was.
		if (comment.getUid().equals(myUid)) {
			contentEdit.setHint("");
		} else {
			// 楼中楼
			replyToId = comment.getId();
			contentEdit.setHint(String.format("回复 %s:", comment.getNickname()));
			contentEdit.requestFocus();
			((InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onAvatarClick(CommentBean comment) {
		Intent intent;
		// Only "1" opens the girl homepage; any other value opens the boy homepage.
		if (comment.getIsGirl().equals("1")) {
			intent = new Intent(VideoNamingActivity.this, GirlHomepageActivity.class);
		} else {
			intent = new Intent(VideoNamingActivity.this, BoyHomepageActivity.class);
		}
		intent.putExtra("target_uid", comment.getUid());
		startActivityForResult(intent, 0);
	}

	@Override
	public void onCommentLongClick(final CommentBean comment) {
		// A user's own comments cannot be reported, so a long press on them does nothing.
		if (!comment.getUid().equals(myUid)) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("举报这条评论？")
					.setNegativeButton("算了", null)
					.setPositiveButton("是的", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							showReportDialog(comment);
						}
					}).show();
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	// Back closes an open emoji panel first and leaves the screen only on a later press.
        	// Either way the key is consumed.
        	if (emojiPanelOpen) {
        		emojiconsContainer.setVisibility(View.GONE);
        		keyboardButton.setVisibility(View.GONE);
        		emojiButton.setVisibility(View.VISIBLE);
        		emojiPanelOpen = false;
        	} else {
        		finish();
        	}
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	private void showReportDialog(final CommentBean comment) {
		// The chosen index, 0 to 3, is sent as the report type. The reply arrives as code 2301 and
		// is shown by onRequestError.
		String[] types = { "政治", "色情", "广告", "其它" };
		new AlertDialog.Builder(this).setTitle("举报视频")
				.setItems(types, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BusinessHelper.reportComment(comment.getUid(), comment.getId(), 
								String.valueOf(which), myUid, myToken, VideoNamingActivity.this, 2301);
					}
				}).show();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Both emoji callbacks edit the same comment field that sendComment reads.
		EmojiconsFragment.backspace(contentEdit);
	}
	
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(contentEdit, emojicon);
	}

	@OnClick(R.id.btn_paygold)
	public void onPayGoldClick(View view) {
		startActivityForResult(new Intent(VideoNamingActivity.this, PayGoldActivity.class), 0);
	}
	
	/**
	 * Swaps the send button and the progress indicator. It relies on being called in pairs, once
	 * on send and once on the reply.
	 */
	public void toggleSendProgress() {
		if(sendProgress.getVisibility() == View.VISIBLE) {
			sendProgress.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendProgress.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		}
	}
	
}
