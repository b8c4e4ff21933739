/*
 * Sizes the card grid of the versus-CPU board once its container has been laid out, then attaches
 * a CardAdapter built from a shuffled deck and the final card size. The width per card, kept in
 * the activity's cardSize, begins as container width over column count.
 */
package app.game.board

import android.view.ViewTreeObserver
import android.widget.GridView
import android.widget.RelativeLayout
import app.menu.adapters.CardAdapter
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.GameVsCPUActivity

class GameVsCpuLayoutListener(private val activity: GameVsCPUActivity) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first because the layout changes made below trigger more global layout passes.
        activity.findViewById<RelativeLayout>(R.id.card_grid_container).viewTreeObserver.removeOnGlobalLayoutListener(this)

        val totalCards = activity.totalCards
        val rows = totalCards / activity.findViewById<GridView>(R.id.card_grid).numColumns
        activity.cardSize = activity.findViewById<RelativeLayout>(R.id.card_grid_container).width / activity.findViewById<GridView>(R.id.card_grid).numColumns

        // Shrink the card width until the grid fits the container height
        var height = 0
        while(true) {
            // With cardSize 81 and 5 rows the height is (81 + 40) * 5 = 605; the loop keeps
            // decrementing cardSize until this falls below the container height.
            height = (activity.cardSize + activity.cardSize / 2) * rows
            if (height >= activity.findViewById<RelativeLayout>(R.id.card_grid_container).height)
                activity.cardSize--
            else
                break
        }

        val params = activity.findViewById<GridView>(R.id.card_grid).layoutParams as RelativeLayout.LayoutParams
        params.width = activity.findViewById<GridView>(R.id.card_grid).numColumns * activity.cardSize
        params.height = height

        activity.findViewById<GridView>(R.id.card_grid).layoutParams = params
        activity.findViewById<GridView>(R.id.card_grid).requestLayout()
        activity.findViewById<RelativeLayout>(R.id.card_grid_container).requestLayout()

        activity.findViewById<GridView>(R.id.card_grid).adapter = CardAdapter(activity, activity.buildShuffledDeck(), activity.intent.getStringExtra("cards"), activity.cardSize)
    }
}
