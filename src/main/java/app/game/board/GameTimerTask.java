package app.game.board;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.GameScores;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.LevelGameActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.TimerTask;

/**
 * If the setting view is hidden, we advance the time.
 */
public final class GameTimerTask extends TimerTask {
	public final LevelGameActivity activity;

	public GameTimerTask(LevelGameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each run adds a fixed 1000 ms rather than measuring real time, so this must be scheduled
	 * once per second.
	 */
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public final void run() {
				// only advance if the settings view is not being shown
				View settingsSection = activity.findViewById(R.id.settings_view);
				// Time stops while settings are open, but the label and stars are still refreshed.
				if(settingsSection.getVisibility() == View.GONE)
					activity.elapsedMillis += 1000;

				// elapsed time is a duration, so format it without the local time zone offset
				SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
				// For example, 75000 ms shows as 01:15. The mm field holds only minutes, so
				// 3600000 ms shows as 00:00.
				timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				((TextView)activity.findViewById(R.id.text_time)).setText(
					timeFormat.format(new Date(activity.elapsedMillis)).toString()
				);

				int elapsedSeconds = (int)(activity.elapsedMillis/1000);

				// Stars only ever drop. Up to lowScores seconds the image is untouched, up to
				// highScores it shows two stars, and beyond that one.
				if(elapsedSeconds > GameScores.lowScores[activity.levelIndex]) {
					if(elapsedSeconds > GameScores.lowScores[activity.levelIndex] && elapsedSeconds <= GameScores.highScores[activity.levelIndex])
						((ImageView)activity.findViewById(R.id.star_game_play)).setImageResource(R.drawable.stars_2);
					else if(elapsedSeconds > GameScores.highScores[activity.levelIndex]) {
						((ImageView)activity.findViewById(R.id.star_game_play)).setImageResource(R.drawable.stars_1);
					}
				}
			}
		});
	}
}
