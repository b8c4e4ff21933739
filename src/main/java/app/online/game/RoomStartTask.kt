/*
 * Runs on the UI thread to build the board from a room snapshot. It shows the share code and
 * starts the game. The first time it runs it begins the deck's music track. It then applies the
 * deck background and registers a layout listener that lays out the card grid from the game list.
 * Once the room is past searching for players, it counts this start in turnCount and hides the
 * overlay when every player is counted.
 */
package app.online.game

import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.UiHelper
import app.audio.MusicController
import app.game.board.OnlineGridLayoutListener
import com.calretro.memorybeats.R

class RoomStartTask(
  private val code: String,
  private val games: ArrayList<String>,
  private val listener: GetRoomListener
) : Runnable {
  override fun run() {
    val activity = listener.activity

    // The share view is only made visible when a code came back. The code text is set either way.
    if (code != "") {
      val viewCode = activity.findViewById<LinearLayout>(R.id.view_code_share)
      viewCode.visibility = View.VISIBLE
    }

    activity.findViewById<TextView>(R.id.room_code_text).text = code

    val game = games.toTypedArray()
    val gameCode = listener.room.roomCode

    activity.startGame()

    // isConnected stops repeated snapshots from restarting the music. For example, "fut" picks the
    // future track, and any unknown deck key gets the main theme.
    if (!activity.isConnected) {
      activity.isConnected = true
      val songResource =
        when (gameCode) {
          "beach" -> R.raw.dj_tano_reggaeton_beach
          "fut" -> R.raw.dj_tano_techno_future
          "med" -> R.raw.dj_tano_classical_medieval
          else -> R.raw.dj_tano_memory_beats_main_theme_03
        }
      activity.isConnected = true

      activity.musicControl = MusicController()
      activity.musicControl.startMusicTrack(activity, activity, songResource)

      // Throws if preferences is null. The "music" setting defaults to true, so the track is only
      // muted when it was explicitly turned off.
      val preferences = activity.preferences!!
      if (!preferences.getBoolean("music", true)) activity.musicControl.mute()
    }

    val backIV = activity.findViewById<ImageView>(R.id.start_background)

    UiHelper.applyDeckBackground(activity, gameCode, backIV, activity.gridState)

    val container = activity.findViewById<RelativeLayout>(R.id.card_grid_container)

    // The grid is filled by OnlineGridLayoutListener when the container's layout pass fires, using
    // the game list and deck key.
    container.viewTreeObserver.addOnGlobalLayoutListener(
            OnlineGridLayoutListener(activity, game, gameCode)
    )

    activity.findViewById<GridView>(R.id.card_grid).visibility = View.VISIBLE

    val searching = activity.findViewById<View>(R.id.searchingPlayers).findViewById<TextView>(R.id.text)

    // Example: playerCount 2 and turnCount goes from 1 to 2, so 2 >= 2 and the overlay is hidden.
    // While the text still says searching players, turnCount is not advanced.
    if (searching.text.toString() != activity.getString(R.string.searching_players)) {
      listener.room.turnCount++
      if (listener.room.turnCount >= activity.playerCount) {
        activity.isSearching = false
        activity.findViewById<View>(R.id.searchingPlayers).visibility =
          View.GONE
      }
    }
  }
}
