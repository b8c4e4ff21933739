package app.game.board;

import android.view.View;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.LevelGameActivity;

/**
 * Sets the background of the red filter to color B of the background options.
 */
public final class FilterColorBUpdater implements Runnable {
	public final LevelGameActivity activity;

	public FilterColorBUpdater(LevelGameActivity activity) {
		this.activity = activity;
	}

	/**
	 * backgroundOptions must be set before this runs. FilterColorAUpdater writes the same view.
	 */
	public final void run() {
		
		View filter = activity.findViewById(R.id.filter_red);
		filter.setBackgroundColor(activity.filterColors.secondColor);
	}
}
