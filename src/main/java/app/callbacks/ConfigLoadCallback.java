/*
 * Handles the remote config fetch for the leaderboard screen. A GameLoadFeedback with selector 0
 * is always posted to the UI thread first. A fetch error, or an "enableEvent" flag that is off,
 * re-enables the start event button and posts feedback with selector 1 or 2. An enabled flag
 * passes the config to EventLaunchTask on the UI thread instead.
 */
package app.callbacks;

import android.widget.ImageView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.LeaderboardActivity;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

import unnamed.GameLoadFeedback;

public final class ConfigLoadCallback implements ConfigCallback {
  public final LeaderboardActivity activity;

  @Override
  public void done(ParseConfig config, ParseException error) {
    this.activity.runOnUiThread((Runnable) new GameLoadFeedback(0, this));
    if (error != null) {
      ImageView button = this.activity.findViewById(R.id.start_event_button);
      button.setEnabled(true);
      this.activity.runOnUiThread((Runnable) new GameLoadFeedback(1, this));
    } else if (config.getBoolean("enableEvent")) {
      this.activity.runOnUiThread(new EventLaunchTask(this, config));
    } else {
      ImageView button = this.activity.findViewById(R.id.start_event_button);
      button.setEnabled(true);
      this.activity.runOnUiThread((Runnable) new GameLoadFeedback(2, this));
    }

  }

  public ConfigLoadCallback(LeaderboardActivity activity) {
    this.activity = activity;
  }
}
