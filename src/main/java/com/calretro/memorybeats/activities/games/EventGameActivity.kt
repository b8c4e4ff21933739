/*
 * Runs one timed card-matching round in an event mode. onCreate reads the "size" extra to set the
 * card count and grid columns, starts a game music track and runs a three-step countdown; the
 * countdown then starts a 50 ms elapsed-time timer. Helper classes such as the touch listener,
 * layout listener, sound loader and timer tasks receive this activity and work through its public
 * fields, such as firstCard, matchCount, soundPool and elapsedTime. Once MusicController reports
 * the track duration through onDuration, two beat timers start and are rebuilt after every 26
 * ticks. A pause panel edits the "music" and "sound" preferences, and its exit and restart actions
 * go through showAdThen.
 */
package com.calretro.memorybeats.activities.games

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import app.ads.UiHelper
import app.audio.MusicController
import app.audio.MusicSettings
import app.card.flip.CardView
import app.card.flip.CountdownTask
import app.card.flip.ExitRestartDialogs
import app.game.board.AdDismissCallback
import app.game.board.ElapsedTimeTask
import app.game.board.EventCardTouchListener
import app.game.board.EventGridLayoutListener
import app.game.board.EventSoundLoaderRunnable
import app.game.board.FilterRedOneTask
import app.game.board.FilterRedTwoTask
import app.menu.adapters.CardAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.calretro.memorybeats.R
import com.calretro.memorybeats.components.RevealBeat
import com.calretro.memorybeats.music.MusicBackground
import com.calretro.memorybeats.music.SoundEffectsBackground
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import pl.droidsonroids.gif.GifImageView

/**
 * The class-wide suppression covers calls such as getSerializableExtra(String) and onBackPressed,
 * which newer Android APIs deprecate.
 */
@Suppress("DEPRECATION")
class EventGameActivity : AppCompatActivity(), MusicController.DurationListener {
    /**
     * Written only by loadInterstitial's callbacks: null until an ad loads and again after a
     * failed load. showAdThen reads it to choose between showing an ad and running its action at
     * once.
     */
    @JvmField
    var interstitialAd: InterstitialAd? = null

    /**
     * Assigned in onCreate before the start_game event is logged.
     */
    lateinit var analytics: FirebaseAnalytics
    /**
     * Reset to 0 each time the countdown completes, just before ElapsedTimeTask is scheduled with
     * this activity.
     */
    @JvmField
    var elapsedTime = 0L
    @JvmField
    var savedTime = 0L
    /**
     * Cleared when the countdown completes.
     */
    @JvmField
    var isFinished = false
    @JvmField
    val scoreKey = "GameScore"
    /**
     * Created in onDuration and cancelled on exit, in onDestroy and by RestartTask before it is
     * rebuilt.
     */
    @JvmField
    var displayTimer: Timer? = null
    private lateinit var musicControl: MusicController
    /**
     * Drives TickTask; replaced together with displayTimer whenever onDuration runs again.
     */
    @JvmField
    var tickerTimer: Timer? = null
    /**
     * Counts TickTask runs and goes back to 0 on the 26th.
     */
    var tickCount = 0

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_game)
        window.navigationBarColor = Color.BLACK
        // The background music service is sent PAUSE and then stopped, so it does not keep playing
        // alongside the game track started below.
        val pauseSound = Intent(this, MusicBackground::class.java)
        pauseSound.action = "PAUSE"
        startService(pauseSound)
        stopService(Intent(this, MusicBackground::class.java))
        analytics = Firebase.analytics
        // The start_game event carries gameType "event".
        val analyticsBundle = Bundle().apply {
            putString("gameType", "event")
        }
        analytics.logEvent("start_game", analyticsBundle)
        // The hardware volume keys act on the music stream while this screen is shown.
        volumeControlStream = AudioManager.STREAM_MUSIC
        // preferences must be set here, before any other use: playSound, pause,
        // SettingsClickListener and showAdThen all dereference it with !!.
        preferences = getSharedPreferences("confs", Context.MODE_PRIVATE)
        if (preferences!!.getBoolean("adRemove", false).not()) {
            val bannerContainer = findViewById<LinearLayout>(R.id.bannerContainer)
            UiHelper.loadBanner(this, bannerContainer)
            loadInterstitial()
        }
        // Sounds load on another thread, so soundPool may still be null when playSound first runs.
        // The ?. on the pool makes that call a no-op.
        val soundLoader = Thread(EventSoundLoaderRunnable(this))
        soundLoader.start()
        // The total card count for the chosen size: "6x8" gives 48 cards, which is 24 pairs and
        // shows as "0/24". A missing or unknown size gives 0, and the label reads "0/0".
        cardCount = when (intent.getStringExtra("size")) {
            "8x9" -> 72
            "8x8" -> 64
            "6x8" -> 48
            "6x6" -> 36
            "5x6" -> 30
            "4x6" -> 24
            "4x5" -> 20
            "4x4" -> 16
            "3x4" -> 12
            "2x3" -> 6
            else -> 0
        }
        val grid = findViewById<GridView>(R.id.card_grid)
        // Columns come from the first number of the size: "5x6" gives 5 columns, so its 30 cards
        // fill 6 rows. A missing or unknown size gives 0.
        grid.numColumns = when (intent.getStringExtra("size")) {
            "8x9" -> 8
            "8x8" -> 8
            "6x8" -> 6
            "6x6" -> 6
            "5x6" -> 5
            "4x6" -> 4
            "4x5" -> 4
            "4x4" -> 4
            "3x4" -> 3
            "2x3" -> 2
            else -> 0
        }
        // Known sizes need no extra setup here.
        when (intent.getStringExtra("size")) {
            "8x9" -> {
            }
            "8x8" -> {
            }
            "6x8" -> {
            }
            "6x6" -> {
            }
            "5x6" -> {
            }
            "4x6" -> {
            }
            "4x5" -> {
            }
            "4x4" -> {
            }
            "3x4" -> {
            }
            "2x3" -> {
            }
            else -> {
            }
        }
        val timeLayout = findViewById<LinearLayout>(R.id.view_time)
        timeLayout.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.star_game_play).visibility = View.GONE
        findViewById<View>(R.id.item_score).findViewById<TextView>(R.id.text_status).visibility =
            View.GONE
        // The score label shows matches found over total pairs (cardCount / 2).
        findViewById<View>(R.id.item_score).findViewById<TextView>(R.id.username).text =
            "$matchCount/${cardCount / 2}"
        findViewById<GridView>(R.id.card_grid).setOnTouchListener(EventCardTouchListener(this))
        // The layout listener runs on every global layout of the grid container, not only the
        // first.
        findViewById<RelativeLayout>(R.id.card_grid_content).viewTreeObserver.addOnGlobalLayoutListener(
            EventGridLayoutListener(this)
        )
        findViewById<GridView>(R.id.card_grid).visibility = View.VISIBLE
        findViewById<GridView>(R.id.card_grid).visibility = View.VISIBLE
        findViewById<GridView>(R.id.card_grid).isEnabled = false
        musicControl = MusicController()
        // This activity is passed twice, as the Context and as the DurationListener whose
        // onDuration receives the track length.
        musicControl.startMusicTrack(
            this,
            this,
            R.raw.dj_tano_techno_future
        )
        // A saved music-off choice mutes the track right after it starts.
        if (preferences!!.getBoolean("music", true).not()) {
            musicControl.mute()
        }
        findViewById<RevealBeat>(R.id.layer).initialize(this)
        findViewById<RevealBeat>(R.id.layer).showLogo = true
        // startReveal is posted so it runs after the first layout pass. Before that pass the
        // layer's height is still 0.
        findViewById<RevealBeat>(R.id.layer).post {
            findViewById<RevealBeat>(R.id.layer).startReveal(
                findViewById<RevealBeat>(
                    R.id.layer
                ).height
            )
        }
        findViewById<TextView>(R.id.text_time).text = "00:00.000"

        startCountdown()
    }

    /**
     * The countdown runs CountdownTask every 1000 ms, starting at once, on a local Timer. The task
     * shares the counter in time and calls action when it finishes; action resets the clock and
     * starts timeTimer. The label is set to "3" here, before the first tick.
     */
    fun startCountdown() {
        val action = Runnable {
            // Countdown completed.
            isFinished = false
            findViewById<ImageView>(R.id.star_game_play).setImageResource(R.drawable.stars_3)
            findViewById<TextView>(R.id.text_time).text = "00:00.000"
            // A new Timer is made on each completion. Restart cancels the old timeTimer before it
            // calls this method again.
            timeTimer = Timer()
            elapsedTime = 0
            timeTimer?.scheduleAtFixedRate(ElapsedTimeTask(this), 0, 50)
        }

        // Ref.IntRef is a mutable holder, so CountdownTask can change the counter that is created
        // here.
        val time = Ref.IntRef()
        time.element = 4

        findViewById<RelativeLayout>(R.id.countdown_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.countdown_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.countdown_tv).text = "3"
        val chronometer = Timer()
        chronometer.scheduleAtFixedRate(CountdownTask(this, time, action), 0, 1000)
    }

    /**
     * Sound plays only while the "sound" preference is on. It plays at the same volume on both
     * channels, priority 1, no loop and normal rate. Because the preference is read on each call,
     * a toggle takes effect on the next sound.
     */
    fun playSound(resId: Int, fVolume: Float) {
        if (preferences!!.getBoolean("sound", true)) {
            soundPool?.play(resId, fVolume, fVolume, 1, 0, 1f)
        }
    }

    /**
     * Opens the settings panel and binds all its buttons again on each call. Restart is hidden
     * once the win view shows, so only exit and resume stay available after a win.
     */
    @SuppressLint("SetTextI18n")
    fun pause(v: View?) {
        val sfxPlaySmall = Intent(applicationContext, SoundEffectsBackground::class.java)
        sfxPlaySmall.action = "PLAY_SMALL"
        applicationContext.startService(sfxPlaySmall)
        if (findViewById<View>(R.id.win_view).visibility == View.VISIBLE) {
            findViewById<View>(R.id.settings_view)
                .findViewById<RelativeLayout>(R.id.restart_button_layout).visibility =
                View.GONE
        } else {
            findViewById<View>(R.id.settings_view)
                .findViewById<RelativeLayout>(R.id.restart_button_layout).visibility =
                View.VISIBLE
        }
        // The toggles are set from the stored preferences before their listeners are attached.
        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleMusic).isChecked =
            preferences!!.getBoolean("music", true)
        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleSound).isChecked =
            preferences!!.getBoolean("sound", true)
        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleMusic).setOnClickListener(
            SettingsClickListener(SettingsClickListener.Mode.MUSIC, this)
        )
        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleSound).setOnClickListener(
            SettingsClickListener(SettingsClickListener.Mode.SOUND, this)
        )

        findViewById<View>(R.id.settings_view).findViewById<ImageView>(R.id.resume_button)
            .setOnClickListener(
                SettingsClickListener(
                    SettingsClickListener.Mode.RESUME,
                    this
                )
            )
        findViewById<View>(R.id.settings_view).visibility = View.VISIBLE
        // Exit asks for confirmation. On confirm it stops the music, cancels all three timers and
        // unloads sounds, then hands the menu-music restart to showAdThen. finish() is called as
        // soon as showAdThen returns, so when an ad is shown the activity finishes while the
        // restart waits for dismissal.
        findViewById<View>(R.id.settings_view).findViewById<ImageView>(R.id.back_button)
            .setOnClickListener {
                applicationContext.startService(
                    Intent(
                        applicationContext,
                        SoundEffectsBackground::class.java
                    ).setAction(
                        "PLAY_SMALL"
                    )
                )
                val message = getString(R.string.are_you_sure_for_exit_dialog)
                ExitRestartDialogs.showDialog(
                    this,
                    message,
                    Runnable {
                        musicControl.stopAndRelease()

                        timeTimer?.cancel()
                        displayTimer?.cancel()
                        tickerTimer?.cancel()
                        unloadSounds()

                        showAdThen(this) {
                            // The application context outlives this finishing activity, so the
                            // service can still be started from the deferred action.
                            val context: Context = applicationContext
                            val sPreferences: SharedPreferences =
                                context.getSharedPreferences("confs", Context.MODE_PRIVATE)
                            if (sPreferences.getBoolean("music", true)) {
                                // The menu music restarts with CREATE and intro=false, and only
                                // when the "music" preference is on.
                                val musicIntent = Intent(context, MusicBackground::class.java)
                                MusicSettings.enabled = true
                                musicIntent.action = "CREATE"
                                musicIntent.putExtra("intro", false)
                                context.startService(musicIntent)
                            }
                        }

                        finish()
                    }
                )
            }

        findViewById<View>(R.id.settings_view).findViewById<ImageView>(R.id.restart_button)
            .setOnClickListener {
                applicationContext.startService(
                    Intent(
                        applicationContext,
                        SoundEffectsBackground::class.java
                    ).setAction(
                        "PLAY_SMALL"
                    )
                )
                // Restart during a running countdown only closes the panel. This stops a second
                // countdown from being stacked on the first.
                if (findViewById<TextView>(R.id.countdown_tv).visibility == View.VISIBLE) {
                    findViewById<View>(R.id.settings_view).visibility = View.GONE
                    return@setOnClickListener
                }
                val message = getString(R.string.are_you_sure_for_restart_dialog)
                ExitRestartDialogs.showDialog(
                    this,
                    message,
                    Runnable {
                        // The countdown label is shown at "3" right away, before any ad, and the
                        // running clock stops.
                        findViewById<RelativeLayout>(R.id.countdown_content).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.countdown_tv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.countdown_tv).text = "3"
                        timeTimer?.cancel()

                        // With no ad to show, startCountdown runs synchronously, before firstCard,
                        // matchCount and the adapter below are reset. With an ad, it runs after
                        // the reset, on dismissal.
                        showAdThen(this) { startCountdown() }

                        // The round state resets: no card is waiting for its pair, the score
                        // returns to 0/pairs, and a fresh adapter is built from the intent's
                        // "game" array, the "cards" string and cardSetId.
                        firstCard = null
                        matchCount = 0
                        findViewById<View>(R.id.item_score).findViewById<TextView>(R.id.username).text =
                            "$matchCount/${cardCount / 2}"
                        findViewById<GridView>(R.id.card_grid).adapter = CardAdapter(
                            this,
                            intent.getSerializableExtra("game") as Array<String>,
                            intent.getStringExtra("cards"),
                            cardSetId
                        )
                        findViewById<View>(R.id.settings_view).visibility = View.GONE
                    }
                )
            }
    }

    /**
     * A failed load clears the ad and schedules another attempt 30 s later on the main looper.
     * This repeats until an ad loads. A successful load stores the ad for showAdThen.
     */
    fun loadInterstitial() {
        // A retry that comes after the screen is gone stops here.
        if (isDestroyed) return
        var adRequest = AdRequest.Builder()
        InterstitialAd.load(
            this, "ca-app-pub-0000000000000000/0000000000", adRequest.build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    interstitialAd = null
                    Handler(Looper.getMainLooper()).postDelayed({
                        loadInterstitial()
                    }, 30000)
                }

                override fun onAdLoaded(p0: InterstitialAd) {
                    interstitialAd = p0
                }
            }
        )
    }

    /**
     * The four stored sound IDs are unloaded and then the pool is released. After release the pool
     * cannot play, and onDestroy sets it to null.
     */
    fun unloadSounds() {
        soundPool?.unload(soundIdFirst)
        soundPool?.unload(soundIdSecond)
        soundPool?.unload(soundIdThird)
        soundPool?.unload(soundIdFourth)
        soundPool?.release()
    }

    /**
     * duration must be at least 209, or the period becomes 0 and scheduleAtFixedRate throws. With
     * 41800, displayTimer first fires after 100 ms and then every 200 ms, and tickerTimer fires at
     * 0 and then every 200 ms. The two timers are therefore half a period apart, and both post
     * their UI work through runOnUiThread.
     */
    override fun onDuration(duration: Long) {
        displayTimer = Timer()
        duration.let { dd ->
            displayTimer?.scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        this@EventGameActivity.runOnUiThread(
                            FilterRedOneTask(
                                this@EventGameActivity
                            )
                        )
                    }
                },
                dd / 418, dd / 209
            )
        }
        tickerTimer = Timer()
        duration.let { dd ->
            tickerTimer?.scheduleAtFixedRate(
                TickTask(duration), 0, dd / 209
            )
        }
    }

    /**
     * Keeps duration so that RestartTask can rebuild both timers with the same timing.
     */
    inner class TickTask(val duration: Long) : TimerTask() {
        override fun run() {
            // Each tick posts FilterRedTwoTask to the UI thread and then counts. The 26th tick
            // resets the count and schedules RestartTask 14 ms later on a separate Timer; at a 200
            // ms period that is after 5.2 s.
            this@EventGameActivity.runOnUiThread(FilterRedTwoTask(this@EventGameActivity))
            if (++this@EventGameActivity.tickCount == 26) {
                this@EventGameActivity.tickCount = 0
                Timer().schedule(
                    RestartTask(),
                    14
                )
            }
        }

        /**
         * Both timers are cancelled and then rebuilt by onDuration. This starts the half-period
         * offset between them again from zero.
         */
        inner class RestartTask : TimerTask() {
            override fun run() {
                displayTimer?.cancel()
                tickerTimer?.cancel()
                // A screen destroyed meanwhile gets no new timers.
                if (isDestroyed) return
                onDuration(duration)
            }
        }
    }

    /**
     * Every touch goes to the RevealBeat layer first and is then dispatched as normal; the layer's
     * return value is ignored.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        findViewById<RevealBeat>(R.id.layer).onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * super is not called, so Back never closes the screen directly. It opens the pause panel
     * unless the win view is showing.
     */
    override fun onBackPressed() {
        if (findViewById<View>(R.id.win_view).visibility == View.GONE) {
            this.pause(null)
        }
    }

    /**
     * Releases music and sounds and cancels all three timers. soundPool is set to null, so any
     * later playSound or autoPause call becomes a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("destroy")
        musicControl.stopAndRelease()
        unloadSounds()
        // The clock and beat timers stop with the screen, however it is left.
        timeTimer?.cancel()
        displayTimer?.cancel()
        tickerTimer?.cancel()
        soundPool = null
        findViewById<RevealBeat>(R.id.layer).recycleBitmaps()
    }

    /**
     * Returning from the stopped state restores the volume that onStop muted.
     */
    override fun onRestart() {
        super.onRestart()
        musicControl.restoreVolume(applicationContext)
    }

    /**
     * Leaving the screen opens the pause panel unless the round is won, so the player comes back
     * to a paused game. The music is muted either way.
     */
    override fun onStop() {
        super.onStop()
        if (findViewById<View>(R.id.win_view).visibility == View.GONE) {
            this.pause(null)
        }
        musicControl.mute()
    }

    /**
     * Runs through runOnUiThread, so it can be called from a background thread. It hides the
     * progress view and enables the play-again and back buttons. With errorWhenSaving it replaces
     * the text with the score-not-saved message.
     */
    fun showResult(errorWhenSaving: Boolean = false) {
        runOnUiThread {
            findViewById<GifImageView>(R.id.progress).visibility = View.GONE
            findViewById<TextView>(R.id.username_text).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.play_again_button).isEnabled = true
            findViewById<ImageView>(R.id.back_button).isEnabled = true
            if (errorWhenSaving) {
                findViewById<TextView>(R.id.username_text).text = getString(R.string.score_not_saved)
            }
        }
    }

    /**
     * One listener class serves three buttons, and the mode set at construction picks its
     * behaviour.
     */
    internal class SettingsClickListener(
        private val mode: Mode,
        private val activity: EventGameActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (mode) {
                // The new music choice is saved and applied at once, by restoring the volume or
                // muting.
                Mode.MUSIC -> {
                    val sPreferences = activity.preferences!!
                    val isChecked =
                        activity.findViewById<View>(R.id.settings_view)
                            .findViewById<ToggleButton>(R.id.toggleMusic).isChecked

                    sPreferences.edit {
                        putBoolean("music", isChecked)
                    }

                    if (activity.findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleMusic).isChecked) {
                        activity.musicControl.restoreVolume(activity.applicationContext)
                    } else {
                        activity.musicControl.mute()
                    }
                }
                // Only the preference is stored here; playSound reads it on its next call.
                Mode.SOUND -> {
                    val sPreferences = activity.preferences!!
                    val isChecked =
                        activity.findViewById<View>(R.id.settings_view)
                            .findViewById<ToggleButton>(R.id.toggleSound).isChecked

                    sPreferences.edit {
                        putBoolean("sound", isChecked)
                    }
                }
                // Resume plays the click sound and hides the panel; timers and music are not
                // touched.
                Mode.RESUME -> {
                    val resumeIntent = Intent(activity.applicationContext, SoundEffectsBackground::class.java)
                    resumeIntent.action = "PLAY_SMALL"
                    activity.applicationContext.startService(resumeIntent)
                    activity.findViewById<View>(R.id.settings_view).visibility =
                        View.GONE
                }
                else -> throw NullPointerException()
            }
        }

        /**
         * The when above covers all three values, so its else branch cannot be reached.
         */
        internal enum class Mode {
            RESUME, MUSIC, SOUND
        }
    }

    /**
     * Gives other classes access to the private musicControl.
     */
    fun getMusicControl(): MusicController {
        return musicControl
    }

    companion object {
        @JvmStatic
        fun showAdThen(activity: EventGameActivity, action: Runnable) {
            val preferences = activity.preferences!!
            if (preferences.getBoolean("adRemove", false)) {
                action.run()
            } else if (activity.interstitialAd != null) {
                activity.musicControl.mute()
                activity.soundPool?.autoPause()
                activity.interstitialAd?.setFullScreenContentCallback(AdDismissCallback(activity, action))
                activity.interstitialAd?.show(activity)
            } else {
                action.run()
                Log.d("TAG", "The interstitial wasn't loaded yet.")
            }
        }
    }

    // Variables
    @JvmField
    var preferences: SharedPreferences? = null
    @JvmField
    var gameTime = 0L
    /**
     * The round clock, created when each countdown completes. It is cancelled on restart, on exit
     * and in onDestroy.
     */
    @JvmField
    var timeTimer: Timer? = null
    /**
     * The face-up card still waiting for its pair; null means none. Restart sets it back to null.
     */
    @JvmField
    var firstCard: CardView? = null
    /**
     * Null until the loader sets it, and again after onDestroy. Every use in this class goes
     * through ?.
     */
    @JvmField
    var soundPool: SoundPool? = null
    /**
     * The four sound IDs that unloadSounds frees.
     */
    @JvmField
    var soundIdFirst = 0
    @JvmField
    var soundIdSecond = 0
    @JvmField
    var soundIdThird = 0
    @JvmField
    var soundIdFourth = 0
    /**
     * Total cards for the chosen size; half of this is the pair count in the score label.
     */
    @JvmField
    var cardCount = 0
    /**
     * Pairs found so far. It resets to 0 on restart and sets the numerator of the score label.
     */
    @JvmField
    var matchCount = 0
    /**
     * Passed to CardAdapter when restart builds a new adapter.
     */
    @JvmField
    var cardSetId = 0
}
