package app.game.board;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.audio.MusicController;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

/**
 * In both a and b, onDone runs first and the music volume is restored.
 */
public final class AdCallback extends c.e.b.b.a.m {
    public final GameVsCPUActivity activity;
    public final Runnable onDone;

    public AdCallback(GameVsCPUActivity activity, Runnable onDone) {
        super();
        this.activity = activity;
        this.onDone = onDone;
    }

    public void a() {
        onDone.run();
        MusicController musicControl = activity.getMusicControl();
        Context applicationContext = activity.getApplicationContext();
        s.m.b.d.d(applicationContext, "applicationContext");
        musicControl.restoreVolume(applicationContext);
        GameVsCPUActivity activity2 = activity;
        // useAltDeck is set by RewardEarnedListener. When it is set, play again is clicked
        // automatically.
        if (activity2.useAltDeck) {
            View view = activity2.findCachedView(R.id.win_view);
            s.m.b.d.d(view, "win_view");
            ((ImageView) view.findViewById(R.id.play_again_button)).performClick();
        }
    }

    public void b(c.e.b.b.a.a p0) {
        onDone.run();
        MusicController musicControl = activity.getMusicControl();
        Context applicationContext = activity.getApplicationContext();
        s.m.b.d.d(applicationContext, "applicationContext");
        musicControl.restoreVolume(applicationContext);
        activity.interstitialAd = null;
        // Loading the rewarded ad is retried after 30000 ms (30 s), not at once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public final void run() {
                activity.loadRewardedAd();
            }
        }, 30000);
    }

    public void c() {
        // The old rewarded ad is dropped, then a new load starts at once.
        activity.rewardedAd = null;
        activity.loadRewardedAd();
    }
}
