/*
 * Robolectric tests that take the app from the recorder through cover preview to publishing. The
 * host's camera fills the recorded segments. The results are checked in three places: in toasts,
 * through the server with `call`, and in the local database read with `CURDHelper`. `record(long)`
 * signs in and opens the recorder from the card tab. It then hands over to the static
 * `record(AppHost, long)`, which only toggles the record button and so can run on any host with
 * the recorder open. `toPublishScreen` chains a recording of more than ten seconds up to the
 * publish screen; the draft, description-length and failed-upload tests start from there. The
 * goddess test signs in a second time with a fresh host after her account is approved.
 */
package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.belremex.android.activity.BoyVideoPublishActivity;
import com.belremex.android.activity.DraftBoxActivity;
import com.belremex.android.activity.GirlMainActivity;
import com.belremex.android.activity.MenuDialog;
import com.belremex.android.activity.VideoEditActivity;
import com.belremex.android.activity.VideoSelectFaceActivity;
import com.belremex.android.activity.LoginActivity;
import com.belremex.android.activity.MediaPreviewActivity;
import com.belremex.android.activity.MediaRecorderActivity;
import com.belremex.android.bean.ApplyBean;
import com.belremex.android.bean.DraftBean;
import com.belremex.android.helper.CURDHelper;
import com.belremex.android.util.SharedPrefUtil;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

/** Record a video, pick its cover, publish it; drafts and goddess uploads. */
@RunWith(RobolectricTestRunner.class)
public class RecordAndPublishTest {
    private final AppHost host = new AppHost();
    private Context context;

    @Before
    public void setUp() {
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Expects the login screen after launch, so it assumes no uid is stored yet. It returns the
     * main screen that `host.signedIn()` settles on.
     */
    private Activity signedIn() {
        SharedPrefUtil.setGuidFlag(context, "1");
        host.launch();
        assertEquals(LoginActivity.class, host.settle(3000).getClass());
        host.click("btn_sina_oauth");
        host.settle(300);
        host.click("授权");
        return host.signedIn();
    }

    /** Opens the recorder from the card tab and records for the given time. */
    private void record(long millis) {
        signedIn();
        host.click("ib_card");
        host.settle(1000);
        assertTrue(host.click("go_to_shoot"));
        assertEquals(MediaRecorderActivity.class, host.settle(1000).getClass());
        record(host, millis);
    }

    /** Records on the open recorder for the given time (the host's camera fills the segments). */
    static void record(AppHost host, long millis) {
        host.click("ib_record");
        host.settle(millis);
        host.click("ib_record");
        host.settle(200);
    }

    @Test
    public void recordedVideoIsPublishedAndShowsInTheHotFeed() throws Exception {
        // Eleven seconds passes the minimum length; four seconds in the next test does not.
        record(11000);
        assertTrue(host.click("ib_next"));
        assertEquals(MediaPreviewActivity.class, host.settle(3000).getClass());
        host.click("btn_finish");
        assertEquals(BoyVideoPublishActivity.class, host.settle(3000).getClass());
        // The description is required.
        host.click("btn_video_publish");
        assertEquals("一定要添加视频描述喔!", ShadowToast.getTextOfLatestToast());
        assertEquals(BoyVideoPublishActivity.class, host.settle(300).getClass());
        host.type("et_video_describe", "第一次发视频");
        host.click("btn_video_publish");
        host.settle(6000);
        // Back on the own page: uploaded, then published.
        assertEquals("视频发布成功!", ShadowToast.getTextOfLatestToast());
        host.click("ib_home");
        host.settle(3000);
        assertTrue(host.screen(), host.screen().contains("[第一次发视频]"));
        // Takes the first entry of the pushed-video list, which must be the video just published.
        JSONObject video = call("card/getPushVideoList")
                .getJSONObject("data").getJSONArray("videos").getJSONObject(0);
        assertEquals("第一次发视频", video.getString("description"));
        // It plays: the uploaded file is served back.
        java.net.HttpURLConnection play = (java.net.HttpURLConnection) new java.net.URL(video.getString("video_url")).openConnection();
        assertEquals(200, play.getResponseCode());
        assertTrue(play.getContentLength() > 0);
    }

    @Test
    public void recordingUnderTenSecondsDoesNotGoOn() {
        record(4000);
        host.click("ib_next");
        // With the clip too short, "next" leaves the recorder on screen.
        assertEquals(MediaRecorderActivity.class, host.settle(2000).getClass());
    }

    /** Records, picks the first cover and opens the publish screen. */
    private void toPublishScreen() {
        record(11000);
        host.click("ib_next");
        host.settle(3000);
        host.click("btn_finish");
        assertEquals(BoyVideoPublishActivity.class, host.settle(3000).getClass());
    }

    @Test
    public void draftIsSavedFromThePublishScreen() {
        toPublishScreen();
        host.type("et_video_describe", "留着以后发");
        // Saving as a draft writes one `DraftBean` row holding the typed description and the path
        // of a local video file that still exists.
        assertTrue(host.click("item_temp_box"));
        host.settle(3000);
        List<DraftBean> drafts = new CURDHelper<DraftBean>(DraftBean.class, context).findAllBySelector(Selector.from(DraftBean.class));
        assertEquals(1, drafts.size());
        assertEquals("留着以后发", drafts.get(0).getVideo_description());
        assertTrue(new java.io.File(drafts.get(0).getLocal_video_path()).isFile());
    }

    @Test
    public void theDescriptionMustNotBeBlankAndStopsAtSixtyCharacters() {
        toPublishScreen();
        // A description made only of spaces is refused as blank.
        host.type("et_video_describe", "   ");
        host.click("btn_video_publish");
        host.settle(1000);
        assertEquals("一定要添加视频描述喔!", ShadowToast.getTextOfLatestToast());
        String sixty = "好".repeat(60);
        host.type("et_video_describe", sixty);
        android.widget.EditText describe = host.current().findViewById(R.id.et_video_describe);
        // The cursor sits at the end of exactly 60 characters. Inserting a 61st must leave the
        // text unchanged and raise the too-long toast.
        describe.setSelection(60);
        describe.getText().insert(60, "看");
        assertEquals(sixty, describe.getText().toString());
        assertEquals("视频描述输入过长！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUploadKeepsThePublishedVideoForLater() {
        toPublishScreen();
        // The recorded file is gone before the upload.
        BoyVideoPublishActivity publish = (BoyVideoPublishActivity) host.current();
        // Deleting the recorded file before publishing makes the upload fail. An `ApplyBean` row
        // still remains in the local database.
        assertTrue(new java.io.File(publish.getIntent().getStringExtra("filePath")).delete());
        host.type("et_video_describe", "发不出去");
        host.click("btn_video_publish");
        host.settle(5000);
        assertEquals("视频上传失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new CURDHelper<ApplyBean>(ApplyBean.class, context).countAll());
    }

    @Test
    public void aGoddessUploadsAVideoFromHerGalleryAndItShowsOnHerPage() throws Exception {
        // This phone's account becomes a goddess and signs in again as one.
        signedIn();
        // This suffix starts with "/", so `"introduce/hi" + me` gives
        // "introduce/hi/uid/…/token/…".
        String me = "/uid/" + SharedPrefUtil.getUid(context) + "/token/" + SharedPrefUtil.getToken(context);
        call("admin/setJoinStatus/target_uid/" + SharedPrefUtil.getUid(context) + "/status/1");
        call("user/completeJoinInfo/introduce/hi" + me);
        // Clearing the uid makes the new host's launch stop at the login screen, so she signs in
        // again and the app sees her approved status.
        SharedPrefUtil.setUid(context, "");
        AppHost girl = new AppHost();
        girl.launch();
        girl.settle(3000);
        girl.click("btn_sina_oauth");
        girl.settle(300);
        girl.click("授权");
        Activity main = girl.signedIn();
        assertEquals(GirlMainActivity.class, main.getClass());
        assertTrue(girl.click("igirl_video"));
        assertEquals(MenuDialog.class, girl.settle(1000).getClass());
        assertTrue(girl.click("上传本地视频"));
        // The gallery the app asks answers with a video of hers.
        assertEquals(VideoSelectFaceActivity.class, girl.settle(3000).getClass());
        // The publish chain passes the file the gallery answered with as "filePath". Its size is
        // compared at the end with the length the server serves back.
        java.io.File video = new java.io.File(girl.current().getIntent().getStringExtra("filePath"));
        assertTrue(girl.click("btn_next"));
        assertEquals(VideoEditActivity.class, girl.settle(1000).getClass());
        assertTrue(girl.click("btnRight"));
        assertEquals(BoyVideoPublishActivity.class, girl.settle(2000).getClass());
        girl.type("et_video_describe", "海边");
        girl.click("btn_video_publish");
        girl.settle(6000);
        // This toast ends in a full-width "！", unlike the "!" in the other publish tests, and the
        // check is exact.
        assertEquals(girl.screen(), "视频发布成功！", ShadowToast.getTextOfLatestToast());
        // It is among her videos on her page, and it plays from the server.
        me = "/uid/" + SharedPrefUtil.getUid(context) + "/token/" + SharedPrefUtil.getToken(context);
        JSONObject mine = call("member/getgirlhomepagenew" + me)
                .getJSONObject("data").getJSONArray("video_list").getJSONObject(0);
        assertEquals("海边", mine.getString("description"));
        java.net.HttpURLConnection play = (java.net.HttpURLConnection) new java.net.URL(mine.getString("video_url")).openConnection();
        assertEquals(video.length(), play.getContentLength());
    }

    @Test
    public void aDraftSavedFromThePublishScreenIsListedInTheDraftBox() {
        toPublishScreen();
        host.type("et_video_describe", "草稿一条");
        host.click("item_temp_box");
        host.settle(3000);
        // The own page's progress row opens the draft box.
        assertTrue(host.click("ll_progress"));
        assertEquals(DraftBoxActivity.class, host.settle(2000).getClass());
        // Its row publishes it: the publish screen opens with the saved description.
        assertTrue(host.screen(), host.click("发 布"));
        assertEquals(BoyVideoPublishActivity.class, host.settle(2000).getClass());
        assertTrue(host.screen(), host.screen().contains("草稿一条"));
        // Published, it leaves the box.
        host.click("btn_video_publish");
        host.settle(8000);
        assertEquals("视频发布成功!", ShadowToast.getTextOfLatestToast());
        // After publishing, no remaining draft may hold this description.
        for (DraftBean left : new CURDHelper<DraftBean>(DraftBean.class, context).findAllBySelector(Selector.from(DraftBean.class))) {
            assertFalse("草稿一条".equals(left.getVideo_description()));
        }
    }
}
