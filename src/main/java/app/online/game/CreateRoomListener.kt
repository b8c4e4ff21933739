/*
 * Reacts to a room-creation event by showing the room code and requesting that room's data. For
 * each JSONObject, the code is written to the searching overlay on the UI thread, while getRoom is
 * emitted with the object's room field from the calling thread.
 */
package app.online.game

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.GameOnlineActivity
import io.socket.emitter.Emitter
import org.json.JSONObject

class CreateRoomListener(val activity: GameOnlineActivity) : Emitter.Listener {

    override fun call(vararg args: Any?) {

        println("createRoom")

        for (i in args) {
            val obj = i as JSONObject

            // Display generated room code
            activity.runOnUiThread(ShowRoomCodeTask(obj, this))

            // Request room data
            activity.socket?.emit("getRoom",
                JSONObject().apply {
                    // getString throws JSONException if room is absent, and the emit is skipped
                    // entirely when socket is null.
                    put("room", obj.getString("room"))
                }
            )

            println(obj)
        }
    }

    /**
     * Displays generated room code in UI.
     */
    class ShowRoomCodeTask(
        val json: JSONObject,
        val owner: CreateRoomListener
    ) : Runnable {

        override fun run() {

            // An empty code leaves both views untouched; a missing code field throws on the UI
            // thread.
            if (json.getString("code") != "") {

                // Show room code
                owner.activity.findViewById<View>(R.id.searchingPlayers)
                    .findViewById<TextView>(R.id.room_code_text)
                    .text = json.getString("code")

                // Reveal share layout
                owner.activity.findViewById<View>(R.id.searchingPlayers)
                    .findViewById<LinearLayout>(R.id.view_code_share)
                    .visibility = View.VISIBLE
            }
        }
    }
}
