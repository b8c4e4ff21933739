package app.game.board;

import android.view.View;
import android.widget.TextView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.EventGameActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.TimerTask;

/**
 * TimerTask that ticks the elapsed-time display.
 * <p>
 * Increments {@link EventGameActivity#elapsedTime} by 50 ms on each tick
 * (only while settings are closed and the game is not finished) and formats
 * the value as a "mm:ss.SSS" string displayed in {@code text_time}.
 */
public final class ElapsedTimeTask extends TimerTask {

    /** Activity whose elapsed time is measured. */
    public final EventGameActivity activity;

    /**
     * @param activity The event game activity.
     */
    public ElapsedTimeTask(EventGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Record wall-clock timestamp and advance elapsed time if not settings-open
        activity.savedTime = System.currentTimeMillis();
        // savedTime is written on the timer thread, before the UI update is posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                View settingsView = ElapsedTimeTask.this.activity.findViewById(R.id.settings_view);
                // Only tick while settings are hidden (game active)
                if (settingsView.getVisibility() == 8 && !ElapsedTimeTask.this.activity.isFinished) {
                    // 8 is View.GONE. Time advances only while settings are hidden and the game is
                    // unfinished, by a fixed 50 ms per run. It matches real time only if the task
                    // is scheduled every 50 ms.
                    ElapsedTimeTask.this.activity.elapsedTime += (long) 50;
                }
                // Update the elapsed time label
                TextView timeLabel = ElapsedTimeTask.this.activity.findViewById(R.id.text_time);
                // For example, elapsedTime 75 250 shows "01:15.250".
                SimpleDateFormat format = new SimpleDateFormat("mm:ss.SSS");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formatted = format.format(new Date(ElapsedTimeTask.this.activity.elapsedTime));
                timeLabel.setText(formatted);
            }
        });
    }
}
