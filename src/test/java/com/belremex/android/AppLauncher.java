package com.belremex.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the server stand-in and the app's launcher activity under Robolectric, printing
 * each screen the app shows. Optional steps
 * (-Dsteps="click:text or id name;type:id name=text;back") act as a user would; "call:path" is a request
 * someone else sends to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() {
        AppHost.server();
        AppHost host = new AppHost();
        host.launch();
        String shown = show(host, "");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (host.current() == null) {
                break;
            }
            if (step.startsWith("click:")) {
                System.out.println("> click " + step.substring(6) + (host.click(step.substring(6)) ? "" : " (not on screen)"));
            } else if (step.startsWith("type:")) {
                String[] idAndText = step.substring(5).split("=", 2);
                System.out.println("> type " + step.substring(5));
                host.type(idAndText[0], idAndText[1]);
            } else if (step.startsWith("call:")) {
                System.out.println("> call " + step.substring(5) + " -> " + call(step.substring(5)));
            } else if (step.equals("back")) {
                System.out.println("> back");
                host.back();
            }
            shown = show(host, shown);
        }
    }

    private static String uid = "", token = "";

    /**
     * Someone else acts on the server stand-in (another user, the back office): a GET of the path, where
     * {uid} and {token} stand for the account the last such call signed in.
     */
    private static String call(String path) {
        try {
            org.json.JSONObject reply = new com.belremex.android.interent.HttpClientHelper().getJsonObject(
                    CommonApplication.baseUrl + path.replace("{uid}", uid).replace("{token}", token));
            org.json.JSONObject self = reply.optJSONObject("data") == null ? null
                    : reply.getJSONObject("data").optJSONObject("self_token");
            if (self != null) {
                uid = self.getString("uid");
                token = self.getString("token");
            }
            return reply.toString();
        } catch (Exception e) {
            return e.toString();
        }
    }

    private static String show(AppHost host, String last) {
        for (int i = 0; i < 10; i++) {
            host.settle(500);
            String screen = host.screen();
            if (!screen.equals(last)) {
                System.out.println(screen);
                last = screen;
            }
        }
        return last;
    }
}
