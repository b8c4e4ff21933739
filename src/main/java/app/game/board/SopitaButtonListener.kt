/*
 * Handles the sopita power-up button: disables it, sets sopitaOnCpu, hides the power-up arrows,
 * and schedules a Timer that resets the flag 5000 ms later on the timer's thread.
 */
package app.game.board

import android.view.View
import android.widget.ImageButton
import com.calretro.memorybeats.activities.games.GameVsCPUActivity
import java.util.Timer
import java.util.TimerTask

class SopitaButtonListener(private val activity: GameVsCPUActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.disableButton(v as ImageButton)
        activity.sopitaOnCpu = true
        activity.hidePowerUpArrows()
        Timer().schedule(object : TimerTask() {
            override fun run() {
                activity.sopitaOnCpu = false
            }
        }, 5000)
    }
}
