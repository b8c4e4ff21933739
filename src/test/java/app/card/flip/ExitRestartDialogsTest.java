/*
 * Opens the confirm dialog with the message "Exit?", counters for the yes and cancel actions and a
 * mask, then presses one button and checks which action ran, that the dialog closed and, for yes,
 * which sound service was started.
 */
package app.card.flip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.calretro.memorybeats.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitRestartDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AtomicInteger yes = new AtomicInteger();
    private final AtomicInteger cancel = new AtomicInteger();

    private Dialog show(int mask) {
        // The companion object is passed explicitly as the receiver of this static call.
        ExitRestartDialogs.ExitRestartDialogsCompanion.showDialog(ExitRestartDialogs.Companion, activity, "Exit?",
                yes::incrementAndGet, cancel::incrementAndGet, mask);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void yesRunsTheActionWithTheClickSoundAndCloses() {
        Dialog dialog = show(0);
        assertEquals("Exit?", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());

        dialog.findViewById(R.id.yes_button).performClick();

        assertEquals(1, yes.get());
        assertEquals(0, cancel.get());
        assertFalse(dialog.isShowing());
        // The click sound is a service start whose action is PLAY_NORMAL, read from the
        // application's queue of started services.
        assertEquals("PLAY_NORMAL", shadowOf(activity.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void cancelWithTheDefaultMaskOnlyCloses() {
        // With mask 8 the cancel counter stays at 0: the cancel action passed in is not run, and
        // pressing cancel only dismisses the dialog.
        Dialog dialog = show(8);

        dialog.findViewById(R.id.cancel_button).performClick();

        assertEquals(0, yes.get());
        assertEquals(0, cancel.get());
        assertFalse(dialog.isShowing());
    }
}
