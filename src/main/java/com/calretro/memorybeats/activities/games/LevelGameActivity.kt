/*
 * Runs one campaign level of a memory card game. onCreate reads the grid size and deck theme from
 * the launching intent, sets up ads, sounds, music and the card grid, then shows a countdown
 * overlay and hands CountdownTask the step that resets and starts the clock. The music controller
 * reports its track length through onDuration, which drives two repeating timers that run the
 * filter color updaters in step with the beat. A settings overlay, opened by pause, the back key
 * or onStop, toggles music and sound, resumes, restarts with a reshuffled deck or exits. Exit and
 * restart pass through showAdThen, and onDestroy shuts down the shared timers, music controller
 * and sound pool.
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
import androidx.core.os.bundleOf
import app.ads.UiHelper
import app.audio.MusicController
import app.audio.MusicSettings
import app.card.flip.CardView
import app.card.flip.CountdownTask
import app.card.flip.ExitRestartDialogs
import app.game.board.CardTouchListener2
import app.game.board.FilterColorAUpdater
import app.game.board.FilterColorBUpdater
import app.game.board.GameTimerTask
import app.game.board.InterstitialAdCallback
import app.game.board.LevelGridLayoutListener
import app.game.board.SoundPoolLoader
import app.menu.adapters.CardAdapter
import app.GameScores
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.ktx.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.calretro.memorybeats.R
import com.calretro.memorybeats.components.RevealBeat
import com.calretro.memorybeats.music.MusicBackground
import com.calretro.memorybeats.music.SoundEffectsBackground
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone
import kotlin.jvm.internal.Ref

/**
 * Implements MusicController.DurationListener so the controller started in onCreate can report the
 * track length to onDuration, which sets up the beat timers.
 */
class LevelGameActivity : AppCompatActivity(), MusicController.DurationListener {

    lateinit var musicControl: MusicController

    /**
     * Null until a load succeeds, and set back to null when a load fails; showAdThen checks it to
     * choose between showing an ad and running its action at once.
     */
    @JvmField
    var interstitialAd: InterstitialAd? = null

    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Passed to UiHelper.applyDeckBackground in onCreate together with the deck theme.
     */
    @JvmField
    val filterColors = UiHelper.FilterColors()

    /**
     * Set back to 0 each time startCountDown's init step restarts the clock.
     */
    @JvmField
    var elapsedMillis = 0L
    /**
     * Ticks GameTimerTask every second. It is replaced each time the init step runs, and it is
     * cancelled on restart, on exit and in onDestroy.
     */
    @JvmField
    var startCountdown: Timer? = null

    lateinit var preferences: SharedPreferences


    // Controlar Contador de Beats
    @JvmField
    var timerPause: Timer? = null
    /**
     * Runs FilterColorBUpdater with no initial delay and counts its ticks in countBeats, while
     * timerPause runs FilterColorAUpdater half a period later.
     */
    @JvmField
    var timerBeat: Timer? = null

    // Beats contados desde el último reinicio de los timers
    var countBeats = 0

    ///Datos necesarios para ejecutar el juego

    @JvmField
    var currentCard: CardView? = null
    /**
     * Total number of cards from the size extra, e.g. "3x4" gives 12, and 0 for an unknown value.
     * Half of it is the number of pairs shown in the score.
     */
    @JvmField
    var size = 0
    /**
     * Shown as matchCount/(size/2) and reset to 0 on restart.
     */
    @JvmField
    var matchCount = 0
    /**
     * Null until it is set and null again after onDestroy, so every use goes through a
     * null-checked call.
     */
    @JvmField
    var soundPool: SoundPool? = null
    /**
     * Sample ids that are passed to playSound and unloaded in releaseSounds.
     */
    @JvmField
    var soundFlip: Int = 0
    @JvmField
    var soundMatch: Int = 0
    @JvmField
    var soundMismatch: Int = 0
    @JvmField
    var soundWin: Int = 0

    /**
     * Passed to CardAdapter when a restart rebuilds the grid adapter.
     */
    @JvmField
    var cardColumns = 0


    /**
     * Level index from the arrayPosition extra, 0 by default. It selects the GameScores.lowScores
     * entry shown as the three-star target time.
     */
    @JvmField
    var levelIndex: Int = 0



    /**
     * Shows the countdown overlay reading "3" and starts a Timer that runs CountdownTask at once
     * and then every second, passing it the shared counter and initTask.
     */
    fun startCountDown() {

        // This resets the star rating and the clock, then ticks GameTimerTask once per second
        // starting 1 s later. elapsedMillis goes back to 0 so a restarted game times from zero.
        val initTask = Runnable {
            findViewById<ImageView>(R.id.star_game_play).setImageResource(R.drawable.stars_3)
            findViewById<TextView>(R.id.text_time).text = "00:00"
            startCountdown = Timer()
            elapsedMillis = 0
            startCountdown!!.schedule(GameTimerTask(this@LevelGameActivity), 1000, 1000)
        }
        // Contador compartido con CountdownTask
        val countDown = Ref.IntRef()
        // Starts at 4 while the text already reads 3. IntRef gives CountdownTask and this method
        // one shared mutable counter.
        countDown.element = 4
        val viewCountDown = findViewById<RelativeLayout>(R.id.countdown_content)
        viewCountDown.visibility = View.VISIBLE
        findViewById<TextView>(R.id.countdown_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.countdown_tv).text = "3"
        val time = Timer()
        time.scheduleAtFixedRate(CountdownTask(this, countDown, initTask), 0, 1000)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_offline_game)
        window.navigationBarColor = Color.BLACK

        // Sends PAUSE to the menu music service and then stops it, so only this level's track
        // plays.
        val stopMusic = Intent(this, MusicBackground::class.java)
        stopMusic.action = "PAUSE"
        startService(stopMusic)

        stopService(Intent(this , MusicBackground::class.java))

        // Initialize the Analytics Object
        firebaseAnalytics = Firebase.analytics

        // Sent an event using logEvent function.
        firebaseAnalytics.logEvent("start_game",
            bundleOf(Pair("gameType", "campaign")))

        // Makes the hardware volume keys adjust the music stream.
        volumeControlStream = AudioManager.STREAM_MUSIC

        preferences = getSharedPreferences("confs", MODE_PRIVATE)

        // With adRemove set, no banner or interstitial is loaded. showAdThen reads the same flag
        // later and runs its action directly.
        val noAds = preferences.getBoolean("adRemove", false)
        if (!noAds) {
            val adContainer = findViewById<LinearLayout>(R.id.bannerContainer)
            UiHelper.loadBanner(this, adContainer)
            loadInterstitial()
        }
        // Ejecutar Sonidos en otro Thread
        Thread(SoundPoolLoader(this)).start()

        val difficulty = intent.getStringExtra("size")

        // Maps the size extra to the total card count; "4x5" gives 20 cards, which is 10 pairs. A
        // missing or unknown extra gives 0, which leads to an empty deck and a score of 0/0.
        size = when (difficulty) {
            "2x3" -> 6
            "3x4" -> 12

            "4x4" -> 16
            "4x5" -> 20
            "4x6" -> 24

            "5x6" -> 30
            "6x6" -> 36
            "6x8" -> 48
            "8x8" -> 64
            "8x9" -> 72
            else -> 0
        }

        // The column count is the first factor of the size string, so "6x8" lays 48 cards out in 6
        // columns of 8 rows.
        findViewById<GridView>(R.id.card_grid).numColumns = when (difficulty) {

            "2x3" -> 2

            "3x4" -> 3

            "4x4" -> 4
            "4x5" -> 4
            "4x6" -> 4

            "5x6" -> 5

            "6x6" -> 6
            "6x8" -> 6

            "8x8" -> 8
            "8x9" -> 8

            else -> 0
        }
        levelIndex = intent.getIntExtra("arrayPosition", 0)
        println("levelIndex $levelIndex")

        findViewById<LinearLayout>(R.id.view_time).visibility = View.VISIBLE

        findViewById<View>(R.id.item_score).findViewById<TextView>(R.id.text_status).visibility = View.GONE
        // The score starts as 0 over the number of pairs, e.g. 0/10 for 20 cards.
        findViewById<View>(R.id.item_score).findViewById<TextView>(R.id.username).text = "$matchCount/${size / 2}"

        // Grid touches go to CardTouchListener2 with this activity, and the grid's container
        // registers LevelGridLayoutListener to run on global layout.
        findViewById<GridView>(R.id.card_grid).setOnTouchListener(CardTouchListener2(this))
        findViewById<RelativeLayout>(R.id.card_grid_content).viewTreeObserver.addOnGlobalLayoutListener(LevelGridLayoutListener(this))
        findViewById<GridView>(R.id.card_grid).visibility = View.VISIBLE
        findViewById<GridView>(R.id.card_grid).visibility = View.VISIBLE

        // A missing cards extra falls back to "fut". The theme picks the music track and, through
        // applyDeckBackground, the background; any other theme uses the main theme track.
        val theme = intent.getStringExtra("cards") ?: "fut"

        val idMusic = when (theme) {
            "fut" -> R.raw.dj_tano_techno_future
            "med" -> R.raw.dj_tano_classical_medieval
            "beach" -> R.raw.dj_tano_reggaeton_beach
            else -> R.raw.dj_tano_memory_beats_main_theme_03
        }

        musicControl = MusicController()
        musicControl.startMusicTrack(this, this, idMusic)
        // The track starts even with the music preference off, but it is muted at once;
        // SettingsClickListener can restore it later.
        if (!preferences.getBoolean("music", true)) musicControl.mute()

        UiHelper.applyDeckBackground(this,theme, findViewById(R.id.start_background), filterColors)


        findViewById<RevealBeat>(R.id.layer).initialize(this)
        findViewById<RevealBeat>(R.id.layer).setShowLogo(true)
        // post runs the reveal after the view has been laid out, so its height is measured rather
        // than 0.
        findViewById<RevealBeat>(R.id.layer).post {
            findViewById<RevealBeat>(R.id.layer).startReveal(findViewById<RevealBeat>(R.id.layer).height)
        }

        startCountDown()

        val lowScoreLevel = GameScores.lowScores
        val lowScoreTime = lowScoreLevel[levelIndex] * 1000L

        findViewById<LinearLayout>(R.id.stars_3_content).visibility = View.VISIBLE
        // The lowScores entry is in seconds and is multiplied into milliseconds; 75 becomes 75000
        // and shows as 01:15 once ".000" is dropped. Formatting in UTC keeps the local zone offset
        // out of mm:ss. A value of 1000 ms or less is shown unformatted, so 1 shows as 1000.
        findViewById<TextView>(R.id.stars_time_tv).text =
            if (lowScoreTime > 1000) SimpleDateFormat("mm:ss.SSS").apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(Date(lowScoreTime)).replace(".000", "") else lowScoreTime.toString()
    }

    /**
     * Opens the settings overlay. It plays the click effect, hides restart once the win view is
     * showing, syncs the toggles to the stored preferences and binds every button. It is called
     * from the layout, the back key and onStop, the last two with a null view.
     */
    @SuppressLint("SetTextI18n")
    fun pause(view: View?) {

        val stopMusic = Intent(applicationContext, SoundEffectsBackground::class.java)
        stopMusic.action = "PLAY_SMALL"
        applicationContext.startService(stopMusic)

        // Restart is offered only while the level is unfinished; after a win only exit and resume
        // remain.
        if (findViewById<View>(R.id.win_view).visibility == View.VISIBLE) {
            findViewById<View>(R.id.settings_view).findViewById<RelativeLayout>(R.id.restart_button_layout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.settings_view).findViewById<RelativeLayout>(R.id.restart_button_layout).visibility = View.VISIBLE
        }


        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleMusic).isChecked =
            preferences.getBoolean("music", true)
        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleSound).isChecked =
            preferences.getBoolean("sound", true)

        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleMusic)
            .setOnClickListener(SettingsClickListener(0, this))
        findViewById<View>(R.id.settings_view).findViewById<ToggleButton>(R.id.toggleSound)
            .setOnClickListener(SettingsClickListener(1, this))
        findViewById<View>(R.id.settings_view).visibility = View.VISIBLE

        findViewById<View>(R.id.settings_view).findViewById<ImageView>(R.id.back_button)
            .setOnClickListener {
                val stopMusic = Intent(applicationContext, SoundEffectsBackground::class.java)
                stopMusic.action = "PLAY_SMALL"
                applicationContext.startService(stopMusic)
                // On confirming exit, the dialog action stops the music, all three timers and the
                // sounds before calling showAdThen. finish() runs right after showAdThen returns.
                // With no ad, the menu music restart runs inside that call; otherwise it is handed
                // to InterstitialAdCallback.
                ExitRestartDialogs.showDialog(this,
                    getString(R.string.are_you_sure_for_exit_dialog),
                    {
                        musicControl.stopAndRelease()
                        startCountdown?.cancel()
                        timerPause?.cancel()
                        timerBeat?.cancel()
                        releaseSounds()
                        showAdThen({
                            val sharedPreferences =
                                applicationContext.getSharedPreferences("confs",
                                    MODE_PRIVATE)
                            // Menu music comes back only when the music preference is on, using
                            // the CREATE action with intro set to false.
                            if (sharedPreferences.getBoolean("music", true)) {
                                val startMusic =
                                    Intent(applicationContext, MusicBackground::class.java)
                                MusicSettings.enabled = true
                                startMusic.action = "CREATE"
                                startMusic.putExtra("intro", false)
                                applicationContext.startService(startMusic)
                            }
                        })
                        finish()
                    }
                )
            }

        findViewById<View>(R.id.settings_view).findViewById<ImageView>(R.id.restart_button)
            .setOnClickListener {
                val stopMusic = Intent(applicationContext, SoundEffectsBackground::class.java)
                stopMusic.action = "PLAY_SMALL"
                applicationContext.startService(stopMusic)
                // While the countdown text is still visible, restart just closes the overlay
                // without asking.
                if (findViewById<TextView>(R.id.countdown_tv).visibility == View.VISIBLE) {
                    findViewById<View>(R.id.settings_view).visibility = View.GONE
                } else {
                    ExitRestartDialogs.showDialog(this,
                        getString(R.string.are_you_sure_for_restart_dialog),
                        {
                            findViewById<RelativeLayout>(R.id.countdown_content).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.countdown_tv).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.countdown_tv).text = "3"
                            // Cancels the running clock before the countdown starts a new one.
                            // startCountDown runs at once when no ad is shown, or is handed to the
                            // ad callback.
                            startCountdown?.cancel()
                            showAdThen({ startCountDown() })
                            currentCard = null
                            matchCount = 0
                            findViewById<View>(R.id.item_score).findViewById<TextView>(R.id.username).text =
                                "$matchCount/${size / 2}"
                            // Load image into GridView
                            val gridView = findViewById<GridView>(R.id.card_grid)
                            // A new adapter with a freshly shuffled deck replaces every card, so
                            // earlier matches are dropped along with currentCard and matchCount.
                            gridView.adapter = CardAdapter(this,
                                buildCardDeck(),
                                intent.getStringExtra("cards"),
                                this.cardColumns)
                            findViewById<View>(R.id.settings_view).visibility = View.GONE
                        }
                    )
                }
            }
        findViewById<View>(R.id.settings_view).findViewById<ImageView>(R.id.resume_button)
            .setOnClickListener(SettingsClickListener(2, this))
    }

    /**
     * One listener class serves three buttons, chosen by kind. 0 saves the music toggle and mutes
     * or restores the track, 1 saves the sound toggle that playSound reads, and 2 plays the click
     * and closes the overlay. Any other value does nothing.
     */
    class SettingsClickListener(private val kind: Int, private val activity: LevelGameActivity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            when (kind) {
                0 -> {
                    val sharedPrefs = activity.preferences
                    val musicPrefs = activity.findViewById<View>(R.id.settings_view)
                        .findViewById<ToggleButton>(R.id.toggleMusic).isChecked
                    val editor = sharedPrefs.edit()
                    editor.putBoolean("music", musicPrefs)
                    editor.apply()
                    if (activity.findViewById<View>(R.id.settings_view)
                            .findViewById<ToggleButton>(R.id.toggleMusic).isChecked
                    ) activity.musicControl.restoreVolume(activity.applicationContext) else activity.musicControl.mute()

                }
                1 -> {
                    val sharedPrefs = activity.preferences
                    val music = activity.findViewById<View>(R.id.settings_view)
                        .findViewById<ToggleButton>(R.id.toggleSound).isChecked
                    val editor = sharedPrefs.edit()
                    editor.putBoolean("sound", music)
                    editor.apply()
                }
                2 -> {
                    val stopMusic = Intent(activity.applicationContext, SoundEffectsBackground::class.java)
                    stopMusic.action = "PLAY_SMALL"
                    activity.applicationContext.startService(stopMusic)
                    activity.findViewById<View>(R.id.settings_view).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Builds the shuffled deck as face values, with each value from 5 to 4 + size/2 added twice.
     * For size 12 that is 5..10, giving twelve strings. Size 0 gives an empty range and an empty
     * array.
     */
    fun buildCardDeck(): Array<String> {



        val cards = ArrayList<String>()
        for (i in 5..4 + size / 2) {
            cards.add(i.toString())
            cards.add(i.toString())
        }

        Collections.shuffle(cards)
        return cards.toTypedArray()
    }

    fun loadInterstitial() {
        // A retry that comes after the screen is gone stops here.
        if (isDestroyed) return
        val adRequest = AdRequest.Builder().build()
        // A failed load clears the ad and schedules another attempt 30 s later on the main looper.
        // This repeats until a load succeeds or the activity is destroyed.
        InterstitialAd.load(
            this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAd = null
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({ loadInterstitial() }, 30000)
                }
                // The loaded ad is kept until showAdThen uses it; nothing here loads a replacement
                // after it has been shown.
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }
            }
        )
    }

    /**
     * Runs action after an interstitial if one is ready, and otherwise right away. On the ad path
     * it mutes the music, pauses all SoundPool streams and hands action to InterstitialAdCallback
     * instead of running it, so callers cannot assume it has run when this returns.
     */
    fun showAdThen(action: Runnable) {

        val sharedPref  = preferences
        val noAds = sharedPref.getBoolean("adRemove", false)
        if (noAds) {

            action.run()

        } else {
            if (interstitialAd != null) {
                // Mute the music while the interstitial ad is being shown.
                musicControl.mute()
                // Pause the sound effects while the interstitial ad is being shown.
                soundPool?.autoPause()
                // Set the full screen content callback for the interstitial ad.
                interstitialAd?.fullScreenContentCallback = InterstitialAdCallback(this, action)
                // Show the interstitial ad.
                interstitialAd?.show(this)
            } else {
                // If the interstitial ad was not loaded yet, run the action right away.
                action.run()
                Log.d("TAG", "The interstitial wasn't loaded yet.")
            }
        }
    }



    /**
     * Plays a sample at equal left and right volume with priority 1, no loop and normal rate, and
     * only when the sound preference is on. While soundPool is null it does nothing.
     */
    fun playSound(sound: Int, vol: Float) {
        val sharedPref = preferences
        if (sharedPref.getBoolean("sound", true)) soundPool?.play(sound, vol, vol, 1, 0, 1f)
    }

    /**
     * Unloads the four sample ids and then releases the pool. The field is not cleared here;
     * onDestroy sets it to null.
     */
    fun releaseSounds() {
        soundPool?.unload(soundFlip)
        soundPool?.unload(soundMatch)
        soundPool?.unload(soundMismatch)
        soundPool?.unload(soundWin)
        soundPool?.release()
    }


    /**
     * Splits the track length into 209 equal periods. For a 209000 ms track the period is 1000 ms:
     * timerBeat fires at 0, 1000 and 2000 ms, and timerPause fires at 500 and 1500 ms, half a
     * period behind. A length under 209 ms gives a period of 0, which Timer rejects.
     */
    override fun onDuration(durationMillis: Long) {

        val duration = durationMillis

        timerPause = Timer()
        timerPause?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread(FilterColorAUpdater(this@LevelGameActivity))
            }
        }, duration / 418, duration / 209)

        timerBeat = Timer()
        timerBeat?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread(FilterColorBUpdater(this@LevelGameActivity))

                // countBeats changes on the timer thread, not the UI thread. Every 26th tick
                // resets it, and 14 ms later a separate Timer cancels both timers and calls
                // onDuration, which starts a fresh pair aligned to that moment.
                countBeats++
                if (countBeats == 26) {
                    countBeats = 0
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            timerPause?.cancel()
                            timerBeat?.cancel()
                            // A screen destroyed meanwhile gets no new timers.
                            if (isDestroyed) return
                            onDuration(durationMillis)
                        }
                    }, 14)
                }
            }
        }, 0, duration / 209)

    }

    /**
     * Every touch goes to the RevealBeat layer first. Its result is ignored, so normal dispatch to
     * the grid always follows.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        findViewById<RevealBeat>(R.id.layer).onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Back never finishes the activity here. It opens the pause overlay unless the win view is
     * showing, and in that case it does nothing.
     */
    override fun onBackPressed() {
        if (findViewById<View>(R.id.win_view).visibility == View.GONE) pause(null)
    }

    /**
     * Shuts down music, the sound pool and the bitmaps of the reveal layer. The isDestroyed checks
     * in loadInterstitial and in the beat restart stop late callbacks from scheduling again.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("destroy")
        musicControl.stopAndRelease()
        soundPool?.release()
        // The beat and clock timers stop with the screen, however it is left.
        timerPause?.cancel()
        timerBeat?.cancel()
        startCountdown?.cancel()
        soundPool = null
        findViewById<RevealBeat>(R.id.layer).recycleBitmaps()
    }

    /**
     * Coming back from a stop restores the volume that onStop muted.
     */
    override fun onRestart() {
        super.onRestart()
        musicControl.restoreVolume(applicationContext)
    }

    /**
     * Leaving the screen mutes the music and opens the pause overlay unless the win view is
     * showing, so the overlay is already up on return.
     */
    override fun onStop() {
        super.onStop()
        if (findViewById<View>(R.id.win_view).visibility == View.GONE) pause(null)
        musicControl.mute()
    }
}
