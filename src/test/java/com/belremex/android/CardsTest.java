package com.belremex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belremex.android.activity.LoginActivity;
import com.belremex.android.activity.MediaRecorderActivity;
import com.belremex.android.activity.cardshoot.CardDialogActivity;
import com.belremex.android.activity.cardshoot.CardMainActivity;
import com.belremex.android.interent.HttpClientHelper;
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
        SharedPrefUtil.setGuidFlag(context, "1");
        SharedPrefUtil.setUid(context, "");
        AppHost host = new AppHost();
        host.launch();
        assertEquals(LoginActivity.class, host.settle(3000).getClass());
        host.click(button);
        host.settle(300);
        host.click("授权");
        host.settle(5000);
        return host;
    }

    private static JSONObject call(String path) throws Exception {
        return new HttpClientHelper().getJsonObject(CommonApplication.baseUrl + path);
    }

    @Test
    public void cardSentFromTheCardTabReachesTheOtherUser() throws Exception {
        signIn("btn_sina_oauth");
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
        JSONObject talk = call("relation/getConversationList/uid/" + receiver + "/token/" + receiverToken)
                .getJSONObject("data").getJSONArray("message").getJSONObject(0);
        assertEquals(senderUid, talk.getString("target_uid"));
        assertEquals(1, talk.getInt("type"));
    }

    @Test
    public void activityCardIsAcceptedAndAnsweredWithAVideo() throws Exception {
        AppHost host = signIn("btn_sina_oauth");
        host.start(new Intent(context, CardMainActivity.class).putExtra("cardType", 1), -1);
        host.settle(3000);
        assertTrue(host.click("活动卡片：校园女神季"));
        assertEquals(CardDialogActivity.class, host.settle(3000).getClass());
        host.click("去拍摄");
        assertEquals(MediaRecorderActivity.class, host.settle(3000).getClass());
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
        assertEquals("", SharedPrefUtil.getCardId(context));
    }
}
