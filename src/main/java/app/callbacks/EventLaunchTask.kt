/*
 * Launches the event game once the config is loaded: the background music service is sent a PAUSE
 * intent and then stopped, and the layer view's circle animation is given a callback that builds
 * the game intent from the config's "gameEvent" list.
 */
package app.callbacks

import android.content.Intent
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.EventGameActivity
import com.calretro.memorybeats.components.RevealBeat
import com.calretro.memorybeats.music.MusicBackground
import com.parse.ParseConfig

class EventLaunchTask(private val host: ConfigLoadCallback, private val config: ParseConfig) : Runnable {

    override fun run() {
        val context = host.activity

        val i = Intent(context, MusicBackground::class.java)
        i.action = "PAUSE"
        context.startService(i)
        context.stopService(Intent(context, MusicBackground::class.java))

        val layer = host.activity.findViewById<RevealBeat>(R.id.layer)
        layer.animateCircle(object : Runnable {
            override fun run() {
                val gameList: List<String> = config.getList("gameEvent")
                val secondIntent = Intent(host.activity, EventGameActivity::class.java)
                secondIntent.putExtra("game", gameList.toTypedArray())
                // The board shape follows the card count, e.g. 12 cards give "3x4" and 48 give
                // "6x8"; any count not listed, an empty list included, falls back to "2x3".
                secondIntent.putExtra(
                    "size", when (gameList.size) {
                        6 -> "2x3"
                        12 -> "3x4"
                        16 -> "4x4"
                        20 -> "4x5"
                        24 -> "4x6"
                        30 -> "5x6"
                        36 -> "6x6"
                        48 -> "6x8"
                        64 -> "8x8"
                        72 -> "8x9"
                        else -> "2x3"
                    }
                )
                secondIntent.putExtra("cards", "fut")
                host.activity.startActivity(secondIntent)
            }
        })
    }
}
