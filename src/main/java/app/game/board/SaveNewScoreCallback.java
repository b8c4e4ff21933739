/*
 * Finishes saving a newly created best-time entry for an EventGameActivity. It posts
 * WinScoreFallbackRunnable with 0 on success or 1 on failure, and passes true to showResult only
 * when the save failed.
 */
package app.game.board;

import com.calretro.memorybeats.activities.games.EventGameActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

import unnamed.WinScoreFallbackRunnable;

public final class SaveNewScoreCallback implements SaveCallback {
    public final EventGameActivity activity;

    public SaveNewScoreCallback(EventGameActivity activity) {
        super();
        this.activity = activity;
    }

    public void done(ParseException parseException) {
        if (parseException == null) {
            activity.runOnUiThread(new WinScoreFallbackRunnable(0, this));
            activity.showResult(false);
        } else {
            activity.runOnUiThread(new WinScoreFallbackRunnable(1, this));
            activity.showResult(true);
        }
    }
}
