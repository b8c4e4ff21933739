/*
 * Handles the lookup of the player's stored best time, started by WinViewSetupRunnable, and
 * decides whether to save. Lower times are better. A stored entry is overwritten only when the new
 * elapsedTime beats it, and a missing entry is created. The save callbacks or this class then call
 * showResult.
 */
package app.game.board;

import android.content.Context;
import android.content.SharedPreferences;

import com.calretro.memorybeats.activities.games.EventGameActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import unnamed.BestScoreFromParseRunnable;

public final class ScoreQueryCallback implements GetCallback<ParseObject> {
    public final EventGameActivity activity;

    public ScoreQueryCallback(EventGameActivity activity) {
        super();
        this.activity = activity;
    }

    public void done(ParseObject objectParse, ParseException error) {
        if (error == null) {
            if (objectParse != null) {
                // For example, stored 45000 and new 38000 is saved. An equal or larger new time
                // keeps the stored one and shows it instead.
                if (activity.elapsedTime < objectParse.getLong("score")) {
                    objectParse.put("score", activity.elapsedTime);
                    // The nickname falls back to "Nickname" when no username is stored in the
                    // "data" preferences.
                    objectParse.put("nickname", String.valueOf(activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", "Nickname")));
                    objectParse.saveInBackground(new SaveScoreCallback(this));
                } else {
                    activity.runOnUiThread(new BestScoreFromParseRunnable(0, this, objectParse));
                    activity.showResult(false);
                }
            }
        } else {
            // 101 is Parse's OBJECT_NOT_FOUND, which getFirst reports when no row matches the
            // userId.
            if (error.getCode() == 101) {
                if (objectParse == null) {
                    // no score stored yet for this user: create a new entry
                    ParseObject newScore = new ParseObject(activity.scoreKey);
                    newScore.put("score", activity.elapsedTime);
                    newScore.put("nickname", String.valueOf(activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", "Nickname")));
                    SharedPreferences preferences = activity.preferences;
                    newScore.put("userId", String.valueOf(preferences.getString("idScore", "")));
                    newScore.saveInBackground(new SaveNewScoreCallback(activity));
                }
            } else {
                activity.runOnUiThread(new BestScoreFromParseRunnable(1, this, error));
                activity.showResult(true);
            }
        }
    }
}
