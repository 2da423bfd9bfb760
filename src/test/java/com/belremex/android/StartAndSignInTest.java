/*
 * Robolectric tests for app start-up and sign-in. They cover the first-launch guide, signing in
 * with each platform button, a cancelled authorisation, and an approved goddess completing her
 * profile. They also cover the back-button exit dialog, switching between the main screens' tabs,
 * and start-up with no network, with no server, or with a wrong token. The preferences written
 * with `SharedPrefUtil` before `launch()` decide the start: the guide flag skips the guide, and a
 * stored uid skips the login screen and goes to the join check. Relaunching with a new `AppHost`
 * checks what the app remembered from the last run.
 */
package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belremex.android.activity.CompleteDataActivity;
import com.belremex.android.activity.GeneralDialog;
import com.belremex.android.activity.GirlMainActivity;
import com.belremex.android.activity.GuideActivity;
import com.belremex.android.activity.HomeActivity;
import com.belremex.android.activity.LoginActivity;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Open the app, sign in, complete the goddess profile, leave the app. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {
    private final AppHost host = new AppHost();
    private Context context;

    @Before
    public void setUp() {
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
    }

    /** Signs in through the login screen with the given platform button; returns the screen it opens. */
    private Activity signIn(String button) {
        SharedPrefUtil.setGuidFlag(context, "1");
        host.launch();
        assertEquals(LoginActivity.class, host.settle(3000).getClass());
        assertTrue(host.click(button));
        host.settle(300);
        assertTrue(host.click("授权"));
        return host.signedIn();
    }



    @Test
    public void firstLaunchShowsTheGuideThenTheLoginScreen() {
        // With no guide flag stored, the guide shows and the flag is set to "1".
        host.launch();
        assertEquals(GuideActivity.class, host.settle(3000).getClass());
        assertEquals("1", SharedPrefUtil.getGuidFlag(context));
        assertTrue(host.click("btn_enter"));
        assertEquals(LoginActivity.class, host.settle(2000).getClass());
    }

    @Test
    public void signInWithSinaOpensTheCommonMainAndIsRemembered() {
        assertEquals(CommonMainActivity.class, signIn("btn_sina_oauth").getClass());
        String uid = SharedPrefUtil.getUid(context);
        assertTrue(uid.length() > 0);
        // The next start skips the login screen: the join check routes a new account to the common main.
        AppHost again = new AppHost();
        again.launch();
        assertEquals(CommonMainActivity.class, again.settle(5000).getClass());
    }

    @Test
    public void signInWithTencentAndQqAlsoOpenTheMain() {
        assertEquals(CommonMainActivity.class, signIn("btn_tencent_oauth").getClass());
        AppHost qq = new AppHost();
        // The uid is cleared before the QQ launch so that the login screen comes up again.
        SharedPrefUtil.setUid(context, "");
        qq.launch();
        qq.settle(3000);
        qq.click("btn_qq_oauth");
        qq.settle(300);
        qq.click("授权");
        assertEquals(CommonMainActivity.class, qq.signedIn().getClass());
    }

    @Test
    public void cancelledAuthorisationStaysOnTheLoginScreen() {
        SharedPrefUtil.setGuidFlag(context, "1");
        host.launch();
        host.settle(3000);
        host.click("btn_sina_oauth");
        host.settle(300);
        // Cancelling on the authorisation screen leaves the uid empty and the login screen in
        // place.
        assertTrue(host.click("取消"));
        assertEquals(LoginActivity.class, host.settle(2000).getClass());
        assertEquals("", SharedPrefUtil.getUid(context));
    }

    @Test
    public void approvedGoddessCompletesHerProfileAndGetsTheGirlsMain() throws Exception {
        signIn("btn_qq_oauth");
        String uid = SharedPrefUtil.getUid(context);
        // Join status 1 sends the next start to `CompleteDataActivity`. Completing the profile
        // raises the status to 2, as the check at the end reads from the server.
        call("admin/setJoinStatus/target_uid/" + uid + "/status/1");
        AppHost again = new AppHost();
        again.launch();
        assertEquals(CompleteDataActivity.class, again.settle(5000).getClass());
        // The signature is required.
        again.click("item_sure");
        assertEquals("个性签名不能为空", ShadowToast.getTextOfLatestToast());
        again.type("et_sign", "你好");
        again.type("et_school", "北大");
        again.click("item_sure");
        again.settle(5000);
        assertEquals(again.screen(), GirlMainActivity.class, again.current().getClass());
        JSONObject join = call("user/checkJoin/uid/" + uid + "/token/" + SharedPrefUtil.getToken(context));
        assertEquals(2, join.getJSONObject("data").getJSONObject("join_info").getInt("status"));
    }

    @Test
    public void backOnTheMainScreenAsksAndThenClosesTheApp() {
        signIn("btn_sina_oauth");
        // The first back press opens the dialog and `btn_one` dismisses it. The second press is
        // confirmed with `btn_two`, after which no activity is left open.
        host.back();
        assertEquals(GeneralDialog.class, host.settle(1000).getClass());
        assertTrue(host.click("btn_one"));
        assertEquals(CommonMainActivity.class, host.settle(1000).getClass());
        host.back();
        host.settle(1000);
        assertTrue(host.click("btn_two"));
        host.settle(1000);
        assertNull(host.current());
    }

    @Test
    public void theMainScreensOpenEachTab() throws Exception {
        // The cast and `getCurrentActivity()` rely on the framework's real tab code, which the
        // `RealTabs` shadows let run.
        android.app.ActivityGroup main = (android.app.ActivityGroup) signIn("btn_sina_oauth");
        assertEquals(HomeActivity.class, main.getCurrentActivity().getClass());
        String[][] tabs = {{"ib_sub", "StateActivity"}, {"ib_msg", "MessageActivity"}, {"ib_set", "MeActivity"},
                {"ib_card", "CardSendActivity"}, {"ib_home", "HomeActivity"}};
        for (String[] tab : tabs) {
            assertTrue(host.click(tab[0]));
            host.settle(1500);
            assertEquals(tab[1], main.getCurrentActivity().getClass().getSimpleName());
            // Back on any tab asks before leaving.
            host.back();
            assertEquals(GeneralDialog.class, host.settle(1000).getClass());
            host.click("btn_one");
            assertEquals(CommonMainActivity.class, host.settle(1000).getClass());
        }
        // The goddess's main screen has its own tabs.
        String uid = SharedPrefUtil.getUid(context);
        // Approving her and completing her profile on the server before a fresh launch makes the
        // start open the goddess main screen.
        call("admin/setJoinStatus/target_uid/" + uid + "/status/1");
        call("user/completeJoinInfo/introduce/hi/uid/" + uid + "/token/" + SharedPrefUtil.getToken(context));
        AppHost girl = new AppHost();
        girl.launch();
        android.app.ActivityGroup girlMain = (android.app.ActivityGroup) girl.settle(5000);
        assertEquals(GirlMainActivity.class, girlMain.getClass());
        // Approved since her sign-in, her homepage is a goddess's.
        girl.click("igirl_set");
        girl.settle(1500);
        assertTrue(girl.click("我的主页"));
        assertEquals("GirlHomepageActivity", girl.settle(3000).getClass().getSimpleName());
        girl.back();
        girl.settle(1000);
        String[][] girlTabs = {{"igirl_msg", "MessageActivity"}, {"igirl_list", "HomeActivity"},
                {"igirl_set", "SettingActivity"}, {"igirl_home", "GirlHomeActivity"}};
        for (String[] tab : girlTabs) {
            assertTrue(girl.click(tab[0]));
            girl.settle(1500);
            assertEquals(tab[1], girlMain.getCurrentActivity().getClass().getSimpleName());
        }
    }

    @Test
    public void withoutNetworkTheStartShowsTheNoSignalToast() {
        SharedPrefUtil.setGuidFlag(context, "1");
        // A stored uid makes the start go on to the network. The null active network then makes it
        // show the no-signal string resource as a toast.
        SharedPrefUtil.setUid(context, "7");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.launch();
        host.settle(3000);
        assertEquals(context.getString(R.string.NoSignalException), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noReplyFromTheServerLeavesTheSplashWithAToast() {
        SharedPrefUtil.setGuidFlag(context, "1");
        SharedPrefUtil.setUid(context, "1");
        // Stops the host's server, so the start gets no reply, stays on the splash screen and
        // shows a toast.
        AppHost.stopServer();
        host.launch();
        assertEquals("com.belremex.android.activity.LogoActivity", host.settle(3000).getClass().getName());
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStaleTokenIsRefusedAtTheJoinCheck() {
        SharedPrefUtil.setGuidFlag(context, "1");
        SharedPrefUtil.setUid(context, "1");
        // A stored uid with a token the server does not accept is refused at the join check. The
        // start stays on the splash screen with the expired-login toast.
        SharedPrefUtil.setToken(context, "not-the-token");
        host.launch();
        assertEquals("com.belremex.android.activity.LogoActivity", host.settle(3000).getClass().getName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
