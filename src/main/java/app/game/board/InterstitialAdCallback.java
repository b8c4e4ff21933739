package app.game.board;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.calretro.memorybeats.activities.games.LevelGameActivity;

/**
 * Callback for the interstitial ad of the level game.
 */
public final class InterstitialAdCallback extends FullScreenContentCallback {
	public final LevelGameActivity activity;
	public final Runnable onDismiss; 

	public InterstitialAdCallback(LevelGameActivity activity, Runnable onDismiss) {
		this.activity = activity;
		this.onDismiss = onDismiss;
	}

	@Override
	public void onAdDismissedFullScreenContent() {
		onDismiss.run();
		activity.getMusicControl().restoreVolume(activity.getApplicationContext());
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError error) {
		// The same steps as a dismissal, then the stored ad is dropped and a reload is posted to the
		// main thread 30000 ms (30 seconds) later.
		this.onDismiss.run();
		activity.getMusicControl().restoreVolume(activity.getApplicationContext());
        activity.interstitialAd = null;
        // try loading an ad again after 30 seconds
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            public void run() {
                InterstitialAdCallback.this.activity.loadInterstitial();
            }
        }, 30000L);
	}

	@Override
	public void onAdShowedFullScreenContent() {
		// load the next ad
		activity.interstitialAd = null;
		// The field is cleared before loading, so the activity holds no ad until loadInterstitial
		// sets one.
		activity.loadInterstitial();
	}
}
