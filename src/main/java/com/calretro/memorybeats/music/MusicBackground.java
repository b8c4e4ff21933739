/*
 * Started service that plays background music and fires callbacks on the beat. onStartCommand
 * switches on the intent action: CREATE and LOAD_MUSIC release the old controller, cancel both
 * timers and start a new controller, PLAY and PAUSE adjust the current one, and STOP_MUSIC cancels
 * the timers and releases the player. onDuration then starts a logo timer and a beat timer with a
 * period of duration / bpm, and BeatTickTask rebuilds them through RestartBeatTask every 26 beats.
 */
package com.calretro.memorybeats.music;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.audio.MusicController;
import app.audio.MusicPlayer;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.IntroActivity;

import java.util.Timer;

public final class MusicBackground extends Service implements MusicController.DurationListener {
    /**
     * Divides the track duration in integer arithmetic to give the beat period: 60000 ms gives 287
     * ms, and the logo timer first runs after 574 ms; a duration under 209 gives a period of 0,
     * which Timer rejects.
     */
    public static int bpm = 209;
    /**
     * Written by BeatTickTask on the beat timer thread, which resets it at 26.
     */
    public int beatCount;

    public MusicController musicPlayer;
    public Timer logoTimer;
    public Timer beatTimer;


    // Schedules callbacks once per beat of the track
    @Override
    public void onDuration(long duration) {

        // The pending action runs once here, on whichever thread reports the duration, each time
        // the timers are built.
        Runnable r = IntroActivity.pendingStartAction;
        if (r != null) r.run();

        logoTimer = new Timer();

        if (logoTimer != null) {
            logoTimer.scheduleAtFixedRate(new IntroLogoTask(), duration / bpm * 2, duration / bpm);
        }

        beatTimer = new Timer();

        if (beatTimer != null) {
            beatTimer.scheduleAtFixedRate(new BeatTickTask(this, duration), 0, duration / bpm);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            // Return value 1 is START_STICKY, and an intent with no action changes nothing.
            return 1;
        }
        switch (action) {
            // PLAY and PAUSE act only on an existing controller; before CREATE or LOAD_MUSIC they
            // do nothing.
            case "PLAY":
                MusicController pMusic = musicPlayer;
                if (pMusic != null) {
                    pMusic.restoreVolume(this);
                }
                break;
            case "PAUSE":
                MusicController pMusic2 = musicPlayer;
                if (pMusic2 != null) {
                    pMusic2.mute();
                }
                break;
            // The released controller stays in musicPlayer until CREATE or LOAD_MUSIC replaces it.
            case "STOP_MUSIC":
                Timer timer = logoTimer;
                if (timer != null) {
                    timer.cancel();
                }
                Timer timer2 = beatTimer;
                if (timer2 != null) {
                    timer2.cancel();
                }

                if (musicPlayer != null) {
                    musicPlayer.stopAndRelease();
                }
                break;
            case "CREATE":
                MusicController pMusic3 = musicPlayer;
                if (pMusic3 != null) {
                    pMusic3.stopAndRelease();
                }
                // The new track brings its own beat timers through onDuration.
                cancelBeatTimers();
                musicPlayer = new MusicController();
                // With the intro extra, the controller gets a MusicPlayer for the main theme,
                // built with this service as listener, instead of startMusic.
                if (intent.getBooleanExtra("intro", false)) {

                    MusicController pMusic4 = musicPlayer;
                    if (pMusic4 != null) {
                        pMusic4.setMusicPaused(this, false);
                        pMusic4.musicPlayer = new MusicPlayer(this, R.raw.dj_tano_memory_beats_main_theme_03, this, true);
                    }
                    break;
                }
                if (musicPlayer != null) {
                    musicPlayer.startMusic(this, this, false);
                }
                break;
            case "LOAD_MUSIC":
                MusicController pMusic5 = musicPlayer;
                if (pMusic5 != null) {
                    pMusic5.stopAndRelease();
                }
                cancelBeatTimers();

                musicPlayer = new MusicController();
                if (musicPlayer != null) {
                    musicPlayer.startMusic(this, this, false);
                }
                break;
        }
        return 1;
    }

    /**
     * A cancelled Timer cannot schedule again, so onDuration always creates new ones.
     */
    private void cancelBeatTimers() {
        if (logoTimer != null) {
            logoTimer.cancel();
        }
        if (beatTimer != null) {
            beatTimer.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timer timer = logoTimer;
        if (timer != null) {
            timer.cancel();
        }
        Timer timer2 = beatTimer;
        if (timer2 != null) {
            timer2.cancel();
        }
        MusicController musicPlayer = this.musicPlayer;
        if (musicPlayer != null) {
            musicPlayer.stopAndRelease();
        }
    }
}
