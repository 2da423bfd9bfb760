/*
 * Drives the app under Robolectric against a server that AppHost.server() prepares and
 * AppHost.call reaches. It covers chats, push notifications, settings, the black list, help and
 * logging out. setUp makes bob's account through the API before each test. Each test then signs
 * the device user in through the UI with signIn, which must run before any helper that builds URLs
 * from me and myToken. The helpers build API paths for either user, open conversations, long-press
 * rows, pick dialog items, deliver raw pushes and read posted notifications. The tests then check
 * both the screens and the server's own view of the data.
 */
package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static com.belremex.android.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.belremex.android.activity.BlackListActivity;
import com.belremex.android.activity.ChatDialog;
import com.belremex.android.activity.CommonChatActivity;
import com.belremex.android.activity.CommonSettingActivity;
import com.belremex.android.activity.HelpInfoActivity;
import com.belremex.android.activity.LoginActivity;
import com.belremex.android.activity.MediaRecorderActivity;
import com.belremex.android.activity.PayGoldActivity;
import com.belremex.android.activity.SettingActivity;
import com.belremex.android.activity.cardshoot.CommentListActivity;
import com.belremex.android.activity.cardshoot.GreetListActivity;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.cc.VideoDetailsActivity;
import com.belremex.android.util.SharedPrefUtil;
import com.igexin.sdk.PushManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages, private chat, push notifications, settings, black list and log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen keeps every message row on it
public class MessagesAndSettingsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own AppHost and no
     * screen state carries over.
     */
    private final AppHost host = new AppHost();
    private Context context;
    /**
     * Set only by signIn and null before it, so chatWithBob, bobsChatWithMe and
     * bobRepliesToMyComment need signIn first.
     */
    private String me;
    private String myToken;
    /**
     * Bob's uid and token come from the API in setUp, so bob acts only through server calls and
     * never through the app's screens.
     */
    private String bob;
    private String bobToken;

    @Before
    public void setUp() throws Exception {
        // Runs before the login call below, which needs the server to answer.
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
        // The login response carries uid and token under data.self_token; every later call made as
        // bob appends them through as().
        JSONObject login = call("user/login/type/qq/openid/bob/nickname/bob").getJSONObject("data")
                .getJSONObject("self_token");
        bob = login.getString("uid");
        bobToken = login.getString("token");
    }

    /**
     * Copies the stream into a byte array in 4096-byte chunks until read returns zero or -1; it is
     * used only to fetch the help page's HTML.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }


    /**
     * Builds the suffix that authenticates a call as one user: as("7", "abc") gives
     * "/uid/7/token/abc", appended last to each API path.
     */
    private String as(String uid, String token) {
        return "/uid/" + uid + "/token/" + token;
    }

    /** Signs in from the login screen and lands on the main screen's tabs. */
    private void signIn() {
        // After the login button is pressed, uid and token are read back from shared preferences,
        // where the app keeps them.
        host.signIn("btn_sina_oauth");
        me = SharedPrefUtil.getUid(context);
        myToken = SharedPrefUtil.getToken(context);
    }

    /** Bob writes to me; I open the message tab and his conversation. */
    private CommonChatActivity chatWithBob(String text) throws Exception {
        // The text goes raw into the URL path, so callers pass text without slashes. Bob sends
        // before the tab opens, so his conversation is already there when the tab loads.
        call("relation/sendMessage/target_uid/" + me + "/content/" + text + as(bob, bobToken));
        assertTrue(host.click("ib_msg"));
        host.settle(2000);
        // Finds the row by bob's nickname; the screen dump becomes the failure message if the
        // click misses.
        assertTrue(host.screen(), host.click("bob"));
        // settle returns the activity now in front; the cast fails unless the chat screen opened.
        return (CommonChatActivity) host.settle(2000);
    }

    /**
     * Reads the conversation from bob's side, with me as target, so assertions see what the server
     * stored rather than what the app shows.
     */
    private JSONArray bobsChatWithMe() throws Exception {
        return call("relation/getMessage/target_uid/" + me + as(bob, bobToken)).getJSONObject("data")
                .getJSONArray("list");
    }

    /** A long press on the row that shows the text, as a user does it. */
    private void longPress(Activity screen, String text) {
        // Starts at the view showing the text and climbs parents until one takes long clicks,
        // since a row's long-click handling may sit on an ancestor of the text. If none does, the
        // climb reaches the root, whose parent is not a View, and the cast throws.
        View view = withText(screen.getWindow().getDecorView(), text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        host.settle(300);
    }

    /** Picks an item of the list dialog on top. */
    private void choose(int item) {
        // Walks every dialog shown so far and keeps the last AlertDialog still showing, taken as
        // the one on top. If none is showing, list stays null and shadowOf fails.
        android.app.AlertDialog list = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.AlertDialog && d.isShowing()) {
                list = (android.app.AlertDialog) d;
            }
        }
        // The index is zero-based: callers pass 0 to delete a conversation or a black-list entry,
        // and 1 to report a chat message.
        shadowOf(list).clickOnItem(item);
        host.settle(1500);
    }

    private void deliverPush(String json) {
        // Hands the JSON's bytes to PushManager.deliver as a push payload; the settle gives the
        // app time to post its notification.
        PushManager.getInstance().deliver(context, "task", "msg", json.getBytes());
        host.settle(500);
    }

    /** Bob answers my comment on his video; the server pushes his reply to me. */
    private void bobRepliesToMyComment() throws Exception {
        String vid = call("Video/uploadVideo/file_id/f1" + as(bob, bobToken)).getJSONObject("data").getString("vid");
        String mine = call("message/sendComment/vid/" + vid + "/comment/nice" + as(me, myToken)).getJSONObject("data").getString("id");
        call("message/sendComment/vid/" + vid + "/comment/thanks/re_id/" + mine + as(bob, bobToken));
        host.settle(500);
    }

    /**
     * Reads from Robolectric's shadow NotificationManager the notification last posted under that
     * id, since a later post with the same id replaces it.
     */
    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** Opens my settings as a user does: the 我 tab, then the gear on my homepage. */
    private SettingActivity openSettings() {
        // The tab click is not checked; only the gear click is asserted.
        host.click("ib_set");
        host.settle(2000);
        assertTrue(host.click("women_page_set_img"));
        return (SettingActivity) host.settle(1000);
    }

    @Test
    public void twoUsersExchangeMessagesAndAConversationCanBeDeleted() throws Exception {
        signIn();
        CommonChatActivity chat = chatWithBob("hello");
        assertTrue(host.screen(), host.screen().contains("hello"));
        host.type("et_content", "hi bob");
        host.click("btn_send");
        host.settle(1500);
        // chatList holds the rows the chat shows: bob's hello and then my reply.
        assertEquals(2, chat.chatList.size());
        JSONArray bobSees = bobsChatWithMe();
        // Index 1 on bob's side is my reply, so the test expects the server to return the
        // conversation oldest first, with my uid as sender.
        assertEquals("hi bob", bobSees.getJSONObject(1).getString("content"));
        assertEquals(me, bobSees.getJSONObject(1).getString("fromUid"));

        // Back on the list, a long press deletes the conversation.
        host.click("btn_back");
        Activity main = host.settle(1500);
        longPress(main, "bob");
        // Item 0 of the row's menu deletes the conversation; afterwards the server lists no
        // conversations for me.
        choose(0);
        assertEquals("用户删除成功！", ShadowToast.getTextOfLatestToast());
        JSONObject list = call("relation/getConversationList" + as(me, myToken));
        assertEquals(0, list.getJSONObject("data").getJSONArray("message").length());

        // A card bob sends to someone at random is a greeting: its row opens the greetings.
        call("relation/sendCardRelation/content/greetings" + as(bob, bobToken));
        // Switching away and back resumes the tab, which reloads the list.
        host.click("ib_home");
        host.settle(500);
        host.click("ib_msg");
        host.settle(1500);
        // The greetings row appears only after the reload, because the card was sent after the
        // list last loaded. Its screen lists bob as a sender.
        assertTrue(host.screen(), host.click("打招呼"));
        assertEquals(GreetListActivity.class, host.settle(1500).getClass());
        assertTrue(host.screen(), host.screen().contains("bob"));
    }

    @Test
    public void aCardIsAnsweredWithAVideoAndAVideoMessagePlays() throws Exception {
        signIn();
        // This card names me as recUid, unlike the greeting card in the test above. Bob's video
        // and mine follow it, then chatWithBob adds hello.
        call("relation/sendCardRelation/recUid/" + me + "/content/dance" + as(bob, bobToken));
        call("relation/uploadVideoForChatself/target_uid/" + me + "/file_id/f1" + as(bob, bobToken));
        call("relation/uploadVideoForChatself/target_uid/" + bob + "/file_id/f2" + as(me, myToken));
        CommonChatActivity chat = chatWithBob("hello");
        // Rows follow send order: the card first, then bob's video.
        assertEquals("1", chat.chatList.get(0).getType());
        assertEquals("2", chat.chatList.get(1).getType());
        // The card opens the recorder for that card.
        assertTrue(host.screen(), host.click("dance"));
        assertEquals(MediaRecorderActivity.class, host.settle(1000).getClass());
        // Opening the recorder from the card stores that card's id in shared preferences; it must
        // match the card row's cid.
        assertEquals(chat.chatList.get(0).getCard().getCid(), SharedPrefUtil.getCardId(context));
        host.back();
        host.settle(1000);
        // The video message plays its video.
        assertTrue(host.click("私密"));
        Activity video = host.settle(1500);
        assertEquals(VideoDetailsActivity.class, video.getClass());
        // So does my own.
        host.back();
        host.settle(1000);
        assertTrue(host.screen(), host.click("我已领取"));
        assertEquals(VideoDetailsActivity.class, host.settle(1500).getClass());
    }

    @Test
    public void anEmptyMessageIsRefusedAndAGoldMessageNeedsGold() throws Exception {
        signIn();
        chatWithBob("hello");
        // With an empty input field, sending shows a prompt and nothing reaches the server, which
        // still holds only bob's hello.
        host.click("btn_send");
        host.settle(500);
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bobsChatWithMe().length());

        // A gold message costs gold; with none left the server refuses it.
        call("message/buyChat/target_uid/" + bob + "/month/5" + as(me, myToken));
        call("message/sendGolden/target_uid/" + bob + "/content/last" + as(me, myToken));
        // The chat is opened directly with is_gold "1"; with this extra the test expects the send
        // to fail with the balance toast.
        Intent gold = new Intent(context, CommonChatActivity.class).putExtra("target_uid", bob)
                .putExtra("nickname", "bob").putExtra("is_gold", "1");
        host.start(gold, -1);
        host.settle(1500);
        host.type("et_content", "gold");
        host.click("btn_send");
        host.settle(1500);
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(2, bobsChatWithMe().length());
    }

    @Test
    public void buyingChatTimeSpendsGoldAndTooLongATimeAsksToTopUp() throws Exception {
        signIn();
        // The top-up screen stores the balance the dialog checks against.
        host.start(new Intent(context, PayGoldActivity.class), -1);
        host.settle(1500);
        // The balance must lie in [100, 1200): enough for one month at 100 but not for twelve, so
        // the long period fails and the short one succeeds.
        int before = Integer.parseInt(SharedPrefUtil.getCoin(context));
        assertTrue(before >= 100 && before < 1200);
        host.back();
        host.settle(500);
        chatWithBob("hello");
        host.click("btn_add");
        host.settle(300);
        assertTrue(host.click("购买聊天时间"));
        assertEquals(ChatDialog.class, host.settle(1000).getClass());
        // 360 days cost 12 months of 100: more than the balance.
        host.click("ll_time_sel");
        host.settle(300);
        // Item 3 is the 360-day choice costing 1200, above the balance, so buying offers a top-up
        // whose button opens PayGoldActivity.
        choose(3);
        host.click("btn_buy");
        host.settle(300);
        assertTrue(host.click("充值"));
        assertEquals(PayGoldActivity.class, host.settle(1000).getClass());
        host.back();
        host.settle(500);
        host.click("ll_time_sel");
        host.settle(300);
        // Item 0 costs 100, so for example 510 becomes 410, and the dialog closes back to the
        // chat.
        choose(0);
        host.click("btn_buy");
        assertEquals(CommonChatActivity.class, host.settle(2000).getClass());
        assertEquals(String.valueOf(before - 100), SharedPrefUtil.getCoin(context));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("聊天有效期至"));
        JSONObject chat = call("relation/getMessage/target_uid/" + bob + as(me, myToken));
        // expires_in is in Unix seconds, hence dividing the millisecond clock by 1000; after the
        // purchase it must lie in the future.
        assertTrue(chat.getJSONObject("data").getLong("expires_in") > System.currentTimeMillis() / 1000);
    }

    @Test
    public void aPushOfEachKindOpensItsScreen() throws Exception {
        signIn();
        // Away from the message tab the server's push of a chat message shows the unread count on the tab's badge.
        call("relation/sendMessage/target_uid/" + me + "/content/hi" + as(bob, bobToken));
        call("relation/sendMessage/target_uid/" + me + "/content/there" + as(bob, bobToken));
        host.settle(500);
        assertEquals("2", CommonMainActivity.newCountView.getText().toString());
        assertEquals(View.VISIBLE, CommonMainActivity.newCountView.getVisibility());
        // Bob's reply to my comment is pushed to me.
        bobRepliesToMyComment();
        // Comment replies and chat messages share id 0x888881, so each later post replaces the
        // earlier one and each check reads the latest.
        assertEquals("thanks", notification(0x888881).extras.getString(Notification.EXTRA_TEXT));
        Intent comment = shadowOf(notification(0x888881).contentIntent).getSavedIntent();
        assertEquals(CommentListActivity.class.getName(), comment.getComponent().getClassName());
        host.start(comment, -1);
        assertEquals(CommentListActivity.class, host.settle(1500).getClass());
        host.back();
        host.settle(500);

        // This chat push replaces the comment notification under the same id; its intent must now
        // open the chat that shows ping.
        call("relation/sendMessage/target_uid/" + me + "/content/ping" + as(bob, bobToken));
        host.settle(500);
        Intent chat = shadowOf(notification(0x888881).contentIntent).getSavedIntent();
        host.start(chat, -1);
        assertEquals(CommonChatActivity.class, host.settle(1500).getClass());
        assertTrue(host.screen(), host.screen().contains("ping"));
        host.back();
        host.settle(500);
        // A message from someone else: the notification now opens their chat.
        JSONObject carol = call("user/login/type/qq/openid/carol/nickname/carol").getJSONObject("data")
                .getJSONObject("self_token");
        call("relation/sendMessage/target_uid/" + me + "/content/fromcarol" + as(carol.getString("uid"), carol.getString("token")));
        host.settle(500);
        host.start(shadowOf(notification(0x888881).contentIntent).getSavedIntent(), -1);
        assertTrue(host.screen(), host.screen().contains("fromcarol"));
        host.back();
        host.settle(500);

        // A raw push with act -1 posts under id 0x888886, and its intent carries type -1; the test
        // doesn't open it.
        deliverPush("{\"act\":-1,\"content\":\"welcome\"}");
        Intent assistant = shadowOf(notification(0x888886).contentIntent).getSavedIntent();
        assertEquals(-1, assistant.getIntExtra("type", 0));
        // A system notice (bob follows me) opens the notices of its kind.
        call("member/follow/target_uid/" + me + as(bob, bobToken));
        deliverPush("{\"act\":0,\"notify_type\":2,\"content\":\"bob\"}");
        Intent system = shadowOf(notification(0x888885).contentIntent).getSavedIntent();
        assertEquals(2, system.getIntExtra("notify_type", -1));
        host.start(system, -1);
        // The notice list opened from notify_type 2 must show the follow as a line with bob's
        // name.
        assertEquals(CommonChatActivity.class, host.settle(1500).getClass());
        assertTrue(host.screen(), host.screen().contains("bob 关注了你"));
    }

    @Test
    public void aPushWhileChattingAddsATextRowToTheOpenChat() throws Exception {
        signIn();
        CommonChatActivity chat = chatWithBob("hello");
        // Seconds since the epoch, taken before the send, so the new row's ctime must be less than
        // five seconds later.
        long now = System.currentTimeMillis() / 1000;
        // %20 encodes the space, since the content travels inside the URL path.
        call("relation/sendMessage/target_uid/" + me + "/content/still%20there" + as(bob, bobToken));
        host.settle(500);
        // The push adds a row to the open chat without reopening it: hello plus the new message.
        assertEquals(2, chat.chatList.size());
        // The row shows as text, with today's time; its avatar is bob's.
        assertTrue(host.screen(), host.screen().contains("still there"));
        assertTrue(Long.parseLong(chat.chatList.get(1).getCtime()) - now < 5);
        assertEquals(bob, chat.chatList.get(1).getUid());
    }

    @Test
    public void reportAndBlackListFromTheChatThenSettingsAndHelp() throws Exception {
        signIn();
        CommonChatActivity chat = chatWithBob("hello");
        // Item 1 of a message's long-press menu reports it.
        longPress(chat, "hello");
        choose(1);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        host.click("btn_add");
        host.settle(300);
        assertTrue(host.click("加入黑名单"));
        host.settle(1500);
        assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
        // Once bob is on my black list, the server refuses his message with ret 1.
        JSONObject refused = call("relation/sendMessage/target_uid/" + me + "/content/again" + as(bob, bobToken));
        assertEquals(1, refused.getInt("ret"));
        host.click("btn_back");
        host.settle(1000);

        openSettings();
        host.click("set_common");
        assertEquals(CommonSettingActivity.class, host.settle(1000).getClass());
        // The switch changes the stored sound setting at once, with no save step.
        host.click("switch_voice");
        assertFalse(SharedPrefUtil.getIsSound(context));
        // With sound off a push only vibrates.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared so that only notifications posted after sound went off are checked.
        manager.cancelAll();
        bobRepliesToMyComment();
        assertFalse(shadowOf(manager).getAllNotifications().isEmpty());
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // DEFAULT_SOUND must be absent from each notification's defaults bit mask; vibration
            // itself is not checked.
            assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
        }

        host.click("item_black_list");
        Activity blackList = host.settle(1500);
        assertEquals(BlackListActivity.class, blackList.getClass());
        ListView rows = (ListView) blackList.findViewById(R.id.backlist);
        assertEquals(1, rows.getCount());
        // longPress finds rows by text, so here the list's long-click listener is called directly
        // with the first row at position 0. Item 0 then removes the entry, and the server's black
        // list becomes empty.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        host.settle(300);
        choose(0);
        assertEquals(0, call("Interaction/getBlackList" + as(me, myToken)).getJSONArray("data").length());
        host.back();
        host.settle(500);
        // Two backs leave the black list and the common settings and return to SettingActivity,
        // where set_helpinfo is.
        host.back();
        host.settle(500);

        host.click("set_helpinfo");
        HelpInfoActivity help = (HelpInfoActivity) host.settle(1000);
        WebView page = (WebView) help.findViewById(R.id.help_show);
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded URL must point at the test server's help page with the android platform
        // segment; the page is then fetched over HTTP.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/index.php?s=/home/help/help/platform/android/"));
        // The HTML is decoded as UTF-8 so the Chinese checks below match.
        String html = new String(readAll(new java.net.URL(url).openStream()), "UTF-8");
        // A boy reads the common help, not the goddesses'.
        assertTrue(html, html.contains("帮助") && !html.contains("女神"));
    }

    @Test
    public void feedbackVersionCheckAndLogOut() throws Exception {
        signIn();
        openSettings();
        host.click("set_about");
        host.settle(500);
        host.click("check_version");
        host.settle(1500);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        host.back();
        host.settle(500);
        host.click("意见反馈");
        host.settle(300);
        // Empty feedback is refused with a prompt; the second attempt, with text, is accepted.
        host.click("提交");
        host.settle(300);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        host.click("意见反馈");
        host.settle(300);
        host.type("et_content", "good");
        host.click("提交");
        host.settle(1500);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // Logging out stores an empty uid, and the server drops the old token: calls made with it
        // return ret -1000.
        host.click("exitlogin_btn");
        assertEquals(LoginActivity.class, host.settle(2000).getClass());
        assertEquals("", SharedPrefUtil.getUid(context));
        assertEquals(-1000, call("relation/getConversationList" + as(me, myToken)).getInt("ret"));
    }
}
