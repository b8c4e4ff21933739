/*
 * Drives the username dialog under Robolectric: each case opens it on a plain activity, types a
 * name and presses the next button, then reads the "username" entry of the "data" preferences and
 * a counter bumped by the save callback. Refused names must leave the dialog open with the
 * invalid-name error, while accepted ones close it. A forced ask is checked against the "username"
 * flag in the "confs" preferences.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.calretro.memorybeats.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UsernameDialogTest {
    /**
     * The default locale is JVM-wide, so the one in force before the test is kept and put back
     * after each test; otherwise a test that switches language would leak into the next one.
     */
    private final Locale locale = Locale.getDefault();
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final AtomicInteger saved = new AtomicInteger();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Opens the dialog as the lobby and the leaderboard do, types the name and presses the button. */
    private Dialog enter(String name) {
        UsernameDialog.Companion.show(activity, false, saved::incrementAndGet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username_edit_text)).setText(name);
        dialog.findViewById(R.id.tutorial_button_next_username).performClick();
        return dialog;
    }

    private String storedName() {
        return activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null);
    }

    private void assertRefused(String name) {
        Dialog dialog = enter(name);
        assertEquals(name, activity.getString(R.string.invalid_username_edit_text),
                ((EditText) dialog.findViewById(R.id.username_edit_text)).getError());
        assertTrue(name, dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void refusesEmailsLinksAndListedWordsInAnyCase() {
        assertRefused("me@mail.example");
        assertRefused("see www.example.com");
        assertRefused("https://example.org/x");
        assertRefused("Big IDIOT");
        assertRefused("eres idiota");
        // None of the refused names reached storage or the save callback.
        assertNull(storedName());
        assertEquals(0, saved.get());
    }

    @Test
    public void blankNameIsSavedAsNickname() {
        // A blank entry is not refused but replaced by "Nickname".
        Dialog dialog = enter("   ");
        assertEquals("Nickname", storedName());
        assertEquals(1, saved.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theDeviceLanguageListCountsOnlyForOtherLanguages() {
        Locale.setDefault(Locale.ENGLISH);
        // Under English "cretin" is accepted and stored; under French "abruti" is refused and the
        // earlier name stays.
        enter("cretin");
        assertEquals("cretin", storedName());

        Locale.setDefault(Locale.FRENCH);
        assertRefused("abruti");
        assertEquals("cretin", storedName());
    }

    @Test
    public void aForcedAskIsSkippedOnceAsked() {
        activity.getSharedPreferences("confs", Context.MODE_PRIVATE).edit().putBoolean("username", true).commit();
        Dialog before = ShadowDialog.getLatestDialog();

        UsernameDialog.Companion.show(activity, true, saved::incrementAndGet);

        assertEquals(1, saved.get());
        // The latest dialog is unchanged, possibly null, so no new dialog was opened; the callback
        // ran at once instead.
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
