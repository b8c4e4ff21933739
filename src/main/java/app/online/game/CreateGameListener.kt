package app.online.game

import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.GameOnlineActivity
import app.menu.adapters.CardAdapter
import io.socket.emitter.Emitter
import org.json.JSONObject

/**
 * Handles server event that creates an online game.
 */
class CreateGameListener(
    val state: OnlineGameUi,
    val activity: GameOnlineActivity
) : Emitter.Listener {

    override fun call(vararg args: Any?) {

        // Reset game-over flag
        state.gameOver = false

        println("createGame")

        for (i in args) {

            // Each argument must be a JSONObject whose "game" string is split like a flat array,
            // e.g. "[3, 1,2]" gives "3","1","2".
            val obj = i as JSONObject

            // Parse server card grid
            val values = obj.getString("game")
                .replace("\\[".toRegex(), "")
                .replace("\\]".toRegex(), "")
                .replace("\\s".toRegex(), "")
                .split(",")
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()

            // Create card adapter
            val adapter = CardAdapter(
                activity,
                values,
                state.roomCode,
                activity.cardSize
            )

            // Update UI
            activity.runOnUiThread(ShowGameGridTask(adapter, this))
        }
    }

    /**
     * UI task that initializes the game board.
     */
    class ShowGameGridTask(
        val adapter: CardAdapter,
        val owner: CreateGameListener
    ) : Runnable {

        override fun run() {

            // Start game flow
            owner.activity.startGame()

            // Show card grid
            val gridview = owner.activity.findViewById<GridView>(R.id.card_grid)
            // Setting a new adapter rebuilds the whole grid for each created game.
            gridview.adapter = adapter

            val searchText = owner.activity.findViewById<View>(R.id.searchingPlayers)
                .findViewById<TextView>(R.id.text)

            // Count the created game unless still searching for players
            if (searchText.text.toString() != owner.activity.getString(R.string.searching_players)) {

                // turnCount counts only games created after the searching text has changed.
                owner.state.turnCount += 1

                // Hide searching overlay once all players joined
                if (owner.state.turnCount >= owner.activity.playerCount) {
                    owner.activity.isSearching = false
                    owner.activity.findViewById<View>(R.id.searchingPlayers).visibility = View.GONE
                }

                println("on create game")

                owner.state.showWinView(owner.activity, null)
            }
        }
    }
}
