/*
 * Renders one card from a ReceiveCard passed in the fragment arguments under "cards", then
 * animates it into view. onCreateView fills the front face in one of three ways: a card being
 * sent, an activity card with type 1000 or above, or a received card. It then sizes the face from
 * DeviceUtils.d and picks the back-side art by card type. Finally it either shows the face at once
 * or plays a two-stage 3D flip from back to face. The host activity must implement
 * CheckboxCallback, which hears every checkbox change and, once the face is showing, onCardReady.
 */
package com.belremex.android.fragment.cardshoot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.cardShoot.ReceiveCard;
import com.belremex.android.cc.MediaPlayActivity;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.newfeature.BaseFragmentNew;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.cardShoot.Rotate3dAnimation;
import com.yixia.camera.util.DeviceUtils;

import java.util.Map;

import org.json.JSONObject;

public class BaseCardsContentFragment extends BaseFragmentNew {

    ImageView avatarView;
    TextView titleView, subtitleView, descriptionView;
    ImageView bgView, levelView, imButton;//遮罩；等级；消息
    ImageView exampleImage;
    CheckBox choiceBox;
    ImageView avatarBgView;
    private TextView cardTypeView;//卡片类型
    private TextView isPublicView;
    private TextView exampleTextView;
    private FrameLayout exampleLayout;
    LinearLayout publicButton;

    ReceiveCard card;//卡片信息 正面和背面的
    private String cardId;
    /**
     * Set in onAttach from the host activity. The listeners and the animation callbacks call it
     * without a null check.
     */
    CheckboxCallback checkboxCallback;
    /**
     * Written by the public button in step with the checkbox; it starts as true.
     */
    boolean checked = true;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.card_item, null);
        // Must run before any use of card below; it expects arguments that hold "cards", as
        // FristCardContentFragment.newInstance supplies.
        loadCardArguments();
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        titleView = (TextView) view.findViewById(R.id.avatar_title);
        descriptionView = (TextView) view.findViewById(R.id.card_description);
        avatarBgView = (ImageView) view.findViewById(R.id.user_avatar_bg);
        levelView = (ImageView) view.findViewById(R.id.user_level);
        imButton = (ImageView) view.findViewById(R.id.btn_im);
        exampleImage = (ImageView) view.findViewById(R.id.example_iv);
        cardTypeView = (TextView) view.findViewById(R.id.card_type);
        isPublicView = (TextView) view.findViewById(R.id.is_public_tv);
        exampleTextView = (TextView) view.findViewById(R.id.example_tv);
        choiceBox = (CheckBox) view.findViewById(R.id.choice_text);
        exampleLayout = (FrameLayout) view.findViewById(R.id.fl_example);
        publicButton = (LinearLayout) view.findViewById(R.id.btn_isPublic);

        exampleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only cards whose getMyCardType is below 1000 open the player, with the card's
                // file id passed as "videoId"; a tap on an activity card does nothing.
                if (card.getMyCardType() < 1000) {
                    Intent intent = new Intent(getActivity(), MediaPlayActivity.class);
                    intent.putExtra("videoId", card.getFile_id());
                    startActivity(intent);
                }

            }
        });

        choiceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change is passed on, including those made by setChecked from the public
                // button, so the host sees one stream of states.
                if (isChecked) {
                    checkboxCallback.onCheckedChanged(true);
                } else {
                    checkboxCallback.onCheckedChanged(false);
                }
            }
        });

        // 点击公开按钮时切换勾选状态
        publicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The public button only toggles in send mode; for received cards and activity
                // cards it does nothing.
                if (card.isSendCardType()) {
                    // The toggle follows the box's current state, since the box itself can also
                    // be tapped directly.
                    if (choiceBox.isChecked()) {
                        checked = false;
                        choiceBox.setChecked(false);
                    } else {
                        checked = true;
                        choiceBox.setChecked(true);
                    }
                }

            }
        });
        // In send mode, type 2 means the recipient is random, so a placeholder avatar and label
        // replace the user details; otherwise the recipient's details come from getUserinfo().
        if (card.SendCardType) {
            if (card.getMyCardType() == 2) {//随机发一人
                levelView.setVisibility(View.GONE);
                avatarView.setImageResource(R.drawable.random_avatar);
                titleView.setText("随机发给一人");
            } else {
                bindUserCard(card.getUserinfo().getAvatar(), card.getUserinfo().getNickname(), card.getUserinfo().getIs_girl(),
                        card.getUserinfo().getLevel());
            }
            ImageLoader.getInstance().displayImage(card.getPurl(), exampleImage, BitmapHelper.roundCornerOptions);
        } else if (card.getMyCardType() >= 1000) {                //拍么官方活动
            levelView.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.msg_paipai_img);
            titleView.setText("拍么官方活动");
            choiceBox.setVisibility(View.GONE);
            isPublicView.setVisibility(View.GONE);
            // The example image URI in this branch is cardId, set through setCardId, not the
            // card's purl that the other branches use.
            ImageLoader.getInstance().displayImage(getCardId(), exampleImage, BitmapHelper.fadeAvatarOptions);
            imButton.setVisibility(View.GONE);
            exampleTextView.setText("活动奖励");
        } else {
            bindUserCard(card.getAvatar(), card.getNickname(), card.getIs_girl(), card.getLevel());
            ImageLoader.getInstance().displayImage(card.getPurl(), exampleImage, BitmapHelper.fadeAvatarOptions);
            // INVISIBLE hides the box but keeps its space in the layout, unlike the GONE used for
            // the public label below.
            choiceBox.setVisibility(View.INVISIBLE);
            if ("0".equals(card.getIspublic())) {     //不公开
                isPublicView.setVisibility(View.GONE);
            }
        }
        descriptionView.setText(card.getCardDescr());
        if (card.getMyCardType() >= 1000) {  //活动或官方通告
            cardTypeView.setText("活动卡");
        } else {
            cardTypeView.setText(card.getCardSubject());
        }
        final RelativeLayout faceLayout = (RelativeLayout) view.findViewById(R.id.rl_face_content);
        final RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.rl_card_back);
        // Here getCardType, a string, is parsed to an int, while the branches above used
        // getMyCardType. A non-numeric value throws NumberFormatException and no view is returned.
        final int cardType = Integer.valueOf(card.getCardType());

        //正面背景图片
        if (cardType >= 1000) { //活动和官方通知
            faceLayout.setBackgroundResource(R.drawable.card_activity_face);
        } else if (card.getFaceImgId() != 0) {
            // A face image id of zero means none, so the layout keeps its own background.
            faceLayout.setBackgroundResource(card.getFaceImgId());
        }

        //正面布局宽高
        int layoutWidth = DeviceUtils.d(getActivity()) / 2;
        // Face height is width × 1.3541666. For example, if DeviceUtils.d returns 1080, the width
        // is 540 and the height is (int) 731.25 = 731.
        int layoutHeight = (int) (layoutWidth * 1.3541666f);
        ViewGroup.LayoutParams lp = faceLayout.getLayoutParams();
        lp.height = layoutHeight;
        lp.width = layoutWidth;
        faceLayout.setLayoutParams(lp);
        /**类型*/
        ViewGroup.LayoutParams typelp = cardTypeView.getLayoutParams();
        // The type label scales with the face: on a 540 × 731 face it becomes (int) 50.56 = 50
        // high and (int) 101.08 = 101 wide.
        typelp.height = (int) (layoutHeight * 0.06916996f);
        typelp.width = (int) (layoutWidth * 0.18717949f);
        cardTypeView.setLayoutParams(typelp);


        TextView typename = (TextView) view.findViewById(R.id.tv_type);
        ImageView cdview = (ImageView) view.findViewById(R.id.iv_card_back);
        ImageView iconview = (ImageView) view.findViewById(R.id.iv_card_icon);
        // Only 0, 1, 2 and -1 are matched, and any other type below 1000 keeps the back views as
        // inflated. Cases 1 and 2 take their back art from card.getBgImgId().
        switch (cardType) {
            case 0:
                typename.setText("缘分卡");
                iconview.setImageResource(R.drawable.card_assige_icon);
                cdview.setImageResource(R.drawable.card_point);
                break;
            case 1:
                typename.setText("邂逅卡");
                iconview.setImageResource(R.drawable.card_shake);
                cdview.setImageResource(card.getBgImgId());
                break;
            case 2:
                typename.setText("抢拍卡");
                iconview.setImageResource(R.drawable.card_random_icon);
                cdview.setImageResource(card.getBgImgId());
                break;
            case -1:
                typename.setText("自拍卡");
                iconview.setImageResource(R.drawable.card_selfie_icon);
                cdview.setImageResource(R.drawable.card_selfie);
                break;
        }
        // This runs after the switch, so types of 1000 and above, which no case matches, get the
        // activity label, icon and back image.
        if (cardType >= 1000) { //活动&官方通告
            typename.setText("活动卡");
            iconview.setImageResource(R.drawable.card_activity_icon);
            cdview.setImageResource(R.drawable.card_activity);
        }
        // A type 0 card in send mode skips the flip: its face is shown at once and readiness is
        // reported straight away.
        if (card.SendCardType && cardType == 0) {
            backLayout.setVisibility(View.GONE);
            faceLayout.setVisibility(View.VISIBLE);
            checkboxCallback.onCardReady();
        } else {
            //翻转动画
            final int x = layoutWidth / 2;
            // The back turns from 0 to 90 degrees about x, half the face width, over 500 ms. It
            // ends edge-on, so the swap to the face can't be seen.
            final Rotate3dAnimation rotatez = new Rotate3dAnimation(0, 90, x, 0, 0, true);
            rotatez.setDuration(500);
            backLayout.setAnimation(rotatez);
            rotatez.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The swap happens at the edge-on moment. The face then turns from 270 to 360
                    // degrees, which completes the flip in a further 500 ms.
                    backLayout.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.VISIBLE);
                    final Rotate3dAnimation rotatez = new Rotate3dAnimation(270, 360, x, 0, 0, true);
                    rotatez.setDuration(500);
                    faceLayout.setAnimation(rotatez);
                    rotatez.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Activity cards (type 1000 and above) finish the flip without calling
                            // onCardReady.
                            if (cardType < 1000) {
                                checkboxCallback.onCardReady();
                            }
                        }
                    });

                }
            });
        }

        return view;
    }

    /**
     * Any isGirl other than "0", null included, shows the avatar background and asks ImageUtil for
     * the level icon with true. "0" uses false and leaves the background as inflated.
     */
    private void bindUserCard(String url, String nick, String isGirl, String level) {
        ImageLoader.getInstance().displayImage(url, avatarView, BitmapHelper.roundAvatarOptions);
        titleView.setText(nick);
        if (!"0".equals(isGirl)) {
            avatarBgView.setVisibility(View.VISIBLE);
            levelView.setImageResource(ImageUtil.getLevelIcon(level, getActivity(), true));
        } else {
            levelView.setImageResource(ImageUtil.getLevelIcon(level, getActivity(), false));
        }
    }

    /**
     * 解析bundle参数
     */
    private void loadCardArguments() {
        // Arguments must be set before the fragment builds its view, and card is only assigned
        // when the bundle holds a "cards" parcelable.
        Bundle bundle = getArguments();
        if (bundle.getParcelable("cards") != null) {
            card = bundle.getParcelable("cards");
        }
    }


    @Override
    protected Map<String, String> getRequestParams(int cmd) {
        return null;
    }

    @Override
    protected void onResponse(JSONObject data, int cmd) {

    }

    /**
     * Implemented by the host activity. onCheckedChanged mirrors the choice box, and onCardReady
     * fires once the face is showing, except for activity cards that flip.
     */
    public interface CheckboxCallback {
        public void onCheckedChanged(boolean isChecked);

        public void onCardReady();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast ties attachment to the callback contract: an activity that lacks it fails
            // here with a ClassCastException carrying the activity's description.
            checkboxCallback = (CheckboxCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


}
