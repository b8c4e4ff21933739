package app.menu.adapters

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.GameVsCPUActivity
import com.calretro.memorybeats.components.RevealBeat
import com.calretro.memorybeats.music.MusicBackground
import com.calretro.memorybeats.music.SoundEffectsBackground
import app.util.ServiceLauncher
import java.util.Locale

/**
 * Click listener for a Level button which determines actions if a button is
 * pressed to start a game versus the CPU.
 *
 * @param board adapter that holds the list of levels
 * @param level holder of the level which a button is being pressed
 * @param position position of the level which a button is being pressed
 * @param translatedDifficulty difficulty label passed on to the game
 */
internal class VsCpuClickListener(
    private val board: LevelAdapter,
    private val level: LevelAdapter.LevelHolder,
    private val position: Int,
    private val translatedDifficulty: String
) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        // Clicks are ignored while the reveal animation is already running.
        if (board.activity.findViewById<RevealBeat>(R.id.layer).animating)
            return
        // Same shared LevelAdapter.sReady flag as the level listener, so a click on either kind
        // blocks both until it is cleared elsewhere.
        if (LevelAdapter.sReady)
            return

        LevelAdapter.sReady = true

        level.cardBackground.setImageResource(R.drawable.level_card_off)

        val context = board.activity
        // PAUSE is sent to the music service before it is stopped.
        context.startService(Intent(context, MusicBackground::class.java).apply { action = "PAUSE" })
        context.stopService(Intent(context, MusicBackground::class.java))

        val temp = board.activity.findViewById<RevealBeat>(R.id.layer)

        temp.animateCircle({
            val activity = board.activity
            val intent = Intent(board.activity, GameVsCPUActivity::class.java)
            intent.putExtra("size", board.levels.get(position).size)
            val group = board.activity.findViewById<RadioGroup>(R.id.radioGCards)
            val radioId = board.activity.findViewById<RadioGroup>(R.id.radioGCards).checkedRadioButtonId
            // With no button checked the id is -1, the lookup returns null and this cast throws.
            val radioButton = group.findViewById<View>(radioId) as RadioButton

            intent.putExtra("cards", radioButton.tag as String)
            // The third "_"-separated part of the level key is the difficulty
            intent.putExtra("difficult", board.levels.get(position).size.split("_")[2].capitalize(Locale.US))
            // Passed on unchanged, for display.
            intent.putExtra("difficultTrans", translatedDifficulty)
            intent.putExtra("arrayPosition", position)
            activity.startActivity(intent)
        })

        ServiceLauncher.startWithAction(board.activity.applicationContext, SoundEffectsBackground::class.java, "PLAY_NORMAL")
    }
}
