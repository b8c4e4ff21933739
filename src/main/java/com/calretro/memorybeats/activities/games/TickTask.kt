package com.calretro.memorybeats.activities.games

import app.game.board.VsCpuFilterColorBRunnable
import java.util.Timer
import java.util.TimerTask

class TickTask internal constructor(val activity: GameVsCPUActivity, val duration: Long) :
    TimerTask() {
    override fun run() {
        // The repaint is posted to the UI thread, while the counter below is updated on the timer
        // thread.
        activity.runOnUiThread(VsCpuFilterColorBRunnable(activity))
        activity.beatCount++
        val beatCount = activity.beatCount
        // Every 26 ticks the counter restarts and a reset is scheduled shortly after.
        if (beatCount == 26) {
            activity.beatCount = 0
            // The 26th tick sets the count back to 0, and a new Timer fires ResetTask 14 ms later.
            Timer().schedule(ResetTask(this), 14)
        }
    }

}
