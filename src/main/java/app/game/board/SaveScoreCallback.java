/*
 * Finishes overwriting an existing best-time entry started by ScoreQueryCallback, reached through
 * parent. It posts WinScoreRunnable with 0 on success or 1 on failure, and passes true to
 * showResult only when the save failed.
 */
package app.game.board;

import com.calretro.memorybeats.activities.games.EventGameActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

import unnamed.WinScoreRunnable;

public final class SaveScoreCallback implements SaveCallback {
    public final ScoreQueryCallback parent;

    public SaveScoreCallback(ScoreQueryCallback parent) {
        super();
        this.parent = parent;
    }

    public void done(ParseException parseException) {
        if (parseException == null) {
            parent.activity.runOnUiThread(new WinScoreRunnable(0, this));
            parent.activity.showResult(false);
        } else {
            parent.activity.runOnUiThread(new WinScoreRunnable(1, this));
            parent.activity.showResult(true);
        }
    }
}
