package app.game.board

import android.view.ViewTreeObserver
import android.widget.GridView
import android.widget.RelativeLayout
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.LevelGameActivity
import app.menu.adapters.CardAdapter

class LevelGridLayoutListener(private val activity: LevelGameActivity) : ViewTreeObserver.OnGlobalLayoutListener
{
	override fun onGlobalLayout ()
	{
		// This layout listener changes the GridView's layout parameters to allow
		// any number of cards to fit in the space desired.
		val obs = activity.findViewById<RelativeLayout>(R.id.card_grid_content).viewTreeObserver
		// This is removed first so that the requestLayout calls below do not trigger the listener
		// again.
		obs.removeOnGlobalLayoutListener(this)
		// Only full rows are counted, so 12 cards over 4 columns gives 3 rows.
		val rows: Int = activity.size / activity.findViewById<GridView>(R.id.card_grid).numColumns

		// Set the gridview height and width to the allowed width and height
		var cardW: Int = activity.findViewById<RelativeLayout>(R.id.card_grid_content).width / activity.findViewById<GridView>(R.id.card_grid).numColumns
		var cardH: Int
		do
		{
			// If the cards overflow the height, make them smaller and retry
			cardH = (cardW + cardW / 2) * rows
			cardW--
		}
		while (cardH >= activity.findViewById<RelativeLayout>(R.id.card_grid_content).height)
		// cardH was computed before the last decrement, so cardW + 1 is the width that fits. The
		// adapter below receives it through cardColumns.
		activity.cardColumns = cardW + 1
		val params = activity.findViewById<GridView>(R.id.card_grid).layoutParams as RelativeLayout.LayoutParams
		// The grid is sized to the cards rather than the container: the card width times the
		// number of columns, with the rows fitted to cardH.
		params.width = activity.cardColumns * activity.findViewById<GridView>(R.id.card_grid).numColumns
		params.height = cardH
		activity.findViewById<GridView>(R.id.card_grid).layoutParams = params
		activity.findViewById<GridView>(R.id.card_grid).requestLayout()
		activity.findViewById<RelativeLayout>(R.id.card_grid_content).requestLayout()

		// Creating the adapter containing the cards
		activity.findViewById<GridView>(R.id.card_grid).adapter = CardAdapter(activity, activity.buildCardDeck(), activity.intent.getStringExtra("cards"), activity.cardColumns, 0, 16)
	}
}
