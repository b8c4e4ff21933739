/*
 * Reacts to the three full-screen events of a GameVsCPUActivity's rewarded ad. It works with
 * RewardEarnedListener through the activity's rewardEarned flag. It also keeps the activity's
 * rewardedAd slot in step: after an ad shows or fails, the slot is cleared and a new ad is loaded,
 * at once after a show and 30 seconds after a failure.
 */
package app.game.board;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.audio.MusicController;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

/**
 * In both onAdDismissedFullScreenContent and onAdFailedToShowFullScreenContent, onDone runs first
 * and the music volume is restored.
 */
public final class AdCallback extends FullScreenContentCallback {
    public final GameVsCPUActivity activity;
    public final Runnable onDone;

    public AdCallback(GameVsCPUActivity activity, Runnable onDone) {
        super();
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        onDone.run();
        MusicController musicControl = activity.getMusicControl();
        Context applicationContext = activity.getApplicationContext();
        // checkNotNullExpressionValue throws a NullPointerException if the activity has no
        // application context, before the volume is touched.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        musicControl.restoreVolume(applicationContext);
        GameVsCPUActivity activity2 = activity;
        // rewardEarned is set by RewardEarnedListener. When it is set, play again is clicked
        // automatically.
        if (activity2.rewardEarned) {
            View view = activity2.findViewById(R.id.win_view);
            // Throws if win_view is missing from the layout, so the automatic click never reaches
            // a null view.
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "win_view");
            ((ImageView) view.findViewById(R.id.play_again_button)).performClick();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        onDone.run();
        MusicController musicControl = activity.getMusicControl();
        Context applicationContext = activity.getApplicationContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        musicControl.restoreVolume(applicationContext);
        // The failed ad is dropped. Reloading waits 30000 ms (30 s) and is posted to the main
        // looper, so loadRewardedAd runs on the UI thread.
        activity.rewardedAd = null;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public final void run() {
                activity.loadRewardedAd();
            }
        }, 30000);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // A rewarded ad is shown only once, so the slot is emptied and the next ad starts loading
        // while this one is still on screen.
        activity.rewardedAd = null;
        activity.loadRewardedAd();
    }
}
