/*
 * Handles the fetch of the player's own score row for the leaderboard, always posting
 * GameViewUpdater with selector 0 first. When the fetch succeeds with a row, it re-enables the
 * start event button and starts a background count of lower scores, which RankCountCallback turns
 * into a rank. It also posts ScoreDisplayTask to show the time. A fetch error posts selector 1; a
 * null row with no error does nothing more.
 */
package app.callbacks;

import android.widget.ImageView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.LeaderboardActivity;
import com.parse.CountCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import unnamed.GameViewUpdater;

public final class ScoreFetchCallback implements GetCallback<ParseObject> {
  public final LeaderboardActivity activity;

  @Override
  public void done(ParseObject object, ParseException error) {
    this.activity.runOnUiThread((Runnable) new GameViewUpdater(0, this));
    if (error == null) {
      if (object != null) {
        ImageView button = this.activity.findViewById(R.id.start_event_button);
        button.setEnabled(true);
        LeaderboardActivity leaderboard = this.activity;
        long time = object.getLong("score");
        Object query = ParseQuery.getQuery(leaderboard.scoreTableName);
        // Counting rows strictly below this score gives the rank minus one. Equal scores are not
        // counted, so ties share a rank.
        ParseQuery query2 = ((ParseQuery)query).whereLessThan("score", time);
        leaderboard = this.activity;
        query2.countInBackground((CountCallback)(new RankCountCallback(leaderboard)));
        this.activity.runOnUiThread((Runnable)(new ScoreDisplayTask(this, object)));
      }
    } else {
      this.activity.runOnUiThread((Runnable) new GameViewUpdater(1, this));
    }

  }

  public ScoreFetchCallback(LeaderboardActivity activity) {
    this.activity = activity;
  }
}
