package com.belremex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Robolectric leaves to the caller: starts the manifest's launcher activity,
 * runs the main looper, starts the activities the app asks for, hands results back, and tells what
 * the screen shows. Used by the launcher and the tests; the server stand-in runs in-process.
 */
public class AppHost {
    private static server.Server backend;
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    /** The app ends its process when it leaves; the host notes that instead of ending the JVM. */
    static class AppExit extends SecurityException {
    }

    static {
        // The app binds its own services as the system does: created once and bound (Robolectric's own binding hands no service).
        System.setProperty("robolectric.bindRealServices", "true");
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.belremex.android.activity")) {
                        throw new AppExit();
                    }
                }
            }
        });
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** For each started activity, the tab's activity that asked for it (null: the one below it). */
    private final List<Activity> requesters = new ArrayList<>();
    /** The tab's activity the user last acted on, when the top is a tab host. */
    private Activity actor;
    /** The recorder's segments and joined files the device's camera has filled. */
    private final java.util.Set<String> filled = new java.util.HashSet<>();

    /** Starts the server stand-in, with an empty store, on the port of the server_url setting. */
    public static void server() {
        Object running = System.getProperties().get("belremex.server"); // one left by a test of another sandbox (graphics mode) too
        if (running instanceof Runnable) {
            ((Runnable) running).run();
        }
        backend = server.Server.start(android.net.Uri.parse(
                RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        System.getProperties().put("belremex.server", (Runnable) backend::stop);
    }

    /** A request to the server stand-in, as another phone or the back office sends it. */
    public static org.json.JSONObject call(String path) {
        return new com.belremex.android.interent.HttpClientHelper().getJsonObject(CommonApplication.baseUrl + path);
    }

    public static void stopServer() {
        backend.stop();
        backend = null;
        System.getProperties().remove("belremex.server");
    }

    /** Signs in on the login screen (the guide seen before) with the platform's button; returns the screen then shown. */
    public Activity signIn(String button) {
        com.belremex.android.util.SharedPrefUtil.setGuidFlag(RuntimeEnvironment.getApplication(), "1");
        launch();
        settle(3000);
        click(button);
        settle(300);
        click("授权");
        return signedIn();
    }

    /** Waits for the screen a sign-in opens; the day's first sign-in shows the login bonus over it: closed. */
    public Activity signedIn() {
        Activity shown = settle(5000);
        if (shown instanceof com.belremex.android.activity.LoginBonusActivity) {
            click("rl_back");
            shown = settle(1000);
        }
        return shown;
    }

    public Activity launch() {
        for (int facing = 0; facing < 2; facing++) { // the device has a back and a front camera
            android.hardware.Camera.CameraInfo camera = new android.hardware.Camera.CameraInfo();
            camera.facing = facing;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, camera);
        }
        // Robolectric's MediaPlayer plays any source: a 10 s clip, prepared at once.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(main.getPackage(), found.get(0).activityInfo.name);
        return start(main, -1);
    }

    /** Runs a service the app starts: created once, then each start hands it the intent. */
    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (controller.get() instanceof android.app.ActivityGroup) {
                setField(android.app.ActivityGroup.class, "mLocalActivityManager", controller.get(), new Tabs(controller.get()));
            }
            requesters.add(actor);
            actor = null;
            stack.add(controller);
            requestCodes.add(requestCode);
            controller.create();
            surfacesCreated(controller.get().getWindow().getDecorView());
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs a tab host's activities (Robolectric's ActivityThread cannot launch embedded activities):
     * each tab's activity is created, started and resumed here, and its window is what the tab shows.
     */
    static class Tabs extends android.app.LocalActivityManager {
        private final Activity parent;
        private final java.util.Map<String, ActivityController<? extends Activity>> tabs = new java.util.LinkedHashMap<>();
        private String currentId;
        private boolean resumed;

        Tabs(Activity parent) {
            super(parent, false);
            this.parent = parent;
        }

        @Override
        public android.view.Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> tab = tabs.get(id);
            boolean switched = resumed && currentId != null && !currentId.equals(id);
            if (switched) {
                tabs.get(currentId).pause(); // single-activity mode: the tab left is paused, the one shown resumed
            }
            if (tab == null) {
                try {
                    tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                tabs.put(id, tab);
                tab.create().start().postCreate(null);
                setField(Activity.class, "mParent", tab.get(), parent);
                shadowOf(tab.get()).setParent(parent);
                // Results for what a tab's activity starts come back through the tab host by this id.
                setField(Activity.class, "mEmbeddedID", tab.get(), id);
                tab.resume();
            } else if (switched) {
                tab.resume();
            }
            currentId = id;
            return tab.get().getWindow();
        }

        @Override
        public Activity getCurrentActivity() {
            return currentId == null ? null : tabs.get(currentId).get();
        }

        @Override
        public String getCurrentId() {
            return currentId;
        }

        @Override
        public Activity getActivity(String id) {
            return tabs.containsKey(id) ? tabs.get(id).get() : null;
        }

        @Override
        public void dispatchCreate(android.os.Bundle state) {
        }

        @Override
        public void dispatchResume() {
            if (!resumed && currentId != null) {
                tabs.get(currentId).resume();
            }
            resumed = true;
        }

        @Override
        public void dispatchPause(boolean finishing) {
            if (resumed && currentId != null) {
                tabs.get(currentId).pause();
            }
            resumed = false;
        }

        @Override
        public void dispatchStop() {
        }

        @Override
        public void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> tab : tabs.values()) {
                tab.stop().destroy();
            }
            tabs.clear();
        }
    }

    private static void setField(Class<?> owner, String name, Object target, Object value) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getField(Object target, String name) {
        try {
            java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper (and the clock) for up to the given time, following the app's screens. */
    public Activity settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            camera();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity top = current();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                start(next.intent, next.requestCode);
                continue;
            }
            if (next != null) {
                answer(next.intent, next.requestCode);
                continue;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
                continue;
            }
            if (currentTab() != null && currentTab().isFinishing() && !top.isFinishing()) {
                top.finishFromChild(currentTab()); // what Activity.finish does for a tab's activity
            }
            if (top.isFinishing()) {
                finishTop(shadow);
                continue;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return current();
            }
        }
        return current();
    }

    /**
     * The device's camera under the recorder: each segment it records has the camera's frames (Robolectric's
     * MediaRecorder writes none), and the file they are joined into reads back their length and frames.
     */
    private void camera() {
        if (!(current() instanceof com.belremex.android.activity.MediaRecorderActivity) || getField(current(), "mediaObject") == null) {
            return;
        }
        com.yixia.camera.model.MediaObject media = (com.yixia.camera.model.MediaObject) getField(current(), "mediaObject");
        boolean recording = false;
        for (com.yixia.camera.model.MediaObject.MediaPart part : media.p()) {
            recording |= part.q;
            if (filled.add(part.path)) {
                org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(part.path),
                        android.media.MediaFormat.createVideoFormat("video/avc", 480, 480), new byte[4096]);
            }
        }
        if (!recording && filled.add(media.d() + "#" + media.i())) {
            decoded(media.d(), media.i());
        }
    }

    /** What the device's decoder reads from a video file of the given length: the length and its frames. */
    private static void decoded(String path, long millis) {
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        for (int count = 6; count <= 18; count += 6) { // the cover choice takes 6, 12 or 18 frames by length
            for (int i = 0; i < count; i++) {
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(path, millis / 1000 * 1000000L * i / count,
                        android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888));
            }
        }
    }

    /** A gallery's or the camera app's answer to the app asking for a video: a 12 s clip the host makes. */
    private void answer(Intent asked, int requestCode) {
        if (!android.provider.MediaStore.ACTION_VIDEO_CAPTURE.equals(asked.getAction())
                && !(Intent.ACTION_GET_CONTENT.equals(asked.getAction()) && "video/*".equals(asked.getType()))) {
            return; // nothing else answers
        }
        android.net.Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.File video = output != null ? new java.io.File(output.getPath())
                : new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "video" + System.currentTimeMillis() + ".mp4");
        try {
            video.getParentFile().mkdirs();
            java.nio.file.Files.write(video.toPath(), new byte[64 * 1024]);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        decoded(video.getPath(), 12000);
        deliverResult(actor != null ? actor : current(), requestCode, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
    }

    private void finishTop(ShadowActivity shadow) {
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        int requestCode = requestCodes.remove(requestCodes.size() - 1);
        Activity requester = requesters.remove(requesters.size() - 1);

        try {
            done.pause().stop().destroy();
        } catch (AppExit exit) {
            stack.clear();
            requestCodes.clear();
            requesters.clear();
            return;
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                deliverResult(requester != null ? requester : back.get(), requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            back.restart().resume();
        }
    }

    /** Hands a result back to the activity that asked for it, as the system does. */
    static void deliverResult(Activity receiver, int requestCode, int resultCode, Intent data) {
        try {
            java.lang.reflect.Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(receiver, requestCode, resultCode, data);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back goes to the activity that has the screen: a tab host hands it to its current tab. */
    public void back() {
        actor = currentTab();
        Activity target = actor != null ? actor : current();
        // The back key as the system delivers it: down then up (a screen may take the key itself).
        target.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        target.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    private Activity currentTab() {
        return current() instanceof android.app.ActivityGroup
                ? ((android.app.ActivityGroup) current()).getCurrentActivity() : null;
    }

    /** Clicks the first visible view showing the given text, or the view with the given id name. */
    public boolean click(String what) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), what) : null;
        if (view == null) {
            view = find(current().getWindow().getDecorView(), what);
        }
        int id = current().getResources().getIdentifier(what, "id", current().getPackageName());
        if (view == null && id != 0) {
            view = byId(current().getWindow().getDecorView(), id); // the first shown, in a tab or a list row too
        }
        if (view == null && id != 0) {
            view = current().findViewById(id);
            if (view == null && currentTab() != null) {
                view = currentTab().findViewById(id); // a tab's window is a separate id namespace
            }
            if (view == null) {
                return shadowOf(current()).clickMenuItem(id);
            }
        }
        if (view == null) {
            return false;
        }
        view = touched(view);
        actor = null;
        for (View v = view; currentTab() != null && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == currentTab().getWindow().getDecorView()) {
                actor = currentTab();
            }
        }
        if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view); // a row of a list or of a dialog's items
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            return true;
        }
        view.performClick();
        return true;
    }

    /** Long-presses the first visible view showing the given text (a list row without its own: the list's item long click). */
    public boolean longClick(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) {
            return false;
        }
        if (!view.isLongClickable() && view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            return list.getOnItemLongClickListener() != null && list.getOnItemLongClickListener()
                    .onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
        }
        view.performLongClick(); // false: its listener left the press unconsumed
        return true;
    }

    /**
     * Has a pull-to-refresh list's own listener load the next page, refresh from the top and load
     * the next page again; returns the list's rows after the first load and after the last.
     */
    public int[] nextPageAfterRefresh(com.belremex.android.view.PullToRefreshListView list) throws Exception {
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        java.lang.reflect.Field field = list.getClass().getDeclaredField("refreshListener");
        field.setAccessible(true);
        com.belremex.android.view.PullToRefreshListView.OnRefreshListener listener =
                (com.belremex.android.view.PullToRefreshListView.OnRefreshListener) field.get(list);
        listener.onLoadMore();
        settle(2000);
        int first = rows.getCount();
        listener.onRefresh();
        settle(2000);
        listener.onLoadMore();
        settle(2000);
        return new int[] {first, rows.getCount()};
    }

    /** Moves the first list on screen to its end as a finger does, so the rows below a tall header get laid out. */
    public void scroll() {
        java.util.Deque<View> views = new java.util.ArrayDeque<>(java.util.Collections.singleton(current().getWindow().getDecorView()));
        while (!views.isEmpty() && !(views.peek() instanceof android.widget.AbsListView)) {
            View view = views.poll();
            for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        android.widget.AbsListView list = (android.widget.AbsListView) views.peek();
        for (int moves = 0; list != null && list.canScrollList(1) && moves < 100; moves++) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types text into the view with the given id name. */
    public void type(String idName, String text) {
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        View view = current().findViewById(id);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id); // a field of the open dialog
        }
        if (view == null && currentTab() != null) {
            view = currentTab().findViewById(id);
        }
        ((TextView) view).setText(text);
    }

    /** A shown screen's surfaces get created, as the system does (Robolectric's surfaces never call back). */
    private static void surfacesCreated(View view) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            surfacesCreated(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View byId(View view, int id) {
        if (view.getVisibility() != View.VISIBLE || view.getId() == id) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byId(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first text view under the view that shows the text (shown or not), or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view a touch on the given one goes to: the innermost (long-)clickable holding it, or a list's row. */
    private static View touched(View view) {
        while (!view.isClickable() && !view.isLongClickable() && view.getParent() instanceof View
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return touched(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window a touch on the screen goes to: the open dialog's, else the top activity's (a tab's is inside it). */
    private View window() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** Touches the middle of the first shown view with the given text or id name, as a finger does; false: not on screen. */
    public boolean tap(String what) {
        View root = window();
        View view = find(root, what);
        int id = current().getResources().getIdentifier(what, "id", current().getPackageName());
        if (view == null && id != 0) {
            view = byId(root, id);
        }
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            return false;
        }
        actor = currentTab() != null && window() == current().getWindow().getDecorView() ? currentTab() : null;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /** Moves a finger from right to left across the middle of the screen (a pager turns to its next page). */
    public void swipe() {
        View root = window();
        long start = android.os.SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN : step == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(start, start + step * 20L, action,
                    root.getWidth() * (0.9f - 0.08f * step), root.getHeight() / 2f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Each shown view with an id on the screen: its id, class, place and size in px, and what keeps it from
     * use when it holds something to show or takes touches: "0 px", "off the screen" (outside the window, or
     * beside a scrolling list), "covered" (a later view at least half its size lies over its middle) or
     * "no word" (a control with no text or image).
     */
    public List<String> views() {
        List<String> out = new ArrayList<>();
        views(window(), window(), out);
        return out;
    }

    private void views(View view, View root, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String fault = !holds(view) ? "" // nothing in it to show yet (a text or picture code has not filled)
                    : view.getWidth() == 0 || view.getHeight() == 0 ? "0 px"
                    : offScreen(view, at, root) ? "off the screen"
                    : covered(view, at, root) ? "covered"
                    : view.isClickable() && !(view instanceof ViewGroup) && !shows(view) ? "no word" : "";
            out.add(view.getResources().getResourceEntryName(view.getId()) + " " + view.getClass().getSimpleName()
                    + " " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + (fault.isEmpty() ? "" : " ! " + fault));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), root, out);
        }
    }

    /** Takes touches or shows something, itself or in a shown view inside it. */
    private static boolean holds(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && holds(child)) {
                return true;
            }
        }
        return view.isClickable() || shows(view);
    }

    private static boolean shows(View view) {
        return view.getBackground() != null || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null;
    }

    /** Outside the window, or outside a scrolling parent's sides (a scrolling parent's own axis can be scrolled to). */
    private static boolean offScreen(View view, int[] at, View root) {
        for (View v = view; v.getParent() instanceof View && v != root; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (parent instanceof android.widget.ScrollView || parent instanceof android.widget.AbsListView
                    || parent instanceof android.widget.HorizontalScrollView || parent instanceof android.support.v4.view.ViewPager) {
                int[] p = new int[2];
                parent.getLocationInWindow(p);
                boolean vertical = !(parent instanceof android.widget.HorizontalScrollView || parent instanceof android.support.v4.view.ViewPager);
                return vertical ? at[0] + view.getWidth() <= p[0] || at[0] >= p[0] + parent.getWidth()
                        : at[1] + view.getHeight() <= p[1] || at[1] >= p[1] + parent.getHeight();
            }
        }
        return at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0 || at[0] >= root.getWidth() || at[1] >= root.getHeight();
    }

    /**
     * A view drawn after it (not holding it, not inside it) that shows something or takes touches lies over its
     * middle and is at least half its size (a play mark on a cover is not a cover).
     */
    private static boolean covered(View view, int[] at, View root) {
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        for (View v = view; v.getParent() instanceof ViewGroup && v != root; v = (View) v.getParent()) {
            ViewGroup parent = (ViewGroup) v.getParent();
            for (int i = parent.indexOfChild(v) + 1; i < parent.getChildCount(); i++) {
                if (over(parent.getChildAt(i), x, y, view.getWidth() * view.getHeight() / 2)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean over(View view, int x, int y, int area) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return false;
        }
        if ((view.isClickable() || shows(view)) && view.getWidth() * view.getHeight() >= area) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (over(((ViewGroup) view).getChildAt(i), x, y, area)) {
                return true;
            }
        }
        return false;
    }

    /** A picture of the screen as drawn (real pixels under native graphics), as a PNG file. */
    public void picture(java.io.File file) {
        View root = window();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top and the texts it shows, plus the last toast. */
    public String screen() {
        Activity top = current();
        if (top == null) {
            return "(the app has closed)";
        }
        StringBuilder out = new StringBuilder(top.getClass().getSimpleName()).append(':');
        texts(top.getWindow().getDecorView(), out);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append(" | dialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return out.toString();
    }

    private void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
