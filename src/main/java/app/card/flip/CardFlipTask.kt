/*
 * Plays a short frame animation on a card and then leaves it either face down or face up, setting
 * whether it can be clicked. The card's text and the reveal flag pick one of three branches, and
 * the "yup" branch changes the card at once without animating. The other two start the anim_card
 * animation, and a one-shot Timer stops it 90 ms later by posting back through the activity's UI
 * thread. Revealing also loads and scales a border bitmap, and the card's enabled state is set
 * when run returns, before the timer fires.
 */
package app.card.flip

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import com.calretro.memorybeats.R
import java.util.Timer
import java.util.TimerTask

/**
 * Plays the flip animation on a card and then shows either the card back (when hiding it)
 * or the card border (when revealing it), updating whether the card can still be clicked
 */
internal class CardFlipTask(private val card: CardView, private val reveal: Boolean) : Runnable {
    override fun run() {
        // Only the reveal branch clears this, so a hidden card ends up clickable and a revealed
        // one does not.
        var result = true

        // Cards marked "yup" stay face up and disabled
        if (card.text == "yup") {
            card.isEnabled = false
            card.background = card.getCardImage()
            return
        } else if (!reveal) {
            // The old image and tint are cleared so nothing from the face side shows over the card
            // back.
            card.setImageDrawable(null)
            card.colorFilter = null
            card.setBackgroundResource(R.drawable.card_back)
            card.setImageResource(R.drawable.anim_card)
            // The cast holds only while anim_card is an animation-list drawable.
            val animation = card.drawable as AnimationDrawable
            val theColor = card.getTheColor()
            val mode = PorterDuff.Mode.SRC_ATOP

            // BlendModeColorFilter exists only from API 29, so older devices use a PorterDuff
            // filter with the same SRC_ATOP mode to tint the frames in the card's colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val blendMode = BlendMode.SRC_ATOP
                animation.colorFilter = BlendModeColorFilter(theColor, blendMode)
            } else {
                animation.colorFilter = PorterDuffColorFilter(theColor, mode)
            }

            animation.start()
            // The TimerTask runs off the UI thread, so the view changes are posted through
            // runOnUiThread.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    card.activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            animation.stop()
                            card.setImageDrawable(null)
                        }
                    })
                }
            }, 90)
        } else {
            card.setImageResource(R.drawable.anim_card)
            val animation = card.drawable as AnimationDrawable
            animation.start()
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    card.activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            animation.stop()
                            card.setImageDrawable(null)

                            val stream = card.activity.assets.open("cards/fullborder.png")
                            val imageOfCard = BitmapFactory.decodeStream(stream)
                            val tempbitmap: Bitmap =
                                if (card.customWidth < 192) {
                                    // The border keeps a 2:3 shape, so a width of 120 gives 120 by
                                    // 180, and any width from 192 up is capped at 192 by 288.
                                    Bitmap.createScaledBitmap(
                                        imageOfCard,
                                        card.customWidth,
                                        card.customWidth + card.customWidth / 2,
                                        true
                                    )
                                } else {
                                    Bitmap.createScaledBitmap(imageOfCard, 192, 288, true)
                                }
                            // A border already at the card's size comes back as the same
                            // bitmap, which is kept.
                            if (tempbitmap !== imageOfCard)
                            imageOfCard.recycle()

                            // The stream is closed only after the bitmap has been decoded from it.
                            stream.close()
                            card.setImageBitmap(tempbitmap)
                        }
                    })
                }
            }, 90)

            // The face is set at once as the background, so it is already in place under the
            // animation.
            card.background = card.getCardImage()
            result = false
        }
        card.isEnabled = result
    }
}
