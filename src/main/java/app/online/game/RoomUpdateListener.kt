/*
 * Receives room update events from the socket. For each JSON argument it reads "userid" and posts
 * a PlayerOfflineTask for that user to the UI thread.
 */
package app.online.game

import com.calretro.memorybeats.activities.games.GameOnlineActivity
import app.network.socket.SocketListener
import org.json.JSONObject

class RoomUpdateListener(val room: OnlineGameUi, val activity: GameOnlineActivity) :
  SocketListener {

  override fun call(vararg args: Any) {
    println("Update")
    for (arg in args) {
      val obj = arg as JSONObject

      val userId = obj.getString("userid")

      println("${obj}")

      activity.runOnUiThread(PlayerOfflineTask(userId, this))
    }
  }
}
