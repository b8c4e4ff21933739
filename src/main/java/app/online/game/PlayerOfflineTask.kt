/*
 * Runs on the UI thread when a user goes offline. It lowers playerCount and marks the user's item
 * as offline. While the room is still searching for players, it also drops the user from every
 * room map and redraws the list. It then compares turnCount with the new count and checks the
 * overlay text to decide whether to hide the searching overlay before showing the win view.
 */
package app.online.game

import android.view.View
import android.widget.TextView
import com.calretro.memorybeats.R

class PlayerOfflineTask(private val userId: String, private val listener: RoomUpdateListener) :
  Runnable {
  override fun run() {
    val activity = listener.activity
    // Decremented first, so the turnCount checks below use the count without this player.
    activity.playerCount--

    val item: View? = listener.room.itemViews[userId]
    item?.findViewById<TextView>(R.id.score)?.visibility = View.GONE
    item?.findViewById<TextView>(R.id.text_status)?.visibility = View.VISIBLE
    item?.findViewById<TextView>(R.id.text_status)?.text = activity.getString(R.string.offline)

    // Only while the overlay shows the searching-players text is the user removed from all four
    // maps. This keeps the redrawn list from including them.
    if (activity.findViewById<View>(R.id.searchingPlayers).visibility == View.VISIBLE &&
      activity.findViewById<View>(R.id.searchingPlayers).findViewById<TextView>(R.id.text).text.toString() ==
      activity.getString(R.string.searching_players)
    ) {
      listener.room.usersData.remove(userId)
      listener.room.scores.remove(userId)
      listener.room.itemColors.remove(userId)
      listener.room.itemViews.remove(userId)
      listener.room.updatePlayerItems(activity, false)
      listener.room.showWaitingState(activity, false)
      item?.findViewById<TextView>(R.id.text_status)?.text = activity.getString(R.string.waiting)
    }

    println(" players ${listener.room.turnCount} -> ${activity.playerCount}")
    // Example: turnCount 2 and playerCount falls from 3 to 2 with the overlay hidden. Then 2 >= 2,
    // so the status reads offline, the overlay is hidden and the win view is shown.
    if (listener.room.turnCount >= activity.playerCount &&
      activity.findViewById<View>(R.id.searchingPlayers).visibility != View.VISIBLE
    ) {
      item?.findViewById<TextView>(R.id.text_status)?.text = activity.getString(R.string.offline)
    } else {
      // The searching overlay is only hidden while it still waits for players
      if (listener.room.turnCount < activity.playerCount ||
        activity.findViewById<View>(R.id.searchingPlayers).findViewById<TextView>(R.id.text).text.toString() !=
        activity.getString(R.string.waiting_players)
      ) {
        listener.room.showWinView(activity, item)
        return
      } else {
        item?.findViewById<TextView>(R.id.text_status)?.text = activity.getString(R.string.offline)
      }
    }
    activity.isSearching = false
    activity.findViewById<View>(R.id.searchingPlayers).visibility = View.GONE

    listener.room.showWinView(activity, item)
  }
}
