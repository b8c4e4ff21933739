/*
 * Started service that plays short sound effects from a SoundPool. CREATE_SOUNDPOOL unloads and
 * releases any previous pool, builds a new one with ten streams and loads four effects, storing
 * their sample ids. Each PLAY_* action passes one of those ids to playSound, which checks the
 * "sound" flag in the "confs" preferences before playing. A PLAY action before CREATE_SOUNDPOOL
 * finds no pool and plays nothing.
 */
package com.calretro.memorybeats.music;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.IBinder;

import com.calretro.memorybeats.R;

public final class SoundEffectsBackground extends Service {
    public SoundPool soundPool;
    public int selectSound;
    public int selectSmallSound;
    public int correctSound;
    public int wrongSound;

    /**
     * i is a bit mask whose bit 2 forces volume 1.0; every caller here passes 2, so effects play
     * at full volume on both channels with priority 1, no loop and normal rate.
     */
    public static void playSound(SoundEffectsBackground s, int sound, float vol, int i) {
        if ((i & 2) != 0) {
            vol = 1.0f;
        }
        // Mode 0 is MODE_PRIVATE, and the flag is read on every call, so a changed setting applies
        // to the next sound.
        SharedPreferences preferences = s.getSharedPreferences("confs", 0);
        if (!preferences.getBoolean("sound", true)) {
            return;
        }
        SoundPool sp = s.soundPool;
        if (sp != null) {
            sp.play(sound, vol, vol, 1, 0, 1.0f);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SoundPool sp;
        String action = intent != null ? intent.getAction() : null;
        // Return value 1 is START_STICKY.
        if (action == null) {
            return 1;
        }
        switch (action) {
            case "PLAY_WRONG":
                playSound(this, wrongSound, 0.0f, 2);
                break;
            case "PLAY_CORRECT":
                playSound(this, correctSound, 0.0f, 2);
                break;
            case "PLAY_SMALL":
                playSound(this, selectSmallSound, 0.0f, 2);
                break;
            case "PLAY_NORMAL":
                playSound(this, selectSound, 0.0f, 2);
                break;
            case "CREATE_SOUNDPOOL":
                sp = soundPool;
                if (sp != null) {
                    sp.unload(selectSound);
                }
                SoundPool sp2 = soundPool;
                if (sp2 != null) {
                    sp2.unload(selectSmallSound);
                }
                SoundPool sp3 = soundPool;
                if (sp3 != null) {
                    sp3.unload(correctSound);
                }
                SoundPool sp4 = soundPool;
                if (sp4 != null) {
                    sp4.unload(wrongSound);
                }

                SoundPool sp5 = soundPool;
                if (sp5 != null) {
                    sp5.release();
                }

                // load decodes samples asynchronously, so a PLAY sent right after this may find
                // its sample not ready and stay silent.
                soundPool = new SoundPool.Builder().setMaxStreams(10).build();

                SoundPool sp6 = soundPool;
                selectSound = sp6 != null ? sp6.load(this, R.raw.sfx_select, 1) : 0;

                SoundPool sp7 = soundPool;
                selectSmallSound = sp7 != null ? sp7.load(this, R.raw.sfx_select_small, 1) : 0;

                SoundPool sp8 = soundPool;
                correctSound = sp8 != null ? sp8.load(this, R.raw.sfx_correct, 1) : 0;

                SoundPool sp9 = soundPool;
                wrongSound = sp9 != null ? sp9.load(this, R.raw.sfx_wrong, 1) : 0;
        }
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release frees the pool along with all its loaded samples.
        SoundPool sp = soundPool;
        if (sp != null) {
            sp.unload(selectSound);
        }
        SoundPool sp2 = soundPool;
        if (sp2 != null) {
            sp2.unload(selectSmallSound);
        }
        SoundPool sp3 = soundPool;
        if (sp3 != null) {
            sp3.release();
        }
    }


}
