/*
 * Rebuilds the activity's room list from a socket event and tells the rooms RecyclerView to
 * redraw.
 */
package app.room.online

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.menu.adapters.RoomAdapter
import io.socket.emitter.Emitter
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.modes.SelectRoomActivity
import org.json.JSONArray

class RoomListCallback(private val activity: SelectRoomActivity) : Emitter.Listener {
    override fun call(vararg result: Any?) {
        // The list is rebuilt on the UI thread, where the adapter reads it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread { call(*result) }
            return
        }
        activity.rooms.clear()
        // A placeholder item with zero counts and "0" strings always sits at index 0, ahead of the
        // server's rooms.
        activity.rooms.add(RoomAdapter.RoomItem(0, 0, "0", "0"))

        result.forEach {
            // Every event argument must be a JSONArray whose objects carry limit, players, size
            // and key, or the cast or JSON reads throw.
            val array = it as JSONArray

            for (i in 0 until array.length()) {
                val room = array.getJSONObject(i)
                activity.rooms.add(RoomAdapter.RoomItem(room.getInt("limit"), room.getInt("players"), room.getString("size"), room.getString("key")))
            }
        }
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                activity.findViewById<RecyclerView>(R.id.recycler_rooms).adapter?.notifyDataSetChanged()
            }
        })
    }
}
