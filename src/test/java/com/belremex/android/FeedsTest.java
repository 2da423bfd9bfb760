/*
 * Drives the app's feed screens under Robolectric against what AppHost.server() prepares before
 * each test. Helpers sign up users and publish videos by direct server calls, sign in through the
 * login screen, and then read the screens either from view trees or by reflecting into private
 * fields such as the hot fragment's video list. Most tests seed their data before signing in, so
 * the first feed load already includes it. Later changes show only after an explicit load-more,
 * pull-to-refresh or relaunch. Actions that start a screen or a request are usually followed by
 * host.settle(ms) before anything is read back.
 */
package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;

import android.app.DownloadManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.android.activity.ActionTagDialogActivity;
import com.belremex.android.activity.HomeActivity;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.activity.HotTagSelectActivity;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.activity.SearchActivity;
import com.belremex.android.activity.cardshoot.SelectSexActivity;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** The feeds: hot videos, other feeds, interest tags, user search and the update check. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /**
     * A fresh AppHost for every test, because JUnit makes a new instance of the class for each
     * test method; signIn, click, type and settle all act through it.
     */
    private final AppHost host = new AppHost();
    private Context context;

    @Before
    public void setUp() {
        // Runs first in every test, before the application context is read or any server call is
        // made.
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
        // The video screen's player gets a playable length for whatever it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Spreads the stored videos' publishing times a minute apart, in the order they were published. */
    @SuppressWarnings("unchecked")
    private static void spreadOverTime() throws Exception {
        // Reaches the server's private state by reflection: AppHost's static backend field is read
        // with a null owner, then its store, then the videos map keyed by integer.
        Object store = field(field(AppHost.class, null, "backend"), "store");
        java.util.Map<Integer, Object> videos = (java.util.Map<Integer, Object>) field(store, "videos");
        // The counter starts at the number of videos and drops by one per video, in values()
        // iteration order. With three videos, the first one visited moves back 60 × 3 = 180, the
        // second 120 and the third 60.
        int minutes = videos.size();
        for (Object v : videos.values()) {
            java.lang.reflect.Field ctime = v.getClass().getDeclaredField("ctime");
            ctime.setAccessible(true);
            // Videos published in one quick burst can share a ctime; after this step each has its
            // own. Ordering by time, and cutting a page at the last video's time as the paging
            // test does, then meets no ties.
            ctime.setLong(v, ctime.getLong(v) - 60L * minutes--);
        }
    }


    /** Signs up another user through the server (a goddess when girl); returns "uid/…/token/…". */
    private static String user(String nickname, boolean girl) throws Exception {
        // The openid is the nickname's hashCode, so different nicknames normally sign in as
        // different identities, and a repeated nickname reuses one. The nickname is URL-encoded
        // because it travels as a path segment and may be non-ASCII.
        JSONObject data = call("user/login/type/sina/openid/" + nickname.hashCode() + "/nickname/"
                + URLEncoder.encode(nickname, "UTF-8")).getJSONObject("data").getJSONObject("self_token");
        if (girl) {
            // Setting join status 2 through the admin path is what makes the user a goddess here;
            // an ordinary user is left as the login created them.
            call("admin/setJoinStatus/target_uid/" + data.getString("uid") + "/status/2");
        }
        // The string is spliced straight into later request paths, and split("/")[1] recovers the
        // uid from it.
        return "uid/" + data.getString("uid") + "/token/" + data.getString("token");
    }

    /** Publishes a video as the given user, as the upload path does. */
    private static int publish(String who, String description, int tagId) throws Exception {
        // The file_id carries System.nanoTime(), so each upload names a different file; the new
        // video's vid is read from data.
        return call("Video/uploadVideo/" + who + "/file_id/f" + System.nanoTime() + "/tag_id/" + tagId + "/description/"
                + URLEncoder.encode(description, "UTF-8")).getJSONObject("data").getInt("vid");
    }

    /** Signs in through the login screen; returns the main tab host. */
    private ActivityGroup signIn() {
        // Clicks the login screen's sina button; the host returns the screen that follows, which
        // is cast to the main tab host.
        return (ActivityGroup) host.signIn("btn_sina_oauth");
    }

    /** The videos the hot feed holds. */
    @SuppressWarnings("unchecked")
    private static java.util.List<com.belremex.android.bean.VideoBean> feed(Activity home) throws Exception {
        // hotFragment and its videos list are private, so both are read by reflection.
        Object hot = field(home, "hotFragment");
        return (java.util.List<com.belremex.android.bean.VideoBean>) field(hot, "videos");
    }

    /**
     * getDeclaredField sees only fields declared on the exact class given, so this form works only
     * when the field is declared on the owner's runtime class itself.
     */
    private static Object field(Object owner, String name) throws Exception {
        return field(owner.getClass(), owner, name);
    }

    /**
     * Naming the declaring class reaches fields declared higher up, such as those of
     * PullToRefreshListView, and, with a null owner, static fields such as AppHost.backend.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static java.util.List<String> descriptions(Activity home) throws Exception {
        // Collects the descriptions in feed order, so an order assertion compares the whole list
        // at once.
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (com.belremex.android.bean.VideoBean v : feed(home)) {
            out.add(v.getDescription());
        }
        return out;
    }

    /** The first view with the given id under the view, or null. */
    private static View first(View view, int id) {
        // Searches depth-first in pre-order: the view itself is checked before its children, and
        // the first match at any depth wins, so a root carrying the id returns itself.
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when neither the view nor any descendant has the id; the empty-feed test
        // relies on this to show that no thumbnail exists.
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        // Only non-empty TextViews add text, and buttons and edit texts count because they are
        // subclasses. Each text is bracketed in pre-order, so texts "A", "" and "B" give "[A][B]",
        // the form the contains checks match.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        // Putting the instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void drag(View list, float fromY, float toY) {
        // Every event time is an offset from one uptime base, so the events form a single 60 ms
        // gesture.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            // Sends five MOVE events spaced evenly between the two ends, 10 ms apart at a fixed x
            // of 10. For a drag from 20 to 600 they land at 136, 252, 368, 484 and 600.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 5, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void theHotFeedShowsPublishedVideosAndATapOpensOne() throws Exception {
        // Both users and their videos exist before sign-in, so the first feed load already holds
        // them.
        String girl = user("小美", true), boy = user("小明", false);
        publish(girl, "跳舞", 11);
        publish(boy, "唱歌", 12);
        publish(girl, "搞笑", 13);
        ActivityGroup main = signIn();
        Activity home = main.getCurrentActivity();
        assertEquals(HomeActivity.class, home.getClass());
        // The feed lists newest first: the last video published comes first.
        assertEquals(java.util.Arrays.asList("搞笑", "唱歌", "跳舞"), descriptions(home));
        assertTrue(host.screen().contains("[小明] [唱歌]"));
        // performClick returns true only when a click listener is set, so the check also proves
        // the thumbnail is tappable. The assertion below requires the opened video to be the
        // feed's first entry.
        assertTrue(first(home.getWindow().getDecorView(), R.id.iv_purl).performClick());
        // settle returns whichever screen is current after the wait.
        Activity video = host.settle(2000);
        assertEquals(VideoDetailActivityNew.class, video.getClass());
        assertEquals(feed(home).get(0).getVid(), video.getIntent().getStringExtra("vid"));
    }

    @Test
    public void theHomePagerHoldsTheNewestCityActivityAndGoddessFeeds() throws Exception {
        String girl = user("小美", true);
        publish(girl, "跳舞", 11);
        publish(user("小明", false), "唱歌", 12);
        Activity home = signIn().getCurrentActivity();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.id_page_vp);
        // There are five pages; page 0 is the hot feed, so only pages 1 to 4 are read.
        assertEquals(5, pager.getAdapter().getCount());
        String[] shows = new String[5];
        for (int page = 1; page < 5; page++) {
            // Each page is selected and settled before its fragment's view is read, giving it time
            // to load.
            pager.setCurrentItem(page);
            host.settle(2000);
            android.support.v4.app.Fragment feed = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
            StringBuilder texts = new StringBuilder();
            texts(feed.getView(), texts);
            shows[page] = texts.toString();
        }
        // Page 1 must carry both uploaders. The last page must show only the user who was made a
        // goddess, not the ordinary one.
        assertTrue(shows[1], shows[1].contains("[小明][唱歌]") && shows[1].contains("[小美][跳舞]"));
        assertTrue(shows[4], shows[4].contains("[小美]") && !shows[4].contains("小明"));
    }

    @Test
    public void theSexFilterShowsOneSexAndTheHotTabAllAgain() throws Exception {
        String girl = user("小美", true), boy = user("小明", false);
        publish(girl, "跳舞", 11);
        publish(boy, "唱歌", 12);
        Activity home = signIn().getCurrentActivity();
        // The title area opens the sex chooser. Picking the girl option reloads the hot feed with
        // her video alone and marks the title.
        assertTrue(host.click("name_right_linear"));
        assertEquals(SelectSexActivity.class, host.settle(1000).getClass());
        assertTrue(host.click("randomgril_layout"));
        host.settle(2000);
        assertEquals(java.util.Arrays.asList("跳舞"), descriptions(home));
        assertEquals("(女)", ((TextView) home.findViewById(R.id.tv_sex)).getText().toString());
        assertTrue(host.click("name_right_linear"));
        host.settle(1000);
        assertTrue(host.click("yuehui_random"));
        host.settle(2000);
        assertEquals(java.util.Arrays.asList("唱歌"), descriptions(home));
        // Tapping the hot tab again drops the filter, and both videos return.
        assertTrue(host.click("id_tab_hot_ll"));
        host.settle(2000);
        assertEquals(2, feed(home).size());
    }

    @Test
    public void theFeedPagesByTwentyAndPullingRefreshesFromTheTop() throws Exception {
        String girl = user("小美", true);
        // Publishes 25 videos: one full page of 20 and a short page of 5.
        for (int i = 1; i <= 25; i++) {
            publish(girl, "视频" + i, 11);
        }
        // Runs before sign-in, so the first load already sees distinct times.
        spreadOverTime();
        Activity home = signIn().getCurrentActivity();
        assertEquals(20, feed(home).size());
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mclv_pinterest);
        // Reaching the end loads the next page, which starts below the last video's time.
        PullToRefreshListView.OnRefreshListener atTheEnd = (PullToRefreshListView.OnRefreshListener)
                field(PullToRefreshListView.class, list, "refreshListener");
        // The private listener is called directly rather than scrolling the list to its end, which
        // starts the load-more request without laying out the rows.
        atTheEnd.onLoadMore();
        host.settle(2000);
        assertEquals(25, feed(home).size());
        // The list stays newest first across both pages, so the first-published video ends the
        // list at index 24.
        assertEquals("视频1", feed(home).get(24).getDescription());
        // A short page was the last: the list asks for no more.
        assertTrue(!(Boolean) field(PullToRefreshListView.class, list, "hasMore"));
        // Pulling down at the top reloads the first page alone.
        publish(girl, "最新", 11);
        // The list is put back at its first row before the drag, because the pull in this test is
        // made from the top.
        list.setSelection(0);
        host.settle(300);
        drag(list, 20, 600);
        host.settle(2000);
        // The refresh replaces the list with the first page alone: 20 items again, now headed by
        // the video published after sign-in.
        assertEquals(20, feed(home).size());
        assertEquals("最新", feed(home).get(0).getDescription());
    }

    @Test
    public void anEmptyFeedShowsNothingAndAFailedReplyShowsTheServersMessage() throws Exception {
        Activity home = signIn().getCurrentActivity();
        // Nothing was published, so the feed is empty and no thumbnail view exists.
        assertEquals(0, feed(home).size());
        assertNull(first(home.getWindow().getDecorView(), R.id.iv_purl));
        // A stale token: the server refuses and its message is shown (once a process: an earlier test's is forgotten).
        com.belremex.android.helper.HttpHelper.dialog = null;
        SharedPrefUtil.setToken(context, "stale");
        Object hot = field(home, "hotFragment");
        // loadUserPrefs is public, so getMethod finds it. It is invoked on the fragment after the
        // stale token is stored and before the pull starts a request.
        hot.getClass().getMethod("loadUserPrefs").invoke(hot);
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mclv_pinterest);
        drag(list, 20, 600);
        host.settle(2000);
        // The refused reply adds nothing, so the feed stays empty.
        assertEquals(0, feed(home).size());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionIsOfferedAtMostEveryThreeHoursAndDownloaded() throws Exception {
        // Setting the server's version one above the installed versionCode makes the server report
        // a newer version.
        call("admin/setVersion/version/" + (AndroidUtil.getVersionCode(context) + 1));
        signIn();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(host.screen(), dialog != null && dialog.isShowing());
        assertTrue(host.screen().contains("检查到新版本"));
        assertTrue(host.click("立即更新"));
        host.settle(500);
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id kept in preferences picks the request out of the shadow DownloadManager.
        android.net.Uri uri = shadowOf(shadowOf(downloads).getRequest(SharedPrefUtil.getDownloadId(context))).getUri();
        // Compares only the first ten characters of the download URI with those of the base URL.
        assertEquals(CommonApplication.baseUrl.substring(0, 10), uri.toString().substring(0, 10));
    }

    @Test
    public void laterPutsTheOfferOffForThreeHours() throws Exception {
        call("admin/setVersion/version/" + (AndroidUtil.getVersionCode(context) + 1));
        signIn();
        assertTrue(host.click("稍后再说"));
        host.settle(500);
        // A positive stored time records that the user chose to update later.
        assertTrue(SharedPrefUtil.getNotUpdateTime(context) > 0);
        // Resetting makes getLatestDialog report only dialogs from the relaunch below.
        ShadowDialog.reset();
        AppHost again = new AppHost();
        // Relaunching inside the window: after 5 s of settling, no dialog must have appeared.
        again.launch();
        again.settle(5000);
        assertNull(ShadowDialog.getLatestDialog());
        // Moving the stored time four hours back (4 × 3600 × 1000 = 14,400,000 ms) goes past the
        // three hours in the test's name, so the next launch offers the update again.
        SharedPrefUtil.setNotUpdateTime(context, System.currentTimeMillis() - 4 * 3600 * 1000L);
        AppHost later = new AppHost();
        later.launch();
        later.settle(5000);
        assertTrue(later.screen().contains("检查到新版本"));
    }

    @Test
    public void searchFindsUsersByNicknameAndOpensTheirPage() throws Exception {
        // All three nicknames contain the query, yet two results are expected: the two users made
        // goddesses, not the ordinary one.
        user("小美", true);
        String girl = user("小丽", true);
        user("小明", false);
        signIn();
        assertTrue(host.click("home_left_img"));
        assertEquals(SearchActivity.class, host.settle(1000).getClass());
        host.type("et_search", "小");
        assertTrue(host.click("btn_search"));
        host.settle(2000);
        ListView results = (ListView) host.current().findViewById(R.id.lv_search);
        assertEquals(2, results.getAdapter().getCount());
        assertTrue(host.click("小丽"));
        // The result row opens the page with startActivityForResult, so the shadow's next
        // started-for-result intent holds it, with her uid as target_uid.
        android.content.Intent page = shadowOf(host.current()).getNextStartedActivityForResult().intent;
        assertEquals(OtherPeopleHomeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(girl.split("/")[1], page.getStringExtra("target_uid"));
        // The same ListView is reused, so its adapter count drops to 0 for a query that no
        // nickname contains.
        host.type("et_search", "没有这个人");
        host.click("btn_search");
        host.settle(2000);
        assertEquals(0, results.getAdapter().getCount());
        assertEquals("没有找到相关用户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStateTabShowsNewUploadersAndFollowedUsersVideos() throws Exception {
        String girl = user("小美", true), boy = user("小明", false);
        publish(girl, "跳舞", 11);
        publish(boy, "唱歌", 12);
        signIn();
        // Following her (as her page's follow button does) puts her videos on the second page.
        call("member/book/target_uid/" + girl.split("/")[1] + "/uid/" + SharedPrefUtil.getUid(context) + "/token/" + SharedPrefUtil.getToken(context));
        assertTrue(host.click("ib_sub"));
        host.settle(2000);
        // The state tab is itself an ActivityGroup; its current child holds the grid.
        Activity state = ((ActivityGroup) host.current()).getCurrentActivity();
        android.widget.GridView grid = (android.widget.GridView) state.findViewById(R.id.content_view);
        // Both uploaders appear before filtering; the boy filter leaves only his video.
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(host.click("tv_filter_boy"));
        host.settle(2000);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(grid.getChildAt(0).performClick());
        android.content.Intent page = shadowOf(host.current()).getNextStartedActivityForResult().intent;
        assertEquals(OtherPeopleHomeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(boy.split("/")[1], page.getStringExtra("target_uid"));
        assertTrue(host.click("tv_tab_video"));
        host.settle(1000);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) state.findViewById(R.id.id_page_vp);
        StringBuilder followed = new StringBuilder();
        // Page 1 of the state screen's pager is the followed users' feed: it must show her video
        // and not his.
        texts(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView(), followed);
        assertTrue(followed.toString(), followed.toString().contains("跳舞") && !followed.toString().contains("唱歌"));
    }

    @Test
    public void chosenInterestTagsAreSaved() throws Exception {
        publish(user("小美", true), "跳舞", 11);
        signIn();
        host.start(new android.content.Intent(context, HotTagSelectActivity.class), -1);
        host.settle(2000);
        assertTrue(host.click("linear_tag_tv"));
        // Saving with nothing chosen is refused with a toast.
        assertEquals("沒有选择敢兴趣的标签", ShadowToast.getTextOfLatestToast());
        assertTrue(host.click("舞蹈"));
        ListView tagList = (ListView) host.current().findViewById(R.id.tag_list_content);
        // Scrolling brings the row with the next tag into the list before that tag is clicked by
        // its text.
        tagList.setSelection(2);
        host.settle(300);
        assertTrue(host.click("唱歌"));
        assertTrue(host.click("linear_tag_tv"));
        // Saved here and on the server; an ordinary user goes back to the common main.
        assertEquals(CommonMainActivity.class, host.settle(2000).getClass());
        // Stored locally as the chosen tag ids joined by commas.
        assertEquals("11,12", SharedPrefUtil.getStringByKey(context, "hot_tags"));
        org.json.JSONArray tags = call("video/getHotTags/uid/" + SharedPrefUtil.getUid(context) + "/token/"
                + SharedPrefUtil.getToken(context)).getJSONObject("data").getJSONArray("tag_list");
        // The server marks the first two tags selected and the third one not.
        assertEquals("1", tags.getJSONObject(0).getString("selected"));
        assertEquals("1", tags.getJSONObject(1).getString("selected"));
        assertEquals("0", tags.getJSONObject(2).getString("selected"));
    }

    @Test
    public void theTagDialogReturnsTheTappedTagsChannel() throws Exception {
        signIn();
        // Starting with request code 119 lets the dialog return a result. Tapping a tag finishes
        // it with result code 1 and the tag's id as a string.
        Activity dialog = host.start(new android.content.Intent(context, ActionTagDialogActivity.class), 119);
        host.settle(2000);
        assertTrue(host.screen(), host.click("唱歌"));
        assertTrue(dialog.isFinishing());
        assertEquals(1, shadowOf(dialog).getResultCode());
        assertEquals("12", shadowOf(dialog).getResultIntent().getStringExtra("tagId"));
    }
}
