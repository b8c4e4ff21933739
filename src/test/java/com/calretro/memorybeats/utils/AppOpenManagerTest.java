package com.calretro.memorybeats.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.calretro.memorybeats.activities.StoreActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppOpenManagerTest {
    private ActivityController<StoreActivity> screen;

    /**
     * Starts the process lifecycle as Android does at launch (its manifest provider; Robolectric
     * creates providers only on demand). Robolectric keeps ProcessLifecycleOwner for the whole run
     * while every test makes a new App, so the managers of earlier tests' Apps are unregistered.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void startProcessLifecycle() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Field observers = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        observers.setAccessible(true);
        List<LifecycleObserver> stale = new ArrayList<>();
        for (Map.Entry<LifecycleObserver, ?> entry : (Iterable<Map.Entry<LifecycleObserver, ?>>) observers.get(registry)) {
            if (!(entry.getKey() instanceof AppOpenManager)
                    || ((AppOpenManager) entry.getKey()).application != RuntimeEnvironment.getApplication()) {
                stale.add(entry.getKey());
            }
        }
        for (LifecycleObserver observer : stale) {
            registry.removeObserver(observer);
        }
    }

    /** Sends the app to the background again, so the next test starts from there. */
    @After
    public void toBackground() {
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens a screen, sends the app to the background and brings it back; returns what AppOpenManager logged. */
    private List<String> returnToForeground() {
        screen = Robolectric.buildActivity(StoreActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void appOpenAdShowsWhenAppReturnsToForeground() {
        List<String> messages = returnToForeground();
        assertEquals("Will show ad.", messages.get(messages.size() - 2));
    }

    @Test
    public void noAppOpenAdOnceAdsAreRemoved() {
        RuntimeEnvironment.getApplication().getSharedPreferences("confs", Context.MODE_PRIVATE)
                .edit().putBoolean("adRemove", true).commit();
        List<String> messages = returnToForeground();
        assertEquals("Can not show ad.", messages.get(messages.size() - 2));
    }
}
