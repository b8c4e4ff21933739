package app.game.board

import android.widget.GridView
import android.widget.RelativeLayout
import android.view.ViewTreeObserver
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.EventGameActivity
import app.menu.adapters.CardAdapter

class EventGridLayoutListener(private val activity: EventGameActivity) : ViewTreeObserver.OnGlobalLayoutListener
 {
 
 /*
  * This layout listener changes the GridView's layout parameters to allow
  * any number of cards to fit in the space desired.
  */
 override fun onGlobalLayout ()
 {
  // Detach first so this runs only once; the requestLayout calls below would otherwise fire it
  // again.
  activity.findViewById<RelativeLayout>(R.id.card_grid_content).viewTreeObserver.removeOnGlobalLayoutListener(this)

  val rows = activity.cardCount / activity.findViewById<GridView>(R.id.card_grid).numColumns
  var cardW: Int = activity.findViewById<RelativeLayout>(R.id.card_grid_content).width / activity.findViewById<GridView>(R.id.card_grid).numColumns
  var cardH = 0
  do
  {
   // Each card is about 1.5 times as tall as it is wide, so 75 px wide gives 112 px per row. The
   // width shrinks by 1 px until all rows stay below the container height.
   cardH = (cardW + cardW / 2) * rows
   cardW--
  } while (cardH >= activity.findViewById<RelativeLayout>(R.id.card_grid_content).height)
  // The loop decrements once more after the fitting pass, so cardW + 1 is the width that produced
  // cardH.
  activity.cardSetId = cardW + 1
  val layoutParams = activity.findViewById<GridView>(R.id.card_grid).layoutParams as RelativeLayout.LayoutParams
  layoutParams.width = activity.cardSetId * activity.findViewById<GridView>(R.id.card_grid).numColumns
  layoutParams.height = cardH
  activity.findViewById<GridView>(R.id.card_grid).layoutParams = layoutParams
  activity.findViewById<GridView>(R.id.card_grid).requestLayout()
  activity.findViewById<RelativeLayout>(R.id.card_grid_content).requestLayout()
  activity.findViewById<GridView>(R.id.card_grid).adapter = CardAdapter(activity, activity.intent.getSerializableExtra("game") as Array<String>, activity.intent.getStringExtra("cards"), activity.cardSetId, 0, 16)
 }
}
