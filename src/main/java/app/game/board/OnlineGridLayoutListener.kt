package app.game.board

import android.view.ViewTreeObserver
import android.widget.GridView
import android.widget.RelativeLayout
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.GameOnlineActivity
import app.menu.adapters.CardAdapter

class OnlineGridLayoutListener(private val activity: GameOnlineActivity,private val games: Array<String>,val cards: String) : ViewTreeObserver.OnGlobalLayoutListener
{
 override fun onGlobalLayout ()
 {
  // Detach first so the requestLayout calls below cannot make this run again.
  activity.findViewById<RelativeLayout>(R.id.card_grid_container).viewTreeObserver.removeOnGlobalLayoutListener(this)

  val rows = activity.cardCount / activity.findViewById<GridView>(R.id.card_grid).numColumns

  // Set the gridview height and width to the allowed width and height
  var cardW = activity.findViewById<RelativeLayout>(R.id.card_grid_container).width / activity.findViewById<GridView>(R.id.card_grid).numColumns
  var cardH: Int
  do // If the cards overflow the height, make them smaller and retry
  {
   // The integer form of 1.5 times the width gives 112 px per row for a 75 px card. All rows
   // together must stay below the container height.
   cardH = (cardW + cardW / 2) * rows
   cardW--
  } while (cardH >= activity.findViewById<RelativeLayout>(R.id.card_grid_container).height)
  // This undoes the extra decrement, so the stored width matches cardH. cardSize then sizes
  // both the grid and the adapter's cards.
  activity.cardSize = cardW + 1
  val params = activity.findViewById<GridView>(R.id.card_grid).layoutParams as RelativeLayout.LayoutParams
  params.width = activity.cardSize * activity.findViewById<GridView>(R.id.card_grid).numColumns
  params.height = cardH
  activity.findViewById<GridView>(R.id.card_grid).layoutParams = params
  activity.findViewById<GridView>(R.id.card_grid).requestLayout()
  activity.findViewById<RelativeLayout>(R.id.card_grid_container).requestLayout()

  // Creating the adapter containing the cards
  activity.findViewById<GridView>(R.id.card_grid).adapter = CardAdapter(activity, games, cards, activity.cardSize)
 }
}
