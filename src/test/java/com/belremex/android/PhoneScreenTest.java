package com.belremex.android;

import static com.belremex.android.AppHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belremex.android.activity.LoginActivity;
import com.belremex.android.activity.LoginBonusActivity;
import com.belremex.android.activity.GirlHomepageActivity;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.cc.VideoDetailActivityNew;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** On a phone of 360 x 740 dp, the ways in from the start are followed by a finger alone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenTest {
    private final AppHost host = new AppHost();

    /** A finger touches the control (it has a size and lies on the screen); returns the screen then shown. */
    private Activity tap(String control) {
        assertTrue(control + " is 0 px or off the screen: " + host.screen(), host.tap(control));
        return host.settle(2000);
    }

    /** Each shown view with an id has a size, lies on the screen (or in its list) and has nothing over it. */
    private void usable() {
        for (String view : host.views()) {
            assertFalse(host.screen() + "\n" + view, view.contains(" ! "));
        }
    }

    @Test
    public void fromTheStartEachWayInIsTakenByTouch() {
        AppHost.server();
        JSONObject mei = call("user/login/type/qq/openid/mei/nickname/MeiLing").optJSONObject("data").optJSONObject("self_token");
        call("Video/uploadVideo/file_id/f1/description/mei一号/uid/" + mei.optString("uid") + "/token/" + mei.optString("token"));
        host.launch();
        host.settle(3000);
        for (int page = 1; page < 4; page++) {
            host.swipe(); // the guide's pages; the last shows the way in
        }
        assertEquals(LoginActivity.class, tap("btn_enter").getClass());
        usable();
        tap("btn_sina_oauth");
        usable();
        tap("授权");
        assertEquals(LoginBonusActivity.class, host.settle(3000).getClass());
        usable();
        assertEquals(CommonMainActivity.class, tap("rl_back").getClass());
        for (String tab : new String[] {"ib_sub", "ib_msg", "ib_set", "ib_card", "ib_home"}) {
            tap(tab);
            for (int hint = 0; tab.equals("ib_card") && hint < 5; hint++) {
                tap("title_centre"); // the card tab's five first-visit hints lie over it, a touch each
            }
            usable();
        }
        assertEquals(VideoDetailActivityNew.class, tap("iv_purl").getClass());
        usable();
        host.back();
        assertEquals(GirlHomepageActivity.class, tap("iv_avatar").getClass());
        usable();
    }
}
