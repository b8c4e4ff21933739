/*
 * Runs on the UI thread after a room snapshot. When the user count equals the "players" intent
 * extra (0 if absent), it shows the starting text. One second later it enables ping, clears
 * isSearching and hides the overlay. On every run it records playerCount and redraws the player
 * items.
 */
package app.online.game

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.calretro.memorybeats.R
import org.json.JSONArray

class RoomJoinTask(private val users: JSONArray, private val listener: GetRoomListener) :
  Runnable {
  override fun run() {
    val activity = listener.activity
    if (
      users.length() ==
        activity.intent.getIntExtra("players", 0)
    ) {
      println("join ${users.length()} -> ${activity.intent.getIntExtra("players", 0)}")
      println("join $users")
      val searching = activity.findViewById<View>(R.id.searchingPlayers)
      searching
        .findViewById<TextView>(R.id.text)
        .text = activity.getString(R.string.starting)

      Handler(Looper.getMainLooper()).postDelayed({
        activity.pingEnabled = true
        activity.isSearching = false
        activity.findViewById<View>(R.id.searchingPlayers).visibility =
          View.GONE
      }, 1000L)
    }
    // Set whether or not the room is full, so later offline updates decrement from the snapshot's
    // size.
    activity.playerCount = users.length()

    listener.room.updatePlayerItems(activity)

    listener.room.showWaitingState(activity, false)
  }
}
