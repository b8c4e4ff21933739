package com.calretro.memorybeats.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.components.RevealBeat;

import java.time.Duration;

/** Waits for the screens' transitions, which run on java.util.Timer threads and post to the main looper. */
final class ScreenWait {
    private ScreenWait() {
    }

    /** Idles the main looper until the reveal layer has stopped animating. */
    static void awaitLayer(Activity activity) throws InterruptedException {
        RevealBeat layer = activity.findViewById(R.id.layer);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!layer.animating) return;
            Thread.sleep(10);
        }
        throw new AssertionError("reveal layer still animating");
    }

    /** Idles the main looper until the activity starts another one, and returns that intent. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }
}
