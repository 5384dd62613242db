/*
 * Robolectric tests drive the app's message features against a stub server: the polling alarm, the
 * service that fetches messages, a pushed message broadcast, and the notifications, stored
 * messages, badge and message list that follow. setUp resets the app and signs one account in, and
 * most tests first reach Main through `main()` so that an alarm exists to fire. `poll()` fires the
 * next scheduled alarm and runs any service it started, so its result tells whether the alarm
 * chose to poll. `posted()` returns everything the shadow NotificationManager holds, so its counts
 * grow across a test.
 */
package com.lanbefen.noddycash;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lanbefen.noddycash.activity.MainActivity;
import com.lanbefen.noddycash.activity.Splash;
import com.lanbefen.noddycash.alarmwork.ServiceGetNotification;
import com.lanbefen.noddycash.fragment.NotificationFragment;
import com.lanbefen.noddycash.gcm_work.GcmMessageReceiver;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.lanbefen.noddycash.utils.MyPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Polling for messages, pushed messages, the stored message list and its badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Account identifier that setUp signs in before each test.
     */
    static final String ASHA = "358240051111110";
    /**
     * Three hours in milliseconds, 10,800,000, compared below with how far ahead the alarm sets
     * the next allowed poll.
     */
    static final long HOURS_3 = 3 * 3600 * 1000L;
    /**
     * Stub server state; its `requests` log is counted by name to see whether the service asked
     * for messages.
     */
    ReplacementServer.State server;

    @Before
    public void setUp() {
        // The app is reset before the account is signed in, and the server state is read only
        // after both.
        Host.prepare();
        Host.signIn(ASHA);
        server = ReplacementServer.state();
    }

    @Test
    public void alarmPollsTheServerAndPostsEachNewMessageOpeningMainWithItsPushType() throws Exception {
        // `poll()` needs an alarm already scheduled, and it is reaching Main that is expected to
        // leave one.
        main();
        assertTrue(poll());
        // The collector runs while the image loads: a posted notification must not depend on it.
        assertTrue(Host.waitFor(() -> { System.gc(); return posted().size() == 2; }, 15000));
        // The wait above forces a collection on each probe and needs exactly two notifications
        // within 15 s.
        List<String> opened = new ArrayList<String>();
        for (Notification n : posted()) {
            // `getSavedIntent` gives the Intent wrapped in the notification's PendingIntent, so
            // its target and extras can be checked.
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            // Entries read as "title/key1", e.g. "New offer/Home"; sorting next removes any
            // dependence on the order of posting.
            opened.add(shadowOf(n).getContentTitle() + "/" + open.getStringExtra("key1"));
        }
        Collections.sort(opened);
        assertEquals("[New offer/Home, Share and earn/Share And Earn]", opened.toString());
        // Both fetched messages are stored unread.
        assertEquals(2, new NoddyCash_Database(Host.app()).getUnreadmessages().size());

        // Starting the service again with an empty intent must make a second "pushnotify" request,
        // yet still give two notifications and two stored messages, so a message fetched twice is
        // neither posted nor stored again.
        runService(new Intent());
        assertTrue(Host.waitFor(() -> Collections.frequency(server.requests, "pushnotify") == 2, 5000));
        // Leaves time for any late notification before the counts are checked.
        Host.settle(1000);
        assertEquals(2, posted().size());
        assertEquals(2, new NoddyCash_Database(Host.app()).getAllMessages().size());
    }

    @Test
    public void alarmPollsAtMostEveryThreeHoursOnlyOnlineAndNotRooted() throws Exception {
        main();
        MyPrefs prefs = new MyPrefs(Host.app());
        // `before` is taken ahead of the poll, so the stored time minus `before` must lie in [3 h,
        // 3 h + 5 s); the 5 s covers the time the poll itself takes.
        long before = System.currentTimeMillis();
        assertTrue(poll());
        long window = prefs.getNotificationTime() - before;
        assertTrue(String.valueOf(window), window >= HOURS_3 && window < HOURS_3 + 5000);
        // Firing the alarm again at once starts no service, because the three-hour window has not
        // yet passed.
        assertFalse(poll());

        // Moving the stored time into the past stands for the three hours having passed.
        prefs.setNotificationTime(System.currentTimeMillis() - 1000); // three hours later
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the alarm starts no service.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(poll());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Online again, but with the device marked rooted.
        prefs.setDeviceRootStatus(true);
        // Waits for any earlier "pushnotify" request to land so that the baseline count below
        // holds still.
        Host.waitFor(() -> server.requests.contains("pushnotify"), 5000);
        int asked = Collections.frequency(server.requests, "pushnotify");
        // The service still starts when rooted, but the unchanged count shows it sends no request
        // to the server.
        assertTrue(poll());
        Host.settle(1500);
        assertEquals(asked, Collections.frequency(server.requests, "pushnotify"));
    }

    @Test
    public void messageListShowsStoredMessagesNewestFirstAndClearsTheBadge() throws Exception {
        main();
        assertTrue(poll());
        assertTrue(Host.waitFor(() -> posted().size() == 2, 15000));
        // Main is opened from the notification's own intent, as tapping it would.
        Activity main = Host.start(shadowOf(posted().get(0).contentIntent).getSavedIntent());
        Host.settle(1000);
        TextView badge = (TextView) main.findViewById(R.id.textview_notification);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts the two unread messages.
        assertEquals("2", badge.getText().toString());

        main.findViewById(R.id.linear_notification).performClick();
        Host.settle(500);
        Fragment shown = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(shown instanceof NotificationFragment);
        List<String> texts = Host.texts(shown.getView().findViewById(R.id.listview_notification));
        // Holds only when "Share and earn" comes first and "New offer" sits three texts after it,
        // e.g. indexes 0 and 3 give 3 - 0 - 2 = 1; the failure message prints the whole list.
        assertEquals(texts.toString(), 1, texts.indexOf("New offer") - texts.indexOf("Share and earn") - 2);
        assertTrue(texts.contains("Travel Mate pays Rs. 12 today only."));

        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        ((MainActivity) main).onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_home));
        // After the list has been shown, going Home hides the badge, since its messages no longer
        // count as unread.
        Host.settle(1000);
        assertEquals(View.GONE, main.findViewById(R.id.textview_notification).getVisibility());
    }

    @Test
    public void pushedMessageShowsItsNotificationOpensSplashWithItAndIsListed() throws Exception {
        // The receiver declared in the manifest must require the GCM send permission.
        ActivityInfo receiver = Host.app().getPackageManager().getReceiverInfo(
                new android.content.ComponentName(Host.app(), GcmMessageReceiver.class), PackageManager.GET_META_DATA);
        assertEquals("com.google.android.c2dm.permission.SEND", receiver.permission);
        // Robolectric checks a broadcast's permission against the receiving app, so the app holds
        // the permission that GCM holds on a device.
        shadowOf(Host.app()).grantPermissions("com.google.android.c2dm.permission.SEND");
        // The message extra holds the title, subtitle and body behind their markers; the test
        // expects the title "Bonus day" and the body text.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.lanbefen.noddycash")
                .putExtra("message", "TittleBonus daySubtittleDouble coinsMessageEvery install pays double until midnight.");
        Host.app().sendBroadcast(push, "com.google.android.c2dm.permission.SEND");
        assertTrue(Host.waitFor(() -> posted().size() == 1, 5000));
        assertEquals("Bonus day", shadowOf(posted().get(0)).getContentTitle().toString());

        Intent open = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        // Unlike polled messages, a pushed one opens Splash, which shows the message in a dialog.
        assertEquals(Splash.class.getName(), open.getComponent().getClassName());
        Activity splash = Host.start(open);
        List<String> screen = Host.screen(splash);
        assertTrue(screen.toString(), screen.contains("Bonus day") && screen.contains("Every install pays double until midnight."));

        // Dismissing that dialog continues to Main within 8 s.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_gotit).performClick();
        Activity main = Host.next(splash, 8000);
        Host.settle(1000);
        // The badge counts only the pushed message as unread.
        assertEquals("1", ((TextView) main.findViewById(R.id.textview_notification)).getText().toString());
        main.findViewById(R.id.linear_notification).performClick();
        Host.settle(500);
        List<String> list = Host.texts(main.findViewById(R.id.listview_notification));
        assertTrue(list.toString(), list.contains("Bonus day") && list.contains("Every install pays double until midnight."));

        // Without the later markers the text is shown whole, under the app's name.
        String plain = "TittleBonus week starts Monday";
        // `putExtra` replaces the message on the same push intent, so only the text changes.
        Host.app().sendBroadcast(push.putExtra("message", plain), "com.google.android.c2dm.permission.SEND");
        assertTrue(Host.waitFor(() -> posted().size() == 2, 5000));
        // Both notifications are now posted, so the plain one is found by its content text.
        for (Notification n : posted()) {
            if (shadowOf(n).getContentText().toString().equals(plain)) {
                screen = Host.screen(Host.start(shadowOf(n.contentIntent).getSavedIntent()));
            }
        }
        assertTrue(screen.toString(), screen.contains("Noddy Cash") && screen.contains(plain));
    }

    /** Splash as the start command launches it, with the signed-in device, up to Main. */
    private Activity main() throws Exception {
        // Launching with no intent starts Splash; `next` waits up to 8 s for the activity it
        // opens.
        Activity main = Host.next(Host.launch(null), 8000);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Fires the polling alarm; runs the service it starts, if any; returns whether it started one. */
    private boolean poll() throws Exception {
        // Sends the PendingIntent of the next scheduled alarm, just as the AlarmManager would on
        // firing.
        shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        // Gives the alarm's receiver time to run before looking for a started service.
        Host.settle(100);
        // `getNextStartedService` consumes what it returns, so each poll sees only services
        // started since the last one.
        Intent started = shadowOf(Host.app()).getNextStartedService();
        if (started != null) {
            runService(started);
        }
        return started != null;
    }

    private void runService(Intent intent) {
        // The service is created and given one start command (flags 0, start id 1) on the test
        // thread, so its work begins here.
        Robolectric.buildService(ServiceGetNotification.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> posted() {
        // Every notification posted since the test began, including ones already checked.
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
