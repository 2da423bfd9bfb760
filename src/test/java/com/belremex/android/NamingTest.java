/*
 * Robolectric tests of the video naming (bidding) flow, each driving the app's screens through an
 * AppHost and checking the outcome against the server that AppHost.call reaches. Accounts are
 * strings of the form "uid/<uid>/token/<token>", appended as the last path segments of an
 * endpoint, and split("/")[1] recovers the uid. account and girlWithVideo build the other side of
 * a scene on the server alone. signIn makes the app's own user, whose credentials are then read
 * back from SharedPrefUtil. Screens are driven by clicking views by id name or label and then
 * calling settle, which returns the activity then shown.
 */
package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belremex.android.activity.CommentNameActivity;
import com.belremex.android.activity.GirlVideoListActivity;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Naming (sponsoring) a girl's video by bidding; naming requests, named videos, the girl's own videos. */
@RunWith(RobolectricTestRunner.class)
public class NamingTest {
    /**
     * JUnit builds a fresh test instance for each test method, so each test gets its own AppHost
     * and no screen state carries over between tests.
     */
    private final AppHost host = new AppHost();
    private Context context;

    @Before
    public void setUp() {
        // Runs before each test, ahead of reading the application context that the intents and
        // preference reads below use.
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
    }


    /** A user signed in on another device: "uid/<uid>/token/<token>". */
    static String account(String openid) throws Exception {
        // The openid doubles as the nickname, so later screen checks can look for the openid (such
        // as "girl3") as text. The self_token object carries the uid and token that make up the
        // account string.
        JSONObject token = call("user/login/type/sina/openid/" + openid + "/nickname/" + openid)
                .getJSONObject("data").getJSONObject("self_token");
        return "uid/" + token.getString("uid") + "/token/" + token.getString("token");
    }

    /** An approved goddess with one public video open for naming; returns {account, vid}. */
    static String[] girlWithVideo(String openid) throws Exception {
        String girl = account(openid);
        // Sets join status 1 for the uid and then completes the join info, both before the upload,
        // so the video comes from an account in the approved state.
        call("admin/setJoinStatus/target_uid/" + girl.split("/")[1] + "/status/1");
        call("user/completeJoinInfo/introduce/hi/" + girl);
        // The file id is "f" plus the openid, so each girl's upload uses its own file id; the
        // returned vid is what bids and comment lookups use.
        JSONObject v = call("Video/uploadVideo/file_id/f" + openid + "/description/clip/" + girl).getJSONObject("data");
        return new String[] {girl, v.getString("vid")};
    }

    /** The app's user signs in with Sina on the login screen. */
    private void signIn() {
        host.signIn("btn_sina_oauth");
    }

    /**
     * Resolves the id name against the current activity's package, so it reads whichever screen is
     * on top. A name that doesn't resolve gives a null view, and the getText call then fails the
     * test.
     */
    private String text(String idName) {
        Activity a = host.current();
        return ((TextView) a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()))).getText().toString();
    }

    /**
     * Reads the balance from the server's user info, so gold movements are checked there rather
     * than on screen.
     */
    static int coin(String account) throws Exception {
        return call("user/getUserInfo/" + account).getJSONObject("data").getInt("coin");
    }

    /** From the girl's video list: subscribe, then 冠名 opens the naming screen of her video. */
    private Activity openNaming(String girl) {
        // target_uid is the uid segment of the girl's account string.
        Intent list = new Intent(context, GirlVideoListActivity.class).putExtra("target_uid", girl.split("/")[1]);
        host.start(list, -1);
        host.settle(2000);
        // The first btn_name click subscribes and the second, after a settle, opens naming; both
        // clicks are asserted so a missing button fails here.
        assertTrue(host.click("btn_name"));
        host.settle(1000);
        assertTrue(host.click("btn_name"));
        return host.settle(3000);
    }

    /**
     * Worked numbers: with no bids the screen starts at 100, and one ib_addPrice makes 200. That
     * bid becomes the top price, the next allowed price becomes 300 and the naming count 1. The
     * server shows this user as top bidder and 200 taken from the balance.
     */
    @Test
    public void aBidFromTheGirlsListNamesHerVideoAndMovesTheGold() throws Exception {
        String[] girl = girlWithVideo("girl1");
        signIn();
        // Built only after signIn, since only then does SharedPrefUtil hold this user's uid and
        // token.
        String me = "uid/" + SharedPrefUtil.getUid(context) + "/token/" + SharedPrefUtil.getToken(context);
        int coin = coin(me);
        assertEquals(CommentNameActivity.class, openNaming(girl[0]).getClass());
        assertEquals("100", text("tv_currentPrice"));
        assertEquals(String.valueOf(coin), text("tv_availCoin"));
        host.click("ib_addPrice");
        host.click("ib_normalBid");
        host.settle(300);
        // The bid is sent only from the confirmation dialog's 好的 button; the click is asserted so
        // a missing dialog fails.
        assertTrue(host.click("好的"));
        host.settle(2000);
        assertEquals("出价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("200", text("tv_topPrice"));
        assertEquals("300", text("tv_currentPrice"));
        assertEquals("1", text("tv_nameCount"));
        JSONObject info = call("video/getNameVideoInfo/vid/" + girl[1] + "/" + me).getJSONObject("data");
        assertEquals(SharedPrefUtil.getUid(context), info.getJSONObject("top_price").getString("uid"));
        assertEquals(coin - 200, coin(me));
        // A comment on the naming screen.
        host.type("et_content", "加油");
        host.click("btn_send");
        host.settle(2000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The comment is looked for on the server's first page of ten comments, not only on
        // screen.
        String comments = call("message/getVideoCommentList/vid/" + girl[1] + "/page_index/1/page_size/10/" + me).toString();
        assertTrue(comments, comments.contains("加油"));
    }

    private String me() {
        return "uid/" + SharedPrefUtil.getUid(context) + "/token/" + SharedPrefUtil.getToken(context);
    }

    /**
     * fixed is passed through as is: "0" for an ordinary bid, "1" for a fixed-price one. Callers
     * compare the result's ret field.
     */
    private static JSONObject bid(String account, String vid, int price, String fixed) throws Exception {
        return call("video/nameVideo/vid/" + vid + "/price/" + price + "/is_fixed/" + fixed + "/" + account);
    }

    /**
     * Worked numbers: a rival bid of 50 is refused with ret 2 while 300 is accepted, so the screen
     * starts at 300 + 100 = 400. The rival then raises to 500, so this user's bid at 400 is
     * refused and the screen refreshes to top 500 and next price 600, which exceeds this user's
     * balance.
     */
    @Test
    public void bidsBelowTheMinimumAboveTheBalanceOrBelowANewerTopAreRefused() throws Exception {
        String[] girl = girlWithVideo("girl2");
        String rival = account("rival");
        int rivalCoin = coin(rival);
        assertEquals(2, bid(rival, girl[1], 50, "0").getInt("ret"));
        assertEquals(0, bid(rival, girl[1], 300, "0").getInt("ret"));
        signIn();
        openNaming(girl[0]);
        // The floor is one step above the top bid; minus at the floor stays there.
        assertEquals("400", text("tv_currentPrice"));
        host.click("ib_decPrice");
        assertEquals("400", text("tv_currentPrice"));
        // A second, higher bid from the rival while this screen is open: only the held difference moves.
        assertEquals(0, bid(rival, girl[1], 500, "0").getInt("ret"));
        assertEquals(rivalCoin - 500, coin(rival));
        // Bids at the stale 400 still on screen, so the server's refusal and the refresh are what
        // is tested.
        host.click("ib_normalBid");
        host.settle(300);
        host.click("好的");
        host.settle(2000);
        assertEquals("当前最高价已经更改，请重新确认出价...", ShadowToast.getTextOfLatestToast());
        assertEquals("500", text("tv_topPrice"));
        assertEquals("600", text("tv_currentPrice"));
        // 600 is more than the balance: no dialog, a toast, and the top-up screen one tap away.
        int mine = coin(me());
        assertTrue(mine < 600);
        host.click("ib_normalBid");
        assertEquals("金币不够,请充值哦~", ShadowToast.getTextOfLatestToast());
        // The refused attempt leaves the balance exactly as it was.
        assertEquals(mine, coin(me()));
        host.click("tv_recharge");
        // Compared by simple name, since the top-up activity class isn't imported here.
        assertEquals("PayGoldActivity", host.settle(2000).getClass().getSimpleName());
    }

    /**
     * This user holds a 200 bid. rich gets 5000 coins through the k1 cdkey and bids at a fixed
     * price with price 0, which the server answers with ret 1. This user's balance then returns to
     * its value before the 200 bid.
     */
    @Test
    public void aFixedPriceWinsTheVideoRefundsTheOthersAndShowsInTheLists() throws Exception {
        String[] girl = girlWithVideo("girl3");
        signIn();
        int mine = coin(me());
        assertEquals(0, bid(me(), girl[1], 200, "0").getInt("ret"));
        String rich = account("rich");
        call("admin/addCdkey/cdkey/k1/coin/5000");
        call("user/exchangePrize/cdkey/k1/" + rich);
        assertEquals(1, bid(rich, girl[1], 0, "1").getInt("ret"));
        assertEquals(mine, coin(me()));
        // The user's naming requests: the video he bid on, with the winner among the top bids.
        host.start(new Intent(context, com.belremex.android.activity.CommonNamingActivity.class), -1);
        // settle may return null; an empty string is then used, so the contains check below fails
        // on it.
        String requests = host.settle(2000) == null ? "" : host.screen();
        assertTrue(requests, requests.contains("girl3") && requests.contains("rich"));
        // The winner's named videos.
        host.start(new Intent(context, com.belremex.android.activity.NamedVideoActivity.class)
                .putExtra("uid", rich.split("/")[1]), -1);
        host.settle(2000);
        android.widget.ListView named = (android.widget.ListView) host.current().findViewById(R.id.lv_named_video);
        // rich has won exactly one video, so the named-video list holds one row.
        assertEquals(1, named.getAdapter().getCount());
    }

    /**
     * Here the app's own user is the goddess: approved, joined and uploading "fmine", before fan1
     * bids 200 from the server side. Her homepage data is passed whole as the "data" extra, so the
     * screen shows one request at a top price of 200.
     */
    @Test
    public void theGoddessSeesWhatWaitsForANameAndWhoAsked() throws Exception {
        signIn();
        call("admin/setJoinStatus/target_uid/" + SharedPrefUtil.getUid(context) + "/status/1");
        call("user/completeJoinInfo/introduce/hi/" + me());
        String vid = call("Video/uploadVideo/file_id/fmine/description/clip/" + me()).getJSONObject("data").getString("vid");
        assertEquals(0, bid(account("fan1"), vid, 200, "0").getInt("ret"));
        String data = call("member/getgirlhomepagenew/" + me()).getJSONObject("data").toString();
        host.start(new Intent(context, com.belremex.android.activity.VideoManageActivity.class).putExtra("data", data), -1);
        host.settle(1500);
        assertEquals("1", text("tv_name_count"));
        assertEquals("200", text("tv_top_price"));
        assertTrue(host.click("ll_name_person_list"));
        assertEquals("WaitNameActivity", host.settle(2000).getClass().getSimpleName());
        // Clicked on the WaitNameActivity screen just opened; it leads on to the requester list,
        // where fan1's nickname appears.
        assertTrue(host.click("ll_name_more"));
        assertEquals("NameAskListActivity", host.settle(2000).getClass().getSimpleName());
        assertTrue(host.screen(), host.screen().contains("fan1"));
    }

    /**
     * Uses VideoNamingActivity, opened straight from the vid. At the floor of 100 a minus tap is
     * refused with a toast, and a 100 bid leaves mine - 100 shown as available.
     */
    @Test
    public void theNewerNamingScreenBidsCommentsAndOffersTheTopUp() throws Exception {
        String[] girl = girlWithVideo("girl4");
        signIn();
        int mine = coin(me());
        host.start(new Intent(context, com.belremex.android.activity_common.VideoNamingActivity.class)
                .putExtra("vid", girl[1]), -1);
        host.settle(2000);
        assertEquals("100", text("tv_currentPrice"));
        host.click("ib_decPrice");
        assertEquals("已经是最低冠名价，不能再减价！", ShadowToast.getTextOfLatestToast());
        host.click("ib_normalBid");
        host.settle(300);
        assertTrue(host.click("好的"));
        host.settle(2000);
        assertEquals("出价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(mine - 100), text("tv_availCoin"));
        // The adapter is taken before sending, so the +1 count shows that the same list grew in
        // place.
        android.widget.ListAdapter comments = ((android.widget.ListView) host.current().findViewById(R.id.lv_comment)).getAdapter();
        int shown = comments.getCount();
        host.type("et_content", "好看");
        host.click("btn_send");
        host.settle(2000);
        assertEquals(shown + 1, comments.getCount());
        String sent = call("message/getVideoCommentList/vid/" + girl[1] + "/page_index/1/page_size/10/" + me()).toString();
        assertTrue(sent, sent.contains("好看"));
        // The rest of the balance is not enough for a bid far above it: the dialog offers the top-up.
        for (int i = 0; i < mine / 100; i++) {
            host.click("ib_addPrice");
        }
        host.click("ib_normalBid");
        host.settle(300);
        assertTrue(host.click("充值"));
        assertEquals("PayGoldActivity", host.settle(2000).getClass().getSimpleName());
    }
}
