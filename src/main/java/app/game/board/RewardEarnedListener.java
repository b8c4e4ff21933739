/*
 * Reward listener for a GameVsCPUActivity's rewarded ad. It only raises a flag on the activity,
 * and AdCallback acts on that flag once the ad is closed.
 */
package app.game.board;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final GameVsCPUActivity activity;

    public RewardEarnedListener(GameVsCPUActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets rewardEarned, which makes AdCallback.onAdDismissedFullScreenContent restart the game
     * through play again.
     */
    @Override
    public final void onUserEarnedReward(RewardItem it) {
        // Throws a NullPointerException if the ad SDK passes a null reward item, before the flag
        // is set.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        activity.rewardEarned = true;
    }
}
