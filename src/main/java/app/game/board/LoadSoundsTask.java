/*
 * Creates the game's SoundPool and loads four raw sound effects into it, storing each returned
 * sample id on the activity for later playSound calls. SoundPool.load returns at once and decodes
 * in the background, so a sound played right after this task may still be silent.
 */
package app.game.board;

import android.media.SoundPool;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.BeatGameActivity;

public final class LoadSoundsTask implements Runnable {
    public final BeatGameActivity activity;

    @Override
    public final void run() {
        // Up to 10 effects can play at once; past that SoundPool stops the stream with the lowest
        // priority.
        activity.soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        BeatGameActivity it = activity;
        SoundPool pool = it.soundPool;
        // The null branch is only defensive, because the pool was just built. Each load uses
        // priority 1.
        Integer soundId = pool != null ? pool.load(it, R.raw.sfx_flip, 1) : null;
        it.introSoundId = soundId;
        it = activity;
        pool = it.soundPool;
        soundId = pool != null ? pool.load(it, R.raw.sfx_flip2, 1) : null;
        it.cardSoundId = soundId;
        it = activity;
        pool = it.soundPool;
        soundId = pool != null ? pool.load(it, R.raw.sfx_correct, 1) : null;
        it.winSoundId = soundId;
        it = activity;
        pool = it.soundPool;
        soundId = pool != null ? pool.load(it, R.raw.sfx_win, 1) : null;
        it.failSoundId = soundId;
    }

    public LoadSoundsTask(BeatGameActivity activity) {
        this.activity = activity;
    }
}
