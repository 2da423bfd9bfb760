/*
 * Robolectric tests of private video orders: a buyer placing ordinary and privileged orders on the
 * order form, and a goddess taking, shooting and delivering an order that the buyer then rates.
 * One simulated phone switches between accounts by writing uid and token into SharedPrefUtil,
 * while the other side of each scene is built with AppHost.call on the server. Balances come from
 * user/getUserCoin, and the assertions expect a newly signed-in account to hold 510 coins, so a
 * 500 order leaves 10. Each screen step clicks by id or label and then settles before checking the
 * activity or toast.
 */
package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.RatingBar;

import com.belremex.android.activity.GirlFindActivity;
import com.belremex.android.activity.GirlMainActivity;
import com.belremex.android.activity.BoyVideoPublishActivity;
import com.belremex.android.activity.MediaPreviewActivity;
import com.belremex.android.activity.MediaRecorderActivity;
import com.belremex.android.activity_common.OrderDetailsActivity;
import com.belremex.android.activity_common.OrderVideoActivity;
import com.belremex.android.activity_common.OrderVideoListActivity;
import com.belremex.android.activity_common.PrivateOrderingActivity;
import com.belremex.android.activity_common.PrivateOrderingHistoryActivity;
import com.belremex.android.activity_common.ScoreDialog;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Private video orders: place, take, follow and rate. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Not final, because the goddess test replaces it with a fresh AppHost to sign in a second
     * time.
     */
    private AppHost host = new AppHost();
    private Context context;

    @Before
    public void setUp() {
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
    }


    private void signIn() {
        host.signIn("btn_sina_oauth");
    }

    private String me() {
        // Starts with a slash, unlike the account strings in NamingTest, so it is concatenated
        // straight after an endpoint name.
        return "/uid/" + SharedPrefUtil.getUid(context) + "/token/" + SharedPrefUtil.getToken(context);
    }

    private int coin() throws Exception {
        return call("user/getUserCoin" + me()).getJSONObject("data").getInt("coin");
    }

    private String text(String idName) {
        // Looks the id up in the application's resources, then finds the view in whichever
        // activity is current.
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return ((android.widget.TextView) host.current().findViewById(id)).getText().toString();
    }

    /** From the private orders screen to the order form. */
    private void openOrderForm() {
        signIn();
        host.start(new Intent(context, PrivateOrderingActivity.class), -1);
        host.settle(2000);
        // openOrderForm signs in itself, and the click is asserted so a missing button fails here.
        assertTrue(host.click("send_ordering"));
        assertEquals(OrderVideoActivity.class, host.settle(2000).getClass());
    }

    /**
     * Worked numbers: the form opens at the minimum of 500, and a minus tap is refused with a
     * toast. Empty content is refused too. The placed order takes 500 of 510, leaving 10.
     */
    @Test
    public void aBuyerPlacesAnOrderAtTheMinimumPrice() throws Exception {
        openOrderForm();
        assertEquals("500", text("tv_currentPrice"));
        host.click("ib_decPrice");
        assertEquals("最低500哦", ShadowToast.getTextOfLatestToast());
        assertEquals("500", text("tv_currentPrice"));
        host.click("btn_public_order");
        assertEquals("亲，请填写订制内容！！", ShadowToast.getTextOfLatestToast());
        host.type("et_extra_info", "跳一段舞");
        host.click("btn_public_order");
        assertEquals(PrivateOrderingActivity.class, host.settle(3000).getClass());
        assertEquals("发布定制成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(10, coin());
        // The order is followed on the private orders screen.
        assertTrue(host.screen(), host.screen().contains("申请中"));
    }

    /**
     * One plus step moves 500 to 600, above the 510 held, so the form stays open with a 金币不足 toast
     * and all 510 coins remain.
     */
    @Test
    public void anOrderDearerThanTheGoldIsRefused() throws Exception {
        openOrderForm();
        host.click("ib_addPrice");
        assertEquals("600", text("tv_currentPrice"));
        host.type("et_extra_info", "跳一段舞");
        host.click("btn_public_order");
        host.settle(2000);
        assertEquals(OrderVideoActivity.class, host.current().getClass());
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(510, coin());
    }

    /**
     * A new buyer has no delivered orders, yet last_finish still opens the list screen, which
     * shows the refusal as a toast.
     */
    @Test
    public void aBuyerWithNoDeliveredOrderIsToldSo() {
        signIn();
        host.start(new Intent(context, PrivateOrderingActivity.class), -1);
        host.settle(2000);
        assertTrue(host.click("last_finish"));
        assertEquals(OrderVideoListActivity.class, host.settle(2000).getClass());
        assertEquals("没有当前用户任务信息", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Worked numbers: 510 at sign-in plus 500 from the MORE cdkey gives 1010. A privileged order
     * has a floor of 1000, so placing it leaves 10. Mei is created and approved on the server
     * first so the search by her uid finds her.
     */
    @Test
    public void aPrivilegedOrderGoesToTheGoddessChosenBySearch() throws Exception {
        JSONObject goddess = call("user/login/type/other/openid/goddess/nickname/Mei").getJSONObject("data").getJSONObject("self_token");
        call("admin/setJoinStatus/target_uid/" + goddess.getString("uid") + "/status/1");
        call("user/completeJoinInfo/introduce/hi/uid/" + goddess.getString("uid") + "/token/" + goddess.getString("token"));
        openOrderForm();
        call("admin/addCdkey/cdkey/MORE/coin/500");
        call("user/exchangePrize/cdkey/MORE" + me());
        host.click("rl_type_chioce");
        host.settle(1000);
        assertTrue(host.click("特权订制"));
        host.settle(2000);
        assertTrue(host.click("girl_search"));
        host.click("girl_ok_rel");
        // Confirming the search with an empty field is refused with a toast, before any uid is
        // typed.
        assertEquals("您输入的女神ID为空喔!", ShadowToast.getTextOfLatestToast());
        host.type("et_girl_name", goddess.getString("uid"));
        host.click("girl_ok_rel");
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("Mei"));
        // Choosing her from the results returns to the order form, now showing her nickname and
        // the privileged floor.
        assertTrue(host.click("main_item"));
        assertEquals(OrderVideoActivity.class, host.settle(2000).getClass());
        assertEquals("Mei", text("tv_nickname"));
        assertEquals("1000", text("tv_currentPrice"));
        host.click("ib_decPrice");
        assertEquals("最低1000哦", ShadowToast.getTextOfLatestToast());
        host.type("et_extra_info", "唱首歌给我");
        host.click("btn_public_order");
        host.settle(3000);
        assertEquals("发布定制成功！", ShadowToast.getTextOfLatestToast());
        // The server stores the order with type 3 and her uid as girl_uid.
        JSONObject task = call("task/getMyTaskList" + me()).getJSONObject("data").getJSONArray("task_info").getJSONObject(0);
        assertEquals(3, task.getInt("type"));
        assertEquals(goddess.getInt("uid"), task.getInt("girl_uid"));
        assertEquals(10, coin());
    }

    /**
     * Both roles share one phone: the uid and token in SharedPrefUtil are switched between the
     * goddess and the buyer, and screens are started again after each switch.
     */
    @Test
    public void aGoddessTakesAnOrderFromHerSquareAndTheBuyerRatesHerAnswer() throws Exception {
        // This phone's account becomes a goddess and signs in again as one.
        signIn();
        String goddessUid = SharedPrefUtil.getUid(context);
        call("admin/setJoinStatus/target_uid/" + goddessUid + "/status/1");
        call("user/completeJoinInfo/introduce/hi" + me());
        // Clearing the stored uid and signing in through a new AppHost makes the app sign in
        // afresh, this time landing on the goddess main screen.
        SharedPrefUtil.setUid(context, "");
        host = new AppHost();
        signIn();
        assertEquals(GirlMainActivity.class, host.current().getClass());
        // Her credentials are kept so the phone can switch back to her after acting as the buyer.
        String goddess = me(), goddessToken = SharedPrefUtil.getToken(context);
        // A buyer on another phone orders.
        JSONObject token = call("user/login/type/other/openid/buyer/nickname/buyer").getJSONObject("data").getJSONObject("self_token");
        // The buyer's order is published on the server only, with a bid of 500, template 2 and
        // order type 1; its task_id is kept for the score call.
        String task = call("task/publishTask/bid_price/500/template_id/2/order_type/1/extra_info/sing/uid/" + token.getString("uid")
                + "/token/" + token.getString("token")).getJSONObject("data").getString("task_id");

        // She finds it in her task square and takes it.
        host.start(new Intent(context, GirlFindActivity.class).putExtra("list_type", "task"), -1);
        host.settle(3000);
        assertTrue(host.screen(), host.screen().contains("报名中"));
        assertTrue(host.click("holder_order"));
        assertEquals(OrderDetailsActivity.class, host.settle(2000).getClass());
        assertTrue(host.click("接单"));
        host.settle(2000);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screen(), host.screen().contains("拍摄"));

        // The buyer follows the order on this phone: no score before the answer.
        SharedPrefUtil.setUid(context, token.getString("uid"));
        SharedPrefUtil.setToken(context, token.getString("token"));
        host.start(new Intent(context, PrivateOrderingActivity.class), -1);
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("等待上传视频"));
        assertTrue(host.click("等待上传视频"));
        assertEquals(OrderDetailsActivity.class, host.settle(2000).getClass());
        assertFalse(host.screen(), host.screen().contains("评分"));
        // The server refuses a score before delivery, with this message.
        assertEquals("女神还没有交付视频", call("task/score/task_id/" + task + "/girl_uid/" + goddessUid + "/score/4" + me()).getString("msg"));
        host.back();
        host.settle(1000);

        // Back on her phone, she shoots her answer from the order and publishes it.
        SharedPrefUtil.setUid(context, goddessUid);
        SharedPrefUtil.setToken(context, goddessToken);
        host.start(new Intent(context, GirlFindActivity.class).putExtra("list_type", "task"), -1);
        host.settle(3000);
        assertTrue(host.click("holder_order"));
        assertEquals(OrderDetailsActivity.class, host.settle(2000).getClass());
        assertTrue(host.click("拍摄"));
        assertEquals(MediaRecorderActivity.class, host.settle(1000).getClass());
        RecordAndPublishTest.record(host, 11000);
        assertTrue(host.click("ib_next"));
        assertEquals(MediaPreviewActivity.class, host.settle(3000).getClass());
        host.click("btn_finish");
        assertEquals(BoyVideoPublishActivity.class, host.settle(3000).getClass());
        host.type("et_video_describe", "给你唱");
        host.click("btn_video_publish");
        host.settle(6000);
        // The screen dump is the assertion message, so a wrong toast reports what was on screen.
        assertEquals(host.screen(), "视频发布成功！", ShadowToast.getTextOfLatestToast());
        // Back to the buyer, whose order now waits for a score.
        SharedPrefUtil.setUid(context, token.getString("uid"));
        SharedPrefUtil.setToken(context, token.getString("token"));
        host.start(new Intent(context, PrivateOrderingActivity.class), -1);
        host.settle(2000);
        assertTrue(host.click("等待打分中"));
        host.settle(2000);
        assertTrue(host.click("评分"));
        assertEquals(ScoreDialog.class, host.settle(2000).getClass());
        ((RatingBar) host.current().findViewById(R.id.rating_star)).setRating(4);
        host.click("btn_score");
        host.settle(2000);
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
        // Uses her credentials kept earlier; a balance above zero shows that the rating credited
        // her.
        assertTrue(call("user/applyWithdrawInfo" + goddess).getJSONObject("data").getDouble("balance") > 0);

        // The history screen lists the order as completed.
        host.start(new Intent(context, PrivateOrderingHistoryActivity.class), -1);
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("任务完成"));

        // Her answer stands in the buyer's delivered videos and plays from there.
        host.start(new Intent(context, PrivateOrderingActivity.class), -1);
        host.settle(2000);
        assertTrue(host.click("last_finish"));
        assertEquals(OrderVideoListActivity.class, host.settle(2000).getClass());
        // The delivered list shows the buyer's nickname in brackets.
        assertTrue(host.screen(), host.screen().contains("[buyer]"));
        assertTrue(host.click("iv_purl"));
        android.app.Activity play = host.settle(3000);
        assertEquals("VideoDetailActivityNew", play.getClass().getSimpleName());
        // The vid being played must match the first finished-task video that the server reports
        // for the buyer.
        String answer = call("task/getFinishedTaskVideos" + me()).getJSONObject("data").getJSONArray("task_list").getJSONObject(0).getString("vid");
        assertEquals(answer, play.getIntent().getStringExtra("vid"));
    }
}
