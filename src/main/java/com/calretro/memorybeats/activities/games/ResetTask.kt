package com.calretro.memorybeats.activities.games

import java.util.TimerTask

class ResetTask internal constructor(
    tickTask: TickTask
) : TimerTask() {
    private val tick: TickTask = tickTask
    override fun run() {
        // Stop both running timers before starting again with the same duration.
        tick.activity.animationTimer?.cancel()
        tick.activity.flashTimer?.cancel()
        // A screen destroyed meanwhile gets no new timers.
        if (tick.activity.isDestroyed) return
        // The restart reuses the duration this TickTask was built with.
        tick.activity.onDuration(tick.duration)
    }

}
