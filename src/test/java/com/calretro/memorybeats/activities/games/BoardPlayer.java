package com.calretro.memorybeats.activities.games;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import app.card.flip.CardView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/** Plays a board the way a player does: taps on the screen, waits, reads the cards shown. */
public final class BoardPlayer {
    private BoardPlayer() {
    }

    /** Runs the main looper (and lets Timer threads post to it) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets posted and delayed work on the main looper run, as that much time passes. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper's tasks one at a time until that much time has passed: idleFor never
     * returns while an animation keeps starting the next one, as the dog's wobble does.
     */
    public static void stepFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        for (int n = 0; n < 10_000 && SystemClock.uptimeMillis() < end; n++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Throws once the timer is cancelled: a screen's timers are checked that way after it is destroyed. */
    public static void scheduleOn(Timer timer) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60_000);
    }

    /** A finger down and up on the middle of the view, sent to the activity's window. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds every pair but three, then misses twice with two of them and finds the third while
     * both misses are still face up. Returns the two missed pairs.
     */
    public static List<List<CardView>> missTwiceThenFindTheLastOtherPair(Activity activity, GridView grid) {
        List<List<CardView>> pairs = new ArrayList<>(cardsByValue(grid).values());
        for (List<CardView> pair : pairs.subList(3, pairs.size())) {
            tap(activity, pair.get(0));
            tap(activity, pair.get(1));
        }
        List<CardView> first = pairs.get(0);
        List<CardView> second = pairs.get(1);
        for (CardView card : new CardView[] {first.get(0), second.get(0), first.get(1), second.get(1), pairs.get(2).get(0), pairs.get(2).get(1)}) {
            tap(activity, card);
        }
        return pairs.subList(0, 2);
    }

    /** The cards on the board, grouped by the value each one shows. */
    public static Map<String, List<CardView>> cardsByValue(GridView grid) {
        Map<String, List<CardView>> pairs = new LinkedHashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            CardView card = (CardView) grid.getChildAt(i);
            pairs.computeIfAbsent(card.getText(), k -> new ArrayList<>()).add(card);
        }
        return pairs;
    }
}
