package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belremex.android.activity.LoginActivity;
import com.belremex.android.activity.MediaRecorderActivity;
import com.belremex.android.activity.cardshoot.CardDialogActivity;
import com.belremex.android.activity.cardshoot.CardMainActivity;
import com.belremex.android.bean.cardShoot.ReceiveCard;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Send a card, the card inbox, answer a card with a video, card records. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    private Context context;

    @Before
    public void setUp() {
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
    }

    /** Signs in on a fresh start with the given platform button; returns the host. */
    private AppHost signIn(String button) {
        // Sets up a fresh start so that launch shows LoginActivity, as asserted just below.
        SharedPrefUtil.setGuidFlag(context, "1");
        SharedPrefUtil.setUid(context, "");
        AppHost host = new AppHost();
        host.launch();
        assertEquals(LoginActivity.class, host.settle(3000).getClass());
        host.click(button);
        // A short settle lets the authorization screen appear before its 授权 (authorize) button is
        // clicked.
        host.settle(300);
        host.click("授权");
        host.signedIn();
        return host;
    }


    @Test
    public void cardSentFromTheCardTabReachesTheOtherUser() throws Exception {
        signIn("btn_sina_oauth");
        // Read now, since the second sign-in puts the sender's uid and token in the same
        // preferences.
        String receiver = SharedPrefUtil.getUid(context);
        String receiverToken = SharedPrefUtil.getToken(context);
        AppHost sender = signIn("btn_qq_oauth");
        String senderUid = SharedPrefUtil.getUid(context);
        sender.click("ib_card");
        sender.settle(2000);
        // The only other user is on the card drawn for the deck.
        assertTrue(sender.screen(), sender.screen().contains("[sina_"));
        assertTrue(sender.click("send_card_btn"));
        sender.settle(2000);
        // Queried with the receiver's own token, read before the sender signed in; the first
        // conversation must come from the sender with type 1.
        JSONObject talk = call("relation/getConversationList/uid/" + receiver + "/token/" + receiverToken)
                .getJSONObject("data").getJSONArray("message").getJSONObject(0);
        assertEquals(senderUid, talk.getString("target_uid"));
        assertEquals(1, talk.getInt("type"));
    }

    @Test
    public void activityCardIsAcceptedAndAnsweredWithAVideo() throws Exception {
        AppHost host = signIn("btn_sina_oauth");
        // cardType 1 opens the card page on its received side, where the activity card is listed
        // by its text.
        host.start(new Intent(context, CardMainActivity.class).putExtra("cardType", 1), -1);
        host.settle(3000);
        assertTrue(host.click("活动卡片：校园女神季"));
        assertEquals(CardDialogActivity.class, host.settle(3000).getClass());
        host.click("去拍摄");
        assertEquals(MediaRecorderActivity.class, host.settle(3000).getClass());
        // Records for 11000 ms through the shared helper of RecordAndPublishTest, then goes on to
        // publish.
        RecordAndPublishTest.record(host, 11000);
        host.click("ib_next");
        host.settle(3000);
        host.click("btn_finish");
        host.settle(3000);
        host.type("et_video_describe", "校园女神季参赛");
        host.click("btn_video_publish");
        host.settle(6000);
        assertEquals("视频发布成功!", ShadowToast.getTextOfLatestToast());
        // The video answers the card: it is the activity's entry.
        JSONObject video = call("card/getPushVideoList").getJSONObject("data").getJSONArray("videos").getJSONObject(0);
        assertEquals("校园女神季参赛", video.getString("description"));
        assertTrue(video.getInt("activity_id") > 0);
        // Answering the card also leaves the stored card id empty.
        assertEquals("", SharedPrefUtil.getCardId(context));
    }

    @Test
    public void withNoOtherUserTheOfficialCardFindsNobodyToSendTo() {
        AppHost only = signIn("btn_sina_oauth");
        only.click("ib_card");
        only.settle(2000);
        // Nobody else has signed up: the deck holds the official cards.
        assertTrue(only.screen(), only.screen().contains("[官方]"));
        only.click("send_card_btn");
        only.settle(2000);
        // With nobody to send to, sending gives this toast (no user to send to for now).
        assertEquals("暂时没有可以发送的用户", ShadowToast.getTextOfLatestToast());
    }

    /** Sends one of the sender's dealt cards, the one that goes to a random user, with the first gift. */
    private void sendDealtCard(AppHost sender) {
        sender.start(new Intent(context, CardMainActivity.class), -1);
        sender.settle(3000);
        android.widget.GridView grid = (android.widget.GridView) sender.current().findViewById(R.id.gv_send_card);
        // Starts at index 1, skipping the first item, and stops at the first card of type 2; if
        // none is found no click happens and the CardDialogActivity assert below fails.
        for (int i = 1; i < grid.getAdapter().getCount(); i++) {
            if ("2".equals(((ReceiveCard) grid.getAdapter().getItem(i)).getCardType())) {
                // The view is built afresh by the adapter rather than taken from the grid on
                // screen; the click on its card back goes to whatever listener the adapter set on
                // it.
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_card_back).performClick();
                break;
            }
        }
        assertEquals(CardDialogActivity.class, sender.settle(3000).getClass());
        // Picks the first gift, then sends the card from the dialog.
        sender.click("gift_one");
        sender.settle(500);
        sender.click("send_card_btn");
        sender.settle(3000);
    }

    /** Signs in as the receiver and opens the inbox page; returns the host. */
    private AppHost inbox(String receiver) throws Exception {
        AppHost host = signIn("btn_sina_oauth");
        // Stores the subject of the second activity card (index 1) in the receiver's list, using
        // the token of the receiver just signed in; accept and the record checks look for it.
        subject = call("card/getActivityList/uid/" + receiver + "/token/" + SharedPrefUtil.getToken(context)).getJSONObject("data")
                .getJSONArray("activitycards").getJSONObject(1).getString("cardSubject");
        host.start(new Intent(context, CardMainActivity.class).putExtra("cardType", 1), -1);
        host.settle(3000);
        return host;
    }

    /**
     * Set by inbox, read by accept and the record assertions; it holds nothing until inbox runs.
     */
    private String subject;

    /** Taps the received card and its button. */
    private void accept(AppHost host) {
        // The received random card is listed as 随机卡片： plus its subject; the screen text is the
        // failure message if it is not found.
        assertTrue(host.screen(), host.click("随机卡片：" + subject));
        assertEquals(CardDialogActivity.class, host.settle(3000).getClass());
        // 去拍摄 (go shoot) accepts the card; where it leads is checked by each caller.
        host.click("去拍摄");
        host.settle(3000);
    }

    @Test
    public void cardWithAGiftIsAcceptedAnsweredAndInBothRecords() throws Exception {
        signIn("btn_sina_oauth");
        String receiver = SharedPrefUtil.getUid(context);
        AppHost sender = signIn("btn_qq_oauth");
        String senderToken = SharedPrefUtil.getToken(context);
        String senderUid = SharedPrefUtil.getUid(context);
        sendDealtCard(sender);
        // The toast begins with 卡片已发送给 (card sent to) when the send went through.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("卡片已发送给"));

        AppHost host = inbox(receiver);
        accept(host);
        assertEquals(MediaRecorderActivity.class, host.current().getClass());
        // Accepting the card shows this toast and opens the recorder.
        assertEquals("接卡成功，为您跳转拍摄界面", ShadowToast.getTextOfLatestToast());
        RecordAndPublishTest.record(host, 11000);
        host.click("ib_next");
        host.settle(3000);
        host.click("btn_finish");
        host.settle(3000);
        host.type("et_video_describe", "接你的卡");
        host.click("btn_video_publish");
        host.settle(6000);
        assertEquals("视频发布成功!", ShadowToast.getTextOfLatestToast());
        // The card is answered with that video.
        JSONObject sent = call("card/getMyCards/type/1/uid/" + senderUid + "/token/" + senderToken).getJSONArray("data").getJSONObject(0);
        assertEquals("1", sent.getString("status"));
        assertEquals("接你的卡", call("card/getPushVideoList").getJSONObject("data").getJSONArray("videos")
                .getJSONObject(0).getString("description"));
        // Both see it in their card records: received, and sent.
        host.start(new Intent(context, CardMainActivity.class).putExtra("cardType", 1), -1);
        host.settle(3000);
        host.click("卡片记录");
        host.settle(3000);
        // The receiver's record lists 的卡片： with the subject followed by 已拆开 (opened).
        assertTrue(host.screen(), host.screen().contains("的卡片：" + subject + "（已拆开）"));
        // Signing in by the QQ button again brings back the sender, whose record shows the card
        // under 送出的卡片 (sent cards).
        AppHost again = signIn("btn_qq_oauth");
        again.start(new Intent(context, CardMainActivity.class), -1);
        again.settle(3000);
        again.click("卡片记录");
        again.settle(3000);
        assertTrue(again.screen(), again.screen().contains("[送出的卡片]") && again.screen().contains(subject));
    }

    @Test
    public void cardAlreadyAcceptedCannotBeAcceptedAgain() throws Exception {
        signIn("btn_sina_oauth");
        String receiver = SharedPrefUtil.getUid(context);
        sendDealtCard(signIn("btn_qq_oauth"));
        AppHost host = inbox(receiver);
        accept(host);
        assertEquals(MediaRecorderActivity.class, host.current().getClass());
        // Back leaves the recorder for the card page, where the same card is still listed.
        host.back();
        assertEquals(CardMainActivity.class, host.settle(2000).getClass());
        // The second accept reaches the dialog again, but 去拍摄 now gives 卡片已失效 (card no longer
        // valid) and stays on the card page instead of opening the recorder.
        accept(host);
        assertEquals("卡片已失效", ShadowToast.getTextOfLatestToast());
        assertEquals(CardMainActivity.class, host.current().getClass());
    }
}
