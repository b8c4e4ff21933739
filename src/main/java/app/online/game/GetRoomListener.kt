/*
 * Handles a room snapshot from the socket, once for each JSON argument. It reads the game list,
 * the "cards" deck key and the share code, and posts a RoomStartTask to the UI thread. It then
 * registers every user in the room's maps with a zero score and a colour, and posts a
 * RoomJoinTask. Both tasks read and change the shared OnlineGameUi state filled here.
 */
package app.online.game

import androidx.core.content.ContextCompat
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.GameOnlineActivity
import app.network.socket.SocketListener
import org.json.JSONObject

class GetRoomListener(
  val room: OnlineGameUi,
  val activity: GameOnlineActivity
) : SocketListener {

  override fun call(vararg args: Any) {
    println("getRoom")
    // Reset on every call, before any argument is read.
    room.gameOver = false
    for (arg in args) {
      val obj = arg as JSONObject

      val usersData = obj.getJSONArray("toReturn")
      val game = obj.getJSONArray("game")
      val cards = obj.getString("cards")
      val code = obj.getString("code")

      val list = ArrayList<String>()
      for (i in 0 until game.length()) {
        list.add(game.getString(i))
      }

      // The "cards" value is stored as roomCode. It is set before the start task is posted, which
      // then reads it to pick the music and background.
      room.roomCode = cards

      activity.runOnUiThread(RoomStartTask(code, list, this))
      println(usersData)

      // Keyed by id, so a duplicate id keeps only its last entry.
      val userMap = HashMap<String, JSONObject>()
      val length = usersData.length()
      for (i in 0 until length) {
        userMap[usersData.getJSONObject(i).getString("id")] = usersData.getJSONObject(i)
      }
      var index = 0
      // toMap builds a LinkedHashMap, so the sorted username order survives into the colour loop
      // below.
      val sortedUsersData = userMap.toList().sortedWith(PlayerNameComparator()).toMap()

      // Player colours are assigned in username order
      for ((_, user) in sortedUsersData) {
        room.usersData[user.getString("id")] = user
        room.scores[user.getString("id")] = 0
        // Index 0 gets p1, 1 gets p4, 2 gets p3, 3 gets p2, and a fifth or later player falls back
        // to p1.
        val color = when (index) {
          0 -> ContextCompat.getColor(activity, R.color.p1)
          1 -> ContextCompat.getColor(activity, R.color.p4)
          2 -> ContextCompat.getColor(activity, R.color.p3)
          3 -> ContextCompat.getColor(activity, R.color.p2)
          else -> ContextCompat.getColor(activity, R.color.p1)
        }
        room.itemColors[user.getString("id")] = color
        index++
      }

      // Posted only after usersData, scores and itemColors are filled for this argument, so the
      // redraw sees every user.
      activity.runOnUiThread(RoomJoinTask(usersData, this))
    }
  }
}
