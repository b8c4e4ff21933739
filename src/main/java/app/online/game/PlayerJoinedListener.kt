/*
 * Counts join events carrying the local roomId in a shared IntRef; reaching playerCount clears
 * isSearching and resets the counter.
 */
package app.online.game

import com.calretro.memorybeats.activities.games.GameOnlineActivity
import io.socket.emitter.Emitter
import org.json.JSONObject
import kotlin.jvm.internal.Ref

class PlayerJoinedListener(
    val activity: GameOnlineActivity,
    val counter: Ref.IntRef
) : Emitter.Listener {

    override fun call(vararg args: Any?) {

        for (i in args) {
            val obj = (i as JSONObject)

            // Only count events carrying the local id
            if (obj.getString("id") != activity.roomId) continue

            counter.element++

            // Stop searching once all players joined
            if (counter.element >= activity.playerCount) {
                // The reset lets counting restart, for example with playerCount 2, after the
                // second matching event brings the counter to 2.
                counter.element = 0
                activity.isSearching = false
            }
        }
    }
}
