package app.game.board;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

/**
 * Paints filter_red with filterColors.firstColor. It touches a view, so it must run on the
 * UI thread.
 */
public final class VsCpuFilterColorARunnable implements java.lang.Runnable {
    public final GameVsCPUActivity activity;

    public VsCpuFilterColorARunnable(GameVsCPUActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.findViewById(R.id.filter_red).setBackgroundColor(activity.filterColors.firstColor);
    }
}
