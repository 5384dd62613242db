/*
 * Each test prepares the replacement server and signs the seed device in before the app starts.
 * main() launches the splash activity and follows it to MainActivity, open() picks a drawer entry
 * through the NavigationView menu, and shown() reads the fragment in mainContainer. ENTRIES and
 * SCREENS pair each drawer item with the fragment it must show. The server state is used to set
 * data before launch and to check what the app sent, and the local NoddyCash_Database seeds unread
 * messages.
 */
package com.lanbefen.noddycash;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.activity.MainActivity;
import com.lanbefen.noddycash.alarmwork.NotificationAlert;
import com.lanbefen.noddycash.fragment.CompletedTask;
import com.lanbefen.noddycash.fragment.ContestFragment;
import com.lanbefen.noddycash.fragment.ContestFragmentImage;
import com.lanbefen.noddycash.fragment.HomeFragment;
import com.lanbefen.noddycash.fragment.HoroscopeFragment;
import com.lanbefen.noddycash.fragment.NotificationFragment;
import com.lanbefen.noddycash.fragment.PendingFragment;
import com.lanbefen.noddycash.fragment.ProfileFragment;
import com.lanbefen.noddycash.fragment.RefertoearnFragment;
import com.lanbefen.noddycash.fragment.Spinwheel_fragment;
import com.lanbefen.noddycash.fragment.SupportFragment;
import com.lanbefen.noddycash.fragment.WalletFragment;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.melnykov.fab.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its navigation and toolbar, and Home. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {
    static final String ASHA = "358240051111110";
    /**
     * Paired with SCREENS by index: ENTRIES[i] must open SCREENS[i], so both arrays must keep the
     * same order and length.
     */
    static final int[] ENTRIES = {R.id.nav_home, R.id.nav_pending, R.id.nav_completed, R.id.nav_contest,
            R.id.nav_contest_picture, R.id.nav_spinwheel, R.id.nav_horoscope, R.id.nav_support, R.id.nav_profile,
            R.id.nav_wallet, R.id.nav_refer, R.id.nav_notification};
    static final Class<?>[] SCREENS = {HomeFragment.class, PendingFragment.class, CompletedTask.class,
            ContestFragment.class, ContestFragmentImage.class, Spinwheel_fragment.class, HoroscopeFragment.class,
            SupportFragment.class, ProfileFragment.class, WalletFragment.class, RefertoearnFragment.class,
            NotificationFragment.class};
    /**
     * Reset for each test by Host.prepare in setUp.
     */
    ReplacementServer.State server;

    @Before
    public void setUp() {
        Host.prepare();
        Host.signIn(ASHA);
        server = ReplacementServer.state();
    }

    @Test
    public void mainOpensOnHomeWithFourTabsAndTheDrawerOpensEveryScreenWithNoFabLeftFromHome() throws Exception {
        Activity main = main();
        assertTrue(shown(main) instanceof HomeFragment);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Share and Earn", tabs.getTabAt(1).getText().toString());
        assertEquals("Shop", tabs.getTabAt(3).getText().toString());
        FloatingActionButton fab = (FloatingActionButton) main.findViewById(R.id.fab);
        tabs.getTabAt(3).select(); // Shop slides the fab away
        Host.settle(300);
        for (int i = ENTRIES.length - 1; i >= 0; i--) {
            open(main, ENTRIES[i]);
            assertEquals(SCREENS[i], shown(main).getClass());
            // The class name is the failure message. Index 0 is Home itself, the one screen where
            // the fab stays visible.
            assertEquals(SCREENS[i].getName(), i == 0 ? View.VISIBLE : View.GONE, fab.getVisibility());
            open(main, R.id.nav_home);
            assertEquals(View.VISIBLE, fab.getVisibility());
            assertTrue(fab.isVisible());
        }
        fab.performClick();
        // The fab shares through a chooser whose inner intent carries the seed account's referral
        // code.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code ASHA1001"));
    }

    @Test
    public void toolbarShowsServerBalanceAndUnreadBadgeAndOpensWalletAndMessagesOnEveryScreen() throws Exception {
        // The balance and stored messages are set before launch, so the first toolbar already
        // shows them.
        server.account(ASHA).balance = new BigDecimal("275");
        store(2);
        final Activity main = main();
        // The toolbar shows the balance as the rupee sign, a space and the amount.
        assertTrue(Host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains("\u20B9 275"), 8000));
        TextView badge = (TextView) main.findViewById(R.id.textview_notification);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select(); // the Shop page rebuilds the menu
        Host.settle(500);
        assertEquals("2", ((TextView) main.findViewById(R.id.textview_notification)).getText().toString());
        for (int i = 0; i < ENTRIES.length; i++) {
            // At the start of step i, SCREENS[i] is on screen. If its toolbar has the wallet and
            // messages entries, each must open its own screen; only Wallet and Notifications may
            // lack them.
            if (main.findViewById(R.id.linear_wallet) != null) {
                main.findViewById(R.id.linear_wallet).performClick();
                Host.settle(300);
                assertEquals(SCREENS[i].getName(), WalletFragment.class, shown(main).getClass());
                open(main, ENTRIES[i]);
                main.findViewById(R.id.linear_notification).performClick();
                Host.settle(300);
                assertEquals(SCREENS[i].getName(), NotificationFragment.class, shown(main).getClass());
            } else {
                assertTrue(SCREENS[i].getName(), SCREENS[i] == WalletFragment.class || SCREENS[i] == NotificationFragment.class);
            }
            // Opening the next entry here makes it the screen the next step starts on.
            if (i + 1 < ENTRIES.length) {
                open(main, ENTRIES[i + 1]);
            }
        }
    }

    @Test
    public void badgeIsHiddenWithNoUnreadMessage() throws Exception {
        Activity main = main();
        // With nothing stored in the database, the badge is not shown at all.
        assertEquals(View.GONE, main.findViewById(R.id.textview_notification).getVisibility());
    }

    @Test
    public void homeShowsBannersThatOpenTheirLinkSendsTheGcmIdOnceAndHidesTheFabOnShop() throws Exception {
        final Activity main = main();
        final ViewFlipper banners = (ViewFlipper) main.findViewById(R.id.viewFlipper1);
        // The seed gives two banners; they load from the network, so up to 8 seconds are allowed.
        assertTrue(Host.waitFor(() -> banners.getChildCount() == 2, 8000));
        banners.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://shop.example/festival-sale", view.getDataString());

        // The GCM registration id saved in preferences must reach the seed account on the server.
        final String gcmId = new MyPrefs(main).getGcmRegId();
        assertFalse(gcmId.isEmpty());
        assertTrue(Host.waitFor(() -> gcmId.equals(server.account(ASHA).gcmId), 8000));
        // A second launch must not send the id again, so only one setGcmId request may be
        // recorded.
        main();
        Host.settle(1000);
        assertEquals(1, Collections.frequency(server.requests, "setGcmId"));

        FloatingActionButton fab = (FloatingActionButton) main.findViewById(R.id.fab);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        Host.settle(300);
        // The Shop tab, at index 3, hides the fab; tab 2 brings it back.
        assertFalse(fab.isVisible());
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Host.settle(300);
        assertTrue(fab.isVisible());
    }

    @Test
    public void homeLeftBeforeTheGcmIdComesBackSendsItFromTheNextHome() throws Exception {
        new MyPrefs(Host.app()).setGoogleAdvertId("ad-1"); // so the GCM registration is the one task held
        List<Runnable> held = new ArrayList<>();
        // Async tasks are collected here instead of run, so the GCM registration cannot finish
        // while Home is shown.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity main = main();
        open(main, R.id.nav_horoscope);
        // The held tasks run only after Home was left for the horoscope screen, and no setGcmId
        // request may follow.
        held.forEach(Runnable::run);
        Host.settle(500);
        assertFalse(server.requests.contains("setGcmId"));
        // Once tasks run immediately again, opening Home must send the id.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open(main, R.id.nav_home);
        assertTrue(Host.waitFor(() -> server.requests.contains("setGcmId"), 8000));
    }

    @Test
    public void key1ShareAndEarnOpensTheSecondTabOtherKeysTheFirst() throws Exception {
        main();
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationAlert.sendNotification(Host.app(), "Share and earn", "Share and earn more", "", "Share And Earn");
        // The notification's content intent is started directly; the "Share And Earn" key must
        // open pager page 1.
        Activity shareAndEarn = Host.start(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals(1, ((ViewPager) shareAndEarn.findViewById(R.id.viewpager)).getCurrentItem());
        // Clearing the notifications makes get(0) the next one sent; the "Home" key opens page 0.
        notifications.cancelAll();
        NotificationAlert.sendNotification(Host.app(), "New offer", "A new offer", "", "Home");
        Activity home = Host.start(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Splash as the start command launches it, with the signed-in device, up to Main. */
    private Activity main() throws Exception {
        // The splash activity has up to 8 seconds to start the main screen, which then gets a
        // second for its network calls.
        Activity main = Host.next(Host.launch(null), 8000);
        assertTrue(main instanceof MainActivity);
        Host.settle(1000);
        return main;
    }

    private void open(Activity main, int entry) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        // Gives the fragment swap and its loading 700 ms.
        Host.settle(700);
    }

    private Fragment shown(Activity main) {
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private void store(int unread) {
        for (int i = 0; i < unread; i++) {
            // A new helper per row is enough, since addNotification opens and closes its own
            // handle. Each row is stored unread.
            new NoddyCash_Database(Host.app()).addNotification(new NotificationItem("Message " + i, "Text", "", "Home", ""));
        }
    }
}
