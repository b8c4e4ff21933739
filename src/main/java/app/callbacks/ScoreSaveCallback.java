/*
 * Reports the result of a save made during a nickname change by posting UsernameRunnable to the UI
 * thread, with selector 0 on success and 1 on failure.
 */
package app.callbacks;

import com.calretro.memorybeats.activities.LeaderboardActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

import unnamed.UsernameRunnable;

public final class ScoreSaveCallback implements SaveCallback {
  public final LeaderboardActivity.NicknameChangeHandler holder;

  @Override
  public void done(ParseException e) {
    if (e == null) {
      this.holder.activity.runOnUiThread((Runnable) new UsernameRunnable(0, this));
    } else {
      this.holder.activity.runOnUiThread((Runnable) new UsernameRunnable(1, this));
    }

  }

  public ScoreSaveCallback(LeaderboardActivity.NicknameChangeHandler holder) {
    this.holder = holder;
  }
}
