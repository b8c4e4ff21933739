package app.online.game

import android.os.Handler
import android.os.Looper
import com.calretro.memorybeats.activities.games.GameOnlineActivity
import io.socket.emitter.Emitter

class TurnDelayListener(
    val state: OnlineGameUi,
    val activity: GameOnlineActivity
) : Emitter.Listener {

    /**
     * The server arguments reach TurnEndTask unchanged, which runs 1500 ms later on the main
     * looper.
     */
    override fun call(vararg args: Any?) {

        // Lock turn until animations finish
        activity.turnLocked = true

        // Delay before resetting the board and parsing the new values
        Handler(Looper.getMainLooper()).postDelayed(
            TurnEndTask(this, args),
            1500L
        )
    }
}
