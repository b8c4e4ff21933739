package app.game.board;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.EventGameActivity;

/**
 * Runnable that tints the red filter overlay with the second filter colour.
 */
public final class FilterRedTwoTask implements Runnable {

    /** Activity whose red filter overlay is updated. */
    public final EventGameActivity activity;

    /**
     * @param activity The event game activity containing the filter view.
     */
    public FilterRedTwoTask(EventGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // This uses the same overlay view as FilterRedOneTask, so whichever task runs last sets
        // the visible tint.
        View filterRed = activity.findViewById(R.id.filter_red);
        // Set filter to the level-2 colour
        filterRed.setBackgroundColor(ContextCompat.getColor(activity, R.color.filter_fut_2));
    }
}
