/*
 * Restores the overlay in one step, reading gridState.firstColor only when run, so changes made to
 * gridState before then are used. The caller chooses the thread, and Android views should only be
 * touched on the UI thread.
 */
package app.game.board;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

/**
 * Sets the filter_red overlay back to gridState.firstColor, undoing FilterColorOnTask.
 */
public final class FilterColorOffTask implements Runnable {
    public final GameOnlineActivity activity;

    @Override
    public final void run() {
        this.activity.findViewCached(R.id.filter_red).setBackgroundColor(activity.gridState.firstColor);
    }

    public FilterColorOffTask(GameOnlineActivity activity) {
        this.activity = activity;
    }
}
