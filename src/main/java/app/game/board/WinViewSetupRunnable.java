/*
 * Builds the end-of-game screen of an EventGameActivity and starts the best-time lookup. It
 * queries the Parse class named by scoreKey for the first row whose userId equals the stored
 * idScore, and ScoreQueryCallback handles the result. Meanwhile the win view is shown with a
 * progress animation, the label reads as loading and both buttons are disabled.
 */
package app.game.board;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.EventGameActivity;
import com.parse.ParseQuery;

import pl.droidsonroids.gif.GifImageView;

public final class WinViewSetupRunnable implements java.lang.Runnable {
    public final EventGameActivity activity;

    public WinViewSetupRunnable(EventGameActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        TextView scoreTxt = activity.findViewById(R.id.win_view).findViewById(R.id.username_text);
        scoreTxt.setText("Best Score:\nLoading...");
        ParseQuery query = ParseQuery.getQuery(activity.scoreKey);
        SharedPreferences preferences = activity.preferences;
        query.whereEqualTo("userId", preferences.getString("idScore", ""));
        // The query runs in the background, so the view setup below goes ahead without waiting for
        // it.
        query.getFirstInBackground(new ScoreQueryCallback(activity));
        ImageView stars = activity.findViewById(R.id.stars);
        stars.setVisibility(View.GONE);
        // The win effect plays at half volume.
        activity.playSound(activity.soundIdFourth, 0.5f);
        
        View winView = activity.findViewById(R.id.win_view);
        winView.setVisibility(View.VISIBLE);
        
        LinearLayout viewStars = activity.findViewById(R.id.view_stars);
        viewStars.setVisibility(View.GONE);
        
        GifImageView progress = activity.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        
        TextView usernameText = activity.findViewById(R.id.username_text);
        usernameText.setVisibility(View.GONE);
        
        ImageView buttonPA = activity.findViewById(R.id.play_again_button);
        // Both buttons are disabled while the lookup is pending. The click listeners set below
        // only take effect once the buttons are enabled again.
        buttonPA.setEnabled(false);
        
        ImageView buttonBack = activity.findViewById(R.id.back_button);
        buttonBack.setEnabled(false);
        
        
        activity.findViewById(R.id.play_again_button).setOnClickListener(new EventStartClickListener(activity));
        activity.findViewById(R.id.back_button).setOnClickListener(new EventExitClickListener(activity));
        return;
    }
}
