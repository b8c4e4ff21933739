/*
 * Drives VideoIntroActivity under Robolectric and checks the two ways it moves on to
 * IntroActivity: a double tap on the video, and the video reaching its end. Before acting, each
 * test calls startedServices once and ignores the result, which empties the application's
 * started-service queue, so the intents read afterwards come only from the tap or the completion.
 * musicCreate then picks the MusicBackground CREATE intent out of that list. The first test
 * depends on the static MusicSettings.enabled flag and the second on the "music" flag in the
 * "confs" preferences, so each test sets its flag before building the activity.
 */
package com.calretro.memorybeats.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.music.MusicBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.audio.MusicSettings;

@RunWith(RobolectricTestRunner.class)
public class VideoIntroActivityTest {

    /**
     * Dispatches a down and, 10 ms later, an up at (50, 50) straight to the video view rather than
     * through the activity's window.
     */
    private static void tap(VideoView view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private static List<Intent> startedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> intents = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so this loop both collects and
        // clears the queue.
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) intents.add(i);
        return intents;
    }

    /**
     * Returns null when no collected intent targets MusicBackground with the action CREATE.
     */
    private static Intent musicCreate(List<Intent> intents) {
        for (Intent i : intents)
            if (MusicBackground.class.getName().equals(i.getComponent().getClassName()) && "CREATE".equals(i.getAction()))
                return i;
        return null;
    }

    @Test
    public void twoTapsOpenTheTitleAndStartTheMusic() {
        // Starting from false lets the later assertTrue show that the second tap switched music
        // on.
        MusicSettings.enabled = false;
        VideoIntroActivity activity = Robolectric.buildActivity(VideoIntroActivity.class).setup().get();
        VideoView video = activity.findViewById(R.id.surface_view);
        startedServices();

        tap(video);
        assertEquals(activity.getString(R.string.press_again_to_skip), ShadowToast.getTextOfLatestToast());
        // The first tap only shows the toast and starts PLAY_SMALL; no activity is started yet.
        assertEquals("PLAY_SMALL", startedServices().get(0).getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(video);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        Intent music = musicCreate(startedServices());
        assertTrue(music.getBooleanExtra("intro", false));
        assertTrue(MusicSettings.enabled);
        // Advancing the main looper by 1000 ms lets the delayed work run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoEndWithMusicOffOpensTheTitleWithoutMusic() {
        // commit writes synchronously, so the flag is stored before setup builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("confs", Context.MODE_PRIVATE)
                .edit().putBoolean("music", false).commit();
        VideoIntroActivity activity = Robolectric.buildActivity(VideoIntroActivity.class).setup().get();
        VideoView video = activity.findViewById(R.id.surface_view);
        startedServices();
        // Also drains the stopped-service queue, so the search below finds only a stop that the
        // completion caused.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStoppedService() != null) ;

        // Calls the completion listener the activity registered on the video, as if playback had
        // ended; the player argument is null.
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(musicCreate(startedServices()));
        Intent stopped = app.getNextStoppedService();
        // Skips stops of other services; reaching null means MusicBackground was never stopped.
        while (stopped != null && !MusicBackground.class.getName().equals(stopped.getComponent().getClassName()))
            stopped = app.getNextStoppedService();
        assertFalse(stopped == null);
        assertTrue(activity.isFinishing());
    }
}
