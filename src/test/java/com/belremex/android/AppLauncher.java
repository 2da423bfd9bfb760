package com.belremex.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the server stand-in and the app's launcher activity under Robolectric, printing
 * each screen the app shows. Optional steps
 * (-Dsteps="click:text or id name;longclick:text;type:id name=text;scroll;back") act as a user would;
 * "call:path" sends a request to the server stand-in as another user or the back office would
 * ({uid}/{token}: the signed-in user's; {their_uid}/{their_token}: from the last call that signed in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone's screen: at the default 320x470dp rows under tall headers get no height
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real pixels for "look"
public class AppLauncher {

    @Test
    public void run() {
        AppHost.server();
        AppHost host = new AppHost();
        host.launch();
        String shown = show(host, "");
        // An unset property gives one empty step, which matches no branch, so the screen is still
        // shown once more after it.
        for (String step : System.getProperty("steps", "").split(";")) {
            // Stops as soon as no activity is current, and the remaining steps are dropped.
            if (host.current() == null) {
                break;
            }
            if (step.startsWith("click:")) {
                System.out.println("> click " + step.substring(6) + (host.click(step.substring(6)) ? "" : " (not on screen)"));
            } else if (step.startsWith("type:")) {
                // Splits at the first '=' only, so the typed text may hold '=' itself; the step
                // needs an '=' to give a second part.
                String[] idAndText = step.substring(5).split("=", 2);
                System.out.println("> type " + step.substring(5));
                host.type(idAndText[0], idAndText[1]);
            } else if (step.startsWith("longclick:")) {
                System.out.println("> long-press " + step.substring(10) + (host.longClick(step.substring(10)) ? "" : " (not on screen)"));
            } else if (step.startsWith("call:")) {
                System.out.println("> server " + step.substring(5) + " -> " + call(step.substring(5)));
            } else if (step.equals("scroll")) {
                System.out.println("> scroll");
                host.scroll();
            } else if (step.startsWith("tap:")) {
                System.out.println("> tap " + step.substring(4) + (host.tap(step.substring(4)) ? "" : " (not on screen)"));
            } else if (step.equals("look")) {
                // Screenshots are numbered by a counter kept across the run and named after the
                // current activity, e.g. the first look on the sign-in screen writes
                // target/screens/1-LoginActivity.png; views() is printed under the file name.
                java.io.File file = new java.io.File("target/screens", ++looks + "-" + host.current().getClass().getSimpleName() + ".png");
                host.picture(file);
                System.out.println("> look: " + file + "\n  " + String.join("\n  ", host.views()));
            } else if (step.startsWith("open:")) { // a screen started by its class name, with string extras: open:.activity.X?key=value
                String[] nameAndExtras = step.substring(5).split("\\?", 2);
                // The class name is the app's package name with the step's name appended, so the
                // name must begin with a dot, as in open:.activity.X.
                android.content.Intent intent = new android.content.Intent().setClassName(host.current(), host.current().getPackageName() + nameAndExtras[0]);
                // Without a '?' there are no extras; each key=value pair becomes a string extra,
                // split at its first '='.
                for (String pair : nameAndExtras.length > 1 ? nameAndExtras[1].split("&") : new String[0]) {
                    intent.putExtra(pair.split("=", 2)[0], pair.split("=", 2)[1]);
                }
                System.out.println("> open " + step.substring(5));
                host.start(intent, -1);
            } else if (step.equals("swipe")) {
                System.out.println("> swipe");
                host.swipe();
            } else if (step.equals("back")) {
                System.out.println("> back");
                host.back();
            }
            // Runs after every step, known or not, and carries the last printed screen forward so
            // an unchanged screen is not printed again.
            shown = show(host, shown);
        }
    }

    /**
     * Numbers the look screenshots; it starts at 0 and is incremented before use, so the first
     * file is 1-.
     */
    private static int looks;

    /**
     * Holds uid and token from the last reply that carried data.self_token, for {their_uid} and
     * {their_token} in later calls.
     */
    private static final java.util.Map<String, String> their = new java.util.HashMap<>();

    private static String call(String path) {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Placeholders are filled from shared preferences first, then from the their map; a key
        // absent from the map leaves its placeholder untouched.
        path = path.replace("{uid}", com.belremex.android.util.SharedPrefUtil.getUid(context))
                .replace("{token}", com.belremex.android.util.SharedPrefUtil.getToken(context));
        for (java.util.Map.Entry<String, String> e : their.entrySet()) {
            path = path.replace("{their_" + e.getKey() + "}", e.getValue());
        }
        org.json.JSONObject reply = new com.belremex.android.interent.HttpClientHelper().getJsonObject(CommonApplication.baseUrl + path);
        // Only a reply with data.self_token replaces the stored identity; any other reply leaves
        // it for the next call.
        org.json.JSONObject self = reply == null || reply.optJSONObject("data") == null ? null
                : reply.optJSONObject("data").optJSONObject("self_token");
        if (self != null) {
            their.put("uid", self.optString("uid"));
            their.put("token", self.optString("token"));
        }
        // String.valueOf gives "null" when the helper returns no object.
        return String.valueOf(reply);
    }

    /**
     * Compared by identity, not equals, so each posted Notification object is printed once however
     * often it is listed again.
     */
    private static final java.util.Set<android.app.Notification> notified = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    private static String show(AppHost host, String last) {
        // Ten rounds of settle(500) let delayed work show up; the screen is printed in each round
        // it changes, so passing screens appear too.
        for (int i = 0; i < 10; i++) {
            host.settle(500);
            android.app.NotificationManager manager = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment
                    .getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            for (android.app.Notification posted : org.robolectric.Shadows.shadowOf(manager).getAllNotifications()) {
                CharSequence title = posted.extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
                // add runs before the title check, so an untitled notification is recorded as well
                // and never looked at again.
                if (notified.add(posted) && title != null) { // as the status bar shows it (sound and vibration have none)
                    System.out.println("Notification: " + title + " | " + posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                }
            }
            String screen = host.screen();
            if (!screen.equals(last)) {
                System.out.println(screen);
                last = screen;
            }
        }
        // The last printed screen, passed back in as last by the next call.
        return last;
    }
}
