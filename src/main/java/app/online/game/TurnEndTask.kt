/*
 * Ends a turn after TurnDelayListener's 1500 ms delay. It first clears revealed card text, then
 * after 500 ms parses each argument as a JSONArray of card values. CardFlipTask then disables
 * every card and slides each card whose text is not yup to its new value, staggered by grid index.
 * After that it clears turnLocked. Nested tasks reach the activity and the shared state through
 * their chain of owner fields.
 */
package app.online.game

import android.os.Handler
import android.os.Looper
import android.widget.GridView
import com.calretro.memorybeats.R
import app.card.flip.CardView
import app.game.board.CardSlideTask
import org.json.JSONArray
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random

class TurnEndTask(
    val owner: TurnDelayListener,
    val args: Array<out Any?>
) : Runnable {

    override fun run() {

        // Clear UI text on UI thread
        owner.activity.runOnUiThread(ClearShowTextTask(this))

        // run already executes on the main looper, so runOnUiThread runs ClearShowTextTask
        // immediately, before this 500 ms delay starts.
        Handler(Looper.getMainLooper()).postDelayed(
            ParseCardValuesTask(this),
            500L
        )
    }

    class ClearShowTextTask(val owner: TurnEndTask) : Runnable {

        override fun run() {

            // Reset stored first moves
            for (i in owner.owner.state.firstMoves.keys) {
                // Keys are kept and only the stored first card is dropped, so players stay
                // registered for the next turn.
                owner.owner.state.firstMoves[i] = null
            }

            // Reset UI
            val gridview = owner.owner.activity.findViewById<GridView>(R.id.card_grid)

            for (i in 0 until gridview.childCount) {
                // Every grid child is assumed to be a CardView; any other child throws
                // ClassCastException.
                val view = gridview.getChildAt(i) as CardView

                // Cards whose text is yup keep their text shown.
                if (view.showText && view.text != "yup") {
                    view.showText = false
                }
            }
        }
    }

    class ParseCardValuesTask(val owner: TurnEndTask) : Runnable {

        override fun run() {

            // Play shuffle sound
            val activity = owner.owner.activity
            // The sound plays once per turn end, even when there are no arguments to parse.
            activity.playSound(activity.cardSoundIdG)

            // Parse server response
            for (i in owner.args.indices) {

                // Brackets and all whitespace are stripped before splitting on commas. For
                // example, [3, 1, 2] gives "3","1","2", and an empty array leaves a single empty
                // string that dropLastWhile removes.
                val values = (owner.args[i] as JSONArray)
                    .toString()
                    .replace("\\[".toRegex(), "")
                    .replace("\\]".toRegex(), "")
                    .replace("\\s".toRegex(), "")
                    .split(",")
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()

                // One CardFlipTask is posted per array argument, and each one applies to the whole
                // grid.
                owner.owner.activity.runOnUiThread(
                    CardFlipTask(values, this)
                )
            }
        }

        /**
         * Executes card animations on UI thread.
         *
         * Responsibilities:
         * - Staggered card timing
         * - Disable all cards
         * - Apply random slide animation to cards that are not solved
         * - Re-enable turn after animation completes
         */
        class CardFlipTask(
            val values: Array<String>,
            val owner: ParseCardValuesTask
        ) : Runnable {

            override fun run() {

                val activity = owner.owner.owner.activity
                val gridview = activity.findViewById<GridView>(R.id.card_grid)

                var mappedCount = 0

                // Count cards that are not solved yet
                for (i in 0 until gridview.childCount) {
                    val view = gridview.getChildAt(i) as CardView
                    if (view.text != "yup") mappedCount++
                }

                // Animate each card
                for (i in 0 until gridview.childCount) {

                    val view = gridview.getChildAt(i) as CardView
                    // values must hold at least childCount entries, or indexing throws
                    // ArrayIndexOutOfBoundsException.
                    val value = values[i]

                    // Lock interaction during animation
                    view.isEnabled = false

                    if (view.text != "yup") {

                        view.setHability("")

                        // nextInt(4) returns 0 to 3, so the offset is plus or minus the card width
                        // or height, and else only satisfies exhaustiveness.
                        val slide = when (Random.nextInt(4)) {
                            0 ->  activity.cardWidth.toFloat()
                            1 -> -activity.cardWidth.toFloat()
                            2 ->  activity.cardHeight.toFloat()
                            3 -> -activity.cardHeight.toFloat()
                            else -> 0.0f
                        }

                        val timer = Timer()
                        // The delay uses the grid index rather than a count of animated cards, so
                        // index 10 starts at 500 ms even if earlier cards were skipped. Each Timer
                        // runs its task on its own thread.
                        timer.schedule(
                            CardSlideTask(activity, slide, view, value),
                            i * 50L
                        )
                    }
                }

                // Unlock turn after animations complete
                val timer = Timer()
                // The unlock runs on the Timer's thread after mappedCount times 50 ms plus 3000
                // ms, for example 3600 ms with 12 cards not yet solved.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        owner.owner.owner.activity.turnLocked = false
                    }
                }, mappedCount * 50L + 3000L)
            }

        }
    }
}
