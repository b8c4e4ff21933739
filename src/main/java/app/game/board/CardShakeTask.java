/*
 * Shakes one card and shows a new label on it, using a task that is scheduled on a java.util.Timer
 * and so starts off the UI thread. run hands all of its work to the activity's UI thread and then
 * chains three steps through animator end actions: slide to the offset, swap the card's text and
 * slide back, then re-enable the card. Each slide takes 1000 ms, so one shake takes about two
 * seconds from start to finish. The axis comes from comparing the offset with the activity's
 * shakeHeight.
 */
package app.game.board;

import app.card.flip.CardView;

import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

import java.util.TimerTask;

public final class CardShakeTask extends TimerTask {
    /**
     * The activity supplies shakeHeight and runOnUiThread; the task keeps no other state of its
     * own.
     */
    public final GameVsCPUActivity activity;
    /**
     * Target translation in pixels; its sign sets the direction, so -shakeHeight moves the card up
     * and a positive value moves it down or right.
     */
    public final float offset;
    public final CardView card;
    /**
     * Label passed to setCardNumber at the peak of the shake, while the card is still away from
     * its resting place.
     */
    public final String text;

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                float offset = CardShakeTask.this.offset;
                // An offset equal to plus or minus shakeHeight moves the card vertically, any
                // other offset horizontally. The test is exact float equality, so callers must
                // pass shakeHeight itself.
                if (offset != CardShakeTask.this.activity.shakeHeight && offset != -CardShakeTask.this.activity.shakeHeight) {
                    // With an offset of 20 and a shakeHeight of 30, the card slides 20 px on X
                    // over one second. Then its number changes and it slides back to 0 over one
                    // second.
                    CardShakeTask.this.card.animate().translationX(CardShakeTask.this.offset).setDuration(1000L).withLayer().withEndAction(new Runnable() {
                        @Override
                        public final void run() {
                            // The label changes only once the outward slide has ended, so the new
                            // text appears while the card is still displaced.
                            CardShakeTask.this.card.setCardNumber(CardShakeTask.this.text);
                            CardShakeTask.this.card.animate().translationX(0.0F).setDuration(1000L).withLayer().withEndAction(new Runnable() {
                                @Override
                                public final void run() {
                                    // The card is enabled only after the return slide ends, so it
                                    // cannot be tapped again during either slide.
                                    CardShakeTask.this.card.setEnabled(true);
                                }
                            });
                        }
                    });
                } else {
                    // With offset equal to shakeHeight, say 30, the card drops 30 px over one
                    // second, takes the new text, and then rises back to 0.
                    CardShakeTask.this.card.animate().translationY(CardShakeTask.this.offset).setDuration(1000L).withLayer().withEndAction(new Runnable() {
                        @Override
                        public final void run() {
                            CardShakeTask.this.card.setCardNumber(CardShakeTask.this.text);
                            CardShakeTask.this.card.animate().translationY(0.0F).setDuration(1000L).withLayer().withEndAction(new Runnable() {
                                @Override
                                public final void run() {
                                    CardShakeTask.this.card.setEnabled(true);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    public CardShakeTask(GameVsCPUActivity activity, float offset, CardView card, String text) {
        this.activity = activity;
        this.offset = offset;
        this.card = card;
        this.text = text;
    }
}
