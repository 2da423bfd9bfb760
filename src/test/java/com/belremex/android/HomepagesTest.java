/*
 * Exercises the profile and homepage screens. Other users are created and set up through direct
 * server calls made under their own uid/token strings, for example made goddesses, followed, or
 * given photos and videos. The device's user signs in through the login screen, and the screens
 * are then driven by clicks, typing and settling. Results are checked on screen and also by asking
 * the server again with the signed-in user's stored uid and token, so each effect is confirmed
 * where it is stored. Some tests start a second AppHost to relaunch the app after the account has
 * been changed.
 */
package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belremex.android.activity.BookListActivity;
import com.belremex.android.activity.CityChoiceActivity;
import com.belremex.android.activity.CommonDataSetActivity;
import com.belremex.android.activity.FansActivity;
import com.belremex.android.activity.GirlHomepageActivity;
import com.belremex.android.activity.GirlMainActivity;
import com.belremex.android.activity.GirlPersonalDataActivity;
import com.belremex.android.activity.LevelActivity;
import com.belremex.android.activity.MenuDialog;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.activity.WithdrawDataActivity;
import com.belremex.android.newfeature.ThirdRegisterActivity;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Homepages and profiles: mine, a goddess's, another user's; follow, friends, fans; edit data; register. */
@RunWith(RobolectricTestRunner.class)
public class HomepagesTest {
    /**
     * A new AppHost for every test, because JUnit builds a fresh instance of the class for each
     * test method.
     */
    private final AppHost host = new AppHost();
    private Context context;

    @Before
    public void setUp() {
        // Runs first in every test, before any server call or sign-in.
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
    }

    private ActivityGroup signIn() {
        // Clicks the login screen's sina button and casts the screen that follows to the main tab
        // host.
        return (ActivityGroup) host.signIn("btn_sina_oauth");
    }


    /** Another user, signed in on another phone: returns "uid/…/token/…" for the calls made as them. */
    private static String otherUser(String openid, String nickname) throws Exception {
        // Logging in with a new openid makes a new user on the server. The nickname goes into the
        // path unencoded, which the ASCII names used here allow.
        JSONObject self = call("user/login/type/qq/openid/" + openid + "/nickname/" + nickname)
                .getJSONObject("data").getJSONObject("self_token");
        // Uses the same uid/token form as me(), so it can be appended to paths to act as that
        // user.
        return "uid/" + self.getString("uid") + "/token/" + self.getString("token");
    }

    private static String uidOf(String auth) {
        // Takes the second segment of "uid/<uid>/token/<token>".
        return auth.split("/")[1];
    }

    private String me() {
        // Read from preferences on every call, so it is valid only after signIn has stored the uid
        // and token.
        return "uid/" + SharedPrefUtil.getUid(context) + "/token/" + SharedPrefUtil.getToken(context);
    }

    @Test
    public void theMeTabShowsMyHomepageWithItsLinks() throws Exception {
        ActivityGroup main = signIn();
        // The me tab; after settling, the main host's current child is the profile screen.
        assertTrue(host.click("ib_set"));
        host.settle(2000);
        assertEquals("MeActivity", main.getCurrentActivity().getClass().getSimpleName());
        assertTrue(host.screen(), host.screen().contains(SharedPrefUtil.getNickname(context)));
        // The level link carries my experience from the credit reply.
        assertTrue(host.click("women_page_level_rel"));
        assertEquals(LevelActivity.class, host.settle(1500).getClass());
        // The expected value is read from the server at check time, so the assertion does not
        // depend on how much experience a new account starts with.
        String exp = call("user/getMyExp/" + me()).getJSONObject("data").getJSONObject("user_credit")
                .getJSONObject("experience").getString("value");
        assertEquals(exp, host.current().getIntent().getStringExtra("experience"));
    }

    @Test
    public void myVideoListShowsMyVideos() throws Exception {
        signIn();
        // Uploaded before the list opens, so the list's first load includes the video.
        call("Video/uploadVideo/file_id/first.mp4/description/MyFirstVideo/" + me());
        host.start(new Intent(context, com.belremex.android.activity.MyVideoListActivity.class), -1);
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("[MyFirstVideo]"));
    }

    @Test
    public void myFriendsOpenTheirHomepageAndOneIsDeleted() throws Exception {
        signIn();
        String bob = otherUser("bob", "Bob");
        // Follows run in both directions, each made as its follower, which makes the two users
        // friends; the friends list opens from me_fans.
        call("member/follow/target_uid/" + uidOf(bob) + "/" + me());
        call("member/follow/target_uid/" + SharedPrefUtil.getUid(context) + "/" + bob);
        host.click("ib_set");
        host.settle(2000);
        assertTrue(host.click("me_fans"));
        assertEquals(BookListActivity.class, host.settle(2000).getClass());
        assertTrue(host.click("Bob"));
        assertEquals(OtherPeopleHomeActivity.class, host.settle(2000).getClass());
        assertTrue(host.screen(), host.screen().contains("[Bob]"));
        // A card to him from his page.
        assertTrue(host.click("btn_send_card"));
        assertEquals("CardSendActivity", host.settle(1500).getClass().getSimpleName());
        assertEquals(uidOf(bob), host.current().getIntent().getStringExtra("target_uid"));
        host.back();
        host.settle(1000);
        host.back();
        // Two backs, leaving the card screen and then Bob's page, put the friends list back on
        // top.
        assertEquals(BookListActivity.class, host.settle(1000).getClass());
        // A long press opens the menu dialog screen, whose delete item removes the friendship.
        assertTrue(host.longClick("Bob"));
        assertEquals(MenuDialog.class, host.settle(1000).getClass());
        assertTrue(host.click("删除好友"));
        assertEquals(BookListActivity.class, host.settle(2000).getClass());
        assertFalse(host.screen(), host.screen().contains("[Bob]"));
        // The server confirms it too: my friends list is now empty.
        assertEquals(0, call("member/getUserFriendsList/" + me()).getJSONObject("data")
                .getJSONArray("friendsList").length());
    }

    @Test
    public void aGoddessHomepageIsFollowedAndListsHerFansAndLevel() throws Exception {
        signIn();
        String anna = otherUser("anna", "Anna");
        // Her account is set up as a goddess's before any screen opens: join status 1, an
        // introduction and a photo.
        call("admin/setJoinStatus/target_uid/" + uidOf(anna) + "/status/1");
        call("user/completeJoinInfo/introduce/hi/" + anna);
        call("User/uploadPhotoNew/order_index/1/" + anna);
        // As a rank list opens her page.
        Intent page = new Intent(context, GirlHomepageActivity.class).putExtra("target_uid", uidOf(anna));
        host.start(page, -1);
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("[Anna]"));
        // Follows her from her page. This is checked as her, through her fans list, which now
        // holds one entry.
        assertTrue(host.click("me_attention"));
        host.settle(1500);
        assertEquals(1, call("user/getGirlFansList/target_uid/" + uidOf(anna) + "/" + anna)
                .getJSONObject("data").getJSONArray("fans_list").length());
        // Her fans, as seen by me.
        assertTrue(host.click("fans_rel"));
        assertEquals(FansActivity.class, host.settle(2000).getClass());
        assertTrue(host.screen(), host.screen().contains(SharedPrefUtil.getNickname(context)));
        host.back();
        host.settle(1000);
        // Her level page gets her experience, not mine.
        assertTrue(host.click("women_page_level_rel"));
        assertEquals(LevelActivity.class, host.settle(1500).getClass());
        // Her level link carries score.value from the reply for her target_uid, whereas the me
        // tab's link uses experience.value from my own reply.
        String exp = call("user/getMyExp/target_uid/" + uidOf(anna) + "/" + me()).getJSONObject("data")
                .getJSONObject("user_credit").getJSONObject("score").getString("value");
        assertEquals(exp, host.current().getIntent().getStringExtra("experience"));
        host.back();
        host.settle(1000);
        assertTrue(host.click("私聊")); // the chat is titled with her name
        assertEquals("Anna", ((TextView) host.settle(1500).findViewById(R.id.tv_title)).getText().toString());
        host.back();
        host.settle(1000);
        // Her personal data, read-only.
        assertTrue(host.click("women_page_personal_data"));
        assertEquals(GirlPersonalDataActivity.class, host.settle(2000).getClass());
        assertEquals("Anna", ((TextView) host.current().findViewById(R.id.et_nickname)).getText().toString());
        // Her photo opens full size.
        assertTrue(host.click("iv_head"));
        // The full-size photo is a dialog, and the latest dialog must be showing.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void subscribingToAGoddessPutsHerInMySubscriptions() throws Exception {
        signIn();
        String anna = otherUser("anna", "Anna");
        call("admin/setJoinStatus/target_uid/" + uidOf(anna) + "/status/1");
        call("user/completeJoinInfo/introduce/hi/" + anna);
        // Her page as a video's author link opens it.
        host.start(new Intent(context, com.belremex.android.activity.GirlVideoListActivity.class)
                .putExtra("target_uid", uidOf(anna)), -1);
        host.settle(2000);
        // The subscribe button is matched by its label, spaces included; success is reported as a
        // toast.
        assertTrue(host.screen(), host.click("订  阅"));
        host.settle(1500);
        assertEquals("恭喜您，订阅成功！", ShadowToast.getTextOfLatestToast());
        host.back();
        host.settle(500);
        // The subscriptions screen opens after the subscription, so its load lists her.
        host.start(new Intent(context, com.belremex.android.activity.SubscibeActivity.class), -1);
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("[Anna]"));
    }

    @Test
    public void myOwnPageByIdOffersNoFollowingOfMyselfAndEditsMyData() throws Exception {
        signIn();
        // Opens her page's class with my own uid.
        host.start(new Intent(context, GirlHomepageActivity.class)
                .putExtra("target_uid", SharedPrefUtil.getUid(context)), -1);
        host.settle(2000);
        // Following myself changes nothing: my friends list stays empty.
        assertTrue(host.click("me_attention"));
        host.settle(1000);
        assertEquals(0, call("member/getUserFriendsList/" + me()).getJSONObject("data")
                .getJSONArray("friendsList").length());
        // My own personal data opens for editing, and a nickname is required.
        assertTrue(host.click("women_page_personal_data"));
        assertEquals(GirlPersonalDataActivity.class, host.settle(1500).getClass());
        // Puts the data screen into edit mode; the click's result is not checked.
        host.click("item_edit");
        // A photo just added opens full size and deletes.
        assertTrue(host.click("iv_addimage"));
        host.settle(500);
        // Chooses the phone gallery from the photo menu.
        assertTrue(host.click("手机相册"));
        host.settle(500);
        // The gallery and the cropper answer with the cropped picture.
        AppHost.deliverResult(host.current(), 3, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)));
        // The delivered result has request code 3 and a 48 × 48 ARGB_8888 bitmap under "data";
        // once it settles, the upload's success toast must show.
        host.settle(2000);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        // The dialog shown before the taps is kept, so the full-size view can be recognised as a
        // new dialog by identity.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(host.click("iv_head"));
        host.settle(500);
        assertTrue(host.click("查看大图"));
        host.settle(500);
        android.app.Dialog full = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(full != before && full.isShowing());
        // Dismissed so that the next tap on the photo reaches the data screen.
        full.dismiss();
        assertTrue(host.click("iv_head"));
        host.settle(500);
        assertTrue(host.click("删除图片"));
        host.settle(1500);
        // Deleting leaves my photo list on the server empty.
        assertEquals(0, call("user/getUserPhotos/" + me()).getJSONObject("data").getJSONArray("photos").length());
        // An empty nickname is refused with a toast when saved.
        host.type("et_nickname", "");
        host.click("item_sure");
        assertEquals("昵称不能为空喔!", ShadowToast.getTextOfLatestToast());
        // Back on my page, my balance still shows.
        String balance = call("user/getUserInfo/" + me()).getJSONObject("data").getString("balance");
        host.back();
        host.back();
        host.settle(1500);
        // The balance on my page must equal the server's balance string exactly.
        assertEquals(balance, ((TextView) host.current().findViewById(R.id.balance_number)).getText().toString());
    }

    @Test
    public void editingMyProfileRefusesAnEmptyNicknameAndSavesANewOne() throws Exception {
        signIn();
        host.click("ib_set");
        host.settle(2000);
        assertTrue(host.click("men_page_head_rel"));
        assertEquals(CommonDataSetActivity.class, host.settle(2000).getClass());
        String before = SharedPrefUtil.getNickname(context);
        // The same label enters edit mode on the first click and saves on the next.
        assertTrue(host.click("编辑"));
        host.type("et_nickname", "");
        host.click("编辑");
        host.settle(1500);
        // The server refuses it and the screen stays open, nothing stored.
        assertEquals(CommonDataSetActivity.class, host.current().getClass());
        assertEquals(before, call("user/getUserInfo/" + me()).getJSONObject("data").getString("nickname"));
        host.type("et_nickname", "阿杰");
        host.type("et_school", "北大");
        host.click("编辑");
        host.settle(2000);
        assertEquals("阿杰", call("user/getUserInfo/" + me()).getJSONObject("data").getString("nickname"));
        // The new nickname is saved both on the server and in preferences.
        assertEquals("阿杰", SharedPrefUtil.getUserNickname(context));
        assertTrue(host.screen(), host.screen().contains("阿杰")); // back on the Me tab
    }

    @Test
    public void theLocatedCityIsChosenForMyProfile() throws Exception {
        signIn();
        host.click("ib_set");
        host.settle(2000);
        host.click("men_page_head_rel");
        host.settle(1500);
        host.click("编辑");
        assertTrue(host.click("tv_city"));
        assertEquals(CityChoiceActivity.class, host.settle(1000).getClass());
        // The phone is located in Beijing (what the application's location listener sends).
        context.sendBroadcast(new Intent("com.current.city").putExtra("city", "北京市"));
        host.settle(500);
        // The located city shows at the top of the chooser.
        assertEquals("北京市", ((TextView) host.current().findViewById(R.id.city_name)).getText().toString());
        assertTrue(host.click("北京市"));
        assertEquals(CommonDataSetActivity.class, host.settle(1500).getClass());
        // The city is chosen by its full name and returns to the data screen with its last
        // character dropped; that shorter form is what the server stores.
        assertEquals("北京", ((TextView) host.current().findViewById(R.id.tv_city)).getText().toString());
        host.click("编辑");
        host.settle(2000);
        assertEquals("北京", call("user/getUserInfo/" + me()).getJSONObject("data").getString("location"));
    }

    @Test
    public void aThirdPartyRegistrationNeedsANicknameThenRegisters() throws Exception {
        Intent register = new Intent(context, ThirdRegisterActivity.class)
                .putExtra("email", "xiaoyu@example.com").putExtra("password", "secret1");
        // Started with request code 7, so the screen's result code can be read from its shadow.
        Activity screen = host.start(register, 7);
        host.settle(500);
        host.click("female");
        // Submitting without a nickname is refused with a toast.
        host.click("btn_submit");
        assertEquals("一定要输入昵称喔!", ShadowToast.getTextOfLatestToast());
        host.type("et_nickname", "小雨");
        host.click("btn_submit");
        host.settle(300);
        // Confirms the dialog by its localized OK label.
        host.click(context.getString(R.string.ok));
        host.settle(2000);
        // The screen finishes with result code 201. The account is then checked by logging in with
        // the same email and password.
        assertEquals(201, shadowOf(screen).getResultCode());
        JSONObject login = call("user/login/type/nsp/uname/xiaoyu@example.com/password/secret1");
        assertEquals(0, login.getInt("ret"));
        assertEquals("小雨", login.getJSONObject("data").getJSONObject("user_info").getString("nickname"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp") // a phone's height: the fans list sits below the earnings
    public void theGoddessHomeShowsHerFans() throws Exception {
        signIn();
        // The signed-in account itself becomes a goddess and gains Bob as a fan, all through the
        // server.
        call("admin/setJoinStatus/target_uid/" + SharedPrefUtil.getUid(context) + "/status/1");
        call("user/completeJoinInfo/introduce/hi/" + me());
        call("member/follow/target_uid/" + SharedPrefUtil.getUid(context) + "/" + otherUser("bob", "Bob"));
        // Relaunching with a second host picks up the changed account, and after settling the
        // goddess main screen is current.
        AppHost girl = new AppHost();
        girl.launch();
        ActivityGroup main = (ActivityGroup) girl.settle(5000);
        assertEquals(GirlMainActivity.class, main.getClass());
        girl.click("igirl_home");
        girl.settle(2000);
        assertEquals("GirlHomeActivity", main.getCurrentActivity().getClass().getSimpleName());
        assertTrue(girl.click("btn_fans"));
        girl.settle(2000);
        assertTrue(girl.screen(), girl.screen().contains("[Bob]"));
        // A fan's personal page.
        assertTrue(girl.click("Bob"));
        assertEquals("CommonPersonalHomeActivity", girl.settle(2000).getClass().getSimpleName());
        assertTrue(girl.screen(), girl.screen().contains("[Bob]"));
    }

    @Test
    public void aGoddessApplicationNeedsQqWeixinThenGoesToTheVideoStep() throws Exception {
        signIn();
        // What the form kept from an earlier visit: a photo, the birthday, the city, the contact.
        call("User/uploadPhotoNew/order_index/1/" + me());
        // The contact stored here as 12345 must prefill the form's QQ/WeChat field.
        call("user/modifyUserInfo/birthday/631152000/city/1/qq_weixin/12345/" + me());
        host.start(new Intent(context, com.belremex.android.activity.ApplyBaseDataActivity.class), -1);
        host.settle(2000);
        assertEquals("12345", ((TextView) host.current().findViewById(R.id.et_qq_weixin)).getText().toString());
        host.type("et_nickname", "小丽");
        // The field is cleared to show that it is required.
        host.type("et_qq_weixin", "");
        host.click("item_sure");
        assertEquals("QQ/微信不能为空", ShadowToast.getTextOfLatestToast());
        host.type("et_qq_weixin", "wx_xiaoli");
        host.click("item_sure");
        assertEquals("ApplyUploadActivity", host.settle(2000).getClass().getSimpleName());
        JSONObject join = call("user/applyJoin/" + me()).getJSONObject("data").getJSONObject("join_info");
        assertEquals("小丽", join.getString("nickname"));
        // The application is stored under the new nickname with status -1.
        assertEquals(-1, join.getInt("status"));
    }

    @Test
    public void withdrawalDataRefusesAnInvalidIdNumber() throws Exception {
        signIn();
        host.start(new Intent(context, WithdrawDataActivity.class), -1);
        host.settle(500);
        host.type("et_truename", "王小丽");
        // The two ID numbers differ only in their last character. The first is refused with a
        // toast; the second is accepted and submitted.
        host.type("et_IDcard", "110105194912310021");
        host.type("et_BankName", "工商银行");
        host.type("et_accountBank", "4111111111111111");
        host.type("et_phoneNO", "13812345678");
        host.click("bt_checkbtn");
        assertEquals("信息填写错误", ShadowToast.getTextOfLatestToast());
        host.type("et_IDcard", "11010519491231002X");
        host.click("bt_checkbtn");
        host.settle(2000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoysMeTabListsHisPublishedVideos() throws Exception {
        signIn();
        // A fresh sign-in is not a girl, so the me tab shows the boy's page, which lists his
        // videos.
        assertEquals(0, SharedPrefUtil.getIsGirl(context));
        call("Video/uploadVideo/file_id/boy.mp4/description/MyBoyVideo/" + me());
        assertTrue(host.click("ib_set"));
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("[MyBoyVideo]"));
    }
}
