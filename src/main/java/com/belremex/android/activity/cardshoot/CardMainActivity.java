package com.belremex.android.activity.cardshoot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.bean.cardShoot.DataForSendCards;
import com.belremex.android.fragment.FragmentAdapter;
import com.belremex.android.fragment.cardshoot.ReceiveCardFragment;
import com.belremex.android.fragment.cardshoot.SendCardFragment;
import com.belremex.android.newfeature.BaseActivityNew;
import com.belremex.android.activity.LoginActivity;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.volley.data.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Two-page screen: page 0 holds SendCardFragment and page 1 holds ReceiveCardFragment. Tab
 * colours, the tab line, cardType and the listType passed to CardRecord all follow that index
 * order.
 */
public class CardMainActivity extends BaseActivityNew {
    @ViewInject(R.id.id_page_vp)
    ViewPager viewPager;
    @ViewInject(R.id.id_switch_tab_msg)
    LinearLayout msgTabLayout;
    @ViewInject(R.id.id_tab_line_iv)
    LinearLayout tabLineLayout;
    @ViewInject(R.id.login_layout)
    LinearLayout loginLayout;
    @ViewInject(R.id.id_msg_tv)
    TextView msgTab;
    @ViewInject(R.id.id_comment_tv)
    TextView commentTab;
    @ViewInject(R.id.name_right_linear)
    RelativeLayout rightLayout;
    @ViewInject(R.id.iv_unread)
    ImageView unreadIcon;
	private ReceiveCardFragment receiveFragment;
	private SendCardFragment sendFragment;
	private FragmentAdapter pagerAdapter;
    int tabWidth;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    int currentPage = 0;
    private Activity activity;
    private int cardType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_card);
        activity = this;
        ViewUtils.inject(this);
        // readCardType must run before initTabLine, because initTabLine reads cardType to place
        // the line under the second tab.
        readCardType();
        initTabLine();
        initTabs();
        // The pager is not built while getIsGirl returns 3 or the login layout is showing. In that
        // case onResume builds it once it hides the layout.
        if(SharedPrefUtil.getIsGirl(activity) == 3||loginLayout.getVisibility() == View.VISIBLE) {

        }
        else {
            setupPager();
        }
    }
    /**
     * Picks the starting page. It is 0, the send page, when the extra is absent.
     */
    private void readCardType() {
    	cardType = getIntent().getIntExtra("cardType", 0);
	}
	private static final int  ENTER_POST_CARD = 1;
	/**
	 * Runs on every resume unless getIsGirl returns 3. Its response only decides whether the
	 * unread dot shows.
	 */
	private void requestEnterPostCard() {
		MyJsonObjectRequest mr = new MyJsonObjectRequest(URL_ROOT
                + "card/enterPostCard", buildParams(ENTER_POST_CARD), responseListener(ENTER_POST_CARD), errorListener(), requestOwner);
        addRequest(mr);

	}
	private void initTabs() {
        rightLayout.setVisibility(View.VISIBLE);
        msgTab.setText("发拍");
        commentTab.setText("接拍");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(SharedPrefUtil.getIsGirl(activity) == 3) {
			dismissDialog();
			loginLayout.setVisibility(View.VISIBLE);
		}
		else {
			requestEnterPostCard();
			// Hiding the login layout also records that the pager now exists, so a later resume
			// with the layout gone does not call setupPager again.
			if (loginLayout.getVisibility() != View.GONE) {
				loginLayout.setVisibility(View.GONE);
				setupPager();
			}
		}
	}
    @Override
    public void onClick(View v) {
    }
    @Override
        protected Map<String, String> buildParams(int what) {
            switch (what) {
                case ENTER_POST_CARD:
                    requestParams.put("init", "0");
                    break;
                default:
                    break;
            }
            return requestParams;
    }
    @Override
    protected void handleResponse(JSONObject json, int what) {
        switch (what) {
            case ENTER_POST_CARD:
                String str = json.toString();
                DataForSendCards card = jsonParser.fromJson(str, DataForSendCards.class);
                card.getData().getCardCommon();
                // hasNew == 1 shows the unread dot, which belongs to the receive page. Any other
                // value hides it.
                if(card.getData().getHasNew() == 1) {
                    unreadIcon.setVisibility(View.VISIBLE);
                }
                else {
                    unreadIcon.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    /**
     * The order in which fragments are added fixes the page indices. selectTab, the tab clicks and
     * onActivityResult routing all rely on it.
     */
    private void setupPager() {
    	
    	receiveFragment = new ReceiveCardFragment();
    	sendFragment = new SendCardFragment();
    	fragments.add(sendFragment);
        fragments.add(receiveFragment);
        
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(cardType);
        // Called directly because pageListener is attached only after setCurrentItem, so it does
        // not report this first selection.
        selectTab(cardType);
        viewPager.setOnPageChangeListener(pageListener);

    }

    /**
     * An index other than 0 or 1 leaves both tabs grey but still sets currentPage. Selecting the
     * receive page clears the unread dot.
     */
    private void selectTab(int index) {
        resetTabColors();
        switch (index) {
            case 0:
                msgTab.setTextColor(getResources().getColor(R.color.standard));
                break;
            case 1:
                commentTab.setTextColor(getResources().getColor(R.color.standard));
                unreadIcon.setVisibility(View.GONE);
                break;
        }
        currentPage = index;
    }

    private void resetTabColors() {
        msgTab.setTextColor(getResources().getColor(R.color.grey));
        commentTab.setTextColor(getResources().getColor(R.color.grey));
    }

    /**
     * The line is half the tab bar wide and starts under the second half when cardType is 1. For
     * example, a width of 400 gives a 200-wide line with a left margin of 200. The width is read
     * from the layout params, so it must be a fixed pixel size. MATCH_PARENT or WRAP_CONTENT would
     * give a negative width.
     */
    private void initTabLine() {
        tabWidth = msgTabLayout.getLayoutParams().width;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLineLayout
                .getLayoutParams();
        params.width = tabWidth / 2;
        if (cardType == 1) {
			params.leftMargin = tabWidth/2;
		}
        tabLineLayout.setLayoutParams(params);
    }

    @OnClick(R.id.login_layout)
    public void onLoginClick(View view) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("ActivityType", "3");
        startActivity(intent);
    }

    @OnClick(R.id.id_msg_tv)
    public void onMsgTabClick(View view) {
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.id_comment_tv)
    public void onCommentTabClick(View view) {
        unreadIcon.setVisibility(View.GONE);
        viewPager.setCurrentItem(1);
    }

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLineLayout
                    .getLayoutParams();
            if (currentPage == 0 && position == 0) {
                params.leftMargin = (int) (currentPage * (tabWidth / 2) + positionOffset
                        * (tabWidth * 1.0 / 2));
            } else if (currentPage == 1 && position == 0) {
                params.leftMargin = (int) (currentPage * (tabWidth / 2) - (1 - positionOffset)
                        * (tabWidth * 1.0 / 2));
            }
            tabLineLayout.setLayoutParams(params);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * listType is the page index plus one: 1 from the send page, 2 from the receive page.
     */
    @OnClick(R.id.name_right_linear)
    public void onRecordClick(View view) {
        Intent intent = new Intent(activity, CardRecord.class);
        intent.putExtra("listType", currentPage + 1);
        startActivity(intent);
    }
    /**
     * The dialog reports back through onActivityResult under request code 118. Result 0x02
     * finishes the activity.
     */
    private void showExitDialog() {
    	    	
    	DialogUtils.showConfirmDialog(activity, getResources().getString(R.string.dialog_cancle),
				getResources().getString(R.string.dialog_true), getResources().getString(
						R.string.general_dialog_title), 118);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == 118) {
            switch (resultCode) {
                case 0x02:
                	activity.finish();
                    break;

                default:
                    break;
            }
		}
    	else if (requestCode == 119) {
			if (resultCode == 55555) {
				sendFragment.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}else if (requestCode == 200) {
			receiveFragment.onActivityResult(requestCode, resultCode, data);
			return;
		}else if (requestCode == 3333) {
			if (resultCode == 22222) {
				receiveFragment.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
}
