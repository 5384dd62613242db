/*
 * Robolectric tests of the wallet screen, mobile recharge and Paytm transfer, with balances and
 * redeems checked against the replacement server. main() signs a seed device in and opens Main;
 * wallet() opens the wallet from the drawer and waits until the shown balance equals the server's.
 * recharge() then goes through the recharge form, and confirm() and succeeded() handle the dialog
 * and result screen. The static offline flag, reset in setUp, makes recharge() open its screen
 * with no network, then restore it before the form is filled.
 */
package com.lanbefen.noddycash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbefen.noddycash.activity.MainActivity;
import com.lanbefen.noddycash.activity.PaytmTransferFragment;
import com.lanbefen.noddycash.fragment.ProfileFragment;
import com.lanbefen.noddycash.fragment.RedeemFragment;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, mobile recharge (RedeemFragment) and Paytm transfer (PaytmTransferFragment). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Seed device ids whose accounts the server knows: one with a verified profile and 190 in
     * total, one that must update its profile first.
     */
    private static final String ASHA = "358240051111110";
    private static final String RAHUL = "358240051111128";
    /**
     * A phone that is not the account's own, used for the "others" number.
     */
    private static final String OTHER = "9812345670";

    @Before
    public void setUp() {
        Host.prepare();
        // The flag is static, so it is cleared here, else it would carry over from the previous
        // test.
        offline = false;
    }

    private static ReplacementServer.Account account(String device) {
        return ReplacementServer.state().account(device);
    }

    private static MainActivity main(String device) throws Exception {
        Host.signIn(device);
        // Main is expected straight after Splash for a signed-in device; any other screen fails
        // the cast.
        return (MainActivity) Host.next(Host.launch(null), 8000);
    }

    private static Fragment shown(MainActivity m) {
        // The fragment now in Main's container, used to check which screen a tile opened.
        return m.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private static void waitText(final MainActivity m, final String text) {
        // On timeout the failure message shows the texts on screen.
        assertTrue(text + " in " + Host.screen(m), Host.waitFor(() -> Host.screen(m).toString().contains(text), 8000));
    }

    /** The drawer's Wallet entry, then its balances from the server. */
    private static void wallet(MainActivity m) {
        NavigationView nav = (NavigationView) m.findViewById(R.id.nav_view);
        // Calls the activity's drawer handler directly instead of opening the drawer.
        m.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_wallet));
        // Formats the server balance as the screen shows it: 130.00 becomes "130" and 100 becomes
        // "100" through toPlainString.
        final String remaining = account(AppConstants.getImeiNum(m)).balance.stripTrailingZeros().toPlainString();
        assertTrue(Host.waitFor(() -> remaining.equals(text(m, R.id.textview__remaining)), 8000));
    }

    private static String text(MainActivity m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    /** Set: the Recharge screen opens offline, and the network is back for the rest. */
    private static boolean offline;

    /** Wallet, Recharge tile, then number (null: my number), amount, operator and the Recharge button. */
    private static void recharge(MainActivity m, String number, int amount) {
        wallet(m);
        ConnectivityManager net = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With offline set, the tile is tapped with no network, so the recharge screen cannot load
        // server time.
        shadowOf(net).setActiveNetworkInfo(offline ? null : online);
        m.findViewById(R.id.linear_recharge).performClick();
        // Waits for the offline message or the wallet line, so the screen has loaded before the
        // network comes back.
        waitText(m, offline ? "No Internet Connection" : "in your wallet.");
        shadowOf(net).setActiveNetworkInfo(online);
        // A null number keeps the default of the account's own phone.
        if (number != null) {
            m.findViewById(R.id.radioOthers).performClick();
            ((EditText) m.findViewById(R.id.redeemMobileNum)).setText(number);
        }
        // The amount is the view id of an amount radio button, not a sum.
        m.findViewById(amount).performClick();
        // The dialog shown before the tap is kept, so the wait ends only once the operator list
        // opens.
        final Dialog before = ShadowDialog.getLatestDialog();
        m.findViewById(R.id.select_operator).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != before, 8000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Host.settle(200);
        // The first item of the operator list is Airtel.
        assertEquals("Airtel", text(m, R.id.select_operator));
        m.findViewById(R.id.redeemButton).performClick();
        Host.settle(200);
    }

    private static void confirm(final String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checks the dialog's texts hold the title, printing them on failure, then confirms with
        // the positive button.
        assertTrue(Host.texts(d.getWindow().getDecorView()).toString(), Host.texts(d.getWindow().getDecorView()).contains(title));
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void succeeded(final MainActivity m) {
        // A recharge counts as done once its success layout shows.
        assertTrue(Host.waitFor(() -> m.findViewById(R.id.linearlayout_successfullrecharge).isShown(), 8000));
    }

    private static int count(String kind) {
        int n = 0;
        for (ReplacementServer.Redeem r : ReplacementServer.state().redeems) {
            // Adds one for each server redeem of the given kind, such as "recharge" or "paytm".
            n += r.kind.equals(kind) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void walletShowsBalancesAndItsTilesOpenRechargeAndPaytm() throws Exception {
        MainActivity m = main(ASHA);
        wallet(m);
        // Of the seed account's 190 in total, 40 has been redeemed.
        assertEquals("40", text(m, R.id.textview__redeem));
        assertEquals("190", text(m, R.id.textview__total));
        // The interstitial's turn comes after 12 s: the stand-in had no ad to load, so none shows.
        shadowOf(m.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        m.findViewById(R.id.linear_recharge).performClick();
        Host.settle(300);
        // The Recharge tile opens RedeemFragment and, from the wallet again, the Paytm tile opens
        // PaytmTransferFragment.
        assertTrue(shown(m) instanceof RedeemFragment);
        wallet(m);
        m.findViewById(R.id.linear_paytm).performClick();
        Host.settle(300);
        assertTrue(shown(m) instanceof PaytmTransferFragment);
    }

    @Test
    public void rechargeWithinBalanceSucceedsAndLowersTheWallet() throws Exception {
        MainActivity m = main(ASHA);
        recharge(m, null, R.id.radiotwenty);
        confirm("Redeem ?");
        succeeded(m);
        waitText(m, "130.0 in your wallet.");
        ReplacementServer.Redeem r = ReplacementServer.state().redeems.get(0);
        // With no number given, the recharge goes to the account's phone, 9876500001.
        assertEquals("9876500001 Airtel 20", r.phone + " " + r.operator + " " + r.amount);
        wallet(m);
        assertEquals("130", text(m, R.id.textview__remaining));
        // The redeemed figure grows by the recharge: 40 + 20 = 60.
        assertEquals("60", text(m, R.id.textview__redeem));
    }

    @Test
    public void sameNumberWaitsFourHoursByTheServerClock() throws Exception {
        MainActivity m = main(ASHA);
        recharge(m, OTHER, R.id.radiotwenty);
        confirm("Redeem ?");
        succeeded(m);
        recharge(m, OTHER, R.id.radiotwenty);
        waitText(m, "This number was recharged less than 4 hours ago.");
        Host.settle(500);
        // The refused second recharge makes no server redeem.
        assertEquals(1, count("recharge"));
        // The server's clock moves on by four hours: the wallet's server time lets the number through.
        ReplacementServer.state().clockShiftMillis = 4 * 60 * 60 * 1000L + 60 * 1000L;
        recharge(m, OTHER, R.id.radiotwenty);
        confirm("Redeem ?");
        succeeded(m);
        assertEquals(2, count("recharge"));
    }

    /** With no server time (the screen opened offline) the device clock keeps the four hours. */
    @Test
    public void screenOpenedOfflineStillKeepsAndChecksTheFourHours() throws Exception {
        MainActivity m = main(ASHA);
        recharge(m, OTHER, R.id.radiotwenty);
        confirm("Redeem ?");
        succeeded(m);
        // From here the recharge screen opens offline, so only the device clock can refuse the
        // number.
        offline = true;
        recharge(m, OTHER, R.id.radiotwenty);
        waitText(m, "This number was recharged less than 4 hours ago.");
        // Another number, the account's own, goes through; recharging it again is then refused.
        recharge(m, null, R.id.radiotwenty);
        confirm("Redeem ?");
        succeeded(m);
        recharge(m, null, R.id.radiotwenty);
        waitText(m, "This number was recharged less than 4 hours ago.");
        // Only the two recharges that got through reach the server.
        assertEquals(2, count("recharge"));
    }

    @Test
    public void amountOverTheBalanceIsRefusedAndPastTheDayLimitGetsTheLimitDialog() throws Exception {
        MainActivity m = main(ASHA);
        recharge(m, null, R.id.radiohundred);
        confirm("Redeem ?");
        succeeded(m);
        // 50 is left after the 100, so a second 100 is refused for balance before any dialog.
        recharge(m, OTHER, R.id.radiohundred);
        assertEquals("You don't have enough balance.", ShadowToast.getTextOfLatestToast());
        // 50 fits the balance but 100 + 50 passes the day limit of 100, so it is refused after the
        // confirm.
        recharge(m, OTHER, R.id.radiofifty);
        confirm("Redeem ?");
        waitText(m, "You have reach the maximux recharge limit for One Day i.e Rs. 100.You can recharge tommorrow.");
        assertEquals(1, count("recharge"));
        // The refused recharge leaves the balance at 50.
        assertEquals(0, new BigDecimal("50").compareTo(account(ASHA).balance));
    }

    @Test
    public void paytmTransferSucceedsAndLowersTheWallet() throws Exception {
        MainActivity m = main(ASHA);
        wallet(m);
        m.findViewById(R.id.linear_paytm).performClick();
        // Waits for the transfer screen before typing the number.
        waitText(m, "Transfer");
        ((EditText) m.findViewById(R.id.redeemMobileNum)).setText(OTHER);
        m.findViewById(R.id.radiofifty).performClick();
        m.findViewById(R.id.redeemButton).performClick();
        Host.settle(200);
        confirm("Confirmation");
        waitText(m, "Your request for Paytm transfer of Rs. 50 on " + OTHER + " has been submitted successfully.");
        // The transfer is recorded as a redeem of kind "paytm" for 50.
        assertEquals("paytm 50", ReplacementServer.state().redeems.get(0).kind + " " + ReplacementServer.state().redeems.get(0).amount);
        wallet(m);
        // The remaining balance drops by the 50 transferred.
        assertEquals("100", text(m, R.id.textview__remaining));
    }

    @Test
    public void unverifiedProfileGetsTheProfileDialogAndPaytmOffersTheShareButtons() throws Exception {
        MainActivity m = main(RAHUL);
        recharge(m, null, R.id.radiotwenty);
        // Confirming the profile dialog opens ProfileFragment, and no recharge request reaches the
        // server.
        confirm("Please update your profile. Once you update your profile, you will be allowed to proceed further for Recharge.");
        Host.settle(300);
        assertTrue(shown(m) instanceof ProfileFragment);
        assertFalse(ReplacementServer.state().requests.contains("rechargeRequest"));
        // Rs 35 is below the smallest transfer: the screen asks to invite friends instead.
        wallet(m);
        m.findViewById(R.id.linear_paytm).performClick();
        // Rahul's 35 is below the smallest transfer, so the not-enough-balance panel shows.
        assertTrue(Host.waitFor(() -> m.findViewById(R.id.notEnoughBalance).isShown(), 8000));
        m.findViewById(R.id.shareapps).performClick();
        Intent chooser = shadowOf(m).getNextStartedActivity();
        // The share button starts a chooser that wraps the share intent; its text carries the
        // account's referral code.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("use my Referral Code RAHU1002"));
    }
}
