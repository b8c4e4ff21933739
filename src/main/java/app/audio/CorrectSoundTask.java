/*
 * A TimerTask that sends the "PLAY_CORRECT" action to the SoundEffectsBackground service each time
 * it fires; run happens on the Timer's thread, not the UI thread.
 */
package app.audio;

import android.content.Context;

import app.util.ServiceLauncher;

import com.calretro.memorybeats.music.SoundEffectsBackground;

import java.util.TimerTask;

/**
 * Plays the match sound through SoundEffectsBackground.
 */
public final class CorrectSoundTask extends TimerTask {
    public final Context context;

    public CorrectSoundTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ServiceLauncher.startWithAction(context, SoundEffectsBackground.class, "PLAY_CORRECT");
    }
}
