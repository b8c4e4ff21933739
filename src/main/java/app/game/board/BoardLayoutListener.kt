/*
 * Fits the card grid into its container after the first layout pass, when the container has real
 * width and height, then attaches the card adapter. The card width starts as container width over
 * column count and is kept in the activity's adapterMode, which the adapter later receives.
 */
package app.game.board

import android.view.ViewTreeObserver
import android.widget.GridView
import android.widget.RelativeLayout
import app.menu.adapters.CardAdapter
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.BeatGameActivity

class BoardLayoutListener(private val activity: BeatGameActivity) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Setting layout params and requesting layout below cause further layout passes, so the
        // listener unregisters first to run only once.
        activity.findViewById<RelativeLayout>(R.id.card_grid_content).viewTreeObserver.removeOnGlobalLayoutListener(this)

        val totalCards = activity.cardCount
        val rows = totalCards / activity.findViewById<GridView>(R.id.card_grid).numColumns
        activity.adapterMode = activity.findViewById<RelativeLayout>(R.id.card_grid_content).width / activity.findViewById<GridView>(R.id.card_grid).numColumns

        // Shrink the card width until the grid fits the container height
        var height = 0
        while(true) {
            // Card height is width plus half of it: width 100 and 4 rows give 600, which against a
            // 600-high container shrinks width to 99 and height to 592.
            height = (activity.adapterMode + activity.adapterMode / 2) * rows
            if (height >= activity.findViewById<RelativeLayout>(R.id.card_grid_content).height)
                activity.adapterMode--
            else
                break
        }

        val params = activity.findViewById<GridView>(R.id.card_grid).layoutParams as RelativeLayout.LayoutParams
        params.width = activity.findViewById<GridView>(R.id.card_grid).numColumns * activity.adapterMode
        params.height = height

        activity.findViewById<GridView>(R.id.card_grid).layoutParams = params
        activity.findViewById<GridView>(R.id.card_grid).requestLayout()
        activity.findViewById<RelativeLayout>(R.id.card_grid_content).requestLayout()

        activity.findViewById<GridView>(R.id.card_grid).adapter = CardAdapter(activity, activity.createShuffledDeck(), activity.intent.getStringExtra("cards"), activity.adapterMode, 0, 16)
    }
}
