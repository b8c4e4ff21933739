/*
 * Tests SoundEffectsBackground. startWithPool starts the service with CREATE_SOUNDPOOL so that it
 * has a soundPool. Tests then pass play intents to onStartCommand and ask ShadowSoundPool which
 * resources were played.
 */
package com.calretro.memorybeats.music;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.audio.CorrectSoundTask;

import com.calretro.memorybeats.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectsBackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SoundEffectsBackground startWithPool() {
        // The tests read service.soundPool afterwards and expect this action to have set it up.
        ServiceController<SoundEffectsBackground> controller = Robolectric.buildService(SoundEffectsBackground.class,
                new Intent(app, SoundEffectsBackground.class).setAction("CREATE_SOUNDPOOL")).create().startCommand(0, 1);
        return controller.get();
    }

    @Test
    public void playsTheClickAndTheMatchSound() {
        SoundEffectsBackground service = startWithPool();
        service.onStartCommand(new Intent(app, SoundEffectsBackground.class).setAction("PLAY_NORMAL"), 0, 2);
        // A match: the card listeners schedule CorrectSoundTask, which asks for the service.
        new CorrectSoundTask(app).run();
        // Robolectric only records the service start requested by CorrectSoundTask, so the test
        // takes that intent and delivers it to the running service itself.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);

        ShadowSoundPool pool = shadowOf(service.soundPool);
        assertTrue(pool.wasResourcePlayed(R.raw.sfx_select));
        assertTrue(pool.wasResourcePlayed(R.raw.sfx_correct));
        // A match plays the click and the correct sound, never the wrong one.
        assertFalse(pool.wasResourcePlayed(R.raw.sfx_wrong));
    }

    @Test
    public void soundOffInConfsPlaysNothing() {
        // Written before the service starts, so the setting is already in place whenever the
        // service reads it.
        app.getSharedPreferences("confs", Context.MODE_PRIVATE).edit().putBoolean("sound", false).apply();
        SoundEffectsBackground service = startWithPool();
        service.onStartCommand(new Intent(app, SoundEffectsBackground.class).setAction("PLAY_SMALL"), 0, 2);

        assertFalse(shadowOf(service.soundPool).wasResourcePlayed(R.raw.sfx_select_small));
    }
}
