package app.game.board;

import android.media.SoundPool;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.LevelGameActivity;

/**
 * Runnable that initialises the {@link android.media.SoundPool} and loads
 * the game SFX resources (flip, second flip, correct, win).
 */
public final class SoundPoolLoader implements Runnable {

    /** Activity that owns the sound pool. */
    public final LevelGameActivity activity;

    /**
     * @param activity The level game activity.
     */
    public SoundPoolLoader(LevelGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Build a SoundPool with up to 4 concurrent streams
        activity.soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        // load() returns a sound ID right away while decoding goes on in the background. A sound
        // played just after run() may therefore be silent.
        LevelGameActivity activity = this.activity;
        SoundPool pool = activity.soundPool;
        // Load each sound resource at priority 1
        Integer flip = pool != null ? pool.load(activity, R.raw.sfx_flip, 1) : null;
        activity.soundFlip = flip;
        LevelGameActivity activity2 = this.activity;
        SoundPool pool2 = activity2.soundPool;
        Integer match = pool2 != null ? pool2.load(activity2, R.raw.sfx_flip2, 1) : null;
        activity2.soundMatch = match;
        LevelGameActivity activity3 = this.activity;
        SoundPool pool3 = activity3.soundPool;
        Integer mismatch = pool3 != null ? pool3.load(activity3, R.raw.sfx_correct, 1) : null;
        // Resources map onto fields as written: sfx_flip2 goes to soundMatch and sfx_correct to
        // soundMismatch. The touch listener plays soundFlip on the first card and soundMatch on
        // the second.
        activity3.soundMismatch = mismatch;
        LevelGameActivity activity4 = this.activity;
        SoundPool pool4 = activity4.soundPool;
        Integer win = pool4 != null ? pool4.load(activity4, R.raw.sfx_win, 1) : null;
        activity4.soundWin = win;
    }
}
