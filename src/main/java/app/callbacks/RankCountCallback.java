/*
 * Takes the count of leaderboard scores below the player's score and shows the resulting rank on
 * the UI thread. When the count query fails, it shows a dash.
 */
package app.callbacks;

import android.widget.TextView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.LeaderboardActivity;
import com.parse.CountCallback;
import com.parse.ParseException;

public final class RankCountCallback implements CountCallback {
  public final LeaderboardActivity activity;

  @Override
  public final void done(final int count, ParseException error) {
    if (error == null) {
      this.activity.runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          TextView rankView = RankCountCallback.this.activity.findViewById(R.id.rankToShow);
          // The rank is one more than the number of lower scores. For example, 4 lower scores give
          // rank 5, and a count of 0 gives rank 1.
          rankView.setText((CharSequence)String.valueOf(count + 1));
        }
      });
    } else {
      this.activity.runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          TextView rankView = RankCountCallback.this.activity.findViewById(R.id.rankToShow);
          // Any query error shows a dash in place of a number.
          rankView.setText((CharSequence)"-");
        }
      });
    }
  }

  public RankCountCallback(LeaderboardActivity activity) {
    this.activity = activity;
  }
}
