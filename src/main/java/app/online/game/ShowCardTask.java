package app.online.game;

import android.view.View;
import android.widget.ImageButton;

import app.card.flip.CardView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

/**
 * UI work for CardMoveListener. Mode 0 (view, player id) tints a turned card in the player's
 * colour. Mode 1 (player id, second card) marks a found pair: both cards become "yup" in the
 * player's colour, the player scores a point, and a local player's ability cards unlock their
 * power-up buttons.
 */
public final class ShowCardTask implements Runnable {
  public final int mode;
  public final Object first;
  public final Object second;
  public final CardMoveListener owner;
  // The player's first card, taken when the move arrives: the player's next move may replace it
  // before this runs.
  public final CardView firstCard;

  public ShowCardTask(int mode, Object first, Object second, CardMoveListener owner) {
    this.mode = mode;
    this.first = first;
    this.second = second;
    this.owner = owner;
    this.firstCard = mode == 1 ? owner.state.firstMoves.get((String)first) : null;
  }

  @Override
  public final void run() {
    OnlineGameUi state = this.owner.state;
    GameOnlineActivity activity = this.owner.activity;
    if(this.mode == 0) {
      CardView view = (CardView)this.first;
      Integer color = state.itemColors.get((String)this.second);
      if(view != null && color != null) {
        view.setColorFilter(color);
      }
      return;
    }

    String id = (String)this.first;
    CardView[] pair = new CardView[]{this.firstCard, (CardView)this.second};
    int color = state.itemColors.get(id);
    for(CardView card : pair) {
      if(card == null) {
        continue;
      }
      state.pendingIndexes.add(Integer.parseInt(card.getOriginalValue()));
      card.setText("yup");
      card.setColorFilter(color);
      card.setColorState(color, true);
      if(id.equals(activity.roomId)) {
        unlock(activity, card.getHability());
      }
    }
    if(state.firstMoves.get(id) == this.firstCard) {
      state.firstMoves.put(id, null);
    }
    state.scores.put(id, state.scores.get(id) + 1);
    state.updatePlayerItems(activity, true);
    GameOnlineActivity.playSound(activity, activity.sopitaSoundId, 0f, 2);
  }

  // Enables the power-up button of an ability card, with its hint arrow until one has been used.
  private static void unlock(GameOnlineActivity activity, String hability) {
    int button;
    int arrow;
    switch(hability) {
      case "splash": button = R.id.splash_button; arrow = R.id.arrow_show_press_splash; break;
      case "freeze": button = R.id.freeze_button; arrow = R.id.arrow_show_press_freeze; break;
      case "shuffle": button = R.id.shuffle_button; arrow = R.id.arrow_show_press_shuffle; break;
      case "sopita": button = R.id.sopita_button; arrow = R.id.arrow_show_press_dog; break;
      default: return;
    }
    if(!activity.preferences.getBoolean("powerup", false)) {
      activity.findViewCached(arrow).setVisibility(View.VISIBLE);
    }
    activity.findViewCached(button).setEnabled(true);
    ((ImageButton)activity.findViewCached(button)).setColorFilter(null);
  }
}
