/*
 * Robolectric tests that drive the app through the host against the server that `AppHost.server()`
 * provides. They cover the login bonus, the level page, the ranking tabs, claiming a daily task
 * reward and the event pages. Each test signs in with `signIn()`, then clicks through views by id
 * or text and checks two things: the screen texts, and the server's answers read through `call`
 * and the `NamingTest` helpers. `texts` and `rows` flatten views into bracketed strings for the
 * `contains` and `indexOf` checks. `aDayPasses` reaches into the host's server by reflection so
 * the bonus can be checked on a following day without waiting.
 */
package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.android.activity.LoginBonusActivity;
import com.belremex.android.fragment.ExperienceFragment;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Level, rankings, daily tasks and achievements, the login bonus, events. */
@RunWith(RobolectricTestRunner.class)
public class RanksAndTasksTest {
    /**
     * Replaced by every `signIn()`, so later clicks and `screen()` calls go to the most recent
     * launch.
     */
    private AppHost host = new AppHost();
    private Context context;

    @Before
    public void setUp() {
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
    }

    /** Signs in with Sina on the login screen; returns the screen that comes up. */
    private Activity signIn() {
        // A guide flag of "1" skips the guide screen, which a first launch otherwise shows. An
        // empty uid makes the launch stop at the login screen instead of reusing a stored account.
        SharedPrefUtil.setGuidFlag(context, "1");
        SharedPrefUtil.setUid(context, "");
        host = new AppHost();
        host.launch();
        host.settle(3000);
        host.click("btn_sina_oauth");
        host.settle(300);
        host.click("授权");
        // Returns whatever is on top after five seconds. That is `LoginBonusActivity` on the first
        // sign-in of a day and `CommonMainActivity` on a repeat the same day, which the bonus test
        // relies on.
        return host.settle(5000);
    }

    /**
     * Read from the preferences on every call, so after each sign-in the "uid/…/token/…" suffix
     * names the newest account. It has no leading slash, so callers end their own path with "/".
     */
    private String me() {
        return "uid/" + SharedPrefUtil.getUid(context) + "/token/" + SharedPrefUtil.getToken(context);
    }

    /**
     * Depth-first text dump. Each visible TextView (buttons and edit fields included) adds its
     * text in brackets; for example, two labels "a" and "b" give "[a][b]". Only the TextView's own
     * visibility is checked, so visible text inside a hidden group still counts.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The texts of every row of the first list under the view, rows drawn or not. */
    private static String rows(View view) {
        if (view instanceof android.widget.ListView) {
            android.widget.ListView list = (android.widget.ListView) view;
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.append(texts(list.getAdapter().getView(i, null, list)));
            }
            return out.toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = rows(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Moves the user's last login bonus to yesterday, as if a day had passed since. */
    private static void aDayPasses(String uid) throws Exception {
        java.lang.reflect.Field backend = AppHost.class.getDeclaredField("backend");
        backend.setAccessible(true);
        // `get(null)` works only because `backend` is a static field.
        Object server = backend.get(null);
        java.lang.reflect.Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object st = store.get(server);
        java.lang.reflect.Method user = st.getClass().getDeclaredMethod("user", String.class);
        user.setAccessible(true);
        Object u = user.invoke(st, uid);
        java.lang.reflect.Field day = u.getClass().getDeclaredField("bonusDay");
        day.setAccessible(true);
        day.setLong(u, day.getLong(u) - 1);
    }

    @Test
    public void theLoginBonusShowsOverTheMainScreenAndGrowsOnTheSecondDay() throws Exception {
        // The first sign-in of the day must land on the bonus screen, and that screen must carry
        // both the day-one entry and the seven-day streak text.
        assertEquals(LoginBonusActivity.class, signIn().getClass());
        String first = host.screen();
        assertTrue(first, first.contains("第1天 10金币") && first.contains("连续登录7天"));
        host.click("rl_back");
        assertEquals("CommonMainActivity", host.settle(1000).getClass().getSimpleName());
        // Baseline balance, taken after the first day's bonus has been paid.
        int coin = NamingTest.coin(me());
        // Signing in again the same day gives nothing more and shows no bonus.
        assertEquals("CommonMainActivity", signIn().getClass().getSimpleName());
        assertEquals(coin, NamingTest.coin(me()));
        // Moves the stored bonus day back so the next sign-in counts as a second consecutive day.
        // The balance must then rise by exactly 20 over the baseline.
        aDayPasses(SharedPrefUtil.getUid(context));
        assertEquals(LoginBonusActivity.class, signIn().getClass());
        assertEquals(coin + 20, NamingTest.coin(me()));
    }

    @Test
    public void theLevelPageShowsGrowthAndExplainsIt() {
        // Route from the bonus screen: back to the main screen, then the settings tab, then the
        // level row. `click` returns false when no matching view is found.
        signIn();
        host.click("rl_back");
        host.settle(1000);
        host.click("ib_set");
        host.settle(2000);
        assertTrue(host.click("women_page_level_rel"));
        Activity level = host.settle(2000);
        assertEquals("LevelActivity", level.getClass().getSimpleName());
        // 5 growth from the first login; 95 more to the next level; the level table from the app's data.
        String shown = host.screen();
        assertTrue(shown, shown.contains("[5] [95]") && shown.contains("[0-99]") && shown.contains("[100-499]"));
        // The level badge shows (a drawable named by the level).
        assertNotNull(((android.widget.ImageView) level.findViewById(R.id.iv_user_level)).getDrawable());
        host.click("tv_whatgrowup");
        assertEquals("WhatGorwUpActivity", host.settle(1500).getClass().getSimpleName());
        // Returns to the level page so the second explanation link can be clicked there.
        host.back();
        host.settle(1000);
        host.click("tv_howgrowup");
        assertEquals("HowGorwUpActivity", host.settle(1500).getClass().getSimpleName());
    }

    @Test
    public void theExperienceRankListsUsersByTheirGrowth() throws Exception {
        // Two other users: uploads give growth (10 each) on top of the first login's 5.
        String one = NamingTest.account("upone");
        String two = NamingTest.account("uptwo");
        call("Video/uploadVideo/file_id/a1/description/a/" + one);
        call("Video/uploadVideo/file_id/b1/description/b/" + two);
        call("Video/uploadVideo/file_id/b2/description/b/" + two);
        // Element 1 of each returned pair is the video id that the gift purchase names. The income
        // check expects the goddess sent gift 3 to rank above the one sent gift 2.
        String[] low = NamingTest.girlWithVideo("glow"), high = NamingTest.girlWithVideo("ghigh");
        call("gift/buygift/gid/2/num/1/vid/" + low[1] + "/" + two);
        call("gift/buygift/gid/3/num/1/vid/" + high[1] + "/" + two);
        signIn();
        host.click("rl_back");
        host.settle(1000);
        host.click("ib_set");
        host.settle(2000);
        assertTrue(host.click("排行"));
        FragmentActivity ranks = (FragmentActivity) host.settle(2500);
        assertEquals("RankingListActivity", ranks.getClass().getSimpleName());
        // "header4" is the experience tab (it pairs with `lv_experience` in the refresh test).
        host.click("header4");
        host.settle(1500);
        String list = "";
        // If several `ExperienceFragment`s exist, the last one wins. If none is found, `list`
        // stays empty and every `indexOf` returns -1, so the assertion fails.
        for (Fragment f : ranks.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExperienceFragment) {
                list = rows(f.getView());
            }
        }
        // Pulls the nickname out of the stored user JSON string. If the pattern does not match,
        // `replaceAll` returns the whole string, and the later search then fails.
        String mine = SharedPrefUtil.getUserInfo(context).replaceAll(".*\"nickname\":\"([^\"]*)\".*", "$1");
        // `lastIndexOf` is used for this phone's own row, since the nickname can occur more than
        // once in the text.
        int a = list.indexOf("[uptwo]"), b = list.indexOf("[upone]"), c = list.lastIndexOf("[" + mine + "]");
        // Given a >= 0, the chain a < b < c also proves that all three names were found.
        assertTrue(list, a >= 0 && a < b && b < c);
        // The income tab (for a user who is no goddess): goddesses by the value of gifts they got.
        host.click("header3");
        host.settle(2500);
        String income = "";
        for (Fragment f : ranks.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.belremex.android.volley.ui.fragment.IncomeFragment) {
                income = rows(f.getView());
            }
        }
        assertTrue(income, income.indexOf("[ghigh]") >= 0 && income.indexOf("[ghigh]") < income.indexOf("[glow]"));
    }

    @Test
    public void aGoddessesRankListsLoadTheirSecondPageAgainAfterARefresh() throws Exception {
        // The cdkey gives the rich user 10000 coins. The user then buys gift 2 for 21 different
        // goddesses, so each of her lists holds more than the 20 rows the assertion requires.
        String rich = NamingTest.account("rich");
        call("admin/addCdkey/cdkey/RICH/coin/10000");
        call("user/exchangePrize/cdkey/RICH/" + rich);
        for (int i = 0; i < 21; i++) {
            call("gift/buygift/gid/2/num/1/vid/" + NamingTest.girlWithVideo("ranked" + i)[1] + "/" + rich);
        }
        signIn();
        // Approval (status 1) plus a completed join profile. The second `signIn()` then opens the
        // goddess main screen, which has the `igirl_set` tab.
        call("admin/setJoinStatus/target_uid/" + SharedPrefUtil.getUid(context) + "/status/1");
        call("user/completeJoinInfo/introduce/hi/" + me());
        signIn();
        host.click("igirl_set");
        host.settle(1500);
        host.click("我的主页");
        host.settle(3000);
        assertTrue(host.screen(), host.click("me_ranking"));
        Activity ranks = host.settle(2500);
        // Newcomers, her income rank, experience.
        String[][] tabs = {{"header2", "lv_newgay"}, {"header3", "lv_income"}, {"header4", "lv_experience"}};
        for (String[] tab : tabs) {
            host.click(tab[0]);
            host.settle(2500);
            // The list id is looked up by name at runtime. An unknown name gives id 0, and then
            // `findViewById` finds no view. `rows[0]` is the row count reached before the refresh
            // and `rows[1]` the count after it; equal counts mean the second page loaded again.
            int[] rows = host.nextPageAfterRefresh(ranks.findViewById(ranks.getResources().getIdentifier(tab[1], "id", ranks.getPackageName())));
            assertTrue(tab[1] + " " + rows[0], rows[0] > 20);
            assertEquals(tab[1], rows[0], rows[1]);
        }
    }

    @Test
    public void aFinishedTaskPaysItsRewardOnce() throws Exception {
        signIn();
        int coin = NamingTest.coin(me());
        // Opens the task screen directly by class name instead of through the menus.
        host.start(new Intent().setClassName(context, "com.belremex.android.activity_common.AchieveTaskActivity"), -1);
        host.settle(2500);
        // The first daily task, "每日登录", is done by signing in.
        assertTrue(host.screen().contains("每日登录"));
        assertTrue(host.click("task_status"));
        host.settle(2000);
        // The toast and the balance must both show the 10-coin reward.
        assertEquals("领取成功，获得10金币", ShadowToast.getTextOfLatestToast());
        assertEquals(coin + 10, NamingTest.coin(me()));
        // A second claim: the row no longer asks, and the server refuses it.
        host.click("task_status");
        host.settle(1000);
        assertEquals(coin + 10, NamingTest.coin(me()));
        // Asks the server directly for the same task's reward, bypassing the screen, to check that
        // the server itself refuses it.
        JSONObject again = call("mission/getreward/mission_id/1/type/0/" + me());
        assertEquals("奖励已经领取过了", again.getString("msg"));
        // An unfinished task is refused too.
        assertEquals("任务尚未完成", call("mission/getreward/mission_id/2/type/0/" + me()).getString("msg"));
    }

    @Test
    public void currentEventsOpenTheirPageAndThePastOnesAreListed() {
        signIn();
        // Opened by class name, like the task screen above.
        host.start(new Intent().setClassName(context, "com.belremex.android.activity.cardshoot.ActivityListActivity"), -1);
        host.settle(2500);
        String shown = host.screen();
        // The current event (500 diamonds) is listed, the past one (300) is not.
        assertTrue(shown, shown.contains("500钻石奖励") && !shown.contains("300钻石奖励"));
        host.click("500钻石奖励");
        assertEquals("ActivityHtmlActivity", host.settle(2000).getClass().getSimpleName());
        host.back();
        host.settle(1000);
        host.click("history_activity_img");
        assertEquals("HistoryEventActivity", host.settle(2500).getClass().getSimpleName());
        host.click("0"); // the past event's row (its video count)
        assertEquals("ActivityHtmlActivity", host.settle(2000).getClass().getSimpleName());
        // The older events screen lists every post; a post opens its page.
        host.start(new Intent().setClassName(context, "com.belremex.android.activity_common.EventActivity"), -1);
        Activity events = host.settle(2500);
        android.widget.ListView posts = (android.widget.ListView) events.findViewById(R.id.list_view);
        // The wrapped adapter's count leaves out the list's header rows, so 2 is the number of
        // posts alone.
        assertEquals(2, ((android.widget.HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount());
        // The position is in the ListView's own numbering, which includes any header rows.
        posts.performItemClick(null, 1, 0);
        assertEquals("ActivityHtmlActivity", host.settle(2000).getClass().getSimpleName());
    }
}
