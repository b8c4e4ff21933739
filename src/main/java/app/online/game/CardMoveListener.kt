/*
 * Applies card moves broadcast by the server to the online grid. Each JSONObject argument is
 * either a continue signal, handed to ContinuedRunnable, a special negative value that triggers
 * one of three effect runnables for other players, or a card position. Positions are paired per
 * player id through state.firstMoves. A move without isPair records the first card, and a move
 * with isPair compares against that record and then emits continue with the player id. UI work is
 * posted with runOnUiThread because call may run off the main thread.
 */
package app.online.game

import android.widget.GridView
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.GameOnlineActivity
import app.card.flip.CardView
import io.socket.emitter.Emitter
import org.json.JSONObject
import java.util.Timer

/**
 * Handles card move events received from the server.
 */
class CardMoveListener(
    @JvmField
    val state: OnlineGameUi,
    @JvmField
    val activity: GameOnlineActivity
) : Emitter.Listener {

    override fun call(vararg args: Any?) {

        for (i in args) {

            // Each argument must be a JSONObject; any other type throws ClassCastException and
            // stops the remaining arguments.
            val obj = i as JSONObject

            // Continue signal from the server
            if (obj.optBoolean("continue", false)) {
                activity.runOnUiThread(ContinuedRunnable(state, obj, activity))
                // break leaves the for loop, so arguments after a continue signal are not
                // processed.
                break
            }

            val isPair = obj.optBoolean("isPair", false)
            val json = obj.getJSONObject("msg")

            println(json.toString())

            val id = json.getString("id")

            val gridview = activity.findViewById<GridView>(R.id.card_grid)
            // val must parse as an Int or toInt throws. A value outside the grid, such as the
            // negative command values, makes getChildAt return null, hence the nullable cast.
            val view = gridview.getChildAt(json.getString("val").toInt()) as CardView?

            // Special command cards
            when (json.getString("val").toInt()) {

                -5 -> {
                    // Effects are skipped when the move carries the local roomId, and in each
                    // command case break ends processing of this event.
                    if (id != activity.roomId) {
                        activity.runOnUiThread(OnlineInkSplashTask(activity))
                    }
                    break
                }

                -6 -> {
                    if (id != activity.roomId) {
                        activity.runOnUiThread(FreezeRunnable(activity))
                    }
                    break
                }

                -8 -> {
                    if (id != activity.roomId) {
                        activity.runOnUiThread(SopitaRunnable(activity))
                    }
                    break
                }
            }

            println("count " + json.getInt("count"))

            // Initialize player state if needed
            if (!state.firstMoves.containsKey(id)) {
                // The id is registered with no stored first card, so the map gains a key for each
                // player that moves; ClearShowTextTask later nulls these values.
                state.firstMoves[id] = null
            }

            activity.runOnUiThread(
                ShowCardTask(
                    0,
                    view,
                    id,
                    this
                )
            )

            // -----------------------
            // FIRST CARD OF TURN
            // -----------------------
            if (!isPair) {

                // Local player sound
                if (id == activity.roomId) {
                    activity.playSound(activity.splashSoundId)
                }

                // Store first selected card for this player
                state.firstMoves[id] = view

                view?.showText = true
                activity.isSearching = false
            }

            // -----------------------
            // SECOND CARD OF TURN
            // -----------------------
            else {

                // Local player sound
                if (id == activity.roomId) {
                    activity.playSound(activity.freezeSoundId)
                }

                view?.showText = true

                // Match success
                if (state.firstMoves[id]?.text == view?.text) {

                    activity.runOnUiThread(
                        ShowCardTask(
                            1,
                            id,
                            view,
                            this
                        )
                    )

                }
                // Match fail
                else {

                    val scheduler = Timer()
                    scheduler.schedule(
                        ColorResetTask(
                            state.firstMoves[id],
                            view,
                            this
                        ),
                        400L
                    )
                    // The entry is cleared right after scheduling, but ColorResetTask already
                    // holds the first card, so the reset 400 ms later still reaches both views.
                    state.firstMoves[id] = null
                }

                // Notify server turn continues
                activity.socket?.run {

                    val sendData = JSONObject()
                    sendData.put("id", id)

                    // This is sent after every second card, whether or not it matched, and only
                    // when a socket exists.
                    emit("continue", sendData)
                }

                activity.isSearching = false
            }
        }
    }
}
