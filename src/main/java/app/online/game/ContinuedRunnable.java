/*
 * Applies a "continued" message from the server to the board. It reveals and marks every hidden
 * card whose value equals the message's number, schedules a colored flip for each one, and credits
 * the sending user with one point. The pendingIndexes collection keeps the same number from being
 * credited twice, and waitingContinued is cleared on every path that returns normally.
 */
package app.online.game;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import app.card.flip.CardView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import java.util.Map;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class ContinuedRunnable implements Runnable {
  public final GameOnlineActivity activity;
  public final JSONObject data;
  public final OnlineGameUi game;

  public ContinuedRunnable(OnlineGameUi game, JSONObject data, GameOnlineActivity activity) {
    this.game = game;
    this.data = data;
    this.activity = activity;
  }

  @Override
  public final void run() {
    try {
      String message = "continued -> " + this.data;
      System.out.println(message);
      Ref.BooleanRef flipped = new Ref.BooleanRef();
      flipped.element = false;
      // -10 marks a message without a usable number; such a message only clears the waiting flag.
      int number = this.data.optInt("number", -10);
      if(number == -10) {
        this.activity.waitingContinued = false;
        System.out.println("continued received");
        return;
      }

      String userId = this.data.getString("user");
      GridView grid = (GridView)this.activity.findViewCached(R.id.card_grid);
      int childCount = grid.getChildCount();
      for(int index = 0; index < childCount; ++index) {
        View child = grid.getChildAt(index);
        CardView card = (CardView)child;
        // A card whose value text is not a number makes parseInt throw, and that error is rethrown
        // unchecked.
        if(Integer.parseInt(card.getOriginalValue()) == number && !card.getShowText()) {
          card.setShowText(true);
          card.setMyColor(0xFF0000FF);
          flipped.element = true;
          String flipMessage = "continued with fix -> force flip to " + index + " position";
          System.out.println(flipMessage);
          // 0x1F4 is 500 ms, so each matching card gets its own flip half a second later on the
          // main thread.
          new Handler(Looper.getMainLooper()).postDelayed(new FlipRunnable(card, this, number, flipped, userId), ((long)0x1F4));
        }
      }

      if(flipped.element) {
        // The matching cards are already revealed before this check, so a repeated number only
        // skips the score change.
        if(this.game.pendingIndexes.contains(this.data.getInt("number"))) {
          this.activity.waitingContinued = false;
          System.out.println("continued fix duplicated");
          return;
        }

        this.game.pendingIndexes.add(Integer.valueOf(this.data.getInt("number")));
        Map scores = this.game.scores;
        Object score = this.game.scores.get(userId);
        // The score is unboxed before the increment, so a user with no entry in the map raises a
        // NullPointerException.
        scores.put(userId, ((Number)score).intValue() + 1);
        OnlineGameUi.updatePlayerItemsDefault(this.game, this.activity, false, 2);
        System.out.println("continued with fix");
      }

      this.activity.waitingContinued = false;
    }
    catch(Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
