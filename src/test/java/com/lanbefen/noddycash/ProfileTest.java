/*
 * Checks the profile screen, and the attribution service started after a profile save, against the
 * replacement server. Each test signs a device in, launches from Splash and opens the Profile
 * fragment through the drawer. It waits for the fragment's progress image to be hidden before
 * reading any views. Edits go through real views and through server lists picked from
 * AlertDialogs, and each save is checked both on screen and in the server's account record.
 * Conversion tests store a referrer through the INSTALL_REFERRER broadcast, run the UpdateServices
 * intent service the app started, and read the server's conversions and the "credited" flag in the
 * "mobiads" preferences.
 */
package com.lanbefen.noddycash;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanbefen.noddycash.activity.MainActivity;
import com.renrania.Renrania;
import com.renrania.UpdateServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Device keys: RAHUL's profile is filled in by the edit test, while ASHA's is shown as stored
     * and used for the referrer conversion.
     */
    private static final String RAHUL = "358240051111128";
    private static final String ASHA = "358240051111110";

    @Before
    public void setUp() {
        Host.prepare();
        // A device has an ANDROID_ID; the attribution service sends it when there is no IMEI.
        Settings.Secure.putString(Host.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
    }

    /**
     * Signs in and waits up to 8 seconds for the activity that a launch with no intent leads to,
     * then shows that activity's profile.
     */
    private static Activity openProfile(String account) throws Exception {
        Host.signIn(account);
        Activity main = Host.next(Host.launch(null), 8000);
        return reopen(main);
    }

    private static Activity reopen(final Activity main) {
        ((MainActivity) main).onNavigationItemSelected(
                ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_profile));
        // Calls the activity's drawer handler directly with the profile item. It then polls until
        // the fragment tagged "Profile" has a view whose progress image is hidden, which the test
        // takes as the end of loading.
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("Profile");
                return f != null && f.getView() != null && !f.getView().findViewById(R.id.imageview_noddyprogress).isShown();
            }
        }, 8000));
        return main;
    }

    /**
     * Polls up to 5 seconds for the view to be shown; isShown also needs every parent to be
     * visible.
     */
    private static void waitShown(final Activity a, final int id) {
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(id).isShown();
            }
        }, 5000));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the field, waits for its list from the server and picks the row. */
    private static void pick(Activity a, int field, final String row) {
        // Keeps the dialog that was latest before the tap, so a dialog left over from an earlier
        // pick is not mistaken for the new list.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(a, field);
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d != before && d.isShowing();
            }
        }, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each row is matched by the texts of its drawn view, and the first row containing the
        // wanted text is clicked through the shadow dialog.
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (Host.texts(dialog.getListView().getAdapter().getView(i, null, dialog.getListView())).contains(row)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        // The failure names the row and lists what the screen showed.
        throw new AssertionError(row + " not in " + Host.screen(a));
    }

    /** Edits the stored profile (gender only picked) and saves it. */
    private static void saveAsIs(Activity main) {
        // Waiting for Save to appear, then for Edit to come back, brackets one whole save. Picking
        // female keeps the gender that ASHA's profile already shows.
        click(main, R.id.editProfileBt);
        waitShown(main, R.id.saveChangesBt);
        click(main, R.id.femaleP);
        click(main, R.id.saveChangesBt);
        waitShown(main, R.id.editProfileBt);
    }

    /** The system runs the service the app started, if it started one; false when none. */
    private static boolean runStartedService() {
        Intent started = shadowOf(Host.app()).getNextStartedService();
        if (started == null) {
            return false;
        }
        assertEquals(UpdateServices.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so its server call is done
        // before this returns. The service is destroyed afterwards.
        Robolectric.buildIntentService(UpdateServices.class, started).create().handleIntent().destroy();
        return true;
    }

    private static void storeReferrer(String referrer) {
        // The broadcast is limited to this app's package and carries the referrer extra. The
        // settle gives the receiver time to store it.
        Host.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(Host.app().getPackageName()).putExtra("referrer", referrer));
        Host.settle(200);
    }

    private static boolean credited() {
        // False when the flag was never written.
        return Host.app().getSharedPreferences("mobiads", Context.MODE_PRIVATE).getBoolean("credited", false);
    }

    @Test
    public void profileShowsWhatTheServerHoldsWithMissingValuesMarked() throws Exception {
        // With the date of birth and operator blank, the screen falls back to the placeholder
        // labels "Dob" and "Operator".
        ReplacementServer.state().account(ASHA).dob = "";
        ReplacementServer.state().account(ASHA).operator = "";
        Activity main = openProfile(ASHA);
        assertTrue(Host.screen(main).containsAll(java.util.Arrays.asList("Asha Verma", "Female",
                "asha.verma@mail.example", "9876500001", "Dob", "India", "Maharashtra", "Pune", "Operator")));
        // Index 2 of getCompoundDrawables is the right-hand drawable. Only the two rows with
        // missing values may carry one, so email, phone and country must have none.
        for (int id : new int[]{R.id.userEmailTv, R.id.userPhoneTv, R.id.userCountry, R.id.userDob, R.id.userOperator}) {
            TextView row = (TextView) main.findViewById(id);
            assertEquals(row.getText().toString(), id == R.id.userDob || id == R.id.userOperator, row.getCompoundDrawables()[2] != null);
        }
        // The avatar is checked by the resource it was made from: the female icon for a female
        // profile.
        assertEquals(R.mipmap.ic_user_female,
                shadowOf(((ImageView) main.findViewById(R.id.userPic)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editPickedFromTheListsIsSavedAndShownAfterReopening() throws Exception {
        Activity main = openProfile(RAHUL);
        click(main, R.id.editProfileBt);
        waitShown(main, R.id.saveChangesBt);
        // The name field stays hidden while this profile is being edited.
        assertFalse(main.findViewById(R.id.userNameTilP).isShown());

        click(main, R.id.userDobP);
        // Accepting the date picker without changing it must give a date 18 years before today,
        // and only the year is compared, as the text's last word. For example, if the test runs in
        // year Y, the field must end with a space followed by Y minus 18.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(100);
        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.YEAR, -18);
        assertTrue(text(main, R.id.userDobP).endsWith(" " + latest.get(Calendar.YEAR)));

        // Each list comes from the server, and the test picks in this order: country, state, city,
        // operator.
        pick(main, R.id.userCountryP, "India");
        pick(main, R.id.userStateP, "Karnataka");
        pick(main, R.id.userCityP, "Mysuru");
        pick(main, R.id.userOperatorP, "Jio");
        click(main, R.id.maleP);
        click(main, R.id.saveChangesBt);
        waitShown(main, R.id.editProfileBt);

        ReplacementServer.Account account = ReplacementServer.state().account(RAHUL);
        // The server's record must hold all four picks joined in that order, and saving must mark
        // the account verified.
        assertEquals("India/Karnataka/Mysuru/Jio", account.country + "/" + account.state + "/" + account.city + "/" + account.operator);
        assertTrue(account.verified);
        String dob = text(main, R.id.userDobP);

        // Clearing this preference file before reopening means the values shown next cannot be
        // read back from it.
        main.getSharedPreferences("MoneyWalletData", Context.MODE_PRIVATE).edit().clear().commit();
        reopen(main);
        assertTrue(Host.screen(main).containsAll(java.util.Arrays.asList(
                "Rahul Mehta", dob, "India", "Karnataka", "Mysuru", "Jio")));
    }

    @Test
    public void saveChecksTheFieldsInOrderAndSendsNothingUntilTheyPass() throws Exception {
        // Creates a new account with blank fields apart from the phone number. The AccountManager
        // gets a Google account and a WhatsApp account, and only the Google account's name must
        // show up as an email suggestion.
        ReplacementServer.state().addAccount("358240059999990", "", "", "9876500009", "");
        shadowOf(AccountManager.get(Host.app())).addAccount(new Account("alok@mail.example", "com.google"));
        shadowOf(AccountManager.get(Host.app())).addAccount(new Account("Alok", "com.whatsapp"));
        Activity main = openProfile("358240059999990");
        click(main, R.id.editProfileBt);
        waitShown(main, R.id.saveChangesBt);
        ListAdapter suggestions = ((AutoCompleteTextView) main.findViewById(R.id.userEmailP)).getAdapter();
        assertEquals(1, suggestions.getCount());
        String suggested = (String) suggestions.getItem(0);
        assertEquals("alok@mail.example", suggested);
        TextInputLayout name = (TextInputLayout) main.findViewById(R.id.userNameTilP);
        TextInputLayout email = (TextInputLayout) main.findViewById(R.id.userEmailTilP);

        // Each save stops at the first failing check. Here that is the blank name, which gets both
        // a field error and a toast.
        click(main, R.id.saveChangesBt);
        assertEquals("This field should not be left blank.", String.valueOf(name.getError()));
        assertEquals("Enter user name.", ShadowToast.getTextOfLatestToast());

        type(main, R.id.userNameP, "Al");
        type(main, R.id.userEmailP, "al@mail");
        click(main, R.id.saveChangesBt);
        // A two-letter name fails on length. The email field has no error yet because checking
        // stopped at the name.
        assertEquals("Username must be at least 3 characters.", String.valueOf(name.getError()));
        assertNull(email.getError());

        type(main, R.id.userNameP, "Alok");
        // Typing a valid name clears its error before any new save is tried.
        assertNull(name.getError());
        click(main, R.id.saveChangesBt);
        assertEquals("Fill correct Email address.", String.valueOf(email.getError()));

        type(main, R.id.userEmailP, suggested);
        assertNull(email.getError());
        click(main, R.id.saveChangesBt);
        // With name and email valid, the missing date of birth stops the save with a toast. No
        // updateProfile request reaches the server at any step.
        assertEquals("Enter your Date of Birth.", ShadowToast.getTextOfLatestToast());
        Host.settle(300);
        assertFalse(ReplacementServer.state().requests.contains("updateProfile"));
    }

    @Test
    public void savedProfileWithStoredReferrerRecordsOneConversion() throws Exception {
        // The referrer is stored before the profile is opened, so the first save has one to send.
        storeReferrer("campaign-42");
        Activity main = openProfile(ASHA);
        saveAsIs(main);
        // The save starts UpdateServices. Running it must record one conversion carrying the
        // referrer and the profile's city, and must set the credited flag.
        assertTrue(runStartedService());
        assertEquals(1, ReplacementServer.state().conversions.size());
        assertEquals("campaign-42", ReplacementServer.state().conversions.get(0).params.get("refvalue"));
        assertEquals("Pune", ReplacementServer.state().conversions.get(0).params.get("city"));
        assertTrue(credited());

        // A second save after crediting must start no service and add no conversion.
        saveAsIs(main);
        assertFalse(runStartedService());
        assertEquals(1, ReplacementServer.state().conversions.size());
    }

    @Test
    public void onlyAReferrerOfTheFormAminusBIsSent() throws Exception {
        // With no referrer stored, and again with "organic", the service still starts but sends
        // nothing and credits nothing.
        new Renrania().triggerConversion(Host.app());
        assertTrue(runStartedService());
        storeReferrer("organic");
        new Renrania().triggerConversion(Host.app());
        assertTrue(runStartedService());
        assertEquals(0, ReplacementServer.state().conversions.size());
        assertFalse(credited());

        // Both referrers that do get sent, this one and "campaign-42", contain a hyphen; "organic"
        // does not.
        storeReferrer("utm_source=ads-net");
        // A host app may give its label as plain text, with no label resource.
        Host.app().getApplicationInfo().labelRes = 0;
        Host.app().getApplicationInfo().nonLocalizedLabel = "Noddy Cash";
        // With labelRes set to 0, the conversion's name parameter must come from
        // nonLocalizedLabel.
        new Renrania().triggerConversion(Host.app());
        assertTrue(runStartedService());
        assertEquals(1, ReplacementServer.state().conversions.size());
        assertEquals("Noddy Cash", ReplacementServer.state().conversions.get(0).params.get("name"));
        assertTrue(credited());
    }
}
