/*
 * Timer task that undoes a two-card highlight. When it fires, it clears the color filter on both
 * cards and hides their text, skipping either card that is null.
 */
package app.online.game;

import android.widget.ImageView;

import app.card.flip.CardView;

import java.util.TimerTask;

public final class ColorResetTask extends TimerTask {
  public final CardView firstCard;
  public final CardView secondCard;
  public final CardMoveListener owner;

  public ColorResetTask(CardView firstCard, CardView secondCard, CardMoveListener owner) {
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.owner = owner;
  }

  @Override
  public void run() {
    // Timer tasks run on the timer's own thread, so the view changes are posted to the activity's
    // UI thread.
    this.owner.activity.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        ImageView first = ColorResetTask.this.firstCard;
        if(first != null) {
          first.setColorFilter(null);
        }

        ImageView second = ColorResetTask.this.secondCard;
        if(second != null) {
          second.setColorFilter(null);
        }

        CardView firstView = ColorResetTask.this.firstCard;
        if(firstView != null) {
          firstView.setShowText(false);
        }

        CardView secondView = ColorResetTask.this.secondCard;
        if(secondView != null) {
          secondView.setShowText(false);
        }
      }
    });
  }
}
