/*
 * Wraps at most one MusicPlayer and its MediaPlayer, and every method leaves playback alone while
 * musicPlayer is null. Both start methods clear the paused flag first and then replace the
 * reference, so a track already playing keeps playing unless stop or stopAndRelease runs before.
 */
package app.audio;

import android.content.Context;

import com.calretro.memorybeats.R;

/**
 * Holds the current music track: mute and restore its volume, stop it, or start a new one.
 */
public final class MusicController {

    public interface DurationListener {
        void onDuration(long durationMs);
    }

    public MusicPlayer musicPlayer;
    public boolean musicPaused;

    /**
     * Full volume again, unless the "music" preference in "confs" is off.
     */
    public void restoreVolume(Context context) {
        // The "music" preference defaults to true, so with no stored value the volume comes back.
        if (musicPlayer != null && context.getSharedPreferences("confs", Context.MODE_PRIVATE).getBoolean("music", true)) {
            musicPlayer.mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    public void mute() {
        if (musicPlayer != null) {
            musicPlayer.mediaPlayer.setVolume(0.0f, 0.0f);
        }
    }

    public void stop() {
        if (musicPlayer != null) {
            musicPlayer.mediaPlayer.stop();
        }
    }

    public void stopAndRelease() {
        if (musicPlayer != null) {
            musicPlayer.mediaPlayer.stop();
            musicPlayer.mediaPlayer.release();
            // Clearing the reference after release makes later calls no-ops instead of reaching a
            // released MediaPlayer.
            musicPlayer = null;
        }
    }

    public void setMusicPaused(Context context, boolean paused) {
        musicPaused = paused;
        if (musicPlayer != null) {
            if (paused) {
                musicPlayer.mediaPlayer.pause();
            } else {
                musicPlayer.mediaPlayer.start();
            }
        }
    }

    /**
     * Plays the main theme.
     */
    public void startMusic(Context context, DurationListener listener, boolean intro) {
        // This runs while the old player is still set, so it resumes that old player just before
        // the new one replaces it.
        setMusicPaused(context, false);
        musicPlayer = new MusicPlayer(context, R.raw.dj_tano_memory_beats_main_theme_03, listener, intro);
    }

    public void startMusicTrack(Context context, DurationListener listener, int rawResId) {
        setMusicPaused(context, false);
        musicPlayer = new MusicPlayer(context, rawResId, listener, false);
    }
}
