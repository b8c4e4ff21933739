/*
 * Screen for setting up an offline game: the player picks a card deck and a board size, then
 * starts play. A RevealBeat layer animates the screen in on each resume and plays a circle
 * animation before leaving. Its animating flag blocks startGame and back while an animation runs.
 * startGame disables its button, pauses and stops the background music, then reads the radio
 * choices and opens BeatGameActivity. onResume enables the button again.
 */
package com.calretro.memorybeats.activities.modes

import android.content.Intent
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.media.AudioManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.BeatGameActivity
import com.calretro.memorybeats.components.RevealBeat
import com.calretro.memorybeats.music.MusicBackground
import com.calretro.memorybeats.music.SoundEffectsBackground
import androidx.appcompat.app.AppCompatActivity
import unnamed.CardSelectionListener

class CreateOfflineActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_offline)
        // Volume keys adjust the music stream rather than the ringer while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        window.navigationBarColor = Color.BLACK
        var imageView = findViewById<ImageView>(R.id.img_card_2)
        // Saturation 0 turns the image grey, so cards 2 and 3 start greyed out and only card 1
        // keeps its colours.
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        imageView.colorFilter = ColorMatrixColorFilter(matrix)
        imageView = findViewById(R.id.img_card_3)
        val matrix2 = ColorMatrix()
        matrix2.setSaturation(0f)
        imageView.colorFilter = ColorMatrixColorFilter(matrix2)
        // Indices 0 to 2 match the three card images, and each listener also gets this activity.
        findViewById<ImageView>(R.id.img_card_1).setOnClickListener(CardSelectionListener(0, this))
        findViewById<ImageView>(R.id.img_card_2).setOnClickListener(CardSelectionListener(1, this))
        findViewById<ImageView>(R.id.img_card_3).setOnClickListener(CardSelectionListener(2, this))
    }

    fun startGame(view: View) {
        // Taps during a reveal or exit animation are ignored, so a double tap cannot start two
        // games.
        if (findViewById<RevealBeat>(R.id.layer).animating) return
        applicationContext.startService(Intent(applicationContext, SoundEffectsBackground::class.java).apply { action = "PLAY_NORMAL" })
        // Stays disabled until onResume enables it again after returning to this screen.
        view.isEnabled = false
        // Posting to the layer's queue runs the music shutdown and the animation after the current
        // UI work.
        findViewById<RevealBeat>(R.id.layer).post {
            this@CreateOfflineActivity.apply {
                // PAUSE is sent before the service is stopped.
                startService(Intent(this, MusicBackground::class.java).apply { action = "PAUSE" })
                stopService(Intent(this, MusicBackground::class.java))
            }
            findViewById<RevealBeat>(R.id.layer).animateCircle {
                val size = when {
                    findViewById<RadioButton>(R.id.radio_4x4).isChecked -> "4x4"
                    findViewById<RadioButton>(R.id.radio_6x6).isChecked -> "6x6"
                    findViewById<RadioButton>(R.id.radio_6x8).isChecked -> "6x8"
                    findViewById<RadioButton>(R.id.radio_8x8).isChecked -> "8x8"
                    // The radio_9x8 button yields "8x9"; with no size button checked the extra is
                    // an empty string.
                    findViewById<RadioButton>(R.id.radio_9x8).isChecked -> "8x9"
                    else -> ""
                }
                with(Intent(this, BeatGameActivity::class.java)) {
                    putExtra("size", size)
                    val selectedId =findViewById<RadioGroup>(R.id.radioGCards).checkedRadioButtonId
                    // A card button must be checked: with none, checkedRadioButtonId is -1, the
                    // lookup gives null and the cast throws.
                    val selectedRadio = findViewById<RadioGroup>(R.id.radioGCards).findViewById<View>(selectedId) as RadioButton
                    // Each deck button's tag must hold a String, or this cast throws.
                    putExtra("cards", selectedRadio.tag as String)
                    startActivity(this)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back does nothing while an animation runs; otherwise the circle animation plays and then
        // finish() is called.
        if (findViewById<RevealBeat>(R.id.layer).animating == false){
            findViewById<RevealBeat>(R.id.layer).post{
                findViewById<RevealBeat>(R.id.layer).animateCircle{
                    finish()
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The layer sees every touch first, even one that a child view later consumes, and normal
        // dispatch still follows.
        findViewById<RevealBeat>(R.id.layer).onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the layer's bitmaps when the screen is destroyed.
        findViewById<RevealBeat>(R.id.layer).recycleBitmaps()
    }

    override fun onResume() {
        super.onResume()
        // initialize runs on every resume. startReveal is posted so that the layer's height is
        // read after layout rather than before measurement.
        findViewById<RevealBeat>(R.id.layer).initialize(this)
        findViewById<RevealBeat>(R.id.layer).post{
            findViewById<RevealBeat>(R.id.layer).startReveal(findViewById<RevealBeat>(R.id.layer).height)
        }
        findViewById<ImageView>(R.id.button_create_game_offline).isEnabled = true
    }
}
