/*
 * Abstract base for the card-sending screen built on activity_card_send. On create and on each
 * resume it checks getIsGirl: a value of 3 shows a login prompt and hides the send controls, and
 * any other value shows the card UI and hands the frame and content views to subclasses through
 * onLayoutReady. Subclasses fill cardContent, isPublic and sexCode, and react through onSexChanged
 * and onSendSuccess. A send click checks the content, blocks repeat taps with canSend, and posts
 * to "relation/sendCardRelation". handleSendResult then either returns the card to the caller,
 * when a target_uid was given, or calls onSendSuccess.
 */
package com.belremex.android.activity.cardshoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belremex.android.R;
import com.belremex.android.activity.MediaRecorderActivity;
import com.belremex.android.bean.cardShoot.CardNew;
import com.belremex.android.bean.cardShoot.DataForSendCards;
import com.belremex.android.newfeature.BaseActivityNew;
import com.belremex.android.activity.LoginActivity;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.cardShoot.CardContentHandler;
import com.belremex.android.volley.data.MyJsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class baseCardPresentActivity extends BaseActivityNew {
    /**
     * Request code for SelectSexActivity; onClick uses it to start that screen and
     * onActivityResult matches it.
     */
    private static final int REQUEST_SELECT_SEX = 102;

    FrameLayout frameLayout;

    ImageView shootButton;
    ImageView backButton;

    RelativeLayout contentView;

    TextView sexText;
    TextView titleText;

    Button sendButton;
    Button loginButton;

    LinearLayout loginLayout;

    RelativeLayout cardTitleLayout;
    /**
     * Set by applyTargetMode when the intent carries "target_uid". In handleSendResult it decides
     * between returning the card with result 5555 and calling onSendSuccess.
     */
    protected boolean isTargeted = false;
    // 性别选择框
    LinearLayout nameRightLayout;

    /**
     * Set to false when a send request goes out, and set back to true only when the server answers
     * with ret 0.
     */
    private boolean canSend = true;

    /**
     * Remains null when the intent has no "target_uid", and is sent as recUid either way.
     */
    protected String targetUid;// 卡片对象

    // 卡片类别
    private String bgType;

    /**
     * A null value blocks sending with a toast; subclasses are expected to fill it.
     */
    protected String cardContent = null;
    protected String isPublic = "0";
    /**
     * "0" for unlimited, "1" for male and "2" for female, mapped from lookId 2, 0 and 1 in
     * onActivityResult.
     */
    protected String sexCode = "0";

    /**
     * Runs from onCreate and from onResume, so the extra is read again each time. In targeted mode
     * it hides the shoot button and the sex selector and shows the back button.
     */
    private void applyTargetMode()
    {
        if (getIntent().hasExtra("target_uid")) {
            targetUid = getIntent().getStringExtra("target_uid");
            isTargeted = true;
        }
        if (isTargeted) {
            backButton.setVisibility(View.VISIBLE);
            nameRightLayout.setVisibility(View.GONE);
            shootButton.setVisibility(View.GONE);
            titleText.setText("发卡");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_send);
        bindViews();
        int isGirl = SharedPrefUtil.getIsGirl(this);
        // The login branch also runs when the inflated layout already has the login prompt
        // visible. onLayoutReady is then delayed until onResume sees a value other than 3.
        if (isGirl == 3 || loginLayout.getVisibility() == View.VISIBLE) {
            loginLayout.setVisibility(View.VISIBLE);
            cardTitleLayout.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.INVISIBLE);
        } else {
            applyTargetMode();
            SharedPrefUtil.setCurrent(this, true);
            onLayoutReady(frameLayout, contentView);
        }
    }


    private void bindViews() {
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        shootButton = (ImageView) findViewById(R.id.go_to_shoot);
        backButton = (ImageView) findViewById(R.id.iv_left);
        contentView = (RelativeLayout) findViewById(R.id.my_content_view);
        sexText = (TextView) findViewById(R.id.tv_sex);
        titleText = (TextView) findViewById(R.id.title_centre);
        sendButton = (Button) findViewById(R.id.send_card_btn);
        loginButton = (Button) findViewById(R.id.goto_login);
        loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        nameRightLayout = (LinearLayout) findViewById(R.id.name_right_linear);
        cardTitleLayout = (RelativeLayout) findViewById(R.id.card_title);

        sendButton.setOnClickListener(this);
        shootButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        nameRightLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Empty hook. It runs from onCreate when the user is logged in, and from onResume each time
     * the screen leaves the login prompt, so an override may run more than once per instance.
     */
    protected void onLayoutReady(FrameLayout frameLayout, RelativeLayout contentView) {

    }


    abstract protected DataForSendCards buildCardData();

    abstract protected void onSexChanged();

    abstract protected void onSendSuccess();

    /**
     * Only result code 1 from request 102 is handled. For example, lookId 1 sets the label to
     * "(女)" and sexCode to "2", then calls onSexChanged. A missing lookId reads as -1 and changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELECT_SEX:
                switch (resultCode) {
                    case 1:
                        switch (data.getIntExtra("lookId", -1)) {
                            case 0:
                                sexText.setText("(男)");
                                sexCode = "1";
                                onSexChanged();
                                break;
                            case 1:
                                sexText.setText("(女)");
                                sexCode = "2";
                                onSexChanged();

                                break;
                            case 2:
                                sexText.setText("");
                                sexCode = "0";
                                onSexChanged();
                                break;
                        }
                        break;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int isGirl = SharedPrefUtil.getIsGirl(this);
        // Logged out: any progress dialog is closed and the login prompt is shown. The other views
        // keep their current visibility.
        if (isGirl == 3) {
            dismissDialog();
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            // The card UI is rebuilt only when the login prompt is not already GONE, so an
            // ordinary resume while logged in does not call onLayoutReady again.
            if (loginLayout.getVisibility() != View.GONE) {
                loginLayout.setVisibility(View.GONE);
                cardTitleLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                onLayoutReady(frameLayout, contentView);
                applyTargetMode();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.send_card_btn:
                // Taps are ignored while a send is in flight, or after a send that ended without
                // ret 0.
                if (!canSend) {
                    break;
                }
                if (cardContent == null) {
                    Toast.makeText(this, "卡牌描述不能为空哦！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Content of 25 or more characters is rejected; 24 characters pass.
                if (cardContent.length() >= 25) {
                    Toast.makeText(this, "卡牌描述超过20个字哦，请重新编辑", Toast.LENGTH_SHORT).show();
                    break;
                }
                // canSend is cleared before the request is sent, so a quick second tap cannot post
                // the card twice.
                canSend = false;
                showDialog("发送中...");
                sendRequest(new MyJsonObjectRequest(baseUrl + "relation/sendCardRelation", buildSendParams(), createSendListener(), createErrorListener(), activity3));
                break;


            case R.id.name_right_linear:
                startSelectActivity(this, SelectSexActivity.class, REQUEST_SELECT_SEX);
                break;
            case R.id.go_to_shoot:
                Intent intent_shoot = new Intent(this, MediaRecorderActivity.class);
                startActivity(intent_shoot);
                break;
            case R.id.goto_login:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("ActivityType", "3");
                startActivity(intent);
                break;
        }
    }

    /**
     * Uses the given class and code as they are; here it is only called with SelectSexActivity and
     * REQUEST_SELECT_SEX.
     */
    public void startSelectActivity(Context context, Class cls, int code) {
        Intent interToActivity = new Intent(context, cls);
        startActivityForResult(interToActivity, code);
    }

    private com.android.volley.Response.Listener<JSONObject> createSendListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleSendResult(response);
            }
        };
    }


    private Map<String, String> buildSendParams() {
        Map<String, String> params = new HashMap<>();
        // bgType is derived from the content at send time and kept in a field, so handleSendResult
        // can put the same value on the returned CardNew.
        bgType = CardContentHandler.matchCardCategory(cardContent);
        params.put("recUid", targetUid);
        params.put("ispublic", isPublic);
        params.put("content", cardContent);
        params.put("bgType",bgType);
        return params;
    }

    private void handleSendResult(JSONObject json) {
        // The progress dialog is closed first, so it also closes on a non-zero ret or a JSON
        // error.
        dismissDialog();
        try {
            int ret = json.getInt("ret");
            if (ret == 0) {
                canSend = true;
                Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                if (isTargeted) {
                    Bundle bundle = new Bundle();
                    CardNew card = new CardNew();
                    card.setIspublic(isPublic);
                    card.setCardDescr(cardContent);
                    card.setBgType(bgType);
                    bundle.putSerializable("cardData", card);
                    // Result 5555 returns the card under "cardData" in the launching intent, and
                    // the screen then closes.
                    setResult(5555, getIntent().putExtras(bundle));
                    finish();
                } else {
                    onSendSuccess();
                }
            } else {
                // A non-zero ret shows the server's message but leaves canSend false.
                Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
