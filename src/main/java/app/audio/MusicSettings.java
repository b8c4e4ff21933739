package app.audio;

/**
 * Set to true just before the music service is asked to CREATE the music.
 */
public final class MusicSettings {
    public static boolean enabled;
}
