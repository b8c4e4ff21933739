/*
 * Shows the top ten scores from the Parse "GameScore" class and lets the player rename their
 * nickname or start an event game. Each resume reveals the RevealBeat layer, reloads the list and
 * looks up the player's own row by the id stored in the "confs" preferences. Results from Parse
 * come back through callback objects that reach the activity through a field or constructor
 * argument and post their UI work to the UI thread. Both user actions check connectivity first,
 * using NetworkStatus on Android N and later and ConnectivityManager below that. They do nothing
 * while the layer animates.
 */
package com.calretro.memorybeats.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.UsernameDialog
import app.callbacks.ConfigLoadCallback
import app.callbacks.LeaderboardListUpdater
import app.callbacks.NetworkStatus
import app.callbacks.SaveErrorToast
import app.callbacks.ScoreFetchCallback
import app.callbacks.ScoreSaveCallback
import app.callbacks.UsernameDisplayRunnable
import app.menu.adapters.LeaderboardAdapter.LeaderboardEntry
import com.calretro.memorybeats.R
import com.calretro.memorybeats.components.RevealBeat
import com.calretro.memorybeats.music.SoundEffectsBackground
import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseConfig
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import pl.droidsonroids.gif.GifImageView
import java.text.SimpleDateFormat
import java.util.Date
import androidx.appcompat.app.AppCompatActivity
import java.util.TimeZone

class LeaderboardActivity : AppCompatActivity() {

    private val layer: RevealBeat get() = findViewById(R.id.layer)

    /**
     * Keeps the last toast so a new message cancels the one on screen instead of queueing behind
     * it.
     */
    private var toast : Toast? = null


    /**
     * After a successful rename in the dialog, updateNickname copies the new name into the
     * player's score row.
     */
    fun changeNickName(v : View) {
         if (layer.animating) return
         val isConnected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
             NetworkStatus.connected
        else {
            val cm = getSystemService (
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager

             // A missing active network counts as not connected.
             cm.activeNetworkInfo?.isConnectedOrConnecting?: false
        }
         if (isConnected)
            UsernameDialog.show(this@LeaderboardActivity,false,Runnable { updateNickname()})
        else
            showToast(getString(R.string.no_internet_connection))
    }

    /**
     * Parse class name shared by the three queries: the top-ten list, the own-row lookup on resume
     * and the nickname update.
     */
    @JvmField val scoreTableName = "GameScore"

    override fun onBackPressed() {
        if (!layer.animating)
        {
            // If progress indicator is shown then does not go back with the return button
            if (findViewById<GifImageView>(R.id.progress).visibility == View.VISIBLE) return

            layer.animateCircle (
                Runnable { finish ()}
            )


        }
    }

    override fun onResume() {
        super.onResume()

        val startButton = findViewById<ImageView>(R.id.start_event_button)
        // The start button is disabled on every resume, before the leaderboard and own-row queries
        // are sent.
        startButton.isEnabled = false

        layer.initialize(this)
        layer.post {  layer.startReveal(layer.height) }

        loadLeaderboard()

        val query = ParseQuery.getQuery<ParseObject>(scoreTableName)

        // The player's id comes from the "confs" preferences; if none is stored, the query matches
        // an empty string.
        query.whereEqualTo("userId", getSharedPreferences("confs",Context.MODE_PRIVATE).getString("idScore", ""))
        query.getFirstInBackground(ScoreFetchCallback(this))
    }

    fun startEventGame(v : View) {
        if (layer.animating) return


        val isConnected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            NetworkStatus.connected
        else {
            val cm = getSystemService (
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager

            cm.activeNetworkInfo?.isConnectedOrConnecting?: false
        }

        if (isConnected) {

            // Plays the "PLAY_NORMAL" sound effect through the background sound service before the
            // config request.
            applicationContext.startService(Intent(applicationContext, SoundEffectsBackground::class.java).also { it.action = "PLAY_NORMAL" })

            // The button is disabled and the progress indicator shown before the config request,
            // so it cannot be sent twice and back presses are blocked until it finishes.
            findViewById<ImageView>(R.id.start_event_button).isEnabled = false
            // Progress indicator is shown
            findViewById<GifImageView>(R.id.progress).visibility = View.VISIBLE
            ParseConfig.getInBackground(ConfigLoadCallback(this))
        } else showToast(getString(R.string.no_internet_connection))
    }

    companion object {
        const val defaultValue = 0
    }

    fun updateNickname() {
        val query = ParseQuery.getQuery<ParseObject>(scoreTableName)
        query.whereEqualTo("userId", getSharedPreferences("confs",Context.MODE_PRIVATE).getString("idScore", ""))
        // Inside this anonymous callback, `this` is the handler rather than the activity, which is
        // why the save callback and runnables are given the handler.
        query.getFirstInBackground(object : NicknameChangeHandler() {
            override fun done(score : ParseObject?, e: ParseException?){
                if (e == null) {
                    if (score != null) {
                        // Copies the locally stored username into the row; if none is stored,
                        // "Nickname" is written.
                        score.put("nickname", getSharedPreferences("data", MODE_PRIVATE).getString("username", "Nickname").toString())
                        score.saveInBackground (ScoreSaveCallback(this))
                    }
                } else {
                    // A missing row means the player has no score yet, so UsernameDisplayRunnable
                    // runs instead of a save; any other error shows SaveErrorToast. A null error
                    // with a null row does nothing.
                    if (e.code == ParseException.OBJECT_NOT_FOUND) {
                        // No existe un registro del puntaje
                        if (score == null) runOnUiThread(UsernameDisplayRunnable(this))
                    }
                    else runOnUiThread(
                        SaveErrorToast(this,e)
                    )
                }
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent) : Boolean {

        layer.onTouchEvent(ev) // do not consume event
        return super.dispatchTouchEvent(ev)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard)

        window.navigationBarColor = Color.BLACK
        // Shows the stored username, or "Nickname" if none is saved, before any server data
        // arrives.
        findViewById<TextView>(R.id.username).text = getSharedPreferences("data", MODE_PRIVATE).getString("username", "Nickname")
    }


    override fun onDestroy() {
        super.onDestroy()
        layer.recycleBitmaps()
    }

    @SuppressLint("ShowToast")
    fun showToast (text  : String) {
        // When a toast exists it is cancelled and replaced; either way the newest toast ends up in
        // the field and is shown.
        toast.also { if (it == null) {
            toast = Toast.makeText(this,text,Toast.LENGTH_LONG)
            toast?.show()
        } else {
            it.cancel()
            it.also { toast= Toast.makeText(this,text,Toast.LENGTH_LONG) }
            toast?.show()
        } }

    }
    fun loadLeaderboard() {
        val query = ParseQuery.getQuery<ParseObject>(scoreTableName)

        // Ascending order puts the smallest scores, the fastest times, first; at most ten rows are
        // fetched.
        query.orderByAscending("score")
        query.limit = 10
        query.findInBackground (object : LeaderboardQueryCallback(){
            override fun done(scores: List<ParseObject?>?, e: ParseException?) {
                // If the query fails, the list is not updated and no message is shown.
                if (e == null) {

                    val entries = arrayListOf<LeaderboardEntry>()
                    if (scores != null) {
                        for (result in scores) {
                            // Null only when the row itself is null; such rows are skipped.
                            val score = result?.getLong("score")

                            if (score != null)
                            {
                                // The score is treated as milliseconds and formatted in UTC so the
                                // local time zone does not shift it: 83456 becomes "01:23.456".
                                // Minutes wrap at sixty, so 3661000 becomes "01:01.000".
                                val sdf = SimpleDateFormat("mm:ss.SSS")
                                sdf.timeZone = TimeZone.getTimeZone("UTC")
                                val convertedScore = sdf.format(Date(score))
                                // Rows without a nickname are listed as "unknown".
                                val name = result.getString("nickname") ?: "unknown"

                                entries.add(
                                    LeaderboardEntry(
                                        convertedScore,
                                        name
                                    )
                                )
                            }
                        }


                    }

                    // The built list, possibly empty, is handed to LeaderboardListUpdater on the
                    // UI thread.
                    runOnUiThread(LeaderboardListUpdater(this,entries))
                }
            }
        })
    }

    /** The leaderboard query's callback: the list updater reaches the activity through it. */
    abstract inner class LeaderboardQueryCallback : FindCallback<ParseObject?> {
        /**
         * Inside the anonymous subclass, `this` is the callback itself, so this field is how the
         * updater receives the activity.
         */
        @JvmField val activity = this@LeaderboardActivity
    }

    /** The own-row lookup behind a nickname change: its runnables reach the activity through it. */
    abstract inner class NicknameChangeHandler : GetCallback<ParseObject?> {
        @JvmField val activity = this@LeaderboardActivity
    }

}
