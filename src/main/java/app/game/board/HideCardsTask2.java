/*
 * Timer task that turns a missed pair face down again. TimerTask.run executes on the Timer's own
 * thread, so the view work is posted with runOnUiThread.
 */
package app.game.board;

import com.calretro.memorybeats.activities.games.EventGameActivity;

import java.util.TimerTask;

import app.card.flip.CardView;

public final class HideCardsTask2 extends TimerTask {
    public final EventGameActivity activity;
    public final CardView currentCard;
    public final CardView previousCard;

    /**
     * EventCardTouchListener passes its earlier firstCard as currentCard and the newly tapped card
     * as previousCard.
     */
    public HideCardsTask2(EventGameActivity activity, CardView currentCard, CardView previousCard) {
        super();
        this.activity = activity;
        this.currentCard = currentCard;
        this.previousCard = previousCard;
    }

    public void run() {
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                CardView card = currentCard;
                if (card != null) {
                    card.setShowText(false);
                }
                previousCard.setShowText(false);
            }
        });
    }
}
