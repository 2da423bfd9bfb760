/*
 * Drives the app under Robolectric through watching a video and everything done to one. setUp logs
 * a QQ account ("Lily") in against the backend, sets her join status and uploads two CC videos as
 * her. Each test then signs the app in with Sina as a separate viewer and works the screens
 * through AppHost. Direct API calls built with as() act as the owner, so her comments count as
 * someone else's to the viewer, and info() reads a video back as the viewer to check what the
 * screens sent. Toasts, private fields read by reflection and Robolectric shadows of the players
 * and log show effects the screen text alone does not.
 */
package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static com.belremex.android.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.belremex.android.activity.CollectVideoActivity;
import com.belremex.android.activity.CommentListActivity;
import com.belremex.android.activity.OpenShareActivity;
import com.belremex.android.activity_common.VideoDetailActivity;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.cc.MediaPlayActivity;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.cc.VideoDetailsActivity;
import com.belremex.android.swipelistview.SwipeListView;
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.newfeature.ContributeActivity;
import com.belremex.android.newfeature.GiftActivity;
import com.belremex.android.newfeature.GiveFlowerActivity;

import com.belremex.android.util.SharedPrefUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Watch a video: the detail screens, comments, reports, likes and collections, sharing, gifts and flowers. */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {
    /**
     * One AppHost per test instance; every UI step (signIn, click, type, settle, screen, back,
     * start) goes through it, and settle hands back the activity then on top.
     */
    private final AppHost host = new AppHost();
    private Context context;
    /**
     * Credentials of the QQ owner, taken from the login reply in setUp; as() appends them so a
     * direct call acts as her, not as the app's signed-in viewer.
     */
    private String ownerUid, ownerToken;
    /**
     * firstVid is uploaded before secondVid, so secondVid is the newest; openFromFeed and the
     * detail-screen tests rely on that order.
     */
    private int firstVid, secondVid;

    @Before
    public void setUp() throws Exception {
        // Called before anything else in setUp, ahead of the login and upload requests that
        // follow.
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
        // The login reply nests the uid and token under data.self_token; openid owner1 and
        // nickname Lily are what later tests find on screen as "Lily" or "[Lily]".
        JSONObject owner = call("user/login/type/qq/openid/owner1/nickname/Lily").getJSONObject("data").getJSONObject("self_token");
        ownerUid = owner.getString("uid");
        ownerToken = owner.getString("token");
        // The admin route is called without as(), so it carries no uid/token; it runs before the
        // uploads.
        call("admin/setJoinStatus/target_uid/" + ownerUid + "/status/2");
        firstVid = upload("第一个视频");
        secondVid = upload("第二个视频");
    }


    /**
     * Example: as("video/collectVideo/vid/5") gives "video/collectVideo/vid/5/uid/" + ownerUid +
     * "/token/" + ownerToken.
     */
    private String as(String path) {
        return path + "/uid/" + ownerUid + "/token/" + ownerToken;
    }

    /** The owner stores a small clip on the server stand-in and publishes it as a CC video. */
    private int upload(String description) throws Exception {
        // The stored file's id is its address's last segment without the extension: an address
        // ending in "/abc.mp4" gives "abc".
        String fileId = Uri.parse(store("v.mp4")).getLastPathSegment().replace(".mp4", "");
        // server/1 and video_type/1 publish it as a CC video; the description goes through
        // Uri.encode because the Chinese text sits inside a path segment.
        return call(as("Video/uploadVideo/file_id/" + fileId + "/server/1/video_type/1/description/" + Uri.encode(description)))
                .getJSONObject("data").getInt("vid");
    }

    /** Stores a small clip on the server stand-in; returns its address. */
    private String store(String name) throws Exception {
        // The upload goes straight over HTTP rather than through call(), because it needs a
        // multipart body.
        HttpURLConnection c = (HttpURLConnection) new URL(CommonApplication.baseUrl + "upload/file").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        try (OutputStream out = c.getOutputStream()) {
            // A hand-built multipart body with boundary XX and one part named "file"; the part's
            // content is the four bytes "clip", not a playable video.
            out.write(("--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                    + "Content-Type: video/mp4\r\n\r\nclip\r\n--XX--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // readAllBytes reads the whole reply before parsing; the address comes from data.url.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getString("url");
    }

    /** Signs in with Sina from the start; returns the main screen. */
    private Activity signIn() {
        // The viewer signs in with the Sina button, a different account from the QQ owner created
        // in setUp.
        return host.signIn("btn_sina_oauth");
    }

    /** Signs in, then taps the newest video (the second) on the hot feed. */
    private Activity openFromFeed() {
        signIn();
        // click returns false when nothing matches, which fails the test here instead of later.
        assertTrue(host.click("iv_purl"));
        // The feed tap must land on the new detail screen, not the older VideoDetailActivity.
        Activity detail = host.settle(3000);
        assertEquals(VideoDetailActivityNew.class, detail.getClass());
        return detail;
    }

    /**
     * Asked with the signed-in viewer's uid and token from SharedPrefUtil, so per-user fields such
     * as is_collect describe the viewer; it is called only after signIn in these tests.
     */
    private JSONObject info(int vid) throws Exception {
        return call("video/getVideoInfoNew/vid/" + vid + "/uid/" + SharedPrefUtil.getUid(context) + "/token/"
                + SharedPrefUtil.getToken(context)).getJSONObject("data").getJSONObject("video_info");
    }

    private String toast() {
        // The text of the latest toast; tests that expect the same text twice call
        // ShadowToast.reset() in between so an old toast cannot pass the second check.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aVideoFromTheFeedOpensAndPlaysFromTheServer() throws Exception {
        Activity detail = openFromFeed();
        // host.screen() is also the failure message, so a failed check prints what was shown.
        assertTrue(host.screen(), host.screen().contains("第二个视频"));
        assertTrue(host.click("playBtn"));
        host.settle(1500);
        // The player is a private field of the activity, read through field().
        MediaPlayer player = field(detail, "mediaPlayer");
        assertTrue(player.isPlaying());
        // The expected source is the server's ccPlay address plus the video's file_id, the same
        // address DWMediaPlayer builds for a CC id.
        assertEquals(DataSource.toDataSource(CommonApplication.serverUrl + "video/ccPlay/videoid/"
                + info(secondVid).getString("file_id")), shadowOf(player).getDataSource());
        // Opening the video reports a play, and so does starting it.
        assertEquals("2", info(secondVid).getString("play"));
        // While it plays, a first back only warns.
        host.back();
        // The toast must come after the first back while the activity is still on top; the second
        // back leaves for the main screen.
        host.settle(300);
        assertEquals("再按一次退出播放", toast());
        assertEquals(VideoDetailActivityNew.class, host.current().getClass());
        host.back();
        assertEquals(CommonMainActivity.class, host.settle(1000).getClass());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked: a wrong T fails only where the caller assigns the result, with a
        // ClassCastException.
        return (T) f.get(owner);
    }

    @Test
    public void commentsAreSentAndRepliedToButAnEmptyOneIsNot() throws Exception {
        // The owner comments first through the API, so the video starts with a comment count of 1
        // and the viewer sees it as someone else's.
        call(as("message/sendComment/vid/" + secondVid + "/comment/" + android.net.Uri.encode("谢谢观看")));
        openFromFeed();
        assertTrue(host.screen(), host.screen().contains("谢谢观看"));
        // A whitespace-only comment must not be sent; the count checked next stays at 1.
        host.type("et_content", "   ");
        host.click("btn_send");
        host.settle(1000);
        assertEquals(1, info(secondVid).getInt("comment"));
        host.type("et_content", "真好看");
        host.click("btn_send");
        host.settle(1500);
        assertTrue(host.screen(), host.screen().contains("真好看"));
        // Tapping someone else's comment answers it.
        assertTrue(host.click("谢谢观看"));
        host.type("et_content", "不客气");
        host.click("btn_send");
        host.settle(1500);
        // comment_list is read newest first, so index 0 is the reply just sent.
        JSONObject reply = info(secondVid).getJSONArray("comment_list").getJSONObject(0);
        assertEquals("不客气", reply.getString("comment"));
        assertEquals(ownerUid, reply.getString("re_uid"));
        // 3 = the owner's comment + "真好看" + the reply.
        assertEquals(3, info(secondVid).getInt("comment"));
    }

    @Test
    public void aVideoAndAForeignCommentAreReported() throws Exception {
        // Sent as the owner, so to the viewer it is a foreign comment that can be reported.
        call(as("message/sendComment/vid/" + secondVid + "/comment/spam"));
        openFromFeed();
        assertTrue(host.click("tv_denounce_video"));
        host.settle(300);
        assertTrue(host.click("广告"));
        host.settle(1000);
        assertEquals("举报成功，我们会尽快处理", toast());
        // The second report gives the same toast text, so the first one is cleared.
        ShadowToast.reset();
        View row = withText(host.current().getWindow().getDecorView(), "spam");
        // withText finds the text view; the row that takes the long press is one of its ancestors,
        // so the loop climbs parents until it meets a long-clickable view.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        host.settle(300);
        assertTrue(host.click("是的"));
        host.settle(300);
        assertTrue(host.click("色情"));
        host.settle(1000);
        assertEquals("举报成功，我们会尽快处理", toast());
    }

    @Test
    public void likingAndCollectingCountOnceEach() throws Exception {
        openFromFeed();
        host.click("ll_heart");
        host.settle(1000);
        assertEquals("点赞成功", toast());
        // A second like on the same video is refused with "你已经赞过了"; the heart count checked below
        // stays at 1.
        host.click("ll_heart");
        host.settle(1000);
        assertEquals("你已经赞过了", toast());
        host.click("ll_collect");
        host.settle(1000);
        assertEquals("视频收藏成功！", toast());
        assertEquals(1, info(secondVid).getInt("heart"));
        assertEquals(1, info(secondVid).getInt("is_collect"));
        // The own collection (opened from the personal home) lists it; its delete button removes it.
        host.start(new android.content.Intent(context, CollectVideoActivity.class), 0);
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("Lily"));
        // btn_back_del on a collected row removes it; is_collect then reads 0 for the viewer.
        assertTrue(host.click("btn_back_del"));
        host.settle(1500);
        assertEquals(0, info(secondVid).getInt("is_collect"));
        assertTrue(host.screen(), !host.screen().contains("Lily"));
        // Another's collection, as seen from her personal home, lists hers.
        call(as("video/collectVideo/vid/" + firstVid));
        host.start(new android.content.Intent(context, CollectVideoActivity.class).putExtra("uid", ownerUid), 0);
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("[Lily]"));
    }

    @Test
    public void sharingReportsTheShareToTheServer() throws Exception {
        openFromFeed();
        assertTrue(host.click("to_share"));
        assertEquals(OpenShareActivity.class, host.settle(1000).getClass());
        android.widget.GridView grid = host.current().findViewById(R.id.gv_share);
        // The grid's first item is the Sina channel; the log line checked below starts with "SINA
        // ".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(VideoDetailActivityNew.class, host.settle(2000).getClass());
        assertEquals(1, info(secondVid).getInt("share"));
        // The first UMSocialService log line stands for the post; it must end with the video's
        // page path.
        String post = org.robolectric.shadows.ShadowLog.getLogsForTag("UMSocialService").get(0).msg; // through the social service
        assertTrue(post, post.startsWith("SINA ") && post.endsWith("/video/page/vid/" + secondVid));
    }

    @Test
    public void aGiftSpendsGoldAndRaisesTheVideosRankButNotBeyondTheBalance() throws Exception {
        openFromFeed();
        assertTrue(host.click("send_gift"));
        assertEquals(GiftActivity.class, host.settle(1500).getClass());
        // A new account has 510 gold: two bottles of perfume (200 each), then the third is refused.
        for (int i = 0; i < 3; i++) {
            assertTrue(host.click("香水"));
            host.settle(600);
            assertTrue(host.screen(), host.click("赠送"));
            host.settle(1500);
            // After a paid gift the shop closes to the detail screen and is opened again; the
            // refused third gift leaves the shop open.
            if (i < 2) {
                assertEquals(VideoDetailActivityNew.class, host.current().getClass());
                assertTrue(host.click("send_gift"));
                host.settle(1500);
            }
        }
        assertEquals("金币不足", toast());
        assertEquals(GiftActivity.class, host.current().getClass());
        host.click("exit_shop_gift_dialog");
        host.settle(1000);
        // The viewer's balance is read from SharedPrefUtil after closing the shop: 110 from the
        // trace above.
        assertEquals("110", SharedPrefUtil.getCoin(context));
        assertEquals("400", info(secondVid).getString("rank_value"));
        // The viewer is the only giver, so she heads the video's rank.
        assertEquals(SharedPrefUtil.getUid(context), info(secondVid).getJSONArray("rank").getJSONObject(0).getString("uid"));
        assertTrue(host.screen(), host.screen().contains("送出 香水 x1"));
        // The contribution rank lists the giver.
        assertTrue(host.click("more_rank"));
        assertEquals(ContributeActivity.class, host.settle(1500).getClass());
    }

    @Test
    public void flowersEarnedByWatchingAreGivenButNoMoreThanOwned() throws Exception {
        openFromFeed();
        host.click("playBtn");
        host.settle(1500);
        // A viewer earns a flower for each reported play: opening and starting the video.
        assertTrue(host.click("send_flower"));
        assertEquals(GiveFlowerActivity.class, host.settle(1500).getClass());
        // "[2]" is the viewer's flower count from the two plays: the open and the start.
        assertTrue(host.screen(), host.screen().contains("[2]"));
        // 3 is more than the 2 owned, so the give is refused with a toast and the screen stays.
        host.type("et_flower_num", "3");
        host.click("btn_give_flower");
        host.settle(500);
        assertEquals("鲜花不够了", toast());
        host.type("et_flower_num", "2");
        host.click("btn_give_flower");
        assertEquals(VideoDetailActivityNew.class, host.settle(2000).getClass());
        assertTrue(host.screen(), host.screen().contains("送出鲜花 x2"));
        // Two flowers raise rank_value by 2, from 0.
        assertEquals("2", info(secondVid).getString("rank_value"));
    }

    @Test
    @Config(qualifiers = "w320dp-h1600dp") // a screen tall enough to show the whole first page
    public void theMessagesScreenOfAVideoLoadsMoreCommentsAtTheEnd() throws Exception {
        for (int i = 0; i < 3; i++) {
            call(as("message/sendComment/vid/" + firstVid + "/comment/old" + i));
        }
        // With 20 newer comments sent after the pause, the first page holds those 20 and the 3
        // older ones come only with the next page.
        Thread.sleep(1100); // a page ends where the comments' time changes
        for (int i = 0; i < 20; i++) {
            call(as("message/sendComment/vid/" + firstVid + "/comment/new" + i));
        }
        signIn();
        // The comment messages open it with the video's id (their list has no height yet on the messages tab).
        host.start(new android.content.Intent(context, VideoDetailsActivity.class).putExtra("vid", String.valueOf(firstVid)), 0);
        Activity detail = host.settle(3000);
        assertEquals(VideoDetailsActivity.class, detail.getClass());
        // "[Lily]" is the owner's name as this screen shows it.
        assertTrue(host.screen(), host.screen().contains("[Lily]"));
        MediaPlayer player = field(detail, "mediaPlayer");
        assertEquals(DataSource.toDataSource(CommonApplication.serverUrl + "video/ccPlay/videoid/"
                + info(firstVid).getString("file_id")), shadowOf(player).getDataSource());
        // The same list object is read again after loading more, so the 3 older comments must be
        // added in place: 20 becomes 23.
        List<?> comments = field(detail, "comments");
        assertEquals(20, comments.size());
        // The user scrolls to the end of the comments.
        PullToRefreshListView list = detail.findViewById(R.id.lv_comment);
        // The tall screen from @Config makes the whole first page visible, so the last visible row
        // is the last one.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        // Sending SCROLL_STATE_IDLE straight to the list stands for the end of a user's scroll and
        // triggers the next page.
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.settle(1500);
        assertEquals(23, comments.size());
    }

    @Test
    public void onTheMessagesScreenOfAVideoTheCommentAfterAReplyIsAPlainOne() throws Exception {
        call(as("message/sendComment/vid/" + firstVid + "/comment/" + android.net.Uri.encode("谢谢观看")));
        signIn();
        host.start(new android.content.Intent(context, VideoDetailsActivity.class).putExtra("vid", String.valueOf(firstVid)), 0);
        host.settle(3000);
        assertTrue(host.screen(), host.click("谢谢观看"));
        host.type("et_content", "不客气");
        host.click("btn_send");
        host.settle(1500);
        // A reply carries a re_id above 0.
        assertTrue(info(firstVid).getJSONArray("comment_list").getJSONObject(0).getInt("re_id") > 0);
        host.type("et_content", "再看一遍");
        host.click("btn_send");
        host.settle(1500);
        // The next comment sent after a reply must go out with re_id 0, so the reply target is
        // cleared after sending.
        assertEquals(0, info(firstVid).getJSONArray("comment_list").getJSONObject(0).getInt("re_id"));
    }

    @Test
    public void anOlderVideoPlaysOnItsScreenAndARelatedCcVideoOpensOnTheCcScreen() throws Exception {
        String url = store("old.mp4");
        // No server or video_type parameters here, and the file id is the full stored address,
        // encoded into one path segment.
        int old = call(as("Video/uploadVideo/file_id/" + android.net.Uri.encode(url) + "/description/older"))
                .getJSONObject("data").getInt("vid");
        signIn();
        // Her home's video list opens it with the video's id and file.
        host.start(new android.content.Intent(context, VideoDetailActivity.class).putExtra("vid", String.valueOf(old))
                .putExtra("file_id", url), 0);
        Activity detail = host.settle(3000);
        assertTrue(host.screen(), host.screen().contains("older"));
        android.widget.VideoView video = detail.findViewById(R.id.vv_video_play);
        // This screen plays the file address from the intent through a VideoView, not the CC
        // player.
        assertEquals(url, shadowOf(video).getVideoPath());
        // The related videos: the CC ones open on the CC screen.
        host.click("id_7f08023b");
        host.settle(1500);
        // Both fields are private to VideoDetailActivity and read after the related videos have
        // loaded.
        android.widget.GridView grid = field(detail, "gridView9");
        List<com.belremex.android.bean.VideoBean> related = field(detail, "videoList");
        // The first related video whose type is not 0 is the CC one; getChildAt(i) matches
        // position i only while the grid's first child is position 0, and with no such video
        // nothing is clicked and the screen check below fails.
        for (int i = 0; i < related.size(); i++) {
            if (related.get(i).getVideoType() != 0) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                break;
            }
        }
        assertEquals(VideoDetailActivityNew.class, host.settle(3000).getClass());
    }

    @Test
    public void theFullScreenPlayerPlaysACcVideoFromTheServerAndPauses() throws Exception {
        signIn();
        String fileId = info(firstVid).getString("file_id");
        // A goddess's video under review opens here by its file id.
        host.start(new android.content.Intent(context, MediaPlayActivity.class).putExtra("videoId", fileId), 0);
        Activity player = host.settle(2000);
        MediaPlayer media = field(player, "player");
        assertEquals(DataSource.toDataSource(CommonApplication.serverUrl + "video/ccPlay/videoid/" + fileId),
                shadowOf(media).getDataSource());
        // Playback starts without a tap; btnPlay then pauses it.
        assertTrue(media.isPlaying());
        assertTrue(host.click("btnPlay"));
        host.settle(300);
        assertTrue(!media.isPlaying());
    }

    @Test
    public void aVideoThatDoesNotExistIsSaidSo() throws Exception {
        signIn();
        host.start(new android.content.Intent(context, VideoDetailActivityNew.class).putExtra("vid", "999"), 0);
        host.settle(2000);
        assertEquals("视频不存在", toast());
    }

    @Test
    public void allCommentsOfAVideoAreAnsweredAndReportedFromTheirSwipeList() throws Exception {
        call(as("message/sendComment/vid/" + firstVid + "/comment/" + Uri.encode("第一条")));
        signIn();
        // A comment push opens the video's comments.
        host.start(new android.content.Intent(context, CommentListActivity.class).putExtra("vid", String.valueOf(firstVid)), 0);
        Activity comments = host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("第一条"));
        // A tap on the row's front asks what to do with someone else's comment.
        View row = withText(comments.getWindow().getDecorView(), "第一条");
        SwipeListView list = comments.findViewById(R.id.slv_comment_list);
        // The row and the list are placed in window coordinates; their difference plus 1 gives a
        // point just inside the row's top-left, in the list's own coordinates.
        int[] at = new int[2], origin = new int[2];
        row.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + 1, y = at[1] - origin[1] + 1;
        long now = android.os.SystemClock.uptimeMillis();
        // The down and up, 50 ms apart, go to the SwipeListView itself so its own touch handling
        // sees a tap on the row's front.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        host.settle(300);
        assertTrue(host.screen(), host.click("回复"));
        host.type("et_content", "好的");
        host.click("btn_send");
        host.settle(1500);
        JSONObject reply = info(firstVid).getJSONArray("comment_list").getJSONObject(0);
        assertEquals("好的", reply.getString("comment"));
        // The reply is addressed to the owner, who wrote the comment.
        assertEquals(ownerUid, reply.getString("re_uid"));
        // The row's back button reports it.
        ShadowToast.reset();
        // On this list the row's back button reports the comment rather than deleting it.
        assertTrue(host.click("btn_back_del"));
        host.settle(300);
        assertTrue(host.click("其它"));
        host.settle(1000);
        assertEquals("举报成功，我们会尽快处理", toast());
    }

    @Test
    public void sharingFromTheFullScreenPlayerFindsTheVideoByItsFileId() throws Exception {
        // A CC video with file id "cc7"; the player below is opened by that id alone.
        int vid = call(as("Video/uploadVideo/file_id/cc7/server/1/video_type/1/description/CC")).getJSONObject("data").getInt("vid");
        signIn();
        // The player's callers hand it only the CC video id, and the share screen sends that on.
        host.start(new android.content.Intent(context, MediaPlayActivity.class).putExtra("videoId", "cc7"), 0);
        host.settle(1500);
        assertTrue(host.click("to_share"));
        assertEquals(OpenShareActivity.class, host.settle(1000).getClass());
        android.widget.GridView grid = host.current().findViewById(R.id.gv_share);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.settle(2000);
        // The share is counted on the vid the backend matched to file id "cc7".
        assertEquals(1, info(vid).getInt("share"));
    }
}
