/*
 * Runs gold and diamond flows end to end: recharge through a switchable billing answer, income and
 * payment records, paging of record lists, a goddess's withdrawal and diamond exchange, and
 * one-time prize codes. Each test prepares the server, signs in through the app, and seeds other
 * accounts and money through admin and user API calls. It then checks both the screens and the
 * server's balances. The billing answer is static state set through billing.Billing, so tearDown
 * turns it off after every test.
 */
package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;

import com.belremex.android.activity.DiamondExchangeActivity;
import com.belremex.android.activity.GirlMainActivity;
import com.belremex.android.activity.PayGoldActivity;
import com.belremex.android.activity.WithdrawDataActivity;
import com.belremex.android.activity.WithdrawNextDataActivity;
import com.belremex.android.activity_common.ExchangeDialog;
import com.belremex.android.activity_girls.DiamondHistoryActivity;
import com.belremex.android.activity_common.GoldHistoryActivity;
import com.belremex.android.fragment_common.GoldsHistoryPaymentFragment;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.volley.ui.CreditDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Gold, diamonds and gifts: recharge, records, withdraw, exchange, prize codes. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * Not final, because goddessWithEarnings replaces it with a fresh AppHost for her second
     * sign-in.
     */
    private AppHost host = new AppHost();
    private Context context;

    @Before
    public void setUp() {
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // setAnswerPaid is static, so it is reset here; otherwise a test that set it to true would
        // pass a paid answer to the next.
        billing.Billing.setAnswerPaid(false);
    }


    /** Signs in on the app's login screen with Sina; a boy's main screen opens. */
    private void signIn() {
        host.signIn("btn_sina_oauth");
    }

    /** A second account made on the server, as another phone would; returns "/uid/x/token/y". */
    private static String buyer(int coin) throws Exception {
        // The cdkey name carries the amount: buyer(2400) adds GIFT2400 worth 2400 coins and
        // redeems it for the buyer.
        JSONObject token = call("user/login/type/other/openid/buyer/nickname/buyer").getJSONObject("data").getJSONObject("self_token");
        String auth = "/uid/" + token.getString("uid") + "/token/" + token.getString("token");
        call("admin/addCdkey/cdkey/GIFT" + coin + "/coin/" + coin);
        call("user/exchangePrize/cdkey/GIFT" + coin + auth);
        return auth;
    }

    private String me() {
        return "/uid/" + SharedPrefUtil.getUid(context) + "/token/" + SharedPrefUtil.getToken(context);
    }

    private String text(String idName) {
        // Resolves the view id from its resource name at runtime and reads that view's text on the
        // current screen; a missing view gives a null pointer.
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return ((android.widget.TextView) host.current().findViewById(id)).getText().toString();
    }

    /** A goddess signed in on the app (her "/uid/x/token/y"): a buyer's order of 2000 gold answered and rated 5, two gifts of 200. */
    private String goddessWithEarnings() throws Exception {
        signIn();
        String me = me();
        // Admin approval sets her join status to 1 and she completes her join info; the test
        // expects her next login to open the goddess screen.
        call("admin/setJoinStatus/target_uid/" + SharedPrefUtil.getUid(context) + "/status/1");
        call("user/completeJoinInfo/introduce/hi" + me);
        // 2400 coins cover the 2000 order plus two gifts of 200: 2000 + 400 = 2400.
        String buyer = buyer(2400);
        String task = call("task/publishTask/bid_price/2000/template_id/1/order_type/1" + buyer)
                .getJSONObject("data").getString("task_id");
        // Uploading with task_id answers the order with her video, and that vid then receives the
        // gifts.
        String vid = call("Video/uploadVideo/file_id/answer/task_id/" + task + me).getJSONObject("data").getString("vid");
        call("task/score/task_id/" + task + "/girl_uid/" + SharedPrefUtil.getUid(context) + "/score/5" + buyer);
        call("gift/buygift/vid/" + vid + "/gid/3/num/2" + buyer); // 400 diamonds for her
        // She signs in again as the goddess she now is.
        SharedPrefUtil.setUid(context, "");
        host = new AppHost();
        signIn();
        assertEquals(GirlMainActivity.class, host.current().getClass());
        return me();
    }

    /** Presses the exchange button of the prize row with the given title. */
    private static boolean exchange(android.view.View view, String title) {
        // Depth-first search of the view tree. On the TextView whose text equals title, it clicks
        // exchange_btn found through that view's parent, so the button must sit in the same row.
        // It returns performClick's result, and false when no view matches; a null title throws.
        if (view instanceof android.widget.TextView && title.equals(((android.widget.TextView) view).getText().toString())) {
            return ((android.view.View) view.getParent()).findViewById(R.id.exchange_btn).performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (exchange(((android.view.ViewGroup) view).getChildAt(i), title)) return true;
            }
        }
        return false;
    }

    @Test
    public void aRechargeAddsNoGoldUntilTheBillingAnswersPaid() throws Exception {
        signIn();
        host.click("ib_set");
        host.settle(1500);
        assertTrue(host.click("me_expiry"));
        assertEquals(PayGoldActivity.class, host.settle(3000).getClass());
        // A new account shows 510 gold here; the 300 choice must leave it unchanged while billing
        // answers unpaid.
        assertEquals("510", text("account_balance_tv"));
        assertTrue(host.click("300金币"));
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("未完成支付"));
        assertEquals("510", call("user/getUserCoin" + me()).getJSONObject("data").getString("coin"));
        host.click("确定");

        // With billing answering paid, the same choice adds 300: 510 + 300 = 810, both on screen
        // and in shared preferences.
        billing.Billing.setAnswerPaid(true);
        host.click("300金币");
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("充值成功"));
        assertEquals("810", text("account_balance_tv"));
        assertEquals("810", SharedPrefUtil.getCoin(context));
    }

    @Test
    public void recordsShowIncomeAndPaymentsApart() throws Exception {
        signIn();
        // A 500 order is published through the API so the payments list has an entry to set apart
        // from the sign-up reward.
        call("task/publishTask/bid_price/500/template_id/1/order_type/1" + me());
        host.click("ib_set");
        host.settle(1500);
        assertTrue(host.click("diamond_rel"));
        Activity credit = host.settle(3000);
        assertEquals(CreditDetailActivity.class, credit.getClass());
        assertTrue(host.screen(), host.screen().contains("注册奖励"));
        // Today's date in yyyy-MM-dd must appear in the list, so the reward is dated today.
        assertTrue(host.screen(), host.screen().contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        assertFalse(host.screen().contains("发布定制"));
        // The spinner sits in the action bar's custom view; selection 2 swaps the list to
        // payments, where the reward is gone.
        Spinner items = (Spinner) credit.getActionBar().getCustomView().findViewById(R.id.sp_center);
        items.setSelection(2); // 历史总支出
        host.settle(3000);
        assertTrue(host.screen(), host.screen().contains("发布定制"));
        assertFalse(host.screen().contains("注册奖励"));

        // The older gold history reads the same list in the same order.
        host.start(new Intent(context, GoldHistoryActivity.class), -1);
        Activity history = host.settle(2000);
        // Navigation item 2 of this screen must hold the payments fragment and show the same order
        // entry.
        history.getActionBar().setSelectedNavigationItem(2);
        host.settle(3000);
        assertEquals(GoldsHistoryPaymentFragment.class, ((GoldHistoryActivity) history).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getClass());
        assertTrue(host.screen(), host.screen().contains("发布定制"));
    }

    @Test
    public void recordListsLoadTheirSecondPageAgainAfterARefresh() throws Exception {
        signIn();
        String buyer = buyer(5000);
        String vid = call("Video/uploadVideo/file_id/mine/description/mine" + me()).getJSONObject("data").getString("vid");
        // Each round adds a 1000-coin income, a 500 payment and a gift that brings me diamonds. 21
        // rounds give each list 21 rows, enough for rows[0] > 20.
        for (int i = 0; i < 21; i++) {
            call("admin/addCdkey/cdkey/WEEK" + i + "/coin/1000");
            call("user/exchangePrize/cdkey/WEEK" + i + me());
            call("task/publishTask/bid_price/500/template_id/1/order_type/1" + me());
            call("gift/buygift/vid/" + vid + "/gid/3/num/1" + buyer);
        }
        // This week's gold income and payments; all diamond income and this week's.
        Object[][] lists = {{GoldHistoryActivity.class, 1}, {GoldHistoryActivity.class, 3}, {DiamondHistoryActivity.class, 0}, {DiamondHistoryActivity.class, 1}};
        for (Object[] list : lists) {
            host.start(new Intent(context, (Class<?>) list[0]), -1);
            Activity history = host.settle(2000);
            history.getActionBar().setSelectedNavigationItem((Integer) list[1]);
            host.settle(3000);
            // nextPageAfterRefresh returns two row counts; the first must exceed 20 and the second
            // must equal it, so a refresh loads the second page again.
            int[] rows = host.nextPageAfterRefresh(history.findViewById(R.id.golds_lv));
            assertTrue(rows[0] > 20);
            assertEquals(rows[0], rows[1]);
        }
    }

    @Test
    public void aGoddessWithdrawsToAValidCardWithinHerBalance() throws Exception {
        String me = goddessWithEarnings();
        host.click("igirl_home");
        host.settle(3000);
        assertTrue(host.click("btn_withdraw"));
        assertEquals(WithdrawDataActivity.class, host.settle(3000).getClass());
        host.type("et_truename", "张三");
        host.type("et_IDcard", "110105194912310021"); // wrong check digit
        host.type("et_BankName", "工商银行");
        host.type("et_accountBank", "6222020200000000006");
        host.type("et_phoneNO", "13800138000");
        // The wrong check digit is refused with the error toast; the ID ending in X then passes.
        host.click("bt_checkbtn");
        host.settle(1000);
        assertEquals("信息填写错误", ShadowToast.getTextOfLatestToast());
        host.type("et_IDcard", "11010519491231002X");
        host.type("et_accountBank", "6222020200000000007"); // fails the Luhn check
        host.click("bt_checkbtn");
        host.settle(1000);
        // A card number failing the check keeps the form open.
        assertEquals(WithdrawDataActivity.class, host.current().getClass());
        host.type("et_accountBank", "6222020200000000006");
        host.click("bt_checkbtn");
        assertEquals(WithdrawNextDataActivity.class, host.settle(3000).getClass());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Her balance is 200, so typing 300 is refused at once, while 200 is accepted and leaves
        // 0.
        host.type("et_withdrawal", "300");
        host.settle(500);
        assertEquals("提现金额大于您的当前余额哦~", ShadowToast.getTextOfLatestToast());
        host.type("et_withdrawal", "200");
        host.click("btn_withdraw");
        host.settle(2000);
        assertEquals("申请提现成功!", ShadowToast.getTextOfLatestToast());
        // The server's withdraw info must show balance 0 and exactly one request, the one just
        // made.
        JSONObject info = call("user/applyWithdrawInfo" + me).getJSONObject("data");
        assertEquals(0, info.getDouble("balance"), 0.001);
        assertEquals(1, info.getJSONObject("withdraw_list").getJSONArray("withdraw_list").length());
    }

    @Test
    public void aGoddessExchangesDiamondsOnlyForWhatSheCanPay() throws Exception {
        String me = goddessWithEarnings();
        host.click("igirl_set");
        host.settle(1500);
        // Her gift records, from her homepage, and her diamond records.
        assertTrue(host.click("我的主页"));
        host.settle(3000);
        assertTrue(host.click("gift_rel"));
        host.settle(3000);
        assertTrue(host.screen(), host.screen().contains("400"));
        host.back();
        host.settle(1000);
        host.back();
        host.settle(1000);
        host.start(new Intent(context, DiamondHistoryActivity.class), -1);
        host.settle(3000);
        assertTrue(host.screen(), host.screen().contains("收到礼物 香水 x2"));
        host.back();
        host.settle(1000);
        assertTrue(host.click("兑换"));
        assertEquals(DiamondExchangeActivity.class, host.settle(3000).getClass());
        // Each prize shown on screen is sorted against her 400 diamonds: above 400 is dear, at or
        // below is cheap. Both must be found, because exchange throws on a null title.
        String dear = null, cheap = null;
        org.json.JSONArray items = call("user/getItemsList" + me).getJSONObject("data").getJSONArray("item_list");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String title = item.getString("title");
            if (!host.screen().contains(title)) continue;
            if (item.getInt("diamond") > 400) dear = title;
            else cheap = title;
        }
        exchange(host.current().getWindow().getDecorView(), dear);
        host.settle(1000);
        // Pressing the dear prize must show the dialog_message text; ok closes it.
        assertTrue(host.screen(), host.screen().contains(context.getString(R.string.dialog_message)));
        host.click(context.getString(R.string.ok));
        exchange(host.current().getWindow().getDecorView(), cheap);
        host.settle(1000);
        host.click(context.getString(R.string.ok));
        host.settle(2000);
        // The cheap prize must appear in her exchange history, and her diamonds must drop below
        // 400.
        assertTrue(call("user/exchangeHistory" + me).getJSONObject("data").getJSONArray("exchange_list").toString().contains(cheap));
        assertTrue(call("user/getItemsList" + me).getJSONObject("data").getInt("diamond") < 400);
    }

    @Test
    public void aPrizeCodeIsRedeemedOnce() throws Exception {
        signIn();
        // A 100-coin code on top of the 510 start gives 610.
        call("admin/addCdkey/cdkey/LUCKY/coin/100");
        host.click("ib_set");
        host.settle(1500);
        host.click("women_page_set_img");
        host.settle(1500);
        assertTrue(host.click("兑换"));
        host.settle(3000);
        // The padded input must still redeem, so the spaces are dropped before the code is
        // checked.
        host.type("cd_key", " LUCKY ");
        host.click("btn_exchange");
        assertEquals(ExchangeDialog.class, host.settle(3000).getClass());
        assertTrue(host.screen(), host.screen().contains("兑奖成功"));
        assertEquals("610", call("user/getUserCoin" + me()).getJSONObject("data").getString("coin"));
        host.click("dialog_dimiss");
        host.settle(1000);
        // The second press resends the same code still in the field and is refused; the balance
        // stays at 610.
        host.click("btn_exchange");
        host.settle(3000);
        assertTrue(host.screen(), host.screen().contains("兑奖码无效或已被使用"));
        assertEquals("610", call("user/getUserCoin" + me()).getJSONObject("data").getString("coin"));
    }
}
