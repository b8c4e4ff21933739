/*
 * Creates the SoundPool of an EventGameActivity and loads its four effects, storing each id in a
 * field: flip in soundIdFirst, flip2 in soundIdSecond, correct in soundIdThird and win in
 * soundIdFourth.
 */
package app.game.board;

import android.media.SoundPool;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.EventGameActivity;

public final class EventSoundLoaderRunnable implements java.lang.Runnable {
    public final EventGameActivity activity;

    public EventSoundLoaderRunnable(EventGameActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // At most four streams play at once. The pool is built here, so none of the null checks
        // below yields a null id.
        activity.soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        SoundPool soundPool = activity.soundPool;
        // load returns an id at once while decoding goes on in the background, so playing it too
        // early can be silent.
        Integer soundId = soundPool != null ? soundPool.load(activity, R.raw.sfx_flip, 1) : null;
        activity.soundIdFirst = soundId;
        SoundPool soundPool2 = activity.soundPool;
        Integer soundId2 = soundPool2 != null ? soundPool2.load(activity, R.raw.sfx_flip2, 1) : null;
        activity.soundIdSecond = soundId2;
        SoundPool soundPool3 = activity.soundPool;
        Integer soundId3 = soundPool3 != null ? soundPool3.load(activity, R.raw.sfx_correct, 1) : null;
        activity.soundIdThird = soundId3;
        SoundPool soundPool4 = activity.soundPool;
        Integer soundId4 = soundPool4 != null ? soundPool4.load(activity, R.raw.sfx_win, 1) : null;
        activity.soundIdFourth = soundId4;
    }
}
