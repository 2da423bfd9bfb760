/*
 * Shows a dialog-style screen for sending a card to a user or accepting a received one.
 * getDataFromIntent picks the mode. With a "cardData" extra, the card's own type and send flag are
 * used. Without it, the screen is in send mode with cardType 0, aimed at the "userinfo" user. Send
 * mode with cardType 0 first fetches three point cards from the server, and onResponse then calls
 * initData. Every other mode calls initData at once with one fragment. The user may pick one of
 * three gifts, whose cost is checked against the stored coin balance. The send button posts a send
 * or accept request, and onResponse handles the reply by request code.
 */
package com.belremex.android.activity.cardshoot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.PayGoldActivity;
import com.belremex.android.activity.MediaRecorderActivity;
import com.belremex.android.adapter.CardViewpageAdapter;
import com.belremex.android.bean.cardShoot.DataForPointCards;
import com.belremex.android.bean.cardShoot.Gift;
import com.belremex.android.bean.cardShoot.ReceiveCard;
import com.belremex.android.bean.cardShoot.UserInfoCard;
import com.belremex.android.fragment.cardshoot.BaseCardsContentFragment;
import com.belremex.android.fragment.cardshoot.FristCardContentFragment;
import com.belremex.android.fragment.cardshoot.SecondCardContentFragment;
import com.belremex.android.fragment.cardshoot.ThirdCardContentFragment;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.newfeature.BaseActivityNew;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.volley.data.MyJsonObjectRequest;
import com.yixia.camera.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardDialogActivity extends BaseActivityNew implements ViewPager.OnPageChangeListener,
		BaseCardsContentFragment.CheckboxCallback {

	@ViewInject(R.id.viewGroup)
	private ViewGroup indicatorGroup;
	/**
	 * Three page dots, taken from indicatorGroup's first three children in initView, but only in
	 * send mode.
	 */
	ImageView[] indicators;
	private DataForPointCards data;
	private UserInfoCard user;
	private ReceiveCard receiveCard;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Starts at 1 to match viewPager.setCurrentItem(1). With cardType 0, buildRequestParams uses
	 * it to pick card 0, 1 or 2 to send.
	 */
	private int currentPage = 1;

	@ViewInject(R.id.view_pager)
	ViewPager viewPager;

	private ArrayList<Gift> gifts;
	@ViewInject(R.id.award_gift)
	ImageView awardGiftIcon;
	@ViewInject(R.id.award_icon)
	ImageView awardIcon1;
	@ViewInject(R.id.award_icon2)
	ImageView awardIcon2;
	@ViewInject(R.id.award_icon3)
	ImageView awardIcon3;
	@ViewInject(R.id.total_pay_coin)
	TextView totalPayCoin;
	@ViewInject(R.id.award_value2)
	TextView awardValue2;
	@ViewInject(R.id.award_value)
	TextView awardValue1;
	@ViewInject(R.id.award_value3)
	TextView awardValue3;
	@ViewInject(R.id.send_card_btn)
	Button sendCardButton;
	/**
	 * true送卡
	 */
	private boolean sendCardType;
	private int cardType;
	/**
	 * Trimmed text of the chosen gift's value label, or null when no gift is chosen. Every use
	 * parses it with Integer.valueOf.
	 */
	private String selectedCoins = null;
	/**
	 * Set by udpateSendButton when the chosen gift costs more than the stored balance. While it is
	 * true, the send button opens PayGoldActivity instead of sending.
	 */
	private boolean insufficientCoins = false;
	/**
	 * Request code for PayGoldActivity, matched again in onActivityResult.
	 */
	private int payRequestCode = 2233;
	@ViewInject(R.id.left_scroll)
	ImageView leftScroll;
	@ViewInject(R.id.right_scroll)
	ImageView rightScroll;
	/**
	 * Index into gifts of the chosen gift, from 0 to 2. It is used for the icon and for the "gift"
	 * request parameter.
	 */
	private int giftIndex;
	@ViewInject(R.id.award_layout)
	LinearLayout linearLayout;
	/**
	 * Tracks whether the award layout and the coin total are shown.
	 */
	private boolean giftPanelOpen = false;
	/**
	 * Sent as "ispublic" with every send request, as "1" or "0".
	 */
	private String publicFlag = "1";
	@ViewInject(R.id.fl_btn_add)
	FrameLayout btnAdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_card);
		// Must follow setContentView so that the annotated fields and OnClick methods bind to the
		// inflated views.
		ViewUtils.inject(this);
		indicators = new ImageView[3];

		// The order matters: getData reads cardType and sendCardType set here, and in modes that
		// need no server call it builds the pager at once.
		getDataFromIntent();
		getData();
		initView();
	}

	private void initView() {
		totalPayCoin.setText(SharedPrefUtil.getCoin(this));
		if (!sendCardType) {
			sendCardButton.setText("去拍摄");
		} else {
			// Dot 1 starts focused because the pager opens on item 1.
			for (int i = 0; i < 3; i++) {
				indicators[i] = (ImageView) indicatorGroup.getChildAt(i);
				if (i == 1) {
					indicators[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					indicators[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}
			if (cardType == 0) {
				indicatorGroup.setVisibility(View.VISIBLE);
			}
		}

		// The scroll arrows are kept only for cardType 0, the three-card case.
		if (cardType != 0) {
			rightScroll.setVisibility(View.GONE);
			leftScroll.setVisibility(View.GONE);
		}

	}

	/**
	 * Send mode reads gifts 0 to 2, so it needs at least three gifts. Receive mode shows the
	 * card's bonus gift and hides the panel, the balance and the arrows. It must run after
	 * initData has created firstFragment.
	 */
	private void initViewData() {
		if (sendCardType) {
			ImageLoader.getInstance().displayImage(gifts.get(0).getIcon(), awardIcon1,
					BitmapHelper.fadeAvatarOptions);
			ImageLoader.getInstance().displayImage(gifts.get(1).getIcon(), awardIcon2,
					BitmapHelper.fadeAvatarOptions);
			ImageLoader.getInstance().displayImage(gifts.get(2).getIcon(), awardIcon3,
					BitmapHelper.fadeAvatarOptions);
			awardValue1.setText(gifts.get(0).getValue());
			awardValue2.setText(gifts.get(1).getValue());
			awardValue3.setText(gifts.get(2).getValue());
		} else {
			if(gift.getIcon() != null){
				ImageLoader.getInstance().displayImage(gift.getIcon(), awardGiftIcon,
						BitmapHelper.fadeAvatarOptions);
			}
			firstFragment.setCardId(gift.getIcon());
			linearLayout.setVisibility(View.INVISIBLE);
			totalPayCoin.setVisibility(View.INVISIBLE);
			leftScroll.setVisibility(View.GONE);
			rightScroll.setVisibility(View.GONE);

		}
	}

	/**
	 * Only send mode with cardType 0 needs the server first. Request code 0 sends the reply to
	 * onResponse, which then calls initData. Both other branches call initData directly.
	 */
	public void getData() {
		if (cardType == 0 && sendCardType) {
			this.addRequest(new MyJsonObjectRequest(this.baseUrl + "Card/getPointCards",
					this.buildRequestParams(0), this.getResponseListener(0),
					this.getErrorListener(), requestTag));
		} else if (cardType == 3) {
			initData();
		} else {
			initData();
		}

	}

	private FristCardContentFragment firstFragment;

	/**
	 * Reached either from getData or from onResponse case 0 once data is set. Each call appends to
	 * fragments and does not clear it.
	 */
	public void initData() {
		// Needs at least three cards; each is given the target user and
		// send flag before its fragment is made.
		if (cardType == 0 && sendCardType) {
			data.getData().getCards().get(0).setUserinfo(user);
			data.getData().getCards().get(1).setUserinfo(user);
			data.getData().getCards().get(2).setUserinfo(user);
			data.getData().getCards().get(0)
					.setSendCardType(true);
			data.getData().getCards().get(1)
					.setSendCardType(true);
			data.getData().getCards().get(2)
					.setSendCardType(true);

			FristCardContentFragment fragment1 = FristCardContentFragment
					.newInstance(data.getData().getCards().get(0));
			SecondCardContentFragment fragment2 = SecondCardContentFragment
					.newInstance(data.getData().getCards().get(1));
			ThirdCardContentFragment fragment3 = ThirdCardContentFragment.newInstance(data
					.getData().getCards().get(2));

			fragments.add(fragment1);
			fragments.add(fragment2);
			fragments.add(fragment3);
		} else {
			// Every other mode shows a single fragment built from receiveCard. The fragment is
			// kept in firstFragment so that initViewData can reach it.
			firstFragment = FristCardContentFragment.newInstance(receiveCard);
			fragments.add(firstFragment);
		}
		initViewPager();
		initViewData();
	}

	private Gift gift;

	/**
	 * Only sets fields and starts nothing, so it must run before getData.
	 */
	private void getDataFromIntent() {
		if (getIntent().getParcelableExtra("cardData") != null) {
			receiveCard = getIntent().getParcelableExtra("cardData");
			cardType = receiveCard.getMyCardType();
			sendCardType = receiveCard.isSendCardType();
			if (sendCardType) {
				gifts = getIntent().getParcelableArrayListExtra("giftList");
			} else {
				// The bonus object is parsed after cutting its first and last characters, so
				// "[{...}]" becomes "{...}". For types other than 2 and below 1000, a failed parse
				// is retried on the full string.
				if (cardType >= 1000 || cardType == 2) {
					gift = new Gson().fromJson(receiveCard.getBonusObject().substring(
							1,
							receiveCard.getBonusObject().length() - 1),
							Gift.class);
				} else {
					// Bonus object may or may not be wrapped in brackets
					try {
						gift = new Gson().fromJson(receiveCard.getBonusObject()
								.substring(
										1,
										receiveCard.getBonusObject().length() - 1),
								Gift.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						gift = new Gson().fromJson(receiveCard.getBonusObject(),
								Gift.class);
					}
				}
			}
		} else {
			// With no card extra, the screen sends a new card to this user.
			user = getIntent().getParcelableExtra("userinfo");
			cardType = 0;
			sendCardType = true;
		}

	}

	private void initViewPager() {
		CardViewpageAdapter pagerAdapter = new CardViewpageAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		// Keeps one page on each side of the current page alive, which is enough for three pages.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(this);
		// The pager is half as wide as DeviceUtils.d reports, with the height at about 1.354 times
		// the width. For example, a width of 360 gives 360 × 1.3541666 = 487.5, which is truncated
		// to 487.
		int width = DeviceUtils.d(this) / 2;
		int height = (int) (width * 1.3541666666666666666666666666667f);
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
		lp.height = height;
		lp.width = width;
		viewPager.setLayoutParams(lp);

		// Both scroll arrows are given the pager's height.
		ViewGroup.LayoutParams leftParams = rightScroll.getLayoutParams();
		leftParams.height = height;
		rightScroll.setLayoutParams(leftParams);
		ViewGroup.LayoutParams rightParams = leftScroll.getLayoutParams();
		rightParams.height = height;
		leftScroll.setLayoutParams(rightParams);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps currentPage in step for the arrow handlers and for the card chosen in
		// buildRequestParams.
		currentPage = arg0;
		// Marks the selected dot as focused and resets every other dot.
		for (int i = 0; i < indicators.length; i++) {
			indicators[arg0]
					.setBackgroundResource(R.drawable.page_indicator_focused);
			// 不是当前选中的page，其小圆点设置为未选中的状态
			if (arg0 != i) {
				indicators[i].setBackgroundResource(R.drawable.page_indicator);
			}
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The left arrow moves from page 1 to page 2 and from page 0 to page 1. On page 2 it does
	 * nothing.
	 */
	@OnClick(R.id.left_scroll)
	public void onPrevClick(View view) {
		if (currentPage == 1) {
			viewPager.setCurrentItem(2);
		}
		if (currentPage == 0) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * The right arrow moves from page 1 to page 0 and from page 2 to page 1. On page 0 it does
	 * nothing.
	 */
	@OnClick(R.id.right_scroll)
	public void onNextClick(View view) {
		if (currentPage == 1) {
			viewPager.setCurrentItem(0);
		}
		if (currentPage == 2) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * Does nothing in receive mode. An open panel with no gift chosen just closes. An open panel
	 * with a gift chosen closes and clears the choice. A closed panel with a gift chosen reopens
	 * and clears the choice. Otherwise the panel opens, after clearing the choice if coins were
	 * short. Each path refreshes the send button at the end.
	 */
	@OnClick(R.id.fl_add_gift)
	public void onGiftToggleClick(View view) {
		if (!sendCardType) {
			return;
		}
		if (giftPanelOpen && selectedCoins == null) {
			linearLayout.setVisibility(View.INVISIBLE);
			totalPayCoin.setVisibility(View.INVISIBLE);
			giftPanelOpen = false;
		} else if (giftPanelOpen && Integer.valueOf(selectedCoins) > 0) {
			linearLayout.setVisibility(View.INVISIBLE);
			totalPayCoin.setVisibility(View.INVISIBLE);
			awardGiftIcon.setImageResource(R.drawable.add_gift);
			giftPanelOpen = false;
			selectedCoins = null;
		} else if (!giftPanelOpen
				&& Integer
						.valueOf(selectedCoins == null ? "0" : selectedCoins) > 0) {
			linearLayout.setVisibility(View.VISIBLE);
			totalPayCoin.setVisibility(View.VISIBLE);
			awardGiftIcon.setImageResource(R.drawable.add_gift);
			giftPanelOpen = false;
			selectedCoins = null;
		} else {
			if (insufficientCoins) {
				linearLayout.setVisibility(View.INVISIBLE);
				totalPayCoin.setVisibility(View.INVISIBLE);
				awardGiftIcon.setImageResource(R.drawable.add_gift);
				giftPanelOpen = false;
				selectedCoins = null;
			}
			linearLayout.setVisibility(View.VISIBLE);
			totalPayCoin.setVisibility(View.VISIBLE);
			giftPanelOpen = true;
		}
		udpateSendButton();

	}

	@OnClick(R.id.close_dialog)
	public void onCloseClick(View view) {
		finish();
	}

	/**
	 * Takes the cost from the first label, closes the panel and shows the chosen gift's icon in
	 * the gift slot. onGiftTwoClick and onGiftThreeClick do the same for indexes 1 and 2.
	 */
	@OnClick(R.id.gift_one)
	public void onGiftOneClick(View view) {
		giftIndex = 0;
		selectedCoins = awardValue1.getText().toString().trim();
		linearLayout.setVisibility(View.INVISIBLE);
		totalPayCoin.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage(gifts.get(giftIndex).getIcon(), awardGiftIcon,
				BitmapHelper.fadeAvatarOptions);
		giftPanelOpen = false;
		udpateSendButton();
	}

	/**
	 * Compares the parsed cost with the parsed stored balance. For example, a cost of 50 against a
	 * balance of 20 shows a toast, switches the button to recharging and sets insufficientCoins. A
	 * null choice always resets the button and the flag.
	 */
	private void udpateSendButton() {
		if (selectedCoins != null
				&& Integer.valueOf(selectedCoins) > Integer
						.valueOf(SharedPrefUtil.getCoin(this))) {
			Toast.makeText(this, "金币不足,请充值哦", Toast.LENGTH_SHORT).show();
			sendCardButton.setText("去充值");
			insufficientCoins = true;
		} else {
			sendCardButton.setText("发给Ta");
			insufficientCoins = false;
		}
	}

	@OnClick(R.id.gift_two)
	public void onGiftTwoClick(View view) {
		giftIndex = 1;
		selectedCoins = awardValue2.getText().toString().trim();
		linearLayout.setVisibility(View.INVISIBLE);
		totalPayCoin.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage(gifts.get(giftIndex).getIcon(), awardGiftIcon,
				BitmapHelper.fadeAvatarOptions);
		giftPanelOpen = false;
		udpateSendButton();

	}

	@OnClick(R.id.gift_three)
	public void onGiftThreeClick(View view) {
		giftIndex = 2;
		selectedCoins = awardValue3.getText().toString().trim();
		linearLayout.setVisibility(View.INVISIBLE);
		totalPayCoin.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage(gifts.get(giftIndex).getIcon(), awardGiftIcon,
				BitmapHelper.fadeAvatarOptions);
		giftPanelOpen = false;
		udpateSendButton();

	}

	/**
	 * Blocks repeat taps while a send or accept request runs; onResponse sets it back once the
	 * server answers.
	 */
	private boolean canSubmit = true;

	/**
	 * In send mode with too few coins, this opens the pay screen and returns. Otherwise it shows a
	 * progress dialog and posts Card/sendCard with code 1. In receive mode, cardType 1000 and
	 * above goes straight to the recorder without a request. Other types post Card/recCard with
	 * code 2.
	 */
	@OnClick(R.id.send_card_btn)
	public void onSendClick(View view) {
		if (!canSubmit) {
			return;
		}
		if (sendCardType) {
			if (insufficientCoins) {
				Intent intent = new Intent(this, PayGoldActivity.class);
				startActivityForResult(intent, payRequestCode);
				return;
			}
			// Cleared before the request so that repeat taps return early until onResponse sets it
			// back.
			canSubmit = false;
			showDialog("发送中...");
			this.addRequest(new MyJsonObjectRequest(this.baseUrl + "Card/sendCard",
					this.buildRequestParams(1), this.getResponseListener(1),
					this.getErrorListener(), requestTag));
		} else {
			if (cardType >= 1000) {
				finish();
				// finish() only schedules closing, so the recorder still opens.
				openMediaRecorder();
				return;
			}

			canSubmit = false;

			this.addRequest(new MyJsonObjectRequest(this.baseUrl + "Card/recCard",
					this.buildRequestParams(2), this.getResponseListener(2),
					this.getErrorListener(), requestTag));

		}

	}

	/**
	 * After the pay screen returns, the balance is checked again. The send button is restored only
	 * if the chosen gift is now affordable. Otherwise the recharge state stays.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == payRequestCode
				&& selectedCoins != null
				&& Integer.valueOf(selectedCoins) <= Integer
						.valueOf(SharedPrefUtil.getCoin(this))) {
			insufficientCoins = false;
			sendCardButton.setText("发给Ta");
		}
	}

	/**
	 * Case 0 stores the point cards and gifts, then builds the pager. Case 1 handles a send reply:
	 * ret 0 sets result code 55555 and closes. Case 2 handles an accept reply: ret 0 opens the
	 * recorder, and ret -200 sets result code 22222 and closes. Any other ret shows the server's
	 * msg and stays open.
	 */
	@Override
	protected void onResponse(JSONObject response, int requestCode) {
		switch (requestCode) {
			case 0:
				data = gson.fromJson(response.toString(), DataForPointCards.class);
				gifts = data.getData().getGift();
				initData();
				break;
			case 1:
				dismissDialog();
				try {
					if (response.getInt("ret") == 0) {
						canSubmit = true;
						Toast.makeText(this, response.getString("msg"),
								Toast.LENGTH_SHORT).show();
						setResult(55555);
						finish();
					} else {
						canSubmit = true;
						Toast.makeText(this, response.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					if (response.getInt("ret") == 0) {
						canSubmit = true;
						Toast.makeText(this, "接卡成功，为您跳转拍摄界面",
								Toast.LENGTH_SHORT).show();
						finish();
						openMediaRecorder();
					} else {
						canSubmit = true;
						Toast.makeText(this, response.getString("msg"),
								Toast.LENGTH_SHORT).show();
						if (response.getInt("ret") == -200) {
							setResult(22222);
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Saves the card type and card id to shared preferences before starting MediaRecorderActivity.
	 * The id comes from getCardID for type 1000 and above, and from getCid otherwise.
	 */
	private void openMediaRecorder() {
		Intent intent = new Intent(this, MediaRecorderActivity.class);
		SharedPrefUtil.saveCardType(this, cardType);
		if (cardType >= 1000) {
			SharedPrefUtil.saveCardId(this, receiveCard.getCardID());
		} else {
			SharedPrefUtil.saveCardId(this, receiveCard.getCid());
		}
		startActivity(intent);

	}

	/**
	 * Fills the inherited params map and returns it, without removing entries from earlier calls.
	 * Type 2 sends the card's cid. Type 1 sends the card id, taken from the current page's point
	 * card for cardType 0 and from receiveCard otherwise. Type 1 adds recUid except for cardType
	 * 2. Type 0 adds nothing.
	 */
	@Override
	protected Map<String, String> buildRequestParams(int type) {
		Gift gift;
		switch (type) {
		case 2:// 接卡接口参数
			params.put("cardID", receiveCard.getCid());
			break;
		case 1:// 送卡接口参数
			if (cardType == 0) {
				params.put("cardID",
						data.getData().getCards()
								.get(currentPage).getCardID());
				params.put("recUid", user.getUid());
				params.put("ispublic", publicFlag);

			} else if (cardType == 2) {
				params.put("cardID", receiveCard.getCardID());
				params.put("ispublic", publicFlag);
			} else {
				params.put("cardID", receiveCard.getCardID());
				params.put("recUid", receiveCard.getUserinfo().getUid());
				params.put("ispublic", publicFlag);

			}
			gift = new Gift();

			// A gift goes into the request only when one is chosen.
			if (selectedCoins != null) {
				gift.setGid(gifts.get(giftIndex).getGid());
				gift.setNum("1");
				gift.setIcon(gifts.get(giftIndex).getIcon());
				// Wraps the one gift with num "1" in brackets, so it is sent as a one-element JSON
				// array.
				params.put("gift", "[" + new Gson().toJson(gift) + "]");
			}
			break;
		default:
			break;
		}
		return params;
	}

	/**
	 * Maps the fragment's checkbox to publicFlag, with checked as "1" and unchecked as "0".
	 */
	@Override
	public void onCheckedChanged(boolean isChecked) {
		if (isChecked) {
			publicFlag = "1";
		} else {
			publicFlag = "0";
		}

	}

	/**
	 * Called back by a card fragment, and shows the add-gift button.
	 */
	@Override
	public void onCardReady() {
		btnAdd.setVisibility(View.VISIBLE);
	}
}
