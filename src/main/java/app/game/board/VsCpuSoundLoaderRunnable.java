/*
 * Creates the SoundPool of a GameVsCPUActivity, with at most four streams playing at once, and
 * loads ten effects. Each effect's id is stored in an activity field for later playback. The
 * pairing is: flip into soundCpuSelect, flip2 into soundCpuMatch, correct into soundFreeze, win
 * into soundWin, lose into soundLose, freeze into soundShuffle, splash into soundDog, bark into
 * soundSplash, shuffle into soundSopita, and wrong into soundUserMatch.
 */
package app.game.board;

import android.media.SoundPool;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

public final class VsCpuSoundLoaderRunnable implements java.lang.Runnable {
    public final GameVsCPUActivity activity;

    public VsCpuSoundLoaderRunnable(GameVsCPUActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        SoundPool soundPool = activity.soundPool;
        // load returns an id at once while decoding goes on in the background, so playing it too
        // early can be silent.
        Integer soundId = soundPool != null ? soundPool.load(activity, R.raw.sfx_flip, 1) : null;
        // checkNotNull throws a NullPointerException only if the pool were null. The pool is built
        // just above, so every id is set.
        kotlin.jvm.internal.Intrinsics.checkNotNull(soundId);
        activity.soundCpuSelect = soundId;
        SoundPool soundPool2 = activity.soundPool;
        Integer soundId2 = soundPool2 != null ? soundPool2.load(activity, R.raw.sfx_flip2, 1) : null;
        kotlin.jvm.internal.Intrinsics.checkNotNull(soundId2);
        activity.soundCpuMatch = soundId2;
        SoundPool soundPool3 = activity.soundPool;
        Integer soundId3 = soundPool3 != null ? soundPool3.load(activity, R.raw.sfx_correct, 1) : null;
        kotlin.jvm.internal.Intrinsics.checkNotNull(soundId3);
        activity.soundFreeze = soundId3;
        SoundPool soundPool4 = activity.soundPool;
        Integer soundId4 = soundPool4 != null ? soundPool4.load(activity, R.raw.sfx_win, 1) : null;
        kotlin.jvm.internal.Intrinsics.checkNotNull(soundId4);
        activity.soundWin = soundId4;
        SoundPool soundPool5 = activity.soundPool;
        Integer soundId5 = soundPool5 != null ? soundPool5.load(activity, R.raw.sfx_lose, 1) : null;
        kotlin.jvm.internal.Intrinsics.checkNotNull(soundId5);
        activity.soundLose = soundId5;
        SoundPool soundPool6 = activity.soundPool;
        Integer soundId6 = soundPool6 != null ? soundPool6.load(activity, R.raw.sfx_freeze, 1) : null;
        kotlin.jvm.internal.Intrinsics.checkNotNull(soundId6);
        // Every user of a field plays whatever resource is loaded into it here, so changing a
        // resource changes that sound everywhere.
        activity.soundShuffle = soundId6;
        SoundPool soundPool7 = activity.soundPool;
        Integer soundId7 = soundPool7 != null ? soundPool7.load(activity, R.raw.sfx_splash, 1) : null;
        kotlin.jvm.internal.Intrinsics.checkNotNull(soundId7);
        activity.soundDog = soundId7;
        SoundPool soundPool8 = activity.soundPool;
        Integer soundId8 = soundPool8 != null ? soundPool8.load(activity, R.raw.sfx_bark, 1) : null;
        kotlin.jvm.internal.Intrinsics.checkNotNull(soundId8);
        activity.soundSplash = soundId8;
        SoundPool soundPool9 = activity.soundPool;
        Integer soundId9 = soundPool9 != null ? soundPool9.load(activity, R.raw.sfx_shuffle, 1) : null;
        kotlin.jvm.internal.Intrinsics.checkNotNull(soundId9);
        activity.soundSopita = soundId9;
        SoundPool soundPool10 = activity.soundPool;
        Integer soundId10 = soundPool10 != null ? soundPool10.load(activity, R.raw.sfx_wrong, 1) : null;
        kotlin.jvm.internal.Intrinsics.checkNotNull(soundId10);
        activity.soundUserMatch = soundId10;
    }
}
