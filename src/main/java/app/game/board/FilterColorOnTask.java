/*
 * Applies the highlight in one step and reads gridState.secondColor only when run, so the latest
 * colour is used. Android views should only be changed from the UI thread, so callers post this
 * task there.
 */
package app.game.board;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

/**
 * Colors the filter_red overlay with gridState.secondColor; FilterColorOffTask undoes it.
 */
public final class FilterColorOnTask implements Runnable {
    public final GameOnlineActivity activity;

    @Override
    public final void run() {
        this.activity.findViewCached(R.id.filter_red).setBackgroundColor(activity.gridState.secondColor);
    }

    public FilterColorOnTask(GameOnlineActivity activity) {
        this.activity = activity;
    }
}
