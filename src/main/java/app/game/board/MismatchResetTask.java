package app.game.board;

import com.calretro.memorybeats.activities.games.LevelGameActivity;

import java.util.TimerTask;

import app.card.flip.CardView;

/**
 * TimerTask that flips two mismatched cards back face-down on the UI thread.
 */
public final class MismatchResetTask extends TimerTask {

    /** Activity owning the game board. */
    public final LevelGameActivity activity;
    /** First card that was flipped (may be null). */
    public final CardView firstCard;
    /** Second card that was flipped. */
    public final CardView secondCard;

    /**
     * Creates a task that will hide both cards after a short delay.
     *
     * @param activity   The level game activity.
     * @param firstCard  The first mismatched card.
     * @param secondCard The second mismatched card.
     */
    public MismatchResetTask(LevelGameActivity activity, CardView firstCard, CardView secondCard) {
        this.activity = activity;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
    }

    /**
     * The Timer calls run() on its own background thread, so the view changes are posted to the UI
     * thread.
     */
    @Override
    public void run() {
        // Ensure UI updates run on the main thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Hide both cards back to face-down
                CardView card = MismatchResetTask.this.firstCard;
                // Only firstCard is null-checked; secondCard is dereferenced directly.
                if (card != null) {
                    card.setShowText(false);
                }
                MismatchResetTask.this.secondCard.setShowText(false);
            }
        });
    }
}
