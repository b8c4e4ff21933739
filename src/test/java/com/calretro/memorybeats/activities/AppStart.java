/*
 * Walks the real start-up chain screen by screen, each time taking the intent the previous screen
 * started, checking that it names the expected activity and building that activity fully. Taps are
 * raw down and up touch events, while the title screen's start button gets a plain click.
 */
package com.calretro.memorybeats.activities;

import static com.calretro.memorybeats.activities.ScreenWait.awaitLayer;
import static com.calretro.memorybeats.activities.ScreenWait.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calretro.memorybeats.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start (./start): launches the launcher activity of the manifest, skips the intro video
 * with two taps, presses Start on the title screen and stops on the main menu, printing each screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    /**
     * A down and then an up at (50, 50), 10 ms apart and stamped from the current uptime, make one
     * short tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Fails before building if the intent targets another class, so a changed launch chain
        // shows up as a name mismatch.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Screen: " + screen.getSimpleName());
        return activity;
    }

    @Test
    public void startToTheMainMenu() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        VideoIntroActivity video = open(launcher, VideoIntroActivity.class);
        // The next activity is taken from the video's started intents only after the second tap.
        tap(video.findViewById(R.id.surface_view));
        tap(video.findViewById(R.id.surface_view));

        IntroActivity title = open(shadowOf(video).getNextStartedActivity(), IntroActivity.class);
        awaitLayer(title);
        title.findViewById(R.id.btn_start).performClick();

        StartActivity menu = open(awaitStarted(title), StartActivity.class);
        awaitLayer(menu);
        System.out.println("On the main menu.");
    }
}
