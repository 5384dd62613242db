/*
 * Robolectric tests of the horoscope and support screens, run against the replacement server.
 * Host.prepare resets the server's seed data before each test. open then signs in the seed device,
 * follows the launcher activity to the main screen and selects a drawer entry. Horoscope tests tap
 * sign cards, switch the period spinner and share a reading; support tests type a message and
 * check what the screen and the server show after sending.
 */
package com.lanbefen.noddycash;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanbefen.noddycash.activity.HoroscopeDescription;
import com.lanbefen.noddycash.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeSupportTest {
    /**
     * Device id of the seed account that every test here signs in as.
     */
    private static final String ASHA = "358240051111110";

    @Before
    public void setUp() {
        Host.prepare();
    }

    private static Activity open(int navItem) throws Exception {
        Host.signIn(ASHA);
        // The launcher activity has up to 8 seconds to start the main screen; the drawer item is
        // then chosen by calling MainActivity directly.
        Activity main = Host.next(Host.launch(null), 8000);
        ((MainActivity) main).onNavigationItemSelected(
                ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(navItem));
        Host.settle(300);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls for up to 5 seconds and then asserts anyway, so a timeout fails with the text actually
     * on screen.
     */
    private static void waitText(final Activity a, final int id, final String expected) {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, id).equals(expected);
            }
        }, 5000);
        assertEquals(expected, text(a, id));
    }

    private static Activity reading(Activity main, int card) throws Exception {
        main.findViewById(card).performClick();
        // Tapping a sign card must start the reading screen within 5 seconds.
        Activity description = Host.next(main, 5000);
        assertTrue(description instanceof HoroscopeDescription);
        Host.settle(500);
        return description;
    }

    @Test
    public void signsShowTheirOwnReadingsAndTheWeekReplacesToday() throws Exception {
        Activity main = open(R.id.nav_horoscope);
        main.findViewById(R.id.cv_aeries).performClick(); // Leo tapped at once after: only Leo opens
        Activity leo = reading(main, R.id.cv_leo);
        assertEquals("Leo", ((CollapsingToolbarLayout) leo.findViewById(R.id.collapsing_toolbar)).getTitle());
        String leoToday = text(leo, R.id.textview_horoscope);
        leo.finish();
        // getNextStartedActivity removes what it returns, and reading already took the Leo intent.
        // A null here shows the earlier Aries tap started nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        Activity aries = reading(main, R.id.cv_aeries);
        assertEquals("Aries", ((CollapsingToolbarLayout) aries.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals("Astrologer says a quiet morning gives you time to plan. A call in the evening brings good news.",
                text(aries, R.id.textview_horoscope));
        assertFalse(leoToday.equals(text(aries, R.id.textview_horoscope)));
        // The daily reading shows a single date with the four-digit year first; the weekly one
        // below shows a range with the year last.
        assertTrue(text(aries, R.id.textview_date).matches("\\d{4}-\\d\\d-\\d\\d"));

        ((Spinner) aries.findViewById(R.id.spinner)).setSelection(1);
        // Spinner position 1 is the weekly reading, which replaces the daily text.
        waitText(aries, R.id.textview_horoscope,
                "This week favours short trips. Astrologer advises you to keep receipts; money spent now comes back later.");
        assertTrue(text(aries, R.id.textview_date).matches("\\d\\d-\\d\\d-\\d{4} to \\d\\d-\\d\\d-\\d{4}"));

        shadowOf(aries).clickMenuItem(R.id.share);
        // Sharing goes through a chooser, so the ACTION_SEND intent is inside the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(aries).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Aries: This week favours short trips. Astrologer advises you to keep receipts; money spent now comes back later."
                + "\n-Share via http://app.example/download/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void readingTextIsCleaned() throws Exception {
        // Editing the seed before the screen opens makes the server answer with these strings.
        // Host.prepare resets the seed for the next test.
        JsonObject virgo = ReplacementServer.state().seed.getAsJsonObject("horoscope").getAsJsonObject("Virgo");
        // The Java literal keeps the backslash-u escape as plain characters. The app is expected
        // to strip the brackets and quotes, turn the escape into the real character and replace
        // each "Ganesha" with "Astrologer".
        virgo.addProperty("today", "['Ganesha says: rest\\u2026 then act.']");
        virgo.addProperty("year", "Ganesha sees a friend\\u2019s help. Ganesha smiles.");
        Activity a = reading(open(R.id.nav_horoscope), R.id.cv_virgo);
        assertEquals("Astrologer says: rest\u2026 then act.", text(a, R.id.textview_horoscope));
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(3);
        // Spinner position 3 loads the yearly text, cleaned the same way.
        waitText(a, R.id.textview_horoscope, "Astrologer sees a friend\u2019s help. Astrologer smiles.");
    }

    @Test
    public void supportMessageIsSentThenThanked() throws Exception {
        final Activity main = open(R.id.nav_support);
        // The send button appears only once the field holds text.
        assertFalse(main.findViewById(R.id.button_chat).isShown());
        ((EditText) main.findViewById(R.id.edittext_support)).setText("My recharge did not arrive.");
        assertTrue(main.findViewById(R.id.button_chat).isShown());
        main.findViewById(R.id.button_chat).performClick();
        waitText(main, R.id.text_user, "My recharge did not arrive.");
        assertTrue(main.findViewById(R.id.relative_user).isShown());
        assertFalse(main.findViewById(R.id.linear_edittext).isShown());
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.relative_teamthanks).isShown();
            }
        }, 3000));
        // The server must have received the message exactly once.
        assertEquals(1, ReplacementServer.state().supportMails.size());
        assertEquals("My recharge did not arrive.", ReplacementServer.state().supportMails.get(0).message);
    }

    @Test
    public void failedSupportSendSaysSo() throws Exception {
        Activity main = open(R.id.nav_support);
        // The seed account's devices are cleared after the screen is open, and the send is then
        // expected to fail.
        ReplacementServer.state().account(ASHA).devices.clear();
        ((EditText) main.findViewById(R.id.edittext_support)).setText("Hello?");
        main.findViewById(R.id.button_chat).performClick();
        Host.settle(1500);
        // The toast text is matched exactly as the app shows it, with no space after the full
        // stop.
        assertEquals("Your message was not sent.Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.relative_user).isShown());
        assertTrue(main.findViewById(R.id.linear_edittext).isShown());
    }
}
