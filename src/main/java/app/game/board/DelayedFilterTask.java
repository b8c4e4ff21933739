/*
 * Runs the CPU player's turn from a Timer, skipping it while the game is paused. The timer thread
 * checks isPaused first, then moves cpuTurnRunnable onto the UI thread. A pause that comes after
 * the check still lets that turn run.
 */
package app.game.board;

import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

import java.util.TimerTask;

public final class DelayedFilterTask extends TimerTask {
    public final GameVsCPUActivity activity;

    @Override
    public void run() {
        GameVsCPUActivity current = this.activity;
        // The check reads isPaused on the timer thread, so a paused game drops this turn rather
        // than putting it off.
        if (!current.isPaused) {
            current.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    DelayedFilterTask.this.activity.cpuTurnRunnable.run();
                }
            });
        }

    }

    public DelayedFilterTask(GameVsCPUActivity activity) {
        this.activity = activity;
    }
}
