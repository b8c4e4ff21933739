/*
 * Tests the MusicBackground service. startMenuMusic makes ShadowMediaPlayer report a chosen track
 * duration and starts the service with a CREATE intent for the intro. The service's beat timers
 * call IntroActivity.pendingStartAction, which setUp points at a counter, so tests measure the
 * beat by counting pulses. tearDown destroys the service and clears that static action.
 */
package com.calretro.memorybeats.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.IntroActivity;
import com.calretro.memorybeats.activities.games.BoardPlayer;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicBackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Atomic because the pulse is incremented from timer threads while the test thread reads it.
     */
    private final AtomicInteger pulses = new AtomicInteger();
    private ServiceController<MusicBackground> controller;

    @Before
    public void setUp() {
        // The title screen's beat pulse, as IntroActivity sets it on resume.
        IntroActivity.pendingStartAction = pulses::incrementAndGet;
    }

    /** VideoIntroActivity's request when "music" is on; one beat lasts durationMs / 209. */
    private void startMenuMusic(long durationMs) {
        // Any data source reports durationMs, from which the beat is derived. For example, 1045 /
        // 209 gives a 5 ms beat and 20900 / 209 gives a 100 ms beat.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        controller = Robolectric.buildService(MusicBackground.class,
                new Intent(app, MusicBackground.class).setAction("CREATE").putExtra("intro", true)).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        controller.destroy();
        IntroActivity.pendingStartAction = null;
    }

    private MediaPlayer player() {
        // Reaches the MediaPlayer held inside the service's player wrapper.
        return controller.get().musicPlayer.musicPlayer.mediaPlayer;
    }

    @Test
    public void playsTheMenuThemeAndPulsesOnTheBeat() throws InterruptedException {
        // A beat every 5 ms: the timers restart every 26 beats (130 ms).
        startMenuMusic(1045);
        assertTrue(player().isPlaying());
        assertTrue(player().isLooping());
        assertEquals(R.raw.dj_tano_memory_beats_main_theme_03, shadowOf(player()).getSourceResId());
        // Past several 26-beat restarts, the pulse still comes.
        Thread.sleep(500);
        int before = pulses.get();
        Thread.sleep(100);
        assertTrue(pulses.get() > before + 10);
    }

    @Test
    public void pauseMutesAndStoppingEndsThePulse() throws InterruptedException {
        startMenuMusic(20900);
        // IntroActivity's stopMusic: PAUSE, then stopService.
        MediaPlayer player = player();
        // Delivered with startId 2 to the service that is already running; PAUSE is expected to
        // set the volume to 0.
        controller.withIntent(new Intent(app, MusicBackground.class).setAction("PAUSE")).startCommand(0, 2);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        controller.destroy();
        int after = pulses.get();
        // At a 100 ms beat, 250 ms would bring about two more pulses if a timer had survived
        // destroy.
        Thread.sleep(250);
        assertEquals(after, pulses.get());
    }

    @Test
    public void newMusicStopsTheOldBeat() {
        startMenuMusic(20900);
        // Keeps the first timers, because the second CREATE may replace them in the service's
        // fields.
        Timer logo = controller.get().logoTimer;
        Timer beat = controller.get().beatTimer;
        // The menu theme asked for again while it plays, as a game's way back to the menu does.
        controller.withIntent(new Intent(app, MusicBackground.class).setAction("CREATE")).startCommand(0, 2);
        // java.util.Timer throws IllegalStateException on scheduling once cancelled, so these
        // checks expect both old timers to have been cancelled.
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(logo));
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(beat));
    }
}
