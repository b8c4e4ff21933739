/*
 * Runnable that reacts to a score save on a ScoreSaveCallback target, reaching the
 * LeaderboardActivity through the target's holder. Kind 0 reloads the leaderboard and shows the
 * stored username. Kind 1 shows an error toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.LeaderboardActivity;

import app.callbacks.ScoreSaveCallback;

/**
 * After-save handling for a ScoreSaveCallback target, whose holder's activity is the
 * LeaderboardActivity.
 */
public final class UsernameRunnable implements Runnable {
    // selects which result handling this runnable performs
    public final int kind;
    public final Object target;

    public UsernameRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                LeaderboardActivity callback = ((ScoreSaveCallback)this.target).holder.activity;
                int defaultValue = LeaderboardActivity.defaultValue;
                // The leaderboard reloads first. Then the name is refreshed from the private
                // "data" preferences, which gives "Nickname" when no username key is stored.
                callback.loadLeaderboard();
                TextView usernameView = ((ScoreSaveCallback)this.target).holder.activity.findViewById(R.id.username);
                usernameView.setText(((ScoreSaveCallback)this.target).holder.activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", "Nickname"));
                break;
            }
            case 1: {
                Activity activity = ((ScoreSaveCallback)this.target).holder.activity;
                // Reuses the same error string that the game-fetch failure shows.
                String message = activity.getString(R.string.something_went_wrong_getting_game);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
            }
            // Any other kind throws a NullPointerException.
            default: throw null;
        }
    }
}
