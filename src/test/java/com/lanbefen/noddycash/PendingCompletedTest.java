/*
 * Drives the app under Robolectric through the Pending and Completed screens and through reporting
 * of removed packages, checking what the user sees against the replacement server's shared state.
 * Each test starts from Host.prepare and a fresh server handle, opens MainActivity for a device,
 * then moves through the drawer, the completed-task ViewPager and the toolbar action views using
 * the helpers at the end. Removal tests hand the package-removed broadcast to the manifest's
 * receivers themselves and run the service that answers it. They then read the server's uninstall
 * log, the account's pending list and the names queued in MyPrefs. Network state is switched
 * through the shadow ConnectivityManager, so offline paths run without a real connection.
 */
package com.lanbefen.noddycash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.lanbefen.noddycash.activity.MainActivity;
import com.lanbefen.noddycash.fragment.CompletedOfferFragment;
import com.lanbefen.noddycash.fragment.CompletedStories;
import com.lanbefen.noddycash.fragment.CompletedTask;
import com.lanbefen.noddycash.fragment.NotificationFragment;
import com.lanbefen.noddycash.fragment.PendingFragment;
import com.lanbefen.noddycash.fragment.WalletFragment;
import com.lanbefen.noddycash.receivers.ServiceSendUninstalInfo;
import com.lanbefen.noddycash.utils.MyPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ReplacementServer;

import static com.lanbefen.noddycash.OffersTest.fm;
import static com.lanbefen.noddycash.OffersTest.leaveAndReturn;
import static com.lanbefen.noddycash.OffersTest.main;
import static com.lanbefen.noddycash.OffersTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pending offers, completed tasks and uninstall reporting. */
@RunWith(RobolectricTestRunner.class)
public class PendingCompletedTest {
    /**
     * Device keys that main and server.account take. As the tests below expect, ASHA's account has
     * one pending offer (Shop Smart) plus completed offers and stories, and RAHUL's has nothing
     * completed.
     */
    static final String ASHA = "358240051111110", RAHUL = "358240051111128";
    /**
     * Handle on the replacement server's state. Tests read its uninstalls and pending entries and
     * write to it through addPending.
     */
    ReplacementServer.State server;

    @Before
    public void setUp() {
        Host.prepare();
        // Taken after Host.prepare, so each test works on the state that preparing leaves.
        server = ReplacementServer.state();
    }

    @Test
    public void pendingListsDaysAndAmountToEarnAndRefreshes() throws Exception {
        Activity main = main(ASHA);
        PendingFragment pending = (PendingFragment) navigate(main, R.id.nav_pending);
        // rows is given the expected count, here one pending row. The row's texts are then read
        // from a freshly drawn adapter view at position 0.
        ListView list = rows(pending, R.id.listview_pendingOffers, 1);
        List<String> row = Host.texts(list.getAdapter().getView(0, null, list));
        // The numbers tie together: 7 days required minus 3 completed gives the 4 remaining, and
        // the last line repeats those 4 days with the Rs 15 reward.
        for (String text : new String[]{"Shop Smart", " Rs 15", "Keep Shop Smart on your phone for 7 days.", "No of Days Required: 7 Days",
                "No of Days Completed: 3 Days", "No of Days Remaining: 4 Days", "Please keep the app for more 4 days to earn Rs 15"}) {
            assertTrue(text, row.contains(text));
        }
        // The second pending entry is added on the server side only, so it reaches the list
        // through onRefresh, after which the list must hold two rows.
        server.addPending(ASHA, "com.example.musicbox", 1);
        pending.onRefresh();
        rows(pending, R.id.listview_pendingOffers, 2);
        assertTrue(Host.texts(list.getAdapter().getView(1, null, list)).contains("No of Days Remaining: 4 Days"));

        // Going offline before the refresh. The spinner is forced on first, so the assertion
        // proves that onRefresh itself turns it off rather than leaving it spinning.
        online(false);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) pending.getView().findViewById(R.id.swipe_refresh_layout);
        pull.setRefreshing(true); // the user pulls down with no network
        pending.onRefresh();
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void completedTasksShowBothTabsAndTheirToolbarActionsWork() throws Exception {
        Activity main = main(ASHA);
        CompletedTask completed;
        // Holding the lock on the server state keeps any code that also locks that object waiting
        // until navigation and leaveAndReturn are both done. The tabs can therefore finish loading
        // only after the user has come back.
        synchronized (server) { // the user leaves the app for a moment while both tabs load
            completed = (CompletedTask) navigate(main, R.id.nav_completed);
            leaveAndReturn(main);
        }
        // Page 0 must be a CompletedOfferFragment with one row, and page 1 a CompletedStories with
        // two rows. The second story row (index 1) is the one whose texts are checked.
        ListView offers = rows(page(completed, 0, CompletedOfferFragment.class), R.id.listview_completed, 1);
        assertEquals("[Quick Quiz, You got Rs. 10 for completing offer., Completed]", Host.texts(offers.getAdapter().getView(0, null, offers)).toString());
        ListView stories = rows(page(completed, 1, CompletedStories.class), R.id.listview_completed_stories, 2);
        assertEquals("[Daily News, You got Rs. 3 for sharing story., Completed]", Host.texts(stories.getAdapter().getView(1, null, stories)).toString());

        // action returns the toolbar item's action view, so the click goes to that view and not
        // through the menu. The settle lets the fragment swap finish.
        action(main, R.id.notification_icon).performClick();
        Host.settle(300);
        assertTrue(fm(main).findFragmentById(R.id.mainContainer) instanceof NotificationFragment);
        // The container now holds NotificationFragment, so the completed screen is opened and
        // loaded again before the wallet balance action is tried from it.
        completed = (CompletedTask) navigate(main, R.id.nav_completed);
        rows(page(completed, 0, CompletedOfferFragment.class), R.id.listview_completed, 1);
        action(main, R.id.wallet_balance).performClick();
        Host.settle(300);
        assertTrue(fm(main).findFragmentById(R.id.mainContainer) instanceof WalletFragment);
    }

    @Test
    public void completedTabsSayNoneYetWhenEmpty() throws Exception {
        Activity main = main(RAHUL);
        CompletedTask completed = (CompletedTask) navigate(main, R.id.nav_completed);
        // The fragments are final so the polling lambdas can read them. Each wait gives the
        // empty-state text up to 10 seconds to appear.
        final Fragment offers = page(completed, 0, CompletedOfferFragment.class);
        assertTrue(Host.waitFor(() -> Host.texts(offers.getView()).contains("You have not completed any offer yet."), 10000));
        final Fragment stories = page(completed, 1, CompletedStories.class);
        assertTrue(Host.waitFor(() -> Host.texts(stories.getView()).contains("You have not completed any story yet."), 10000));
    }

    @Test
    public void removingAPendingOfferAppReportsItAndTheServerDropsIt() throws Exception {
        Activity main = main(ASHA);
        // Daily News is not a pending offer here, and removing it must start no service, so the
        // helper returns null.
        assertNull(removePackage("com.example.dailynews", false));
        // An update removes the old version with EXTRA_REPLACING set; that is no uninstall.
        assertNull(removePackage("com.example.shopsmart", true));
        // A real uninstall of the pending Shop Smart app starts ServiceSendUninstalInfo. Once that
        // service runs, the server must log exactly that package and clear the account's pending
        // list.
        runUninstallService(removePackage("com.example.shopsmart", false));
        assertTrue(Host.waitFor(() -> server.uninstalls.size() == 1, 10000));
        assertEquals("com.example.shopsmart", server.uninstalls.get(0).packagename);
        assertTrue(server.account(ASHA).pending.isEmpty());
        navigate(main, R.id.nav_pending);
        // With nothing left pending, opening the Pending screen must show this toast instead of
        // rows.
        assertTrue(Host.waitFor(() -> "No Pending Offer".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void offlineRemovalIsQueuedAndSentOnTheNextStart() throws Exception {
        Activity main = main(ASHA);
        online(false);
        // While offline, both removals are only recorded locally. The preference string keeps them
        // in removal order, each name followed by a comma, and the server still has no uninstalls
        // and one pending entry.
        runUninstallService(removePackage("com.example.shopsmart", false));
        runUninstallService(removePackage("com.example.musicbox", false));
        Host.settle(500);
        MyPrefs prefs = new MyPrefs(main);
        assertEquals("com.example.shopsmart,com.example.musicbox,", prefs.getListofAppUninstalled());
        assertTrue(server.uninstalls.isEmpty());
        assertEquals(1, server.account(ASHA).pending.size());

        online(true);
        // A fresh start from Splash (launch with no intent) must reach MainActivity within 15
        // seconds. After that start, both queued names must reach the server and the stored list
        // must be emptied to "".
        assertTrue(Host.next(Host.launch(null), 15000) instanceof MainActivity);
        assertTrue(Host.waitFor(() -> server.uninstalls.size() == 2, 10000));
        assertTrue(server.account(ASHA).pending.isEmpty());
        assertEquals("", prefs.getListofAppUninstalled());
    }

    // --- helpers ---

    private static Fragment navigate(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Fires the drawer item with flags 0, as if it were tapped. Settling lets the fragment
        // transaction run before the container is read.
        Host.settle(300);
        return fm(main).findFragmentById(R.id.mainContainer);
    }

    /**
     * Switches the completed-task ViewPager to the given index, then finds the child fragment by
     * class rather than by its position in the child manager's list. Throws an AssertionError when
     * no child of that type exists.
     */
    private static <T extends Fragment> T page(Fragment parent, int index, Class<T> type) {
        ((ViewPager) parent.getView().findViewById(R.id.viewpager_completedtask)).setCurrentItem(index);
        Host.settle(200);
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * Looks up the toolbar menu item and returns its action view.
     */
    private static android.view.View action(Activity main, int item) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        return MenuItemCompat.getActionView(toolbar.getMenu().findItem(item));
    }

    /**
     * The system's broadcast for a removed package, delivered to the receivers the manifest names
     * for it (Robolectric's own sendBroadcast drops the filters' data scheme, so it matches none);
     * returns the service the app started for it.
     */
    private static Intent removePackage(String packagename, boolean replacing) throws Exception {
        // The "package:" data URI lets the intent match receivers whose filters name that scheme.
        // EXTRA_REPLACING is what tells a removal during an update apart from an uninstall.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packagename))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
        // Each matching receiver is created through its no-argument constructor and called
        // directly with the app context, in the order the package manager lists them.
        for (ResolveInfo receiver : Host.app().getPackageManager().queryBroadcastReceivers(removed, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(Host.app(), removed);
        }
        Host.settle(100);
        // Takes the next started service off the shadow application's queue, which gives null when
        // none was started.
        return shadowOf(Host.app()).getNextStartedService();
    }

    /**
     * Asserts that the intent targets ServiceSendUninstalInfo, then creates that service and
     * starts it with flags 0 and start id 1. The settle gives its work time to run.
     */
    private static void runUninstallService(Intent started) {
        assertEquals(ServiceSendUninstalInfo.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(ServiceSendUninstalInfo.class, started).create().startCommand(0, 1);
        Host.settle(300);
    }

    /**
     * Sets the active network on the shadow ConnectivityManager to an available mobile network
     * that is connected or disconnected, as asked.
     */
    private static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
