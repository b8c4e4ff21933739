/*
 * Sets up the screen for starting a match against the computer. It greys out two of three card
 * images, gives each card a CardSelectionListener, and reads board size, card set and difficulty
 * from radio groups when a game starts. A RevealBeat overlay with id layer drives transitions:
 * onResume initializes it and starts the reveal, startGame and onBackPressed play its circle
 * animation before leaving, and every touch is passed to it. Start and back requests are ignored
 * while that layer is animating.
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
import androidx.appcompat.app.AppCompatActivity
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.GameVsCPUActivity
import com.calretro.memorybeats.components.RevealBeat
import com.calretro.memorybeats.music.MusicBackground
import com.calretro.memorybeats.music.SoundEffectsBackground
import unnamed.CardSelectionListener

class CreateVsAIActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dificult)

        this.window.navigationBarColor = Color.BLACK

        volumeControlStream = AudioManager.STREAM_MUSIC

        // Las cartas 2 y 3 se muestran en escala de grises
        val card2 = findViewById<ImageView>(R.id.img_card_2)
        val matrix2 = ColorMatrix()
        matrix2.setSaturation(0f) // Blanco y negro
        card2.colorFilter = ColorMatrixColorFilter(matrix2)

        val card3 = findViewById<ImageView>(R.id.img_card_3)
        val matrix3 = ColorMatrix()
        matrix3.setSaturation(0f)
        card3.colorFilter = ColorMatrixColorFilter(matrix3)

        // Each card gets its own listener holding its zero-based position, 0 to 2, and this
        // activity.
        findViewById<ImageView>(R.id.img_card_1).setOnClickListener(CardSelectionListener(0, this))
        findViewById<ImageView>(R.id.img_card_2).setOnClickListener(CardSelectionListener(1, this))
        findViewById<ImageView>(R.id.img_card_3).setOnClickListener(CardSelectionListener(2, this))
    }
    override fun onBackPressed() {
        // Back is handled only when no animation is running; otherwise the press is swallowed and
        // the activity stays open. finish runs only in the animation's completion callback.
        if(!findViewById<RevealBeat>(R.id.layer).animating){
            findViewById<RevealBeat>(R.id.layer).post {
                findViewById<RevealBeat>(R.id.layer).animateCircle{
                    finish()
                }
            }
        }
    }
    fun startGame(view: View) {
        if(findViewById<RevealBeat>(R.id.layer).animating)return
        applicationContext.startService(Intent(applicationContext, SoundEffectsBackground::class.java).apply {
            action = "PLAY_NORMAL"
        })
        // Disabling the clicked view blocks a second tap during the transition; onResume turns
        // button_create_game_vs_ia back on.
        view.isEnabled = false
        // The first checked button wins; if none is checked, an empty string is sent as the size.
        val size = when {
            findViewById<RadioButton>(R.id.radio_4x4).isChecked -> "4x4"
            findViewById<RadioButton>(R.id.radio_6x6).isChecked -> "6x6"
            findViewById<RadioButton>(R.id.radio_6x8).isChecked -> "6x8"
            findViewById<RadioButton>(R.id.radio_8x8).isChecked -> "8x8"
            findViewById<RadioButton>(R.id.radio_9x8).isChecked -> "8x9" //el tablero 9x8 se envía como 8x9
            else -> ""
        }
        // The music service gets a PAUSE action first and is then stopped.
        startService(Intent(this, MusicBackground::class.java).apply{
            action = "PAUSE"
        })
        stopService(Intent(this, MusicBackground::class.java))
        findViewById<RevealBeat>(R.id.layer).animateCircle{
            // The extras are read when the animation ends, not at the tap. Each radio group must
            // have a checked button: cards and difficult use that button's tag cast to String, and
            // difficultTrans uses its visible label.
            startActivity(Intent(this, GameVsCPUActivity::class.java).apply {
                putExtra("size", size)
                putExtra("cards", findViewById<RadioGroup>(R.id.radioGCards).findViewById<RadioButton>(findViewById<RadioGroup>(R.id.radioGCards).checkedRadioButtonId).tag as String)
                putExtra("difficult", findViewById<RadioGroup>(R.id.radioGCardsDifficult).findViewById<RadioButton>(findViewById<RadioGroup>(R.id.radioGCardsDifficult).checkedRadioButtonId).tag as String)
                putExtra("difficultTrans", findViewById<RadioGroup>(R.id.radioGCardsDifficult).findViewById<RadioButton>(findViewById<RadioGroup>(R.id.radioGCardsDifficult).checkedRadioButtonId).text as String)
            })
        }

    }
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The layer sees every touch first, and normal dispatch then continues whatever the layer
        // does with it.
        findViewById<RevealBeat>(R.id.layer).onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
    override fun onDestroy() {
        super.onDestroy()
        findViewById<RevealBeat>(R.id.layer).recycleBitmaps()
    }
    override fun onResume() {
        super.onResume()


        // Posting startReveal lets layout run first, so the height it gets is the measured one.
        findViewById<RevealBeat>(R.id.layer).initialize(this)
        findViewById<RevealBeat>(R.id.layer).post {
            findViewById<RevealBeat>(R.id.layer).startReveal(findViewById<RevealBeat>(R.id.layer).height)
        }

        findViewById<ImageView>(R.id.button_create_game_vs_ia).isEnabled = true
    }
}
