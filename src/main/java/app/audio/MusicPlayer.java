package app.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw track in a loop and reports its duration to the listener once it plays.
 */
public final class MusicPlayer {
    public final MediaPlayer mediaPlayer;
    public final boolean intro;

    public MusicPlayer(Context context, int rawResId, MusicController.DurationListener listener, boolean intro) {
        this.intro = intro;
        mediaPlayer = MediaPlayer.create(context, rawResId);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        if (listener != null) {
            listener.onDuration(mediaPlayer.getDuration());
        }
    }
}
