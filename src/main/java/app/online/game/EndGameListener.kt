/*
 * Handles the server's end-of-game socket event and drives the results screen that follows.
 * onEvent marks the board finished and disables the four power-up buttons, then schedules one
 * ScoresTask per payload element on the main looper after 500 ms. ScoresTask halves each player's
 * reported score into board.scores, decides whether the player keyed by activity.roomId holds the
 * top score, and posts ShowScoresTask to fill the results panel and wire its buttons. Play again
 * resets the board and, after an interstitial, emits either enableRoom or createGame; back emits
 * leftRoom, releases timers and audio, finishes the activity and restarts background music.
 */
package app.online.game

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.audio.MusicSettings
import app.network.socket.SocketListener
import app.util.ServiceLauncher
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.GameOnlineActivity
import com.calretro.memorybeats.music.MusicBackground
import com.calretro.memorybeats.music.SoundEffectsBackground
import org.json.JSONObject

class EndGameListener(val board: OnlineGameUi, val activity: GameOnlineActivity) : SocketListener {

    override fun onEvent(os: Array<Any?>) {
        println("endGame")
        // These flags are set on the socket thread before any UI work, so the board already counts
        // as finished when the button-disabling block runs on the UI thread.
        board.turnCount = 0
        board.gameOver = true
        activity.pingEnabled = false;
        activity.runOnUiThread{
            val splashButton = activity.findViewById<ImageButton>(R.id.splash_button)
            val freezeButton = activity.findViewById<ImageButton>(R.id.freeze_button)
            val shuffleButton = activity.findViewById<ImageButton>(R.id.shuffle_button)
            val sopitaButton = activity.findViewById<ImageButton>(R.id.sopita_button)
            board.disableButton(splashButton)
            board.disableButton(freezeButton)
            board.disableButton(shuffleButton)
            board.disableButton(sopitaButton)
        }
        // Each payload element gets its own ScoresTask and its own 500 ms delay, so a payload with
        // two elements fills and shows the scores panel twice.
        for (o: Any? in os) {
            val runnable = ScoresTask(o, this)
            Handler(Looper.getMainLooper()).postDelayed(runnable, 500)
        }
    }

    class ScoresTask(private val json: Any?, private val endGame: EndGameListener) : Runnable {

        override fun run() {
            val activity = endGame.activity
            val board = endGame.board
            // The cast throws ClassCastException if a payload element is not a JSONObject; a null
            // element also fails here.
            val jsonObject = json as JSONObject
            // Only players already keyed in board.scores are updated; names present only in the
            // JSON are ignored. A missing entry scores 0, and the reported value is halved with
            // integer division, so a score of 7 becomes 3.
            for (playerName in board.scores.keys) {
                val json = jsonObject.optJSONObject(playerName)
                board.scores[playerName] = if (json == null) 0 else json.optInt("score", 0) / 2
            }

            // the local player wins when their score equals the highest one
            var itsYou = false
            // Ties count as a win: with scores {a: 3, roomId: 3} the maximum is 3 and the local
            // entry matches it. With empty scores, max is null, the loop does not run and itsYou
            // stays false.
            val max = board.scores.entries.maxByOrNull { it.value }
            for (entry in board.scores.entries) {
                if (entry.value == max?.value && entry.key == activity.roomId) {
                    itsYou = true
                }
            }

            // The win flag is captured here, so ShowScoresTask shows the result computed from this
            // payload only.
            activity.runOnUiThread(ShowScoresTask(endGame, itsYou))
            activity.runOnUiThread{
                val splashButton = activity.findViewById<ImageButton>(R.id.splash_button)
                val freezeButton = activity.findViewById<ImageButton>(R.id.freeze_button)
                val shuffleButton = activity.findViewById<ImageButton>(R.id.shuffle_button)
                val sopitaButton = activity.findViewById<ImageButton>(R.id.sopita_button)
                board.disableButton(splashButton)
                board.disableButton(freezeButton)
                board.disableButton(shuffleButton)
                board.disableButton(sopitaButton)
            }

            println(jsonObject)
        }

        class ShowScoresTask(private val endGame: EndGameListener, private val itsYou: Boolean) : Runnable {
            override fun run() {
                val activity = endGame.activity
                val board = endGame.board
                activity.playSound(if (itsYou) activity.shuffleSoundId else activity.cardSoundIdC)
                board.updatePlayerItems(activity)
                activity.findViewById<View>(R.id.scores_end_view).findViewById<TextView>(R.id.username_text).text = board.usersData[activity.roomId]?.getString("username")
                // The !! throws NullPointerException if no colour was stored for the local roomId.
                activity.findViewById<View>(R.id.scores_end_view).findViewById<TextView>(R.id.username_text).setTextColor(board.itemColors[activity.roomId]!!)
                activity.findViewById<View>(R.id.scores_end_view).findViewById<TextView>(R.id.win_lose_text).setText(activity.getString(if (itsYou) R.string.you_win else R.string.you_lose))

                activity.findViewById<View>(R.id.scores_end_view).visibility = View.VISIBLE
                // Listeners are replaced each time the panel is shown, so repeated payloads do not
                // stack handlers.
                activity.findViewById<ImageView>(R.id.back_button).setOnClickListener(BackClickListener(endGame))
                activity.findViewById<ImageView>(R.id.play_again_button).setOnClickListener(PlayAgainClickListener(endGame))
            }
        }

        class PlayAgainClickListener(private val endGame: EndGameListener) : View.OnClickListener {
            override fun onClick(view: View) {
                val activity = endGame.activity
                val board = endGame.board
                ServiceLauncher.startWithAction(activity.applicationContext, SoundEffectsBackground::class.java, "PLAY_SMALL")
                println("onEndgame")
                activity.scoresShown = true
                // Only keys present in firstMoves get their first move cleared and their score
                // zeroed; scores for other keys keep their values.
                for (key in board.firstMoves.keys) {
                    board.firstMoves[key] = null
                    board.scores[key] = 0
                }
                // Player items whose score text is not visible are hidden, leaving only players
                // that showed a score.
                for (view in board.itemViews.entries) {
                    if (view.value.findViewById<TextView>(R.id.score).visibility != View.VISIBLE)
                        board.itemViews[view.key]?.visibility = View.INVISIBLE;
                }
                board.updatePlayerItems(activity)
                activity.findViewById<LinearLayout>(R.id.view_code_share).visibility = View.GONE
                // With a playerCount of 1 the room is rebuilt around the local player: the share
                // panel returns only if a room code is shown, playerCount is restored from the
                // launch intent's "players" extra (0 if absent) and the other players are dropped.
                if (activity.playerCount == 1) {
                    println("emit enableRoom")
                    if (activity.findViewById<TextView>(R.id.room_code_text).text != "")
                        activity.findViewById<LinearLayout>(R.id.view_code_share).visibility = View.VISIBLE
                    activity.playerCount = activity.intent.getIntExtra("players", 0)
                    activity.findViewById<View>(R.id.searchingPlayers).findViewById<TextView>(R.id.text).text = activity.getString(R.string.searching_players)
                    for(id in board.itemViews.keys) board.itemViews[id]?.visibility = View.VISIBLE
                    // Keys are collected first because removing from usersData while iterating its
                    // key set would throw ConcurrentModificationException.
                    val keysToRemove = ArrayList<String>()
                    for(id in board.usersData.keys) if(id != activity.roomId) keysToRemove.add(id)
                    // All four maps are pruned together so they stay keyed by the same set of
                    // players, leaving only activity.roomId.
                    for(id in keysToRemove) {
                        board.usersData.remove(id)
                        board.scores.remove(id)
                        board.itemColors.remove(id)
                        board.itemViews.remove(id)
                    }
                    board.updatePlayerItems(activity, false)

                    board.showWaitingState(activity, true)
                    (activity.findViewById<View>(R.id.scores_end_view)).visibility = View.GONE
                    activity.findViewById<View>(R.id.searchingPlayers).visibility = View.VISIBLE

                    // Mode 0 makes CreateRoomTask emit enableRoom after the interstitial, once the
                    // waiting state is already on screen.
                    activity.showInterstitialThen(CreateRoomTask(0, endGame))
                } else {
                    // Here the interstitial is requested before pendingIndexes is cleared and the
                    // views switch; mode 1 leads to createGame with a new deck.
                    activity.showInterstitialThen(CreateRoomTask(1, endGame))
                    board.pendingIndexes.clear()
                    activity.findViewById<View>(R.id.searchingPlayers).visibility = View.VISIBLE
                    activity.findViewById<View>(R.id.scores_end_view).visibility = View.GONE
                    activity.findViewById<View>(R.id.searchingPlayers).findViewById<TextView>(R.id.text).text = activity.getString(R.string.waiting_players)
                }
            }

            // mode 0 re-enables the current room, otherwise a new game is created
            class CreateRoomTask(private val mode: Int, private val endGame: EndGameListener) : Runnable {
                override fun run() {
                    val activity = endGame.activity
                    // Both branches build a fresh shuffled deck; only createGame also sends the
                    // room id. With a null socket nothing is emitted and no error is raised.
                    if (mode != 0) {
                        val socket = activity.socket
                        val gameString = activity.buildShuffledDeck()
                        println(gameString)
                        socket?.emit("createGame", JSONObject().apply {
                            put("game", gameString)
                            put("id", activity.roomId)
                        })
                    } else {
                        val socket = activity.socket
                        socket?.emit("enableRoom", JSONObject().apply {
                            put("game", activity.buildShuffledDeck())
                        })
                    }
                }
            }
        }

        class BackClickListener(private val endGame: EndGameListener) : View.OnClickListener {
            override fun onClick(view: View) {
                val activity = endGame.activity
                ServiceLauncher.startWithAction(activity.applicationContext, SoundEffectsBackground::class.java, "PLAY_SMALL")
                // leftRoom is emitted before the timers are cancelled and audio is released, so
                // the server is told first.
                activity.socket?.emit("leftRoom")
                // Each timer is cancelled only if it exists, so a game that never started them
                // leaves without error.
                if(activity.beatTimer != null) activity.beatTimer!!.cancel()
                if(activity.pingTimer != null) activity.pingTimer!!.cancel()
                activity.musicControl.stop()
                activity.releaseSounds()
                // finish() runs right after the interstitial is requested; StartMusicTask relies
                // only on the application context, not on this activity's views.
                activity.showInterstitialThen(StartMusicTask(endGame))
                activity.finish()
            }
            class StartMusicTask(private val endGame: EndGameListener) : Runnable {
                override fun run() {
                    val applicationContext: Context = endGame.activity.applicationContext
                    val sharedPreferences = applicationContext.getSharedPreferences("confs", Context.MODE_PRIVATE)
                    // The "music" preference in "confs" defaults to true, so music restarts when
                    // the setting was never saved; the intent asks the service to CREATE without
                    // the intro.
                    if (sharedPreferences.getBoolean("music", true)) {
                        val musicIntent = Intent(applicationContext, MusicBackground::class.java)
                        MusicSettings.enabled = true
                        musicIntent.action = "CREATE"
                        musicIntent.putExtra("intro", false)
                        applicationContext.startService(musicIntent)
                    }
                }
            }
        }
    }
}
