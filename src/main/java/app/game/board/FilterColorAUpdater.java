package app.game.board;

import android.view.View;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.LevelGameActivity;

/**
 * Sets the background of the red filter to color A of the background options.
 */
public final class FilterColorAUpdater implements Runnable {
	public final LevelGameActivity activity;

	public FilterColorAUpdater(LevelGameActivity activity) {
		this.activity = activity;
	}

	/**
	 * set color A
	 */
	public final void run() {
		
		// Whichever of the A and B updaters runs last decides the color, so alternating them
		// switches the filter.
		View filter = activity.findViewById(R.id.filter_red);
		filter.setBackgroundColor(activity.filterColors.firstColor);
	}
}
