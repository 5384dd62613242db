/*
 * Robolectric tests of the earning tabs (Offers, Share and Earn, Earn More, Shop) and of the offer
 * detail screens, run against a stub server whose `seed` lists and recorded `clicks` the tests set
 * and read. setUp resets the app and reads the IMEI the app itself reports, so that expected links
 * match what it sends; each test then signs in an account and reaches Main through `main()`.
 * `tab()` flips the home ViewPager and finds the child fragment of the wanted type, `rows()` waits
 * for a list to reach a given count, `open()` taps a row and returns the activity it starts, and
 * `install()` taps a button and returns the click the server recorded for it. `leaveAndReturn` and
 * `controller` reach Robolectric's ActivityController through reflection to drive lifecycle
 * changes.
 */
package com.lanbefen.noddycash;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanbefen.noddycash.activity.DescriptionActivity;
import com.lanbefen.noddycash.activity.DescriptionActivityPending;
import com.lanbefen.noddycash.activity.MainActivity;
import com.lanbefen.noddycash.activity.ShoppingActivity;
import com.lanbefen.noddycash.fragment.Dfragment;
import com.lanbefen.noddycash.fragment.EarnMoreFragment;
import com.lanbefen.noddycash.fragment.OffersFragment;
import com.lanbefen.noddycash.fragment.ProfileFragment;
import com.lanbefen.noddycash.fragment.RefertoearnFragment;
import com.lanbefen.noddycash.fragment.ShareandEarnFragment;
import com.lanbefen.noddycash.fragment.ShoppingFragment;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Offers, Share and Earn, Earn More and Shop tabs and the offer details screens. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    /**
     * Two accounts; with RAHUL the profile-completion dialog appears, and with ASHA it does not.
     */
    static final String ASHA = "358240051111110", RAHUL = "358240051111128";
    ReplacementServer.State server;
    String imei;

    @Before
    public void setUp() {
        Host.prepare();
        server = ReplacementServer.state();
        // Read through the app's own helper so that expected links carry the same identifier the
        // app sends.
        imei = AppConstants.getImeiNum(Host.app());
    }

    @Test
    public void offersTabListsOffersRemembersPendingOnesRefreshesAndOpensReferAndShare() throws Exception {
        Activity main = main(ASHA);
        OffersFragment offers = tab(main, 0, OffersFragment.class);
        // One leading row that is not an offer plus four offers; `names(list, 1)` therefore skips
        // that first row.
        ListView list = rows(offers, R.id.listview_hashoffers, 1 + 4);
        assertEquals("[Daily News, Shop Smart, Music Box, Travel Mate]", names(list, 1).toString());
        // The payout is shown with a leading space, as the row renders it.
        assertTrue(Host.texts(list).contains(" Rs 20"));
        MyPrefs prefs = new MyPrefs(main);
        assertEquals("150", prefs.getWalletBalance());
        // Packages of pending-type offers are remembered in prefs; Daily News is left out.
        assertTrue(prefs.getListOfPackagePendingType().contains("com.example.shopsmart"));
        assertTrue(prefs.getListOfPackagePendingType().contains("com.example.musicbox"));
        assertFalse(prefs.getListOfPackagePendingType().contains("com.example.dailynews"));
        // Given 4.5 s, no profile dialog appears for ASHA.
        Host.settle(4500);
        assertNull(fm(main).findFragmentByTag("DialogFragment"));

        main.findViewById(R.id.fab).performClick();
        // The fab starts a chooser, so the share intent itself is the chooser's `EXTRA_INTENT`.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code ASHA1001"));

        // Once the server marks the offer complete, the refresh below gives one offer fewer and a
        // balance that goes from 150 to 158.
        server.completeOffer(ASHA, "o2");
        synchronized (server) { // the user leaves the app for a moment while the offers load
            offers.onRefresh();
            leaveAndReturn(main);
        }
        rows(offers, R.id.listview_hashoffers, 1 + 3);
        assertEquals("158", prefs.getWalletBalance());

        // The refer image on the leading row opens the refer screen and hides the fab.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageview_refer).performClick();
        Host.settle(300);
        assertTrue(fm(main).findFragmentById(R.id.mainContainer) instanceof RefertoearnFragment);
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void incompleteProfileBringsTheDialogWhoseCompleteOpensProfile() throws Exception {
        Activity main = main(RAHUL);
        // The dialog can take up to 15 s to show.
        assertTrue(Host.waitFor(() -> fm(main).findFragmentByTag("DialogFragment") != null, 15000));
        ActivityController<?> turned = controller(main);
        // Recreating the activity stands for a configuration change; the dialog must come back
        // under the same tag and with its text.
        turned.recreate();
        Host.settle(300);
        Dfragment dialog = (Dfragment) fm(turned.get()).findFragmentByTag("DialogFragment");
        // Its text is the server's profileCompletionDescription setting.
        assertTrue(Host.texts(dialog.getView()).contains(server.setting("profileCompletionDescription")));
        dialog.getView().findViewById(R.id.button_complete).performClick();
        Host.settle(300);
        assertTrue(fm(turned.get()).findFragmentById(R.id.mainContainer) instanceof ProfileFragment);
    }

    @Test
    public void offerDetailsInstallRecordsTheClickAndOpensTheTrackingLink() throws Exception {
        Activity main = main(ASHA);
        ListView list = rows(tab(main, 0, OffersFragment.class), R.id.listview_hashoffers, 5);
        // Row 1 is the first offer, Daily News.
        Activity details = open(main, list, 1);
        assertTrue(details instanceof DescriptionActivity);
        shows(Host.screen(details), "Daily News", "Complete the Offer and Earn Rs. 8", "Install the app and open it once.");
        ReplacementServer.Click click = install(details, R.id.install_campaign_app_bt);
        assertEquals("OFFER", click.flow);
        assertEquals(imei, click.deviceId);
        // Link form for this offer: base URL, click time, "/?sub_id2=" and the encoded sub id;
        // with a time T it reads ".../goto_offer/102/T/?sub_id2=...".
        String link = "http://tracking.example/goto_offer/102/" + click.time + "/?sub_id2=" + Uri.encode(click.subId);
        // The WebView sits in a private field, reached by reflection.
        WebView web = (WebView) field(details, "webview");
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // When the page finishes on the tracking link, that link is opened outside the app with
        // ACTION_VIEW.
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        // A later hop of the same link opens nothing more; a link no app opens is refused.
        shadowOf(web).getWebViewClient().onPageFinished(web, "market://details?id=com.example.dailynews");
        assertNull(shadowOf(details).getNextStartedActivity());
        install(details, R.id.install_campaign_app_bt);
        shadowOf(Host.app()).checkActivities(true);
        shadowOf(web).getWebViewClient().onPageFinished(web, "noapp://offer");
        assertEquals("No app can open this offer.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingTypeOfferOpensTheTwoStepScreenWhoseOpenStepNeedsTheApp() throws Exception {
        Activity main = main(ASHA);
        ListView list = rows(tab(main, 0, OffersFragment.class), R.id.listview_hashoffers, 5);
        // Row 2, Shop Smart, is a pending-type offer.
        Activity pending = open(main, list, 2);
        assertTrue(pending instanceof DescriptionActivityPending);
        shows(Host.screen(pending), "Shop Smart", "Complete the Offer and Earn Rs. 20", "Install Shop Smart.", "Rs. 5",
                "Keep Shop Smart on your phone for 7 days.", "Rs. 15", "Install Now");
        View openApp = pending.findViewById(R.id.button_openapp);
        assertTrue(openApp.isEnabled());
        openApp.performClick();
        // With no such package installed, the open step shows a toast rather than starting
        // anything.
        assertEquals("Shop Smart not installed", ShadowToast.getTextOfLatestToast());
        ComponentName app = new ComponentName("com.example.shopsmart", "com.example.shopsmart.Main");
        // Registering a launcher activity for the package lets the app find a launch intent for
        // it.
        shadowOf(pending.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pending.getPackageManager()).addIntentFilterForActivity(app, launcher);
        openApp.performClick();
        assertEquals(app, shadowOf(pending).getNextStartedActivity().getComponent());

        // Music Box is not installed through the offer yet: its open step stays locked.
        assertFalse(open(main, list, 3).findViewById(R.id.button_openapp).isEnabled());
    }

    @Test
    public void installBuildsTheTrackingLinkTheLinkAsks() throws Exception {
        // The copies are added to the seed before launch so that they appear in the list: two from
        // the first seed offer and one from the third, which is pending type.
        JsonArray seed = server.seed.getAsJsonArray("offers");
        seed.add(offer(seed, 0, "tidoffer", "http://tracking.example/tid/106/"));
        seed.add(offer(seed, 0, "chatoffer", "whatsapp://send?text=hello"));
        seed.add(offer(seed, 2, "tidpending", "http://tracking.example/tid/108/"));
        Activity main = main(RAHUL);
        // For RAHUL the seed's offers plus the three copies make eight rows, and row N is taken to
        // be seed entry N - 1.
        ListView list = rows(tab(main, 0, OffersFragment.class), R.id.listview_hashoffers, 1 + 8);
        // The advertising id is appended only to links of the "aff_sub=" form.
        String advert = "&aff_sub4=" + waitForAdvertId(main);
        for (int row = 1; row <= 8; row++) {
            JsonObject offer = seed.get(row - 1).getAsJsonObject();
            String url = offer.get("linkUrl").getAsString();
            boolean pendingType = offer.get("pendingstatus").getAsString().equals("1");
            Activity details = open(main, list, row);
            assertEquals(pendingType ? DescriptionActivityPending.class : DescriptionActivity.class, details.getClass());
            ReplacementServer.Click click = install(details, pendingType ? R.id.button_installapp : R.id.install_campaign_app_bt);
            assertEquals(pendingType ? "PENDINGTYPE" : "OFFER", click.flow);
            String expected;
            // Branch order matters: `&&` binds tighter than `||`, so "tid" takes the time form
            // only for non-pending offers. E.g. tidoffer loads ".../tid/106/T/?sub_id2=S" but
            // tidpending loads ".../tid/108/S", and the whatsapp link loads as it is.
            if (url.contains("aff_sub=")) {
                expected = url + Uri.encode(click.subId) + advert;
            } else if (url.contains("CREATIVE_ID") || url.contains("goto_offer") || url.contains("tid") && !pendingType) {
                expected = url + click.time + "/?sub_id2=" + Uri.encode(click.subId);
            } else if (url.startsWith("whatsapp")) {
                expected = url;
            } else {
                expected = url + Uri.encode(click.subId);
            }
            assertEquals(expected, shadowOf((WebView) field(details, "webview")).getLastLoadedUrl());
        }
    }

    @Test
    public void shareAndEarnRowGetsAShortLinkToCopyAndShare() throws Exception {
        Activity main = main(ASHA);
        ShareandEarnFragment share = tab(main, 1, ShareandEarnFragment.class);
        // This list has no leading row, so names start at 0.
        ListView list = rows(share, R.id.listview_recommendedapps, 3);
        assertEquals("[Photo Frame, Recipe Book, Cricket Live]", names(list, 0).toString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.button_install).performClick();
        // The row's install button opens the offer's link unchanged, with no tracking suffix.
        assertEquals("http://tracking.example/tid/202/", shadowOf(main).getNextStartedActivity().getDataString());
        String advert = waitForAdvertId(main);
        // Each long link embeds the IMEI and "Appname", then the offer name, time, payout,
        // campaign type and "SHARE".
        String sub = imei + "Appname";
        String[] longLinks = {"http://tracking.example/click?offer_id=201&aff_sub=" + sub + "PhotoFrameTime1111payOut3CampaigntypeHasoffersSHARE&aff_sub4=" + advert,
                "http://tracking.example/tid/202/1111/?sub_id2=" + sub + "RecipeBookTime1111payOut2CampaigntypeVcommissionSHARE",
                "http://tracking.example/cricket?ref=" + sub + "CricketLiveTime1111payOut4CampaigntypeAdcanopusSHARE"};
        for (int row = 0; row < 3; row++) {
            // Resetting makes `getLatestDialog` return only a dialog opened by this tap.
            ShadowDialog.reset();
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
            TextView link = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_linknshare);
            String shortLink = link.getText().toString();
            // The server's `shortLinks` maps each short link it issued back to the long link it
            // was asked to shorten.
            assertEquals(longLinks[row], server.shortLinks.get(shortLink));
            if (row == 0) {
                // Tapping the link copies the short link and toasts; the share icon sends it with
                // a fixed lead text.
                link.performClick();
                ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
                assertEquals(shortLink, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
                assertEquals("Link Copied", ShadowToast.getTextOfLatestToast());
                ShadowDialog.getLatestDialog().findViewById(R.id.imageview_shareofferall).performClick();
                Intent sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals("Your friend installs the app from your link. " + shortLink, sent.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
        ShadowDialog.reset();
        synchronized (server) { // a tap, then the user leaves before the short link comes
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            ((MainActivity) main).onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_wallet));
            Host.settle(300);
        }
        // Once the lock is released the short link can arrive, but by then the user has moved to
        // the wallet, so no dialog may appear.
        Host.settle(500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void earnMoreOfferDialogOpensItsLinkOnMobileDataAndWifiBringsThePrompt() throws Exception {
        Activity main = main(ASHA);
        EarnMoreFragment earnMore = tab(main, 2, EarnMoreFragment.class);
        ListView list = rows(earnMore, R.id.listview_subsOffers, 2);
        assertEquals("[Song Club, Joke a Day]", names(list, 0).toString());
        String advert = waitForAdvertId(main);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // "Rs. Rs 6" is the text exactly as the dialog renders it.
        shows(Host.screen(main), "Song Club", "Rs. Rs 6", "Subscribe over mobile data and stay subscribed for a day.");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_subscribe).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The subscribe link gets the IMEI-based sub id and the advertising id appended.
        assertEquals("http://tracking.example/subscribe/301?aff_sub=" + imei + "AppnameSongClubTime1111payOut6CampaigntypeMobiclubSUBSCRIPTION&aff_sub4=" + advert,
                view.getDataString());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio, Wi-Fi off
        // Without mobile data the tap brings the prompt rather than the offer.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(Host.screen(main).toString().contains("To earn from this tab Mobile Data is required."));
        // Wi-Fi being connected still brings the prompt: only mobile data counts here.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.screen(main).toString().contains("To earn from this tab Mobile Data is required."));
        // The negative button of the prompt opens system Settings.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle(100);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void shopRowOpensItsLinkOrShoppingActivity() throws Exception {
        Activity main = main(ASHA);
        ShoppingFragment shopping = tab(main, 3, ShoppingFragment.class);
        ListView list = rows(shopping, R.id.listview_shopping, 3);
        assertTrue(Host.texts(list).contains("Gadget Hub"));
        View row = list.getAdapter().getView(0, null, list);
        shopping.onRefresh(); // the row is tapped while a refresh is on its way
        // The tap uses the row view taken before the refresh began.
        list.performItemClick(row, 0, 0);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link is the shop URL with the IMEI, the literal "SON" and the shop name appended,
        // unencoded.
        assertEquals("http://shop.example/fashion?uid=" + imei + "SONFashion Street", view.getDataString());

        // Gadget Hub opens within the app at once.
        Activity shop = open(main, list, 1);
        assertTrue(shop instanceof ShoppingActivity);
        WebView web = (WebView) shop.findViewById(R.id.webview_shopping);
        // The in-app shop loads its link straight into a visible WebView.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://shop.example/gadgets?uid=" + imei + "SONGadget Hub", shadowOf(web).getLastLoadedUrl());

        // Green Grocer shows its brief first; its button opens the link outside.
        shop = open(main, list, 2);
        shows(Host.screen(shop), "Green Grocer", "Fresh fruit and vegetables at your door. Orders above Rs 300 only.", "Order");
        shop.findViewById(R.id.button_shoppingoffer).performClick();
        // The brief screen's button opens the same kind of link outside the app.
        assertEquals("http://shop.example/grocery?uid=" + imei + "SONGreen Grocer", shadowOf(shop).getNextStartedActivity().getDataString());
    }

    @Test
    public void listsEmptiedOnARefreshShowTheirNoOffersText() throws Exception {
        // Shopping is emptied before launch, so that tab's message can be checked last.
        server.seed.add("shopping", new JsonArray());
        Activity main = main(ASHA);
        String[] lists = {"offers", "recommended", "subscriptions"};
        String[] texts = {"No offers available right now. Pull down to refresh.", "No offers to share right now. Pull down to refresh.",
                "No offers available right now. Pull down to refresh."};
        Class<?>[] tabs = {OffersFragment.class, ShareandEarnFragment.class, EarnMoreFragment.class};
        // Per tab: list id, row count before the refresh, row count after it; Offers keeps its one
        // leading row.
        int[][] views = {{R.id.listview_hashoffers, 1 + 4, 1}, {R.id.listview_recommendedapps, 3, 0}, {R.id.listview_subsOffers, 2, 0}};
        for (int i = 0; i < 3; i++) {
            // An unchecked cast, since the array holds Class<?> entries.
            final Fragment f = tab(main, i, (Class<Fragment>) tabs[i]);
            ListView list = rows(f, views[i][0], views[i][1]);
            // Emptying the seed list before the refresh lets the refresh bring back nothing.
            server.seed.add(lists[i], new JsonArray());
            ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
            final String text = texts[i];
            assertTrue(text, Host.waitFor(() -> Host.texts(f.getView()).contains(text), 10000));
            assertEquals(views[i][2], list.getCount());
        }
        tab(main, 3, ShoppingFragment.class);
        // The Shop tab reports emptiness with a toast, spelled as the app shows it, and not with
        // list text.
        assertTrue(Host.waitFor(() -> "No Shooping Offers Available".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    // --- helpers ---

    static Activity main(String account) throws Exception {
        // Signing in comes before the launch so that Splash finds the account; up to 15 s are
        // allowed to reach Main.
        Host.signIn(account);
        Activity main = Host.next(Host.launch(null), 15000);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    static FragmentManager fm(Activity a) {
        // The app's fragments live in the support FragmentManager.
        return ((AppCompatActivity) a).getSupportFragmentManager();
    }

    private static <T extends Fragment> T tab(Activity main, int index, Class<T> type) {
        // Tab fragments are children of the fragment tagged "Home", found through its child
        // FragmentManager.
        Fragment home = fm(main).findFragmentByTag("Home");
        ((ViewPager) home.getView().findViewById(R.id.viewpager)).setCurrentItem(index);
        // Gives the pager time to attach the selected page before its children are searched.
        Host.settle(200);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // None of the child fragments has the requested type.
        throw new AssertionError("no tab " + type);
    }

    static ListView rows(final Fragment f, int id, final int count) {
        final ListView list = (ListView) f.getView().findViewById(id);
        // Fails if the adapter has not reached exactly `count` rows within 10 s.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10000));
        return list;
    }

    private static List<String> names(ListView list, int from) {
        List<String> names = new java.util.ArrayList<String>();
        for (int i = from; i < list.getAdapter().getCount(); i++) {
            // A row's name is taken as the first text in its view.
            names.add(Host.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return names;
    }

    private static Activity open(Activity main, ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The tapped row must start an activity within 1 s.
        Activity next = Host.next(main, 1000);
        assertNotNull(next);
        return next;
    }

    private ReplacementServer.Click install(Activity details, int button) {
        // Clicks are counted before the tap, so the first one at index `before` is the click this
        // tap made.
        final int before = server.clicks.size();
        details.findViewById(button).performClick();
        assertTrue(Host.waitFor(() -> server.clicks.size() > before, 10000));
        // Leaves time for the WebView to load the link after the click has been recorded.
        Host.settle(200);
        return server.clicks.get(before);
    }

    private static String waitForAdvertId(final Activity a) {
        // The advertising id is empty until the app fetches it, so this waits up to 10 s for it.
        assertTrue(Host.waitFor(() -> !new MyPrefs(a).getGoogleAdvertId().isEmpty(), 10000));
        return new MyPrefs(a).getGoogleAdvertId();
    }

    /** A copy of a seed offer under another name, with another link. */
    private static JsonObject offer(JsonArray seed, int from, String name, String link) {
        // `deepCopy` leaves the seed entry untouched; the copy gets its own id, name, package and
        // link.
        JsonObject o = seed.get(from).getAsJsonObject().deepCopy();
        o.addProperty("id", name);
        o.addProperty("surveyName", name);
        o.addProperty("packagename", "com.example." + name);
        o.addProperty("linkUrl", link);
        return o;
    }

    private static void shows(List<String> screen, String... texts) {
        for (String text : texts) {
            // The failure message lists the whole screen.
            assertTrue(text + " in " + screen, screen.contains(text));
        }
    }

    /** The user leaves the app for a moment and comes back to it. */
    static void leaveAndReturn(Activity a) throws Exception {
        // Pause, stop, restart and resume bring the activity back as a return from another app
        // would.
        controller(a).pause().stop().restart().resume();
        Host.settle(100);
    }

    private static ActivityController<?> controller(Activity a) throws Exception {
        // Robolectric keeps the activity's controller in a private field of its shadow.
        return (ActivityController<?>) field(shadowOf(a), "controller");
    }

    private static Object field(Object o, String name) throws Exception {
        // `getDeclaredField` searches only the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
