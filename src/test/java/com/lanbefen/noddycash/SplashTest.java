/*
 * Robolectric tests of the launcher screen: where it sends new, signed-in and blocked devices, and
 * the dialogs it shows first. Each test resets through Host.prepare(), sets the device or the
 * replacement server's settings, launches Splash and watches either the next started activity or
 * the dialog shown. waitForDialog polls Robolectric's latest dialog until one is showing, so
 * dialogs raised after server replies are caught.
 */
package com.lanbefen.noddycash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lanbefen.noddycash.activity.MainActivity;
import com.lanbefen.noddycash.activity.RegistrationActivity;
import com.lanbefen.noddycash.utils.MyPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen: where Splash sends a device, and its own dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void newDeviceGoesToRegistrationAndKnownOneToMain() throws Exception {
        // A device unknown to the server is sent to registration.
        Activity next = Host.next(Host.launch(null), 8000);
        assertTrue(next instanceof RegistrationActivity);

        // Signing the device in to a seed account before a new launch sends it straight to Main.
        Host.signIn("358240051111110");
        next = Host.next(Host.launch(null), 8000);
        assertTrue(next instanceof MainActivity);
    }

    @Test
    public void uninstallReportsThatFailAreKeptForTheNextStart() throws Exception {
        Host.signIn("358240051111110");
        final MyPrefs prefs = new MyPrefs(Host.app());
        prefs.setListofAppUninstalled("com.example.a,com.example.b,");
        // The uninstall report to the server fails, so the list must stay in the preferences.
        ReplacementServer.state().failing.put("pendingappuninstall", 0);
        assertTrue(Host.next(Host.launch(null), 8000) instanceof MainActivity);
        // Each name with its comma is 14 characters, so 28 means both entries are still there
        // after the failed report.
        assertTrue(Host.waitFor(() -> prefs.getListofAppUninstalled().length() == 28, 5000));
        assertTrue(prefs.getListofAppUninstalled().contains("com.example.a,"));
    }

    @Test
    public void suspectUserIsBlocked() throws Exception {
        // This seed account is blocked: a dialog with a cancel button appears and no next screen
        // starts.
        Host.signIn("358240051111136");
        final Activity splash = Host.launch(null);
        Dialog dialog = waitForDialog();
        assertNotNull(dialog.findViewById(R.id.button_cancel));
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.findViewById(R.id.button_cancel).performClick();
        // Cancel finishes Splash, so the user cannot get past it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void otherVersionAsksToUpdateAndNoThanksGoesOn() throws Exception {
        Host.signIn("358240051111110");
        // A server version code other than the app's own makes Splash ask for an update.
        ReplacementServer.state().settings.put("versionCode", "3.2");
        Activity splash = Host.launch(null);
        AlertDialog prompt = (AlertDialog) waitForDialog();
        assertEquals(View.VISIBLE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // With "no thanks" Splash goes on to Main as usual.
        assertTrue(Host.next(splash, 2000) instanceof MainActivity);
    }

    @Test
    public void mandatoryUpdateOffersNoWayOn() throws Exception {
        Host.signIn("358240051111110");
        ReplacementServer.state().settings.put("versionCode", "3.2");
        ReplacementServer.state().settings.put("updateStatus", "Mandatory");
        Activity splash = Host.launch(null);
        AlertDialog prompt = (AlertDialog) waitForDialog();
        // A mandatory update hides the negative button, leaving update as the only choice.
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(100);
        // The update button starts an ACTION_VIEW intent instead of the next screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void offlineShowsReloadAndReloadRetries() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that the device can go back online later in the
        // test.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = Host.launch(null);
        Host.settle(3000);
        View reload = splash.findViewById(R.id.button_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // Offline, Splash shows the reload button and the message and starts nothing, even after
        // three seconds.
        assertTrue(Host.screen(splash).contains("No Internet Connection"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Reload is tapped only after the network info is restored; the retry then reaches
        // registration.
        reload.performClick();
        assertTrue(Host.next(splash, 8000) instanceof RegistrationActivity);
    }

    @Test
    public void messageExtraShowsItsDialogThenGoesOn() throws Exception {
        // The extra marks its title and message with "Tittle", "Subtittle" and "Message"; the
        // dialog shows the text between them.
        Intent extras = new Intent().putExtra("msg", "TittleBonus daySubtittleTodayMessageDouble payout on all offers");
        Activity splash = Host.launch(extras);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bonus day", ((TextView) dialog.findViewById(R.id.textview_tittlenotification)).getText().toString());
        assertEquals("Double payout on all offers", ((TextView) dialog.findViewById(R.id.textview_messagenotification)).getText().toString());
        Host.settle(3000);
        // While the dialog is open Splash waits: three seconds on, no screen has started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.findViewById(R.id.textview_gotit).performClick();
        assertTrue(Host.next(splash, 8000) instanceof RegistrationActivity);
    }

    private static Dialog waitForDialog() {
        // A one-element array lets the anonymous condition hand back the dialog it saw.
        final Dialog[] shown = new Dialog[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shown[0] = ShadowDialog.getLatestDialog();
                return shown[0] != null && shown[0].isShowing();
            }
        }, 8000);
        // Host.waitFor's result is not checked, so these asserts fail if no dialog showed within 8
        // seconds.
        assertNotNull("no dialog shown", shown[0]);
        assertFalse(shown[0] == null || !shown[0].isShowing());
        return shown[0];
    }
}
