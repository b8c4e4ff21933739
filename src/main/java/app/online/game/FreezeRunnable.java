/*
 * Runs the freeze effect: it animates the freeze overlay in, plays a sound and disables the card
 * grid. After a timer delay it re-enables the grid and fades the overlay out over one second. The
 * timer callback posts back to the UI thread because the timer runs its tasks on its own thread.
 */
package app.online.game;

import android.view.ViewPropertyAnimator;
import android.widget.GridView;
import android.widget.ImageView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import java.util.Timer;
import java.util.TimerTask;

public final class FreezeRunnable implements Runnable {
  public final GameOnlineActivity activity;

  public FreezeRunnable(GameOnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    ViewPropertyAnimator hideAnimator = ((ImageView)this.activity.findViewCached(R.id.freeze_screen)).animate().alpha(0f);
    hideAnimator.setDuration(0);
    ViewPropertyAnimator showAnimator = ((ImageView)this.activity.findViewCached(R.id.freeze_screen)).animate().alpha(1f);
    showAnimator.setDuration(1000);
    GameOnlineActivity act = this.activity;
    GameOnlineActivity.playSound(act, act.cardSoundIdD, 0f, 2);
    GridView grid = (GridView)this.activity.findViewCached(R.id.card_grid);
    grid.setEnabled(false);
    // 0x1388 is 5000 ms, so the grid stays disabled for five seconds.
    new Timer().schedule(new TimerTask() {
      @Override
      public void run() {
        FreezeRunnable.this.activity.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            GridView cardGrid = (GridView)FreezeRunnable.this.activity.findViewCached(R.id.card_grid);
            cardGrid.setEnabled(true);
            ViewPropertyAnimator fadeAnimator = ((ImageView)FreezeRunnable.this.activity.findViewCached(R.id.freeze_screen)).animate().alpha(0f);
            fadeAnimator.setDuration(1000);
          }
        });
      }
    }, ((long)0x1388));
  }
}
