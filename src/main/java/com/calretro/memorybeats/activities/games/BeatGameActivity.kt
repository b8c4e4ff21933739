/*
 * Runs one round of a card-matching game. It shows a shuffled grid of paired cards over a
 * background for the chosen deck, plays a track picked from the "cards" extra, and loads ads and a
 * pause overlay alongside. onCreate stops the background music service, loads sounds on another
 * thread, sizes the grid from the "size" extra and starts the track. The music controller then
 * calls onDuration, which starts two fixed-rate beat timers; ScoreTimerTask counts their beats and
 * rebuilds both timers every 26 beats. Exit and restart go through showAdThen. prefs, soundPool,
 * beatCount and the timers are shared between the UI thread, timer threads and listeners.
 */
package com.calretro.memorybeats.activities.games

import android.annotation.SuppressLint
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

import app.GameScores
import app.menu.adapters.CardAdapter
import app.audio.MusicController
import app.audio.MusicSettings
import app.game.board.BeatFilterColorARunnable
import app.game.board.BeatFilterColorBRunnable
import app.game.board.BoardLayoutListener
import app.game.board.CardTouchListener
import app.game.board.EmptyRunnable
import app.game.board.LoadSoundsTask
import app.ads.UiHelper
import app.card.flip.CardView
import app.card.flip.ExitRestartDialogs

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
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

import java.util.Collections
import java.util.Timer
import java.util.TimerTask

class BeatGameActivity : AppCompatActivity(), MusicController.DurationListener {
    companion object {
        /**
         * Reset value for score and beatCount.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Null until onCreate sets it; pause, playSound and showAdThen read it with !!, so they must
     * not run before onCreate.
     */
    var prefs: SharedPreferences? = null

    lateinit var musicControl: MusicController

    /**
     * Holds an ad that has loaded and not yet shown; cleared once it shows or fails to show, so
     * each loaded ad shows at most once.
     */
    var interstitialAd: InterstitialAd? = null

    @JvmField
    var soundPool: SoundPool? = null

    @JvmField
    var cardSoundId = 0
    @JvmField
    var failSoundId = 0

    /**
     * Drives the colour A effect; onDuration replaces it with a new Timer on each call.
     */
    @JvmField
    var timer: Timer? = null
    /**
     * Runs ScoreTimerTask with the same period as timer.
     */
    @JvmField
    var startTimer: Timer? = null
    @JvmField
    var introSoundId = 0

    /**
     * Number of grid cells; half of it is the number of pairs and the highest score shown.
     */
    @JvmField
    var cardCount = 0
    @JvmField
    var gameState: CardView? = null
    /**
     * Incremented on the startTimer thread and reset to 0 at 26.
     */
    var beatCount = 0
    @JvmField
    val filterColors = UiHelper.FilterColors()

    @JvmField
    var score = 0
    @JvmField
    var winSoundId: Int = 0

    /**
     * Passed to CardAdapter when the board is rebuilt on restart; this code never changes it.
     */
    @JvmField
    var adapterMode = 0

    lateinit var analytics: FirebaseAnalytics

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_game)

        val window = window
        window.navigationBarColor = Color.BLACK
        // The PAUSE action is delivered before the stop request, so the menu music halts before
        // this screen starts its own track.
        val pauseIntent = Intent(this, MusicBackground::class.java)
        pauseIntent.action = "PAUSE"
        startService(pauseIntent)
        stopService(Intent(this, MusicBackground::class.java))

        analytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putString("gameType", "normal")
        analytics.logEvent("start_game", bundle)

        // Hardware volume keys then adjust the music stream while this screen is shown.
        volumeControlStream = AudioManager.STREAM_MUSIC

        prefs = getSharedPreferences("confs", MODE_PRIVATE)

        // Banner and interstitial load only when the "adRemove" flag is false or unset.
        if(!prefs!!.getBoolean("adRemove", false)) {
            val bannerAdLayout = findViewById<LinearLayout>(R.id.bannerContainer)
            UiHelper.loadBanner(this, bannerAdLayout)

            loadInterstitial()
        }

        // Sounds load off the UI thread; until they are ready, soundPool may be null and playSound
        // does nothing.
        Thread(LoadSoundsTask(this)).start()

        cardCount = GameScores.Companion.getCellCount(intent.getStringExtra("size"))

        // Create a new board game with a fixed number of columns.
        val grid = findViewById<GridView>(R.id.card_grid)

        grid.numColumns = GameScores.Companion.getRowCount(intent.getStringExtra("size"))

        // Initialise the score view.
        val userInfo = findViewById<View>(R.id.item_score)

        val statusTextView = userInfo.findViewById<TextView>(R.id.text_status)
        statusTextView.visibility = View.GONE

        // Shows found pairs over total pairs, e.g. 16 cells gives "0/8".
        userInfo.findViewById<TextView>(R.id.username).text = "$score/${cardCount / 2}"

        val gridContainer = findViewById<RelativeLayout>(R.id.card_grid_content)

        gridContainer.viewTreeObserver.addOnGlobalLayoutListener(BoardLayoutListener(
            this
        )
        )

        findViewById<GridView>(R.id.card_grid).visibility = View.VISIBLE
        findViewById<GridView>(R.id.card_grid)
            .setOnTouchListener(CardTouchListener(
                this
            )
            )

        // A missing extra falls back to "fut"; an unknown value picks the main theme track below.
        val cards = intent.getStringExtra("cards") ?: "fut"

        val introSongId = when (cards) {
            "fut" -> R.raw.dj_tano_techno_future
            "med" -> R.raw.dj_tano_classical_medieval
            "beach" -> R.raw.dj_tano_reggaeton_beach
            else -> R.raw.dj_tano_memory_beats_main_theme_03
        }

        musicControl = MusicController()
        // This activity is the duration listener, so onDuration starts the beat timers once the
        // controller reports the track length.
        musicControl.startMusicTrack(this, this, introSongId)

        // The track is started anyway and only muted, so the music toggle in the pause menu can
        // bring it back.
        if (!prefs!!.getBoolean("music", true)) {
            musicControl.mute()
        }

        val bgImg = findViewById<ImageView>(R.id.start_background)

        UiHelper.applyDeckBackground(this, cards, bgImg, filterColors)

        findViewById<RevealBeat>(R.id.layer).initialize(this)
        findViewById<RevealBeat>(R.id.layer).showLogo = true
        // Posted so the reveal starts after layout, when the layer's height is measured.
        findViewById<RevealBeat>(R.id.layer).post {
            findViewById<RevealBeat>(R.id.layer)
                .startReveal(findViewById<View>(R.id.layer).height)
        }

        findViewById<RelativeLayout>(R.id.countdown_content).visibility = View.GONE
        findViewById<TextView>(R.id.countdown_tv).visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    fun pause(view: View?) {
        val soundIntent = Intent(applicationContext, SoundEffectsBackground::class.java)
        soundIntent.action = "PLAY_SMALL"
        applicationContext.startService(soundIntent)

        // The restart button is hidden while the win view is showing.
        if (findViewById<View>(R.id.win_view).visibility == View.VISIBLE) findViewById<View>(R.id.settings_view).findViewById<RelativeLayout>(R.id.restart_button_layout).visibility = View.GONE
        else findViewById<View>(R.id.settings_view).findViewById<RelativeLayout>(R.id.restart_button_layout).visibility = View.VISIBLE

        // Toggles are set from stored preferences each time the menu opens, before it becomes
        // visible.
        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleMusic).isChecked = prefs!!.getBoolean("music", true)
        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleSound).isChecked = prefs!!.getBoolean("sound", true)

        // Listeners are attached again on every pause; each set replaces the previous one.
        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleMusic).setOnClickListener(SettingsClickListener(SettingsClickListener.ContextAction.SET_MUSIC, this))
        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleSound).setOnClickListener(SettingsClickListener(SettingsClickListener.ContextAction.SET_SOUND, this))
        findViewById<View>(R.id.settings_view).findViewById<ImageView>(R.id.resume_button).setOnClickListener(SettingsClickListener(SettingsClickListener.ContextAction.RESUME_GAME, this))

        findViewById<View>(R.id.settings_view).visibility = View.VISIBLE

        findViewById<View>(R.id.settings_view).findViewById<ImageView>(R.id.back_button).setOnClickListener {
            val clickIntent = Intent(applicationContext, SoundEffectsBackground::class.java)
            clickIntent.action = "PLAY_SMALL"
            applicationContext.startService(clickIntent)
            // After confirmation: cancel both timers, release music and sounds, show an ad, then
            // restart the menu music if it is enabled. finish() runs as soon as showAdThen
            // returns, not after the ad is dismissed.
            ExitRestartDialogs.showDialog(this, getString(R.string.are_you_sure_for_exit_dialog),
                Runnable {
                    timer?.cancel()
                    startTimer?.cancel()

                    musicControl.stopAndRelease()

                    releaseSounds()
                    showAdThen(Runnable {
                        // Read through applicationContext because this callback may run after the
                        // activity has finished.
                        if (applicationContext.getSharedPreferences("confs", MODE_PRIVATE).getBoolean("music", true)) {
                            val musicIntent = Intent(applicationContext, MusicBackground::class.java)
                            MusicSettings.enabled = true
                            musicIntent.action = "CREATE"
                            musicIntent.putExtra("intro", false)
                            applicationContext.startService(musicIntent)
                        }
                    })
                    finish()
                })
        }

        findViewById<View>(R.id.settings_view).findViewById<ImageView>(R.id.restart_button).setOnClickListener {
            val clickIntent = Intent(applicationContext, SoundEffectsBackground::class.java)
            clickIntent.action = "PLAY_SMALL"
            applicationContext.startService(clickIntent)

            ExitRestartDialogs.showDialog(this, getString(R.string.are_you_sure_for_restart_dialog),
                Runnable {
                    // The board is reset right away; the ad's callback is empty, so the reset does
                    // not wait for the ad.
                    showAdThen(EmptyRunnable.instance)

                    gameState = null

                    score = DEFAULT_INDEX

                    findViewById<View>(R.id.item_score).findViewById<TextView>(R.id.username).text = "$score/${cardCount / 2}"

                    // A freshly shuffled deck replaces the old adapter. The raw "cards" extra is
                    // passed, so it may be null here, unlike the defaulted value in onCreate.
                    findViewById<GridView>(R.id.card_grid).adapter = CardAdapter(
                        this,
                        createShuffledDeck(),
                        intent.getStringExtra("cards"),
                        adapterMode
                    )

                    findViewById<View>(R.id.settings_view).visibility = View.GONE
                })
        }
    }

    // Every card id from 5 upwards appears twice, one pair for every two cells.
    fun createShuffledDeck(): Array<String> {
        // With 16 cells, i runs from 5 to 12, giving 8 ids twice (16 strings). With 15 cells it
        // gives 7 pairs, so one cell has no card.
        val ids = ArrayList<String>()
        for (i in 5..cardCount / 2 + 4) {
            ids.add(i.toString())
            ids.add(i.toString())
        }
        Collections.shuffle(ids)
        return ids.toTypedArray()
    }

    fun loadInterstitial() {
        // A retry that comes after the screen is gone stops here.
        if (isDestroyed) return
        var adRequest = AdRequest.Builder().build()

        // A failed load retries every 30 seconds until one succeeds; the isDestroyed check above
        // ends the chain.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                this@BeatGameActivity.interstitialAd = interstitialAd
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                this@BeatGameActivity.interstitialAd = null
                Handler(Looper.getMainLooper()).postDelayed({ loadInterstitial() }, 30000)
            }
        })
    }

    fun playSound(soundId: Int, volume: Float) {
        // The sound preference is read on every call, so a toggle takes effect with the next
        // sound; both channels use the same volume, priority 1, no loop and normal rate.
        if(prefs!!.getBoolean("sound", true)) {
            soundPool?.play(soundId, volume, volume, 1, 0, 1.0f)
        }
    }

    fun showAdThen(callback: Runnable) {
        // With ads removed the callback runs at once; with an ad loaded it runs when the ad is
        // dismissed or fails to show; with no ad loaded it runs at once.
        if(prefs!!.getBoolean("adRemove", false)) callback.run()
        else if (interstitialAd != null) {
            // Music is muted and all pool streams paused while the ad covers the screen; the
            // volume is restored after dismissal or failure.
            musicControl.mute()
            soundPool?.autoPause()

            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    callback.run()

                    musicControl.restoreVolume(applicationContext)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    callback.run()

                    musicControl.restoreVolume(applicationContext)
                    interstitialAd = null

                    Handler(Looper.getMainLooper()).postDelayed({ loadInterstitial() }, 30000)
                }

                override fun onAdShowedFullScreenContent() {
                    // Clearing the field and loading at once means a later call can show a new ad.
                    interstitialAd = null
                    loadInterstitial()
                }
            }

            interstitialAd?.show(this)
        } else {
            callback.run()
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
    }

    public override fun onDestroy() {
        super.onDestroy()

        // Music and sounds are released again here because this runs on every destroy, not only
        // after the exit dialog.
        musicControl.stopAndRelease()
        releaseSounds()
        // The beat timers stop with the screen, however it is left.
        timer?.cancel()
        startTimer?.cancel()

        // Cleared so sound calls arriving after destruction find no pool and do nothing.
        soundPool = null

        findViewById<RevealBeat>(R.id.layer).recycleBitmaps()
    }

    fun releaseSounds() {
        // Unloads the four effect ids, then releases the pool itself; the soundPool reference is
        // not cleared here.
        soundPool?.unload(introSoundId)
        soundPool?.unload(cardSoundId)
        soundPool?.unload(winSoundId)
        soundPool?.unload(failSoundId)

        soundPool?.release()
    }

    public override fun onRestart() {
        super.onRestart()

        // Music is muted in onStop and restored on return, so no track plays while the screen is
        // hidden.
        musicControl.restoreVolume(applicationContext)
    }

    public override fun onStop() {
        super.onStop()

        musicControl.mute()
    }

    override fun onDuration(musicDuration: Long) {
        // Schedule the beat effects relative to the duration of the background music.
        timer = Timer()
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                this@BeatGameActivity.runOnUiThread(BeatFilterColorARunnable(this@BeatGameActivity))
            }
        }, musicDuration / 418, musicDuration / 209)

        startTimer = Timer()
        startTimer?.scheduleAtFixedRate(ScoreTimerTask(this, musicDuration), 0, musicDuration / 209)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch also reaches the reveal layer before normal dispatch; the layer's return
        // value is ignored.
        findViewById<RevealBeat>(R.id.layer).onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // Back press only opens the pause menu while the win view is hidden.
        if(findViewById<View>(R.id.win_view).visibility == View.GONE) {
            // super is never called, so back never closes this screen directly.
            pause(null)
        }
    }

    /**
     * Class for the onclick events for all settings interactables
     */
    class SettingsClickListener(
        private val contextAction: ContextAction,
        private val motherActivity: BeatGameActivity
    ) : View.OnClickListener {
        enum class ContextAction {
            SET_MUSIC, SET_SOUND, RESUME_GAME
        }

        override fun onClick(view: View) {
            when(contextAction) {
                ContextAction.SET_MUSIC -> {
                    val sharedPreferences = motherActivity.prefs!!
                    with (sharedPreferences.edit()) {
                        // Read after the click, so isChecked already holds the new state; apply()
                        // writes it asynchronously.
                        putBoolean("music", motherActivity.findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleMusic).isChecked)
                        apply()
                    }
                    if (motherActivity.findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleMusic).isChecked) motherActivity.musicControl.restoreVolume(motherActivity.applicationContext)
                    else motherActivity.musicControl.mute()
                }
                ContextAction.SET_SOUND -> {
                    val sharedPreferences = motherActivity.prefs!!
                    with (sharedPreferences.edit()) {
                        // Only stored; playSound reads it on each call.
                        putBoolean("sound", motherActivity.findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleSound).isChecked)
                        apply()
                    }
                }
                ContextAction.RESUME_GAME -> {
                    val applicationContext = motherActivity.applicationContext
                    val soundIntent = Intent(applicationContext, SoundEffectsBackground::class.java)
                    soundIntent.action = "PLAY_SMALL"
                    applicationContext.startService(soundIntent)
                    // Resume just hides the overlay; the beat timers keep running while the menu
                    // is open.
                    motherActivity.findViewById<View>(R.id.settings_view).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Runs on every beat and restarts both beat timers after 26 beats
     */
    class ScoreTimerTask(
        private val motherActivity: BeatGameActivity,
        private val duration: Long
    ) : TimerTask() {
        override fun run() {
            // Runs on the timer thread, so the effect is posted to the UI thread, while the
            // counter changes on this thread.
            motherActivity.runOnUiThread(BeatFilterColorBRunnable(motherActivity))
            motherActivity.beatCount++
            if (motherActivity.beatCount == 26) {
                motherActivity.beatCount = DEFAULT_INDEX
                // The rebuild runs on a separate one-shot Timer 14 ms later.
                Timer().schedule(ResetTimerTask(this), 14)
            }
        }

        /**
         * Cancels both beat timers and schedules them again
         */
        class ResetTimerTask(private val scoreTimerTask: ScoreTimerTask) : TimerTask() {
            override fun run() {
                // Both old timers are cancelled before onDuration makes new ones; without this,
                // each reset would add another pair of running timers.
                scoreTimerTask.motherActivity.timer?.cancel()
                scoreTimerTask.motherActivity.startTimer?.cancel()
                // A screen destroyed meanwhile gets no new timers.
                if (scoreTimerTask.motherActivity.isDestroyed) return
                // Recreating with the same duration restarts the phase: colour B at 0 and colour A
                // half a period later.
                scoreTimerTask.motherActivity.onDuration(scoreTimerTask.duration)
            }
        }
    }
}
