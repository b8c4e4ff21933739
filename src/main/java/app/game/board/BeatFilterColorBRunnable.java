/*
 * Runnable that paints the filter_red view of a BeatGameActivity with filterColors.secondColor. It
 * touches a view, so it must run on the UI thread.
 */
package app.game.board;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.BeatGameActivity;

public final class BeatFilterColorBRunnable implements java.lang.Runnable {
    public final BeatGameActivity activity;

    public BeatFilterColorBRunnable(BeatGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.findViewById(R.id.filter_red).setBackgroundColor(activity.filterColors.secondColor);
    }
}
