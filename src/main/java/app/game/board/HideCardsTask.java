/*
 * Turns a mismatched pair face down again once a Timer delay has passed. CardTouchListener
 * schedules it 400 ms after the second card of a pair is shown. The work is posted to the UI
 * thread because Timer tasks run on a background thread.
 */
package app.game.board;

import app.card.flip.CardView;

import com.calretro.memorybeats.activities.games.BeatGameActivity;

import java.util.TimerTask;

public final class HideCardsTask extends TimerTask {
    public final BeatGameActivity activity;
    /**
     * May be null, unlike secondCard, so it is checked before use.
     */
    public final CardView firstCard;
    public final CardView secondCard;

    public HideCardsTask(BeatGameActivity activity, CardView firstCard, CardView secondCard) {
        this.activity = activity;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CardView first;
                if ((first = HideCardsTask.this.firstCard) != null) {
                    first.setShowText(false);
                }

                // secondCard is used without a check, so callers must pass a non-null card here.
                HideCardsTask.this.secondCard.setShowText(false);
            }
        });
    }
}
