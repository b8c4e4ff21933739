/*
 * Drives the credits screen under Robolectric. Each test builds the activity and waits with
 * awaitLayer for its reveal layer to stop animating. It then taps links and buttons and checks the
 * intents, dialogs and finish state that follow. Started intents are read from the activity's
 * shadow in order, and each getNextStartedActivity call consumes one, so the taps must be checked
 * in the order they were made.
 */
package com.calretro.memorybeats.activities;

import static com.calretro.memorybeats.activities.ScreenWait.awaitLayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calretro.memorybeats.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CreditsActivityTest {

    /**
     * Returns the first ClickableSpan over the whole text. The view's text must be a Spanned with
     * at least one span; otherwise the cast fails or index 0 is out of bounds.
     */
    private static ClickableSpan span(TextView view) {
        return ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class)[0];
    }

    @Test
    public void creditActionsFireTheirIntentsAndTheAcknowledgementsDialog() throws Exception {
        CreditsActivity activity = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        // Waiting for the opening reveal to end first means the taps reach the screen in its
        // settled state.
        awaitLayer(activity);

        TextView artist = activity.findViewById(R.id.textview_users_credits);
        span(artist).onClick(artist);
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/sample_artist", twitter.getDataString());
        // Right after the tap the view is expected to be disabled. Advancing the main looper's
        // clock by 3000 ms must enable it again, so a lockout of up to 3000 ms passes and a longer
        // one fails.
        assertFalse(artist.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(artist.isEnabled());

        activity.findViewById(R.id.start_spotify_button).performClick();
        assertEquals("https://open.spotify.com/artist/ARTIST_ID", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.start_feedback_button).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body is only checked for containing the platform version text, not matched in full.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android SDK "));

        TextView privacy = activity.findViewById(R.id.privacy_text);
        span(privacy).onClick(privacy);
        // getLatestDialog returns the most recent dialog shown, which here is the one the privacy
        // span opened.
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences.isShowing());
        assertEquals(activity.getString(R.string.acknowledgements), shadowOf(licences).getTitle());
    }

    @Test
    public void rateTheAppGoesThroughTheReviewFlowAndBackClosesTheScreen() throws Exception {
        CreditsActivity activity = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        awaitLayer(activity);

        activity.findViewById(R.id.start_rate_button).performClick();
        // idle runs the work the rate tap posted, so the review flow has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        ComponentName wrapper = new ComponentName(activity, "com.google.android.play.core.common.PlayCoreDialogWrapperActivity");
        // The review flow is expected to have left the Play Core dialog wrapper component enabled
        // and to have shown no toast.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager().getComponentEnabledSetting(wrapper));
        assertNull(ShadowToast.getLatestToast());

        activity.onBackPressed();
        // The hide animation clears its flag on its Timer thread just before it posts finish.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            // Each pass advances the looper clock by 20 ms and also sleeps 10 ms in real time,
            // because the finish is posted from another thread. The 500 passes bound the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }
}
