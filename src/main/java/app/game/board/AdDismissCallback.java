package app.game.board;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calretro.memorybeats.activities.games.EventGameActivity;

import app.audio.MusicController;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen ad callback that runs a stored action once the ad is closed or
 * fails to show, then restores music volume. After a failure to show, the next
 * ad is reloaded with a 30-second delay.
 */
public final class AdDismissCallback extends FullScreenContentCallback {

    /** Activity that owns the ad flow. */
    public final EventGameActivity activity;
    /** Deferred action executed after dismissal. */
    public final Runnable dismissAction;

    /**
     * Creates a callback that runs {@code dismissAction} after the ad closes.
     *
     * @param activity      The event game activity hosting the ad.
     * @param dismissAction Action to execute on dismissal.
     */
    public AdDismissCallback(EventGameActivity activity, Runnable dismissAction) {
        // Dismissal and a failure to show both run dismissAction before restoring volume; a shown
        // ad runs neither and only handles reloading the ad.
        this.activity = activity;
        this.dismissAction = dismissAction;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Ad was dismissed: run the deferred action and restore music volume
        dismissAction.run();
        MusicController musicControl = activity.getMusicControl();
        Context appContext = activity.getApplicationContext();
        musicControl.restoreVolume(appContext);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Ad failed to show: proceed with the deferred action, then retry loading after 30 s
        dismissAction.run();
        MusicController musicControl = activity.getMusicControl();
        Context appContext = activity.getApplicationContext();
        musicControl.restoreVolume(appContext);
        // The ad reference is cleared before the delayed reload below. So after a failure to show,
        // the next loadInterstitial() waits 30 000 ms instead of running at once as on a shown ad.
        activity.interstitialAd = null;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                AdDismissCallback.this.activity.loadInterstitial();
            }
        }, 30000L);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Ad shown: clear the cached interstitial and load the next one
        EventGameActivity act = activity;
        // The shown ad is dropped before the next one is requested, so the same instance is not
        // reused.
        act.interstitialAd = null;
        act.loadInterstitial();
    }
}
