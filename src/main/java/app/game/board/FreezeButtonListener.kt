/*
 * Handles the freeze power-up button: disables it, sets freezeOnCpu and hides the power-up arrows;
 * a Timer clears the flag 5000 ms later from its own thread.
 */
package app.game.board

import android.view.View
import android.widget.ImageButton
import com.calretro.memorybeats.activities.games.GameVsCPUActivity
import java.util.Timer
import java.util.TimerTask

class FreezeButtonListener(private val activity: GameVsCPUActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.disableButton(v as ImageButton)
        activity.freezeOnCpu = true
        activity.hidePowerUpArrows()
        Timer().schedule(object : TimerTask() {
            override fun run() {
                activity.freezeOnCpu = false
            }
        }, 5000)
    }
}
