package app.menu.adapters

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.LevelGameActivity
import com.calretro.memorybeats.components.RevealBeat
import com.calretro.memorybeats.music.MusicBackground
import com.calretro.memorybeats.music.SoundEffectsBackground
import app.util.ServiceLauncher

/**
 * Click listener for a Level button (not VS CPU) which determines actions if a button is
 * pressed to start a game
 *
 * @param board adapter that holds the list of levels
 * @param level holder of the level which a button is being pressed
 * @param position position of the level which a button is being pressed
 */
internal class LevelGameClickListener(
    private val board: LevelAdapter,
    private val level: LevelAdapter.LevelHolder,
    private val position: Int
) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        // Clicks are ignored while the reveal animation is already running.
        if (board.activity.findViewById<RevealBeat>(R.id.layer).animating)
            return
        // LevelAdapter.sReady is shared by every level listener and is never cleared here, so only
        // the first click starts a game.
        if (LevelAdapter.sReady)
            return

        LevelAdapter.sReady = true

        level.cardBackground.setImageResource(R.drawable.level_card_off)

        val context = board.activity
        // PAUSE is sent to the music service before it is stopped.
        context.startService(Intent(context, MusicBackground::class.java).apply { action = "PAUSE" })
        context.stopService(Intent(context, MusicBackground::class.java))

        val temp = board.activity.findViewById<RevealBeat>(R.id.layer)

        // The radio choice and level key are read when the callback runs, not at click time.
        temp.animateCircle({
            val activity = board.activity
            val intent = Intent(board.activity, LevelGameActivity::class.java)
            intent.putExtra("size", board.levels.get(position).size)

            val group = board.activity.findViewById<RadioGroup>(R.id.radioGCards)
            val radioId = board.activity.findViewById<RadioGroup>(R.id.radioGCards).checkedRadioButtonId
            // With no button checked the id is -1, the lookup returns null and this cast throws.
            val radioButton = group.findViewById<View>(radioId) as RadioButton

            intent.putExtra("cards", radioButton.tag as String)
            intent.putExtra("arrayPosition", position)
            activity.startActivity(intent)
        })

        // The click sound starts immediately, without waiting for the animation.
        ServiceLauncher.startWithAction(board.activity.applicationContext, SoundEffectsBackground::class.java, "PLAY_NORMAL")
    }
}
