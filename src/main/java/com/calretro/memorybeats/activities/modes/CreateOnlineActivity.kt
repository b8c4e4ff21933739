/*
 * Screen for creating an online room. It needs an "id" extra, shows the stored username and lets
 * the player pick players, board size, deck and privacy. On each resume it registers itself as
 * SocketConnector.activity, clears pendingAction and replays the RevealBeat reveal. createGame
 * stops the background music, logs a public_room or private_room analytics event and opens
 * GameOnlineActivity with createMe set. The layer's animating flag blocks createGame and back
 * while an animation runs.
 */
package com.calretro.memorybeats.activities.modes

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.media.AudioManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.SocketConnector
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.GameOnlineActivity
import com.calretro.memorybeats.components.RevealBeat
import com.calretro.memorybeats.music.MusicBackground
import com.calretro.memorybeats.music.SoundEffectsBackground
import androidx.appcompat.app.AppCompatActivity
import unnamed.CardSelectionListener

class CreateOnlineActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate and read only inside createGame, so it is set before any use.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Holds "" until onCreate copies the "id" extra. A missing extra makes !! throw, so the screen
     * cannot open without it.
     */
    var gameId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect)
        window.navigationBarColor = Color.BLACK
        firebaseAnalytics = Firebase.analytics
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        gameId = intent.getStringExtra("id")!!
        // Shows "Nickname" when no username is stored, while the extra sent by createGame falls
        // back to "Username".
        findViewById<TextView>(R.id.username_text).text = getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", "Nickname")
        var imageView = findViewById<ImageView>(R.id.img_card_2)
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        imageView.colorFilter = ColorMatrixColorFilter(matrix)
        imageView = findViewById(R.id.img_card_3)
        val matrix2 = ColorMatrix()
        matrix2.setSaturation(0f)
        imageView.colorFilter = ColorMatrixColorFilter(matrix2)
        findViewById<ImageView>(R.id.img_card_1).setOnClickListener(CardSelectionListener(0, this))
        findViewById<ImageView>(R.id.img_card_2).setOnClickListener(CardSelectionListener(1, this))
        findViewById<ImageView>(R.id.img_card_3).setOnClickListener(CardSelectionListener(2, this))
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so after returning from a game this screen is
        // SocketConnector.activity again, with pendingAction cleared.
        SocketConnector.activity = (this)
        SocketConnector.pendingAction = null
        findViewById<RevealBeat>(R.id.layer).initialize(this@CreateOnlineActivity)
        findViewById<RevealBeat>(R.id.layer).post {
            findViewById<RevealBeat>(R.id.layer).startReveal(findViewById<RevealBeat>(R.id.layer).height)
        }
        // Enables the create button again after createGame disabled it.
        findViewById<ImageView>(R.id.button_create_game_online).isEnabled = true

    }

    fun createGame(view: View){
        // Ignores taps while the layer animates, so one room cannot be requested twice.
        if (findViewById<RevealBeat>(R.id.layer).animating) return
        applicationContext.startService(Intent(applicationContext, SoundEffectsBackground::class.java).apply { action = "PLAY_NORMAL" })
        view.isEnabled = false
        findViewById<RevealBeat>(R.id.layer).post {
            this@CreateOnlineActivity.apply {
                // Sends PAUSE to the music service, then stops it, before the exit animation.
                startService(Intent(this, MusicBackground::class.java).apply { action = "PAUSE" })
                stopService(Intent(this, MusicBackground::class.java))
            }
            findViewById<RevealBeat>(R.id.layer).animateCircle {
                // Player count is 2, 3 or 4 by radio button, and 0 if none is checked; that value
                // is also logged.
                val players = when{
                    findViewById<RadioButton>(R.id.radio_2).isChecked -> 2
                    findViewById<RadioButton>(R.id.radio_3).isChecked -> 3
                    findViewById<RadioButton>(R.id.radio_4).isChecked -> 4
                    else -> 0
                }
                // The radio_9x8 button yields "8x9"; with no size button checked this is an empty
                // string.
                val size = when {
                    findViewById<RadioButton>(R.id.radio_4x4).isChecked -> "4x4"
                    findViewById<RadioButton>(R.id.radio_6x6).isChecked -> "6x6"
                    findViewById<RadioButton>(R.id.radio_6x8).isChecked -> "6x8"
                    findViewById<RadioButton>(R.id.radio_8x8).isChecked -> "8x8"
                    findViewById<RadioButton>(R.id.radio_9x8).isChecked -> "8x9"
                    else -> ""
                }
                val selectedId = findViewById<RadioGroup>(R.id.radioGCards).checkedRadioButtonId
                // A deck button must be checked and its tag must be a String, or a cast throws.
                val selectedRadio = findViewById<RadioGroup>(R.id.radioGCards).findViewById<View>(selectedId) as RadioButton
                val cards = selectedRadio.tag as String

                // Only the event name depends on the private check box. Both events carry the same
                // three params, with players as a Long because the analytics params take Long
                // values, not Int.
                if(findViewById<CheckBox>(R.id.private_room_check_box).isChecked){
                    firebaseAnalytics.logEvent("private_room"){
                        param("num_players", players.toLong())
                        param("deckType", cards)
                        param("size", size)
                    }
                }else{
                    firebaseAnalytics.logEvent("public_room"){
                        param("num_players", players.toLong())
                        param("deckType", cards)
                        param("size", size)
                    }
                }

                // Same "data" prefs file that onCreate read the displayed username from.
                val pref = getSharedPreferences("data",Context.MODE_PRIVATE)
                with(Intent(this, GameOnlineActivity::class.java)){
                    putExtra("players", players)
                    putExtra("size", size)
                    // The check box is read again here, after the animation, so this matches the
                    // event logged just above.
                    putExtra("private", findViewById<CheckBox>(R.id.private_room_check_box).isChecked)
                    putExtra("username", pref.getString("username", "Username"))
                    // A fixed 100 is sent as the ping.
                    putExtra("ping",100)
                    putExtra("id", gameId)
                    // Marks the launched activity as the room's creator.
                    putExtra("createMe", true)
                    putExtra("cards", cards)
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
        // The layer receives every touch before normal dispatch, even one a child view consumes.
        findViewById<RevealBeat>(R.id.layer).onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the layer's bitmaps when the screen is destroyed.
        findViewById<RevealBeat>(R.id.layer).recycleBitmaps()
    }
}
