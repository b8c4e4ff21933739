/*
 * Checks the intro screen: the start button runs the closing reveal and opens the menu, back
 * pauses and stops the background music service, and the title pulses on alternate beat ticks. It
 * also checks that the score id stored in the "confs" preferences on first launch is kept by a
 * second launch.
 */
package com.calretro.memorybeats.activities;

import static com.calretro.memorybeats.activities.ScreenWait.awaitLayer;
import static com.calretro.memorybeats.activities.ScreenWait.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.music.MusicBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class IntroActivityTest {

    @Test
    public void startOpensTheMenuBehindTheClosingCircleAndStoresAScoreId() throws Exception {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        awaitLayer(activity);
        String scoreId = activity.getSharedPreferences("confs", Context.MODE_PRIVATE).getString("idScore", "");
        assertFalse(scoreId.isEmpty());

        activity.findViewById(R.id.btn_start).performClick();

        // animating is read straight after the click, so the transition must start inside the
        // click handling itself.
        assertTrue(((RevealBeat) activity.findViewById(R.id.layer)).animating);
        assertEquals(StartActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // Once the menu has started, the layer's radius is expected to have gone below zero.
        assertTrue(((RevealBeat) activity.findViewById(R.id.layer)).getCircleRadius() < 0);

        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // A second launch must read back the same id, not a new one.
        assertEquals(scoreId, again.getSharedPreferences("confs", Context.MODE_PRIVATE).getString("idScore", ""));
    }

    @Test
    public void backStopsTheMusicAndFinishes() throws Exception {
        // setup starts the music service, and the drain loop below discards those starts so the
        // next read sees only what back causes.
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        awaitLayer(activity);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null) ;

        activity.onBackPressed();

        // This is the first service intent sent after the back press, and it must be a PAUSE to
        // MusicBackground.
        Intent pause = app.getNextStartedService();
        assertEquals(MusicBackground.class.getName(), pause.getComponent().getClassName());
        assertEquals("PAUSE", pause.getAction());
        assertEquals(MusicBackground.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBeatPulsesTheTitleOnEverySecondTick() {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity activity = controller.get();

        View title = activity.findViewById(R.id.title_game);

        // pendingStartAction is a static the activity sets. Running it by hand simulates one tick,
        // and the expected scale goes 1 after the first tick and 0.95 after the second.
        IntroActivity.pendingStartAction.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, title.getScaleX(), 0f);
        IntroActivity.pendingStartAction.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.95f, title.getScaleX(), 0f);

        // Stopping the screen is expected to clear the static action, so no tick runs after the
        // screen leaves.
        controller.pause().stop();
        assertEquals(null, IntroActivity.pendingStartAction);
    }
}
