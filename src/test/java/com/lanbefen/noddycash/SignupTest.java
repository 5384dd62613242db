/*
 * Robolectric tests that drive sign-up, login and code verification through the real screens and
 * check the outcome against the replacement server's state. Each test starts from Host.prepare(),
 * launches the launcher activity, and follows each opened screen with Host.next. The private
 * helpers below act as the user does: they fill forms, tap buttons, wait out the code screen's
 * delayed buttons, and read each code from the last SMS the server recorded for the phone.
 * receiveSms builds a raw SMS-DELIVER PDU and broadcasts it, so the app's own SMS reading is
 * exercised. The server field is read after Host.prepare() so that assertions look at the state
 * that call leaves.
 */
package com.lanbefen.noddycash;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.lanbefen.noddycash.activity.LoginActivity;
import com.lanbefen.noddycash.activity.MainActivity;
import com.lanbefen.noddycash.activity.RegistrationActivity;
import com.lanbefen.noddycash.activity.SMSVerification;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, login and SMS verification, from Splash as the user meets them. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    private static final String PHONE = "9123456780";
    /**
     * Shared server state: the sms list, requests, failing map and accounts are read and set by
     * the tests and by sendCode.
     */
    private ReplacementServer.State server;

    @Before
    public void setUp() {
        Host.prepare();
        server = ReplacementServer.state();
    }

    @Test
    public void newDeviceRegistersWithTypedCodeAndNextStartGoesToMain() throws Exception {
        // register() has already checked that the code screen opened; the key extra then says
        // which path led there.
        Activity sms = register(PHONE);
        assertEquals("register", sms.getIntent().getStringExtra("key"));
        typeCode(sms, sendCode(sms, PHONE));
        assertTrue(Host.next(sms, 5000) instanceof MainActivity);
        ReplacementServer.Account a = server.account(AppConstants.getImeiNum(Host.app()));
        assertEquals("Meera Nair|meera@example.com|Female|" + PHONE + "|app",
                a.userName + "|" + a.email + "|" + a.gender + "|" + a.phoneNo + "|" + a.registerSource);
        // A second launch with no extras must go straight to Main, so the sign-up has to persist
        // on the device.
        assertTrue(Host.next(Host.launch(null), 8000) instanceof MainActivity);
    }

    @Test
    public void codeReadFromAnIncomingSmsOnlyWhenTheSenderIsNlogin() throws Exception {
        Activity sms = register(PHONE);
        sendCode(sms, PHONE);
        // The same body from a promotional sender must be ignored: one second later no new screen
        // has been started.
        receiveSms("AD-PROMOS", server.lastSms(PHONE));
        Host.settle(1000);
        assertNull(shadowOf(sms).getNextStartedActivity());
        receiveSms("VM-NLOGIN", server.lastSms(PHONE));
        assertTrue(Host.next(sms, 5000) instanceof MainActivity);
        assertEquals(PHONE, server.account(AppConstants.getImeiNum(Host.app())).phoneNo);
    }

    @Test
    public void knownDeviceWithItsOwnPhoneLogsStraightIn() throws Exception {
        knownDevice("358240051111110");
        Activity login = Host.next(Host.launch(null), 8000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(login(login, "9876500001") instanceof MainActivity);
        // The phone belongs to this device's own account, so login needs no code and the server
        // sends no SMS.
        assertTrue(server.sms.isEmpty());
        assertTrue(Host.next(Host.launch(null), 8000) instanceof MainActivity);
    }

    @Test
    public void failedLoginHidesTheAnimationAndSaysSo() throws Exception {
        knownDevice("358240051111110");
        Activity login = Host.next(Host.launch(null), 8000);
        // With a login failure of 500 the app shows the generic error toast and hides the progress
        // image; the entry set to 0 then leads to the other message, "Error.Please try again.".
        server.failing.put("login", 500);
        login(login, "9876500001");
        assertEquals(View.GONE, login.findViewById(R.id.imageview_noddyprogress).getVisibility());
        assertEquals("There is some error.Please try again.", ShadowToast.getTextOfLatestToast());
        server.failing.put("login", 0);
        ShadowToast.reset();
        login.findViewById(R.id.button_login).performClick();
        assertTrue(Host.waitFor(toast("Error.Please try again."), 5000));
    }

    @Test
    public void secondDeviceLogsInWithAnotherAccountsPhoneThroughACode() throws Exception {
        knownDevice("358240051111128");
        // The device is attached to one seed account but logs in with another account's phone, so
        // login leads to the code screen with key "login".
        Activity sms = login(Host.next(Host.launch(null), 8000), "9876500001");
        assertEquals("login", sms.getIntent().getStringExtra("key"));
        typeCode(sms, sendCode(sms, "9876500001"));
        assertTrue(Host.next(sms, 5000) instanceof MainActivity);
        // After verification the device is tied to the account that owns the phone, so its user
        // name is that account's.
        assertEquals("Asha Verma", server.account(AppConstants.getImeiNum(Host.app())).userName);
    }

    @Test
    public void atMostThreeCodesADay() throws Exception {
        Activity sms = register(PHONE);
        String ends = "";
        for (int i = 1; i <= 3; i++) {
            // Keeps each code from its fifth character on; three codes give the three pieces
            // joined, which are compared below with "80" three times, the last two digits of
            // PHONE.
            ends += sendCode(sms, PHONE).substring(4);
            sendAgain(sms);
        }
        assertFalse("codes end with the phone's digits", ends.equals("808080"));
        // A fourth tap after three sends shows the limit message and sends no SMS, so the server's
        // count stays at 3.
        sms.findViewById(R.id.button_sendsms).performClick();
        assertTrue(Host.screen(sms).toString().contains("You have reached maximum number of attempts"));
        Host.settle(500);
        assertEquals(3, server.sms.size());
        // The next day Splash starts the count again.
        new MyPrefs(Host.app()).setDayOfWeek("the day before");
        // Registered but not verified, the device goes from Splash to the code screen again, and
        // the reset count lets a fourth SMS through.
        sms = Host.next(Host.launch(null), 8000);
        assertEquals("splash", sms.getIntent().getStringExtra("key"));
        sendAgain(sms);
        sendCode(sms, PHONE);
        assertEquals(4, server.sms.size());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        Activity sms = register(PHONE);
        String code = sendCode(sms, PHONE);
        // Changes only the first digit, so the code always differs: "123456" becomes "923456" and
        // "912345" becomes "112345".
        typeCode(sms, (code.charAt(0) == '9' ? "1" : "9") + code.substring(1));
        assertEquals("Please enter Correct OTP", ShadowToast.getTextOfLatestToast());
        Host.settle(1000);
        assertNull(shadowOf(sms).getNextStartedActivity());
        // The refused code never leads to a signUp request.
        assertFalse(server.requests.contains("signUp"));
    }

    @Test
    public void phoneOfAnotherDeviceIsRefusedAtSignUp() throws Exception {
        Activity sms = register("9876500001");
        typeCode(sms, sendCode(sms, "9876500001"));
        assertTrue(Host.waitFor(toast("This number is already registered, Try Registering another number."), 5000));
        assertNull(shadowOf(sms).getNextStartedActivity());
        // The refused sign-up leaves no account under this device's id.
        assertNull(server.account(AppConstants.getImeiNum(Host.app())));
    }

    @Test
    public void emptyOrShortNumberIsRefusedWithItsMessage() throws Exception {
        Activity registration = Host.next(Host.launch(null), 8000);
        // A five-digit number fails the length check, so the error sits on the mobile field's
        // wrapper and no screen opens.
        fill(registration, "98765");
        assertEquals("Fill correct mobile number.", String.valueOf(
                ((TextInputLayout) registration.findViewById(R.id.mobileWrapperRegister)).getError()));
        assertNull(shadowOf(registration).getNextStartedActivity());

        Activity sms = register(PHONE);
        // The edit button makes the number field editable; sending with it empty gives the
        // blank-field toast.
        sms.findViewById(R.id.imagebutton_edit).performClick();
        sms.findViewById(R.id.button_sendsms).performClick();
        assertEquals("This field should not be left blank.", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.edittext_mobilenumber)).setText("98765");
        sms.findViewById(R.id.button_sendsms).performClick();
        assertEquals("Fill correct mobile number.", ShadowToast.getTextOfLatestToast());
        // A second tap with the short number is refused the same way; the wait lets any stray send
        // reach the server before the check.
        sms.findViewById(R.id.button_sendsms).performClick();
        Host.settle(1000);
        assertTrue(server.sms.isEmpty());
        // Refused taps use none of the day's three codes.
        ((EditText) sms.findViewById(R.id.edittext_mobilenumber)).setText(PHONE);
        // sendCode asserts that the server's SMS count grows, so this send proves the refused taps
        // left a code to spend.
        sendCode(sms, PHONE);
    }

    @Test
    public void changeNumberGoesBackToTheScreenTheKeyNames() throws Exception {
        Activity sms = register(PHONE);
        sendCode(sms, PHONE);
        Activity back = changeNumber(sms);
        assertTrue(back instanceof RegistrationActivity);
        assertTrue(Host.screen(back).contains("Meera Nair"));
        // Registered but not verified: Splash opens the code screen with key "splash".
        sms = Host.next(Host.launch(null), 8000);
        assertEquals("splash", sms.getIntent().getStringExtra("key"));
        sendCode(sms, PHONE);
        assertTrue(changeNumber(sms) instanceof RegistrationActivity);

        // Clearing the registered flag makes Splash send this attached device to Login, so the key
        // on the code screen is "login" and change number goes back there.
        knownDevice("358240051111128");
        new MyPrefs(Host.app()).setIsRegistered(false);
        sms = login(Host.next(Host.launch(null), 8000), "9876500001");
        sendCode(sms, "9876500001");
        assertTrue(changeNumber(sms) instanceof LoginActivity);
    }

    // ---------------------------------------------------------------- the user's steps

    /** Splash sends a new device to registration; the form is filled and sent. */
    private static Activity register(String phone) throws Exception {
        // A fresh device with no account goes from Splash to registration.
        Activity registration = Host.next(Host.launch(null), 8000);
        assertTrue(registration instanceof RegistrationActivity);
        fill(registration, phone);
        Activity sms = Host.next(registration, 3000);
        assertTrue(sms instanceof SMSVerification);
        return sms;
    }

    /**
     * Fills every field with Meera Nair's details and only varies the phone, so validation errors
     * come from the number alone.
     */
    private static void fill(Activity registration, String phone) {
        ((EditText) registration.findViewById(R.id.edittext_nameRegister)).setText("Meera Nair");
        ((EditText) registration.findViewById(R.id.edittext_emailRegister)).setText("meera@example.com");
        ((EditText) registration.findViewById(R.id.edittext_mobilenumberRegister)).setText(phone);
        // The gender is chosen by clicking the radio button, which is why accounts are stored with
        // "Female".
        registration.findViewById(R.id.radio_femaleRegister).performClick();
        registration.findViewById(R.id.button_register).performClick();
    }

    private static Activity login(Activity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.edittext_mobilenumberLogin)).setText(phone);
        // The policy checkbox is ticked before the tap on login.
        login.findViewById(R.id.checkbox_loginpolicy).performClick();
        login.findViewById(R.id.button_login).performClick();
        // Returns whichever screen login opens: Main for the account's own phone, the code screen
        // otherwise.
        return Host.next(login, 5000);
    }

    /** Taps "Send SMS" and reads the code from the SMS the server sent, as the user reads it. */
    private String sendCode(Activity sms, final String phone) {
        // The count is taken before the tap, so the wait below ends only on an SMS sent by this
        // tap.
        final int before = server.sms.size();
        sms.findViewById(R.id.button_sendsms).performClick();
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.sms.size() > before;
            }
        }, 5000));
        // The extra half second lets the app finish handling the send before the code is read.
        Host.settle(500);
        // Reads the digits after "Code is" in the last SMS for that phone; a phone with no new SMS
        // fails the find.
        Matcher m = Pattern.compile("Code is (\\d+)").matcher(server.lastSms(phone));
        assertTrue(m.find());
        return m.group(1);
    }

    /** After 15 s the user may enter the code by hand. */
    private static void typeCode(Activity sms, String code) {
        // The manual-entry button is hidden at first, so the helper waits for it before typing and
        // verifying.
        waitForButton(sms, R.id.button_enterverificationcode).performClick();
        ((EditText) sms.findViewById(R.id.edittext_verificationcode)).setText(code);
        sms.findViewById(R.id.button_verify).performClick();
    }

    private static void sendAgain(Activity sms) {
        // Resend is reached from the same delayed manual-entry step.
        waitForButton(sms, R.id.button_enterverificationcode).performClick();
        sms.findViewById(R.id.textview_smscodeagain).performClick();
    }

    private static Activity changeNumber(Activity sms) throws Exception {
        // Returns the screen opened by change number, which depends on the key the code screen was
        // opened with.
        waitForButton(sms, R.id.button_changenumber).performClick();
        return Host.next(sms, 2000);
    }

    private static View waitForButton(Activity activity, int id) {
        View button = activity.findViewById(id);
        // Steps the main looper one simulated second at a time, at most 20 seconds in all, and
        // stops as soon as the button shows; a button still hidden fails the assert.
        for (int i = 0; i < 20 && !button.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(button.isShown());
        return button;
    }

    /** The server knows this device (an earlier sign-up on it) but the app is not signed in. */
    private static void knownDevice(String seedDeviceId) {
        // Attaches the seed account to this device's id on the server without signing the app in,
        // so Splash sees a known device.
        ReplacementServer.State s = ReplacementServer.state();
        s.attach(s.account(seedDeviceId), AppConstants.getImeiNum(Host.app()));
    }

    /**
     * Wraps a toast comparison as a condition Host.waitFor can poll until the text appears.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** The phone's SMS_RECEIVED broadcast with a 3GPP SMS-DELIVER PDU from an alphanumeric sender. */
    private static void receiveSms(String sender, String body) {
        // Builds the PDU field by field in 3GPP order, then delivers it as the pdus extra with
        // format "3gpp" in a system SMS broadcast.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);                               // no service centre address
        pdu.write(0x04);                            // SMS-DELIVER, no more messages
        // For an alphanumeric sender the length counts the semi-octets of its packed septets: nine
        // characters give (63 + 3) / 4 = 16, the 8 bytes pack() returns.
        pdu.write((sender.length() * 7 + 3) / 4);   // address length in semi-octets
        pdu.write(0xD0);                            // alphanumeric address
        pdu.write(pack(sender), 0, pack(sender).length);
        pdu.write(0);                               // protocol id
        pdu.write(0);                               // GSM 7-bit default alphabet
        // Seven octets fill the timestamp field, which must come before the user data length.
        pdu.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // With the 7-bit alphabet the user data length counts characters, not packed bytes.
        pdu.write(body.length());
        pdu.write(pack(body), 0, pack(body).length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        // Sent through the application context, so any receiver registered for SMS_RECEIVED gets
        // it.
        Host.app().sendBroadcast(intent);
    }

    /** GSM 7-bit packing; the texts here use only characters with the ASCII code, and '@' (0). */
    private static byte[] pack(String text) {
        // Needs ceil(7n / 8) bytes: eight characters fill 7 bytes and nine need 8.
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i) == '@' ? 0 : text.charAt(i);
            int bit = i * 7;
            // Each character takes 7 bits starting at bit i * 7; the byte cast drops bits that
            // belong in the next byte.
            out[bit / 8] |= (byte) (c << (bit % 8));
            // A septet starting at bit offset 0 or 1 fits in one byte; from offset 2 on it spills.
            // For i = 1, bit 7: bit 0 of the septet goes to out[0] and the other six go to out[1].
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }
}
