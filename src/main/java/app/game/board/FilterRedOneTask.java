package app.game.board;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.EventGameActivity;

/**
 * Runnable that tints the red filter overlay with the first filter colour.
 */
public final class FilterRedOneTask implements Runnable {

    /** Activity whose red filter overlay is updated. */
    public final EventGameActivity activity;

    /**
     * @param activity The event game activity containing the filter view.
     */
    public FilterRedOneTask(EventGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // This uses the same overlay view as FilterRedTwoTask; only the colour resource differs.
        View filterRed = activity.findViewById(R.id.filter_red);
        // Set filter to the level-1 colour
        filterRed.setBackgroundColor(ContextCompat.getColor(activity, R.color.filter_fut_1));
    }
}
