package app.game.board;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.calretro.memorybeats.activities.games.EventGameActivity;
import com.calretro.memorybeats.music.MusicBackground;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import java.util.Timer;

import app.audio.MusicSettings;
import app.util.ServiceLauncher;

/**
 * Click listener that exits the event game screen.
 * <p>
 * Plays a click sound, cancels timers, shows an interstitial ad then
 * restores menu music, and finishes the activity.
 */
public final class EventExitClickListener implements View.OnClickListener {

    /** Activity to exit. */
    public final EventGameActivity activity;

    /**
     * @param activity The event game activity.
     */
    public EventExitClickListener(EventGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Context appCtx = activity.getApplicationContext();
        ServiceLauncher.startWithAction(appCtx, SoundEffectsBackground.class, "PLAY_SMALL");
        // Audio is released and timers are cancelled before the ad, so nothing from the game keeps
        // running behind it.
        activity.getMusicControl().stopAndRelease();
        // Cancel timers
        Timer dt = activity.displayTimer;
        // Either timer may be null, and only the existing ones are cancelled.
        if (dt != null) dt.cancel();
        Timer tt = activity.tickerTimer;
        if (tt != null) tt.cancel();
        activity.unloadSounds();
        // Show interstitial ad, then restore menu music
        EventGameActivity.showAdThen(activity, new Runnable() {
            // The menu music is restarted only from this runnable, after showAdThen hands over.
            @Override
            public final void run() {
                Context ctx2 = activity.getApplicationContext();
                SharedPreferences prefs = ctx2.getSharedPreferences("confs", 0);
                // A missing "music" setting counts as enabled. The service starts with intro
                // false.
                if (prefs.getBoolean("music", true)) {
                    Intent svc = new Intent(ctx2, MusicBackground.class);
                    MusicSettings.enabled = true;
                    svc.setAction("CREATE");
                    svc.putExtra("intro", false);
                    ctx2.startService(svc);
                }
            }
        });
        // finish() is called right after showAdThen returns, without waiting for the ad to close.
        activity.finish();
    }
}
