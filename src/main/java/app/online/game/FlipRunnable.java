/*
 * Finishes a delayed card flip scheduled by ContinuedRunnable. It sets the card's text and tints
 * the card with the color stored for the flipping user. When that user equals the activity's
 * roomId, it also unlocks the power-up button that matches the card's ability. Each of the four
 * abilities follows the same pattern: an optional hint arrow, then enabling its button and
 * clearing the button's tint.
 */
package app.online.game;

import android.content.SharedPreferences;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.card.flip.CardView;

import com.calretro.memorybeats.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class FlipRunnable implements Runnable {
  public final CardView card;
  public final ContinuedRunnable continued;
  public final String userId;

  public FlipRunnable(CardView card, ContinuedRunnable continued, int number, Ref.BooleanRef flipped, String userId) {
    this.card = card;
    this.continued = continued;
    this.userId = userId;
  }

  @Override
  public final void run() {
    this.card.setText("yup");
    // Power-up buttons change only when the user id equals roomId; flips by any other user just
    // recolor the card.
    if(Intrinsics.areEqual(this.userId, this.continued.activity.roomId)) {
      if(Intrinsics.areEqual(this.card.getHability(), "splash")) {
        SharedPreferences preferences = this.continued.activity.preferences;
        // The hint arrow is shown only while the powerup preference is false or absent; the button
        // is enabled either way.
        if(!preferences.getBoolean("powerup", false)) {
          ((ImageView)this.continued.activity.findViewCached(R.id.arrow_show_press_splash)).setVisibility(0);
        }

        ((ImageButton)this.continued.activity.findViewCached(R.id.splash_button)).setEnabled(true);
        ((ImageButton)this.continued.activity.findViewCached(R.id.splash_button)).setColorFilter(null);
      }

      // Same steps as the splash branch, applied to the freeze arrow and button.
      if(Intrinsics.areEqual(this.card.getHability(), "freeze")) {
        SharedPreferences preferences = this.continued.activity.preferences;
        if(!preferences.getBoolean("powerup", false)) {
          ((ImageView)this.continued.activity.findViewCached(R.id.arrow_show_press_freeze)).setVisibility(0);
        }

        ((ImageButton)this.continued.activity.findViewCached(R.id.freeze_button)).setEnabled(true);
        ((ImageButton)this.continued.activity.findViewCached(R.id.freeze_button)).setColorFilter(null);
      }

      // Same steps again, applied to the shuffle arrow and button.
      if(Intrinsics.areEqual(this.card.getHability(), "shuffle")) {
        SharedPreferences preferences = this.continued.activity.preferences;
        if(!preferences.getBoolean("powerup", false)) {
          ((ImageView)this.continued.activity.findViewCached(R.id.arrow_show_press_shuffle)).setVisibility(0);
        }

        ((ImageButton)this.continued.activity.findViewCached(R.id.shuffle_button)).setEnabled(true);
        ((ImageButton)this.continued.activity.findViewCached(R.id.shuffle_button)).setColorFilter(null);
      }

      // The sopita ability uses the arrow_show_press_dog hint together with the sopita button.
      if(Intrinsics.areEqual(this.card.getHability(), "sopita")) {
        SharedPreferences preferences = this.continued.activity.preferences;
        if(!preferences.getBoolean("powerup", false)) {
          ((ImageView)this.continued.activity.findViewCached(R.id.arrow_show_press_dog)).setVisibility(0);
        }

        ((ImageButton)this.continued.activity.findViewCached(R.id.sopita_button)).setEnabled(true);
        ((ImageButton)this.continued.activity.findViewCached(R.id.sopita_button)).setColorFilter(null);
      }
    }

    ImageView view = this.card;
    // itemColors maps user ids to boxed colors, so an id with no entry makes the unboxing throw a
    // NullPointerException.
    Object color = this.continued.game.itemColors.get(this.userId);
    view.setColorFilter(((Number)color).intValue());
    CardView cardView = this.card;
    Object cardColor = this.continued.game.itemColors.get(this.userId);
    // The same color goes through both the image filter and setColorState.
    cardView.setColorState(((Number)cardColor).intValue(), true);
  }
}
