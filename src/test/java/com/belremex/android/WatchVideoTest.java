package com.belremex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belremex.android.interent.HttpClientHelper;
import com.belremex.android.util.SharedPrefUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Watch a video: the detail screens, comments, reports, likes and collections, sharing, gifts and flowers. */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {
    private final AppHost host = new AppHost();
    private Context context;
    private String ownerUid, ownerToken;
    private int firstVid, secondVid;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
        JSONObject owner = call("user/login/type/qq/openid/owner1/nickname/Lily").getJSONObject("data").getJSONObject("self_token");
        ownerUid = owner.getString("uid");
        ownerToken = owner.getString("token");
        firstVid = upload("第一个视频");
        secondVid = upload("第二个视频");
    }

    private static JSONObject call(String path) throws Exception {
        return new HttpClientHelper().getJsonObject(CommonApplication.baseUrl + path);
    }

    private String as(String path) {
        return path + "/uid/" + ownerUid + "/token/" + ownerToken;
    }

    /** The owner stores a small clip on the server stand-in and publishes it. */
    private int upload(String description) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(CommonApplication.baseUrl + "upload/file").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"v.mp4\"\r\n"
                    + "Content-Type: video/mp4\r\n\r\nclip\r\n--XX--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        String fileId = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getString("file_id");
        return call(as("Video/uploadVideo/file_id/" + fileId + "/description/" + android.net.Uri.encode(description)))
                .getJSONObject("data").getInt("vid");
    }

    /** Signs in with Sina from the start; returns the main screen. */
    private Activity signIn() {
        SharedPrefUtil.setGuidFlag(context, "1");
        host.launch();
        host.settle(3000);
        host.click("btn_sina_oauth");
        host.settle(300);
        host.click("授权");
        return host.settle(5000);
    }

    @Test
    public void explore() throws Exception {
        signIn();
        System.out.println(host.screen());
        System.out.println("clicked " + host.click("iv_purl"));
        host.settle(3000);
        System.out.println(host.screen());
    }
}
