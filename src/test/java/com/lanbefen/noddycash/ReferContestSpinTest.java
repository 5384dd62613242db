/*
 * Covers the Refer to Earn, Contest, Contest Picture and Spin Wheel screens of MainActivity,
 * checked against the replacement server's state. Each test signs in a device, starts from Splash,
 * opens one drawer entry and then waits for screen text or views filled from server replies.
 * Helpers read the screen back in several forms: as text, as the resource each contest row's icon
 * was made from, as the three middle slot values, and as the share intent inside the chooser. Some
 * tests hold the lock on the server state while navigating away and back. Others change server
 * data and pull to refresh to see the screen follow.
 */
package com.lanbefen.noddycash;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbefen.noddycash.activity.MainActivity;
import com.lanbefen.noddycash.fragment.ContestFragment;
import com.lanbefen.noddycash.fragment.HomeFragment;
import com.lanbefen.noddycash.fragment.NotificationFragment;
import com.lanbefen.noddycash.fragment.WalletFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refer to earn, contest, contest picture and spin wheel. */
@RunWith(RobolectricTestRunner.class)
public class ReferContestSpinTest {
    /**
     * In the tests below, ASHA has a referral code, one finished contest offer and a balance of
     * 150. RAHUL has no completed offer, so his code is masked and spinning is refused.
     */
    private static final String ASHA = "358240051111110";
    private static final String RAHUL = "358240051111128";

    @Before
    public void setUp() {
        Host.prepare();
    }

    /**
     * Shortcut to the server state, fetched again on each call.
     */
    private static ReplacementServer.State server() {
        return ReplacementServer.state();
    }

    /** Signed in, started from Splash, then the drawer entry. */
    private static MainActivity open(String device, int navId) throws Exception {
        Host.signIn(device);
        MainActivity m = (MainActivity) Host.next(Host.launch(null), 8000);
        // The drawer handler is called directly with the menu item instead of tapping the drawer.
        // The settle lets the fragment replace the container.
        m.onNavigationItemSelected(((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(navId));
        Host.settle(300);
        return m;
    }

    private static Fragment shown(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private static void waitText(final MainActivity m, final String text) {
        // Polls up to 8 seconds over the whole screen joined into one string. The failure message
        // carries the screen's texts.
        assertTrue(text + " in " + Host.screen(m), Host.waitFor(() -> Host.screen(m).toString().contains(text), 8000));
    }

    private static String text(MainActivity m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    private static String sharedText(MainActivity m) {
        // The app shares through a chooser, and the text sits on the intent wrapped in its
        // EXTRA_INTENT. Reading it also takes that activity off the started-activity queue.
        Intent chooser = shadowOf(m).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The state icon of each contest row, as the list's adapter draws it. */
    private static String rowStates(MainActivity m) {
        ListView list = (ListView) m.findViewById(R.id.listview_contestoffers);
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is drawn afresh from the adapter. ic_right reads as "done", ic_donwload as
            // "install" and any other icon as "waiting", so two rows can give "done install".
            ImageView icon = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.imageview_download);
            int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
            states.append(res == R.mipmap.ic_right ? "done " : res == R.mipmap.ic_donwload ? "install " : "waiting ");
        }
        return states.toString().trim();
    }

    private static String middleRow(MainActivity m) {
        // The three middle-row slot texts joined by single spaces, as in "0.10 0.25 0.40".
        return text(m, R.id.textview_slotleft2) + " " + text(m, R.id.textview_slotcentre2) + " " + text(m, R.id.textview_slotright2);
    }

    /**
     * Works only when the shown fragment implements OnRefreshListener; otherwise the cast throws.
     */
    private static void pullToRefresh(MainActivity m) {
        ((SwipeRefreshLayout.OnRefreshListener) shown(m)).onRefresh();
    }

    @Test
    public void referToEarnShowsTheCodeThatCopiesAndShares() throws Exception {
        final MainActivity m = open(ASHA, R.id.nav_refer);
        // The code arrives from the server, so the test polls for it. The policy text must name
        // the ₹ 10 reward.
        assertTrue(Host.waitFor(() -> "ASHA1001".equals(text(m, R.id.text_referalcode)), 8000));
        assertTrue(text(m, R.id.text_refepolicy), text(m, R.id.text_refepolicy).contains("Get ₹ 10 for a friend that downloads our app and avails 2 of our offers."));
        // Tapping the code copies it to the clipboard and shows a toast. The share row is shown
        // here, whereas the masked case below hides it.
        m.findViewById(R.id.text_referalcode).performClick();
        ClipboardManager clipboard = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ASHA1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Referral code Copied", ShadowToast.getTextOfLatestToast());
        assertTrue(m.findViewById(R.id.linearlayout_whtsfballshare).isShown());
        // The friends share goes through a chooser whose text names the ₹ 5 joining bonus and the
        // code.
        m.findViewById(R.id.linear_friends).performClick();
        assertTrue(sharedText(m).contains("Get ₹ 5 as a joining bonus.To get bonus use my Referral Code ASHA1001"));
        m.findViewById(R.id.textviewhowearn).performClick();
        waitText(m, "How to earn");
    }

    @Test
    public void referLoadsAfterTheUserLeavesForAMomentAndIsQuietOnceLeft() throws Exception {
        final MainActivity m = open(ASHA, R.id.nav_home);
        NavigationView nav = (NavigationView) m.findViewById(R.id.nav_view);
        // While the server state is locked, any code that also locks it has to wait. The user
        // opens Refer, leaves and returns inside that window, and the code must still appear
        // afterwards.
        synchronized (server()) { // the user leaves the app for a moment while the code loads
            m.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_refer));
            Host.settle(300);
            OffersTest.leaveAndReturn(m);
        }
        assertTrue(Host.waitFor(() -> "ASHA1001".equals(text(m, R.id.text_referalcode)), 8000));
        // This time the user switches to Wallet before the lock is released, so the Refer reply
        // can only come after its screen is gone. The extra settle gives that reply time to
        // arrive, and Wallet must still be showing.
        synchronized (server()) { // and now leaves the screen before the code comes
            m.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_refer));
            Host.settle(300);
            m.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_wallet));
            Host.settle(300);
        }
        Host.settle(300);
        assertTrue(shown(m) instanceof WalletFragment);
    }

    @Test
    public void referralCodeIsMaskedBeforeAFirstOffer() throws Exception {
        MainActivity m = open(RAHUL, R.id.nav_refer);
        waitText(m, "Complete your first offer to generate your referral code.");
        waitText(m, "Hey\nRahul Mehta");
        // The code view shows seven asterisks, and the share row stays hidden.
        assertEquals("*******", text(m, R.id.text_referalcode));
        assertFalse(m.findViewById(R.id.linearlayout_whtsfballshare).isShown());
    }

    @Test
    public void contestOffersOpenTheirLinkAndAFinishedContestIsEntered() throws Exception {
        final MainActivity m = open(ASHA, R.id.nav_contest);
        waitText(m, "Complete both offers below and enter the draw for Rs. 500.");
        // ASHA's first contest offer is already done and the second is still to install.
        assertEquals("done install", rowStates(m));
        // A row records the click, then its tracking link loads and opens where the page ends.
        ListView list = (ListView) m.findViewById(R.id.listview_contestoffers);
        // Position 1 with id 1 is the second row, which the server must log as a click on Daily
        // News with flow CONTEST.
        list.performItemClick(null, 1, 1);
        assertTrue(Host.waitFor(() -> !server().clicks.isEmpty(), 8000));
        ReplacementServer.Click click = server().clicks.get(0);
        assertEquals("Daily News CONTEST", click.appName + " " + click.flow);
        // The fragment's WebView is read from its private "webview" field by reflection.
        Field field = ContestFragment.class.getDeclaredField("webview");
        field.setAccessible(true);
        WebView web = (WebView) field.get(shown(m));
        // The expected link is offer 102's tracking path with the click's time, plus its subId
        // URL-encoded as sub_id2.
        String link = "http://tracking.example/goto_offer/102/" + click.time + "/?sub_id2=" + Uri.encode(click.subId);
        assertTrue(Host.waitFor(() -> link.equals(shadowOf(web).getLastLoadedUrl()), 8000));
        // Finishing the page by hand must start an activity whose data is that same link.
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        assertEquals(link, shadowOf(m).getNextStartedActivity().getDataString());
        // The offer network confirms the second offer; a pull to refresh shows it, and Submit enters.
        server().completeOffer(ASHA, "o2");
        pullToRefresh(m);
        assertTrue(Host.waitFor(() -> "done done".equals(rowStates(m)), 8000));
        m.findViewById(R.id.button_submit).performClick();
        assertTrue(Host.waitFor(() -> m.findViewById(R.id.linearlayout_congratulation).isShown(), 8000));
        // Submit must enter the contest, leaving exactly the one entry NC1001 in the server's
        // entries list.
        assertEquals("[NC1001]", server().contestEntries.toString());
        // The notification icon in the toolbar opens the messages.
        m.findViewById(R.id.linear_notification).performClick();
        Host.settle(300);
        assertTrue(shown(m) instanceof NotificationFragment);
        // A hidden page that finishes once the contest screen is gone opens nothing.
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        assertEquals(null, shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void submitRefusesWhileAnOfferIsNotInstalledOrNotConfirmed() throws Exception {
        final MainActivity m = open(RAHUL, R.id.nav_contest);
        // Neither offer is installed for RAHUL, so Submit must be refused with the install
        // message.
        assertTrue(Host.waitFor(() -> "install install".equals(rowStates(m)), 8000));
        m.findViewById(R.id.button_submit).performClick();
        waitText(m, "please avail all the offers given in the contest screen.");
        for (String pkg : new String[]{"com.example.quickquiz", "com.example.dailynews"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Installing both packages in the shadow package manager turns the rows to "waiting"
            // after a refresh: installed but not yet confirmed.
            shadowOf(m.getPackageManager()).installPackage(info);
        }
        pullToRefresh(m);
        assertTrue(Host.waitFor(() -> "waiting waiting".equals(rowStates(m)), 8000));
        m.findViewById(R.id.button_submit).performClick();
        waitText(m, "Please wait .we didn't get any confirmation for offer completion.");
        // Neither refusal may send contestCompletelist or record an entry.
        assertFalse(server().requests.contains("contestCompletelist"));
        assertTrue(server().contestEntries.isEmpty());
    }

    @Test
    public void contestPictureShowsTheBannerThatGoesHomeOrNoContest() throws Exception {
        final MainActivity m = open(ASHA, R.id.nav_contest_picture);
        assertTrue(Host.waitFor(() -> m.findViewById(R.id.imageview_contestbanner).isShown(), 8000));
        assertFalse(m.findViewById(R.id.textview_nocontest).isShown());
        m.findViewById(R.id.imageview_contestbanner).performClick();
        Host.settle(300);
        assertTrue(shown(m) instanceof HomeFragment);
        // After "contest" is dropped from the server seed, reopening the screen must show the
        // no-contest text and hide the banner.
        server().seed.remove("contest");
        m.onNavigationItemSelected(((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_contest_picture));
        waitText(m, "There is no contest right now. Please check again later.");
        assertFalse(m.findViewById(R.id.imageview_contestbanner).isShown());
    }

    @Test
    public void spinAddsTheMiddleRowSumToTheBalance() throws Exception {
        final MainActivity m = open(ASHA, R.id.nav_spinwheel);
        assertTrue(Host.waitFor(() -> m.findViewById(R.id.button_start).isShown(), 8000));
        // Starting flips the button text to "Stop", and 800 ms of spinning must move the middle
        // row off "0.10 0.25 0.40".
        m.findViewById(R.id.button_start).performClick();
        assertEquals("Stop", text(m, R.id.button_start));
        Host.settle(800);
        assertFalse("0.10 0.25 0.40".equals(middleRow(m)));
        // Summed as BigDecimal, so no binary rounding creeps in. For example, 0.10, 0.25 and 0.40
        // give 0.75, and the expected message then reads "You got Rs 0.75 to spin the wheel."
        BigDecimal sum = new BigDecimal(text(m, R.id.textview_slotleft2)).add(new BigDecimal(text(m, R.id.textview_slotcentre2)))
                .add(new BigDecimal(text(m, R.id.textview_slotright2)));
        m.findViewById(R.id.button_start).performClick();
        waitText(m, "You got Rs " + sum + " to spin the wheel.");
        String stopped = middleRow(m);
        // Half a second later the row must be unchanged, which shows the reels stopped when Stop
        // was pressed.
        Host.settle(500);
        assertEquals(stopped, middleRow(m));
        // compareTo ignores scale, so 150 plus 0.75 matches a balance held as 150.75 or as
        // 150.750, where equals would not. The rupee text drops its first two characters before it
        // is parsed.
        assertEquals(0, new BigDecimal("150").add(sum).compareTo(server().account(ASHA).balance));
        // The start button is hidden once the single spin is done.
        assertFalse(m.findViewById(R.id.button_start).isShown());
        assertEquals(0, new BigDecimal("150").add(sum).compareTo(new BigDecimal(text(m, R.id.textview_rupee).substring(2))));
    }

    @Test
    public void spinIsRefusedWithoutACompletedOffer() throws Exception {
        final MainActivity m = open(RAHUL, R.id.nav_spinwheel);
        // RAHUL must see the refusal text and no Start button, and no insertMoney request may
        // reach the server. The notification icon still opens the messages.
        waitText(m, "Please Avail Atleast One Offer To");
        assertFalse(m.findViewById(R.id.button_start).isShown());
        assertFalse(server().requests.contains("insertMoney"));
        m.findViewById(R.id.linear_notification).performClick();
        Host.settle(300);
        assertTrue(shown(m) instanceof NotificationFragment);
    }
}
