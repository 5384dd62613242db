package com.lanbefen.noddycash;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by the start command and the tests: starts the replacement server,
 * grants what a user grants, runs the main looper while the app waits for the network, follows
 * the activities the app starts, and reads or pictures what is on screen.
 */
public final class Host {
    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the replacement server with its seed data and grants the runtime permissions that
     * Splash asks for.
     */
    public static void prepare() {
        // The server is reset after starting, so each test begins from the seed data even when the
        // server is already running from an earlier test.
        ReplacementServer.start();
        ReplacementServer.state().reset();
        // With these granted up front, Splash goes on without stopping at a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECEIVE_SMS);
    }

    /**
     * Signs this device in to a seed account of the replacement server, as an earlier sign-up on
     * this device did: the server knows the device and the app remembers that the user got in.
     */
    public static void signIn(String seedDeviceId) {
        ReplacementServer.State state = ReplacementServer.state();
        // The same id the app reads is attached, so the server knows the id this device will
        // report.
        state.attach(state.account(seedDeviceId), AppConstants.getImeiNum(app()));
        new MyPrefs(app()).setInstalledAppStatus(true);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                // The looper is idled before each check, so work already posted is done before the
                // condition is read.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                // The condition is always checked at least once, and false comes back only after
                // the deadline passes.
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                // The real sleep lets background threads such as network calls progress. idleFor
                // then moves the looper clock 100 ms so delayed posts run. So each round takes at
                // least 50 ms of real time.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
        } catch (Exception e) {
            // Checked exceptions from the condition are rethrown unchecked, so callers need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Lets the app run for a while: network answers and delayed posts are handled. */
    public static void settle(long millis) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition never holds, so this always runs the full time.
                return false;
            }
        }, millis);
    }

    /** Launches the manifest's LAUNCHER activity, as the device's home screen does. */
    public static Activity launch(Intent extras) throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (extras != null) {
            // Extras are added to the launch intent, which keeps its LAUNCHER component.
            launch.putExtras(extras);
        }
        return start(launch);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The intent must name its component, because the class to build is taken from it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one, starts that one and returns it (or null). */
    public static Activity next(final Activity current, long millis) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(current).getNextStartedActivity();
                return started[0] != null;
            }
        }, millis);
        // Null comes back when nothing started in time or the started intent has no component, as
        // with a chooser or a link.
        return started[0] == null || started[0].getComponent() == null ? null : start(started[0]);
    }

    /** Texts of the visible TextViews (buttons and fields included) under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with all its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels and fields do not appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Texts of the activity's screen and of the dialog shown last, if still showing. */
    public static List<String> screen(Activity activity) {
        List<String> out = texts(activity.getWindow().getDecorView());
        // The latest dialog may already be dismissed, so it is read only while it is showing.
        // "[dialog]" marks where its texts begin.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.add("[dialog]");
            out.addAll(texts(dialog.getWindow().getDecorView()));
        }
        return out;
    }

    /** Draws the activity's window into a PNG. */
    public static void picture(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size, so 480 by 800 is used instead.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file must have a parent directory, which is created if missing.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed even if compress throws.
            out.close();
        }
    }
}
