package app.game.board;

import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

public final class RewardEarnedListener implements c.e.b.b.a.r_2 {
    public final GameVsCPUActivity activity;

    public RewardEarnedListener(GameVsCPUActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets useAltDeck, which makes AdCallback.a restart the game through play again.
     */
    public final void a(c.e.b.b.a.h0.a it) {
        s.m.b.d.e(it, "it");
        activity.useAltDeck = true;
    }
}
