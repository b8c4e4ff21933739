/*
 * Freezes the CPU game board for five seconds. It fades the freeze overlay in over a second, plays
 * the shuffle sound and disables the card grid. A Timer then posts back to the UI thread to
 * re-enable the grid, fade the overlay out over a second and clear CpuAnimationFlags.frozen.
 */
package app.online.game;

import android.view.ViewPropertyAnimator;
import android.widget.GridView;
import android.widget.ImageView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

import java.util.Timer;
import java.util.TimerTask;

public final class FreezeScreenTask implements Runnable {
    public final GameVsCPUActivity activity;

    public FreezeScreenTask(final GameVsCPUActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        // Asks for alpha 0 with no duration before the 1000 ms request for alpha 1.
        final ViewPropertyAnimator animate = ((ImageView) this.activity.findViewById(R.id.freeze_screen)).animate().alpha(0.0f);
        animate.setDuration(0L);
        final ViewPropertyAnimator animate2 = ((ImageView) this.activity.findViewById(R.id.freeze_screen)).animate().alpha(1.0f);
        animate2.setDuration(1000L);
        this.activity.playSound(this.activity.soundShuffle, 1.0f);
        final GridView view = this.activity.findViewById(R.id.card_grid);
        // The grid stays disabled until the timer callback re-enables it 5000 ms later.
        view.setEnabled(false);
        new Timer().schedule(new TimerTask() {
            @Override
            public final void run() {
                // Timer callbacks run off the UI thread, so the view changes are posted to it.
                FreezeScreenTask.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        final GridView view = FreezeScreenTask.this.activity.findViewById(R.id.card_grid);
                        view.setEnabled(true);
                        final ViewPropertyAnimator animate = ((ImageView) FreezeScreenTask.this.activity.findViewById(R.id.freeze_screen)).animate().alpha(0.0f);
                        animate.setDuration(1000L);
                        // This task never sets frozen itself; CpuInkSplashTask is the code shown
                        // that sets it.
                        CpuAnimationFlags.frozen = false;
                    }
                });
            }
        }, 5000L);
    }
}
