/*
 * Performs one UI-thread step of a countdown: it lowers the shared counter, shows it, and ends the
 * countdown at zero.
 */
package app.card.flip;

import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretro.memorybeats.R;

import java.util.TimerTask;

public final class CountdownTick implements Runnable {
    public final TimerTask task;

    public final CountdownTask countdownTask;

    public CountdownTick(TimerTask timerTask, CountdownTask countdownTask) {
        this.task = timerTask;
        this.countdownTask = countdownTask;
    }

    public final void run() {
        // The counter is decremented before it is shown, so a counter starting at 3 shows 2, 1, 0
        // and finishes on the third tick.
        this.countdownTask.countdown.element--;
        TextView textView = (TextView) this.countdownTask.activity.findViewById(R.id.countdown_tv);
        textView.setText(String.valueOf(this.countdownTask.countdown.element));
        // At zero it hides the overlay and the number (visibility 8 is GONE), runs onFinish,
        // re-enables the card grid, and cancels the timer task so no further ticks arrive.
        if (this.countdownTask.countdown.element == 0) {
            RelativeLayout relativeLayout = (RelativeLayout) this.countdownTask.activity.findViewById(R.id.countdown_content);
            relativeLayout.setVisibility(8);
            TextView textView2 = (TextView) this.countdownTask.activity.findViewById(R.id.countdown_tv);
            textView2.setVisibility(8);
            this.countdownTask.onFinish.run();
            GridView gridView = (GridView) this.countdownTask.activity.findViewById(R.id.card_grid);
            gridView.setEnabled(true);
            this.task.cancel();
        }
    }
}
