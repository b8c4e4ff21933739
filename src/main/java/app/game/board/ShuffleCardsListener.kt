/*
 * Runs the shuffle power-up: it plays a sound, blocks interaction, and reshuffles the values of
 * the cards still in play across their positions while cards marked "yup" stay put. The work is a
 * chain of Timer steps, each hopping back to the UI thread to touch views: after 1000 ms face-up
 * cards are turned down, after another 500 ms each card shakes into its new value, and 2000 ms
 * plus 50 ms per shuffled card later the grid and input are released.
 */
package app.game.board

import android.view.View
import android.widget.GridView
import android.widget.ImageButton
import app.card.flip.CardView
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.GameVsCPUActivity
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random

class ShuffleCardsListener(private val activity: GameVsCPUActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.disableButton(v as ImageButton)

        val clickSound = activity.soundSopita

        activity.playSound(clickSound, 1f)
        // Both flags are set here and cleared only in the final timer step.
        activity.interactionBlocked = true
        activity.shuffling = true

        // Any half-made pair is dropped, since its cards are about to get new values.
        activity.firstPickedCard = null
        activity.secondPickedCard = null
        activity.hidePowerUpArrows()

        val gridView = activity.findViewById<GridView>(R.id.card_grid)
        val currentBoardValues = ArrayList<String>()
        val newLayout = ArrayList<String>()

        // The first list gathers only in-play values for shuffling; the second records every
        // card's text in child order as a template for the new layout.
        for (i in 0 until gridView.childCount) {
            val card = gridView.getChildAt(i) as CardView
            card.isEnabled = false
            if (card.text != "yup")
                currentBoardValues.add(card.text)
            newLayout.add(card.text)
        }

        Collections.shuffle(currentBoardValues)
        var c = 0

        // Deal the shuffled values back onto the cards that are still in play
        for (i in 0 until newLayout.size) {
            // For example, layout [A, yup, B, C] with shuffled values [C, A, B] becomes [C, yup,
            // A, B].
            if (newLayout[i] != "yup") {
                newLayout[i] = currentBoardValues[c]
                c++
            }
        }

        Timer().schedule(object : TimerTask() {
            override fun run() {
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        for (i in 0 until gridView.childCount) {
                            val card = gridView.getChildAt(i) as CardView

                            if (card.showText && card.text != "yup")
                                card.showText = false
                        }

                        // cardMemory is emptied here, after the old values are hidden and before
                        // any new ones are assigned.
                        activity.cardMemory.clear()

                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                activity.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        for (i in 0 until gridView.childCount) {
                                            val cardView: CardView = gridView.getChildAt(i) as CardView
                                            // Index i matches the child index recorded in the
                                            // first loop, so the grid's children must not change
                                            // between the click and this step.
                                            val changeText = newLayout[i]

                                            gridView.isEnabled = false
                                            cardView.isEnabled = false

                                            if (cardView.text != "yup") {
                                                cardView.setHability("")
                                                // Each card shakes by `shakeDistance` or
                                                // `shakeHeight`, in either direction, chosen at
                                                // random.
                                                when (Random.nextInt(4)) {
                                                    // Each shake starts 50 ms after the previous
                                                    // child's, so child 3 starts at 150 ms; the
                                                    // CardShakeTask carries the card's new value.
                                                    0 -> Timer().schedule(CardShakeTask(activity, activity.shakeDistance, cardView, changeText), i * 50L)
                                                    1 -> Timer().schedule(CardShakeTask(activity, -activity.shakeDistance, cardView, changeText), i * 50L)
                                                    2 -> Timer().schedule(CardShakeTask(activity, activity.shakeHeight, cardView, changeText), i * 50L)
                                                    3 -> Timer().schedule(CardShakeTask(activity, -activity.shakeHeight, cardView, changeText), i * 50L)
                                                }
                                            }
                                        }

                                        // With 10 shuffled cards the release comes 2500 ms after
                                        // the shakes are scheduled.
                                        Timer().schedule(object : TimerTask() {
                                            override fun run() {
                                                activity.runOnUiThread(object : Runnable {
                                                    override fun run() {
                                                        gridView.isEnabled = true
                                                        activity.shuffling = false
                                                        activity.interactionBlocked = false
                                                    }
                                                })
                                            }
                                        }, 2000L + (currentBoardValues.size * 50L))
                                    }
                                })
                            }
                        }, 500L)
                    }
                })
            }
        }, 1000L)
    }
}
