/*
 * Presents a swipeable stack of cards for sending. In targeted mode the cards are generated
 * locally by CardContentHandler; otherwise they are fetched from "Card/getPonitRandomCard" with
 * the current sex code and given descriptions locally. onLayoutReady inflates the swipe frame and
 * makes the first buildSendParams call. Each swipe removes the head card, and the inherited
 * `cardContent`, `targetUid` and `isPublic` fields are kept in step with the new head card. When
 * the stack runs low, onAdapterAboutToEmpty asks for another batch. A sex change sets
 * `refreshing`, empties the list and fetches again.
 */
package com.belremex.android.activity.cardshoot;

import android.content.Intent;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.adapter.RandomCardAdapter;
import com.belremex.android.bean.cardShoot.DataForSendCards;
import com.belremex.android.bean.cardShoot.ReceiveCard;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.DisplayUtil;
import com.belremex.android.util.cardShoot.CardContentHandler;
import com.belremex.android.volley.data.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CardSendActivity extends baseCardPresentActivity implements
		RandomCardAdapter.CardViewDelegate {
	SwipeFlingAdapterView swipeView;
	RandomCardAdapter cardAdapter;
	private DataForSendCards sendCards;
	ArrayList<ReceiveCard> cards = new ArrayList<ReceiveCard>();
	/**
	 * Set after a server batch is merged and cleared once the next fetch starts, so untargeted
	 * mode asks for at most one batch per response.
	 */
	boolean loaded = false;
	/**
	 * Set by onSexChanged so that handleResponse appends into the cleared list the adapter already
	 * holds instead of replacing it.
	 */
	private boolean refreshing = false;

	@Override
	protected void onLayoutReady(final FrameLayout layout,final RelativeLayout contentLayout) {
		View view = getLayoutInflater().inflate(R.layout.swipe_card_view, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// A negative 100dp top margin pulls the card frame upward, converted to pixels for the
		// current density.
		lp.setMargins(0, -DisplayUtil.dipToPx(this, 100), 0, 0);
		layout.setLayoutParams(lp);
		layout.addView(view);
		
		swipeView = (SwipeFlingAdapterView) view.findViewById(R.id.frame);
		// The first-use guide is set up only in untargeted mode. Each drawable is followed by the
		// five values setGuideResId takes for it.
		if(!isTargeted) {
			setGuideResId( 
					R.drawable.xinshou1,176,259,
					Gravity.CENTER, 0, 0, 
					R.drawable.xinshou2,250,294,Gravity.CENTER, 0,0,
					R.drawable.xinshou3,232,259,Gravity.BOTTOM, 0,100, 
					R.drawable.xinshou4,90,250,Gravity.BOTTOM, 0, 140, 
					R.drawable.xinshou5,90,250,Gravity.BOTTOM, -40, 60);
			SetGuideDialog();
		}
		// 软键盘弹出时上移内容
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				layout.getWindowVisibleDisplayFrame(r);
				int screenHeight = layout.getRootView().getHeight();
				// For example, with a 1920px root and an 1100px visible frame the difference is
				// 820, which exceeds 640, so the keyboard counts as shown and the content shifts
				// up by 30dp.
				int heightDifference = screenHeight - (r.bottom - r.top);
				boolean visible = heightDifference > screenHeight / 3;
				if(visible) {
					contentLayout.setPadding(0, -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,getResources().getDisplayMetrics()), 0, 0);
				}
				else {
					contentLayout.setPadding(0, 0, 0, 0);
				}
			}
		});
		
		buildSendParams();
	}

	@Override
	public void onBackPressed() {
		// Targeted mode exits directly. Otherwise a confirm dialog is shown under request code
		// 118, and onActivityResult handles its answer.
		if (isTargeted) {
			finish();
		} else {
			applyTargetMode();
		}
	}

	private void applyTargetMode() {
		DialogUtils.showConfirmDialog(this, getResources()
				.getString(R.string.dialog_cancle), getResources()
				.getString(R.string.dialog_true), getResources()
				.getString(R.string.general_dialog_title),
				118);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 118:
			switch (resultCode) {
			// Only result 0x02 for request 118 closes the activity and stops pending image loads.
			// Any other result keeps the activity open.
			case 0x02:
				finish();
				ImageLoader.getInstance().stop();
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private void createSendListener() {
		// Builds a fresh adapter over the current `cards` instance. Targeted mode calls this on
		// every buildSendParams; untargeted mode calls it only for the first response.
		cardAdapter = new RandomCardAdapter(CardSendActivity.this, cards, isTargeted);
		cardAdapter.setCardViewDelegate(this);
		swipeView.setAdapter(cardAdapter);
		swipeView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
					@Override
					public void removeFirstObjectInAdapter() {
						// With one card left, the head card is not removed. This keeps
						// `cards.get(0)` below from running on an empty list.
						if ( cards.size() == 1) {
							Toast.makeText(CardSendActivity.this, "滑动太快了哦，数据还没来得及加载完哦！", Toast.LENGTH_SHORT).show();
						}
						else {
							cards.remove(0);// 集合第一个元素移除
                            cardAdapter.notifyDataSetChanged();
                            // Each new head card starts non-public and takes its content from the
                            // card: the subject in targeted mode, or the description plus the
                            // owner's uid otherwise.
                            isPublic = "0";
                            if(isTargeted) {
								cardContent = cards.get(0).getCardSubject();
							}
                            else {
								cardContent = cards.get(0).getCardDescr();
								targetUid = cards.get(0).getUserinfo().getUid();
							}
						}
					}

					@Override
					public void a(Object dataObject) {
					}

					@Override
					public void b(Object dataObject) {

					}

					@Override
					public void onAdapterAboutToEmpty(int paramInt) {
						// Because && binds tighter than ||, targeted mode refills on every call,
						// while untargeted mode refills only when a batch has loaded and exactly 3
						// cards remain.
						if ((isTargeted) || (loaded) && cards.size() == 3) {
							buildSendParams();
							if (!isTargeted) {
								loaded = false;
							}
						}
					}

					@Override
					public void onScroll(float scrollProgressPercent) {
						View view = swipeView.getSelectedView();
						try {
							// A progress of 0 means the card is at rest and gets the send
							// background. Any other progress gets the single-item background. Any
							// exception from the lookup, such as a missing selected view, is
							// caught and printed.
							if (scrollProgressPercent == 0) {
								view.findViewById(R.id.card_view_item)
										.setBackgroundResource(
												R.drawable.send_card_item_bg);
							} else {
								view.findViewById(R.id.card_view_item)
										.setBackgroundResource(
												R.drawable.item_single_bg);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		swipeView
				.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
					@Override
					public void onItemClicked(int itemPosition, Object dataObject) {
						// Opens the profile of `targetUid`, which tracks the head card. Clicks are
						// ignored in targeted mode.
						if(!isTargeted) {
							Intent intent = new Intent(CardSendActivity.this, OtherPeopleHomeActivity.class);
							intent.putExtra("target_uid", targetUid);
							startActivity(intent);
						}
					}
				});
	}
	
	
	final void buildSendParams() {
		if (isTargeted) {
			if (cards.size()>0) {
				// Appending keeps earlier cards. When the list is empty a new list is created
				// instead, and the adapter is rebuilt either way.
				cards.addAll(CardContentHandler.createRandomCards(this));
			}
			else {
				cards = CardContentHandler.createRandomCards(this);
			}
			createSendListener();
			cardAdapter.notifyDataSetChanged();
			cardContent = cards.get(0).getCardSubject();
        } 
        else {
        	// The loading dialog appears only for an empty stack, and handleResponse dismisses it
        	// under the same condition.
        	if (cards.size() == 0) {
				this.showDialogLoading();
			}
        	MyJsonObjectRequest mR = new MyJsonObjectRequest(URL_ROOT
	                + "Card/getPonitRandomCard", buildParams(0), responseListener(0), errorListener(), this);
	        addRequest(mR);
		}
        
    }

	@Override
	protected Map<String, String> buildParams(int what) {
		// The map isn't cleared and `what` is ignored. Only "sex" is written, overwriting the
		// previous value.
		requestParams.put("sex", sexCode);
		return requestParams;
	}

	@Override
	protected void handleResponse(JSONObject json, int what) {
		// Kept in sendCards, which buildCardData returns to the base class.
		sendCards = jsonParser.fromJson(json.toString(), DataForSendCards.class);
		
		if (cards.size() == 0) {
			dismissDialog();
		}
		
		// A non-empty list, or one emptied by a sex change, is extended in place so the existing
		// adapter sees the new cards. Otherwise a new list is assigned before any adapter exists.
		if (cards.size() > 0) {
			cards.addAll(CardContentHandler.setRandomCardDescriptions(this, sendCards.getData().getCardCommon()));
		}
		else if (refreshing){
			cards.addAll(CardContentHandler.setRandomCardDescriptions(this, sendCards.getData().getCardCommon()));
		}
		else {
			cards = CardContentHandler.setRandomCardDescriptions(this, sendCards.getData().getCardCommon());
		}
		
		if(cardAdapter == null) {
			createSendListener();
			cardAdapter.notifyDataSetChanged();
		}
		else if(refreshing) {
			swipeView.c();
			refreshing = false;
			cardAdapter.notifyDataSetChanged();
		}
		else {
			cardAdapter.notifyDataSetChanged();
		}
		
		// The head card's owner and description become the current send target and content.
		targetUid = cards.get(0).getUserinfo().getUid();
		cardContent = cards.get(0).getCardDescr();
		loaded = true;
	}
	@Override
	protected DataForSendCards buildCardData() {
		return sendCards;
	}
	@Override
	protected void onSexChanged() {
		// The flag must be set before clearing and fetching so that the response appends rather
		// than replaces.
		refreshing = true;
		cards.clear();
		buildSendParams();
	}
	@Override
	protected void onSendSuccess() {
		swipeView.d().a(false, true, -200.0F, 200L);
	}
	@Override
	public void onSwitchChanged(boolean isChecked) {
		// Unchecked means public "1" and checked means "0". Every swipe resets it to "0".
		if (!isChecked) {
			isPublic = "1";
		}
		else {
			isPublic = "0";
		}
	}
	@Override
	public void onDescrChanged(String descrContent) {
		// The typed text replaces the head card's content until the next swipe overwrites it.
		cardContent = descrContent;
	}

}
