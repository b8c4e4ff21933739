package com.calretro.memorybeats.activities.games;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ads.UiHelper;
import app.audio.MusicController;
import app.audio.MusicSettings;
import app.card.flip.CardView;
import app.card.flip.EmptyRunnable;
import app.card.flip.ExitRestartDialogs;
import app.game.board.AdCallback;
import app.game.board.FreezeScreenListener;
import app.game.board.GameVsCpuLayoutListener;
import app.game.board.SplashButtonListener;
import app.game.board.SopitaButtonListener;
import app.game.board.FreezeButtonListener;
import app.game.board.RewardEarnedListener;
import app.game.board.ShuffleCardsListener;
import app.game.board.VsCpuCardTouchListener;
import app.game.board.VsCpuFilterColorARunnable;
import app.game.board.VsCpuSoundLoaderRunnable;
import app.game.board.DelayedFilterTask;
import app.menu.adapters.CardAdapter;
import app.online.game.CpuAnimationFlags;
import app.online.game.CpuInkSplashTask;
import app.online.game.FreezeScreenTask;
import app.online.game.SopitaPowerUpTask;
import app.util.ServiceLauncher;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.music.MusicBackground;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Game against the CPU. The player and the CPU take turns on one board: a pair keeps the turn, a
 * miss passes it. The CPU remembers the cards it has seen, as many as its difficulty allows. A
 * matched special card (values 1 to 4) gives its power-up to whoever matched it.
 */
public final class GameVsCPUActivity extends AppCompatActivity implements MusicController.DurationListener {
    /** Delay between two moves of the CPU, in ms. */
    public static final long CPU_DELAY = 800L;

    public SharedPreferences prefs;
    public MusicController musicControl;
    public FirebaseAnalytics analytics;
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    /** Set once the reward of the rewarded ad is earned: play again then starts with a power-up. */
    public boolean rewardEarned;

    public SoundPool soundPool;
    public int soundCpuSelect;
    public int soundCpuMatch;
    public int soundFreeze;
    public int soundWin;
    public int soundLose;
    public int soundShuffle;
    public int soundDog;
    public int soundSplash;
    public int soundSopita;
    public int soundUserMatch;

    // Beat timers: animationTimer paints colour A half a beat late, flashTimer runs TickTask.
    public Timer animationTimer;
    public Timer flashTimer;
    public int beatCount;
    public final UiHelper.FilterColors filterColors = new UiHelper.FilterColors();

    public int totalCards;
    /** Card width in px, set by GameVsCpuLayoutListener. */
    public int cardSize;
    /** Vertical and horizontal slide of a shuffled card. */
    public float shakeHeight;
    public float shakeDistance;

    public CardView firstPickedCard;
    public CardView secondPickedCard;
    public int firstPickedPosition;
    /** The cards the CPU remembers: grid position to value, oldest first. */
    public final LinkedHashMap<Integer, String> cardMemory = new LinkedHashMap<>();
    public int memorySize;

    /** Card taps are refused while set (the CPU's turn, a shuffle). */
    public boolean interactionBlocked;
    /** Set while a shuffle runs. */
    public boolean shuffling;
    // The player's power-ups against the CPU, each held for 5 s: the CPU does not move meanwhile.
    public volatile boolean splashOnCpu;
    public volatile boolean freezeOnCpu;
    public volatile boolean sopitaOnCpu;
    public boolean isPaused;
    public boolean cpuTurn;
    public int playerScore;
    public int cpuScore;
    public Timer cpuTimer;
    public final Random random = new Random();

    /** One move of the CPU (one card), run by DelayedFilterTask on the UI thread. */
    public final Runnable cpuTurnRunnable = new Runnable() {
        @Override
        public void run() {
            cpuMove();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        getWindow().setNavigationBarColor(Color.BLACK);

        // The menu music service is paused and then stopped so only the game track plays.
        Intent pauseIntent = new Intent(this, MusicBackground.class);
        pauseIntent.setAction("PAUSE");
        startService(pauseIntent);
        stopService(new Intent(this, MusicBackground.class));

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("gameType", "cpu");
        analytics.logEvent("start_game", bundle);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        prefs = getSharedPreferences("confs", MODE_PRIVATE);
        if (!prefs.getBoolean("adRemove", false)) {
            UiHelper.loadBanner(this, findViewById(R.id.bannerContainer));
            loadInterstitial();
            loadRewardedAd();
        }

        new Thread(new VsCpuSoundLoaderRunnable(this)).start();

        // A campaign level comes as "4x5_cpu_easy": the board is the part before the first "_".
        String size = getIntent().getStringExtra("size");
        String board = size == null ? "" : size.split("_")[0];
        int columns;
        switch (board) {
            case "4x4": totalCards = 16; columns = 4; break;
            case "4x5": totalCards = 20; columns = 4; break;
            case "4x6": totalCards = 24; columns = 4; break;
            case "5x6": totalCards = 30; columns = 5; break;
            case "6x6": totalCards = 36; columns = 6; break;
            case "6x8": totalCards = 48; columns = 6; break;
            case "8x8": totalCards = 64; columns = 8; break;
            case "8x9": totalCards = 72; columns = 8; break;
            default: totalCards = 0; columns = 0;
        }
        String difficult = getIntent().getStringExtra("difficult");
        if ("Easy".equals(difficult)) {
            memorySize = 2;
        } else if ("Normal".equals(difficult)) {
            memorySize = 6;
        } else {
            memorySize = 12;
        }

        GridView grid = findViewById(R.id.card_grid);
        grid.setNumColumns(columns);
        grid.setOnTouchListener(new VsCpuCardTouchListener(this));
        findViewById(R.id.card_grid_container).getViewTreeObserver().addOnGlobalLayoutListener(new GameVsCpuLayoutListener(this));
        grid.setVisibility(View.VISIBLE);
        shakeHeight = UiHelper.getWindowHeight(this);
        shakeDistance = UiHelper.getWindowWidth(this);

        findViewById(R.id.splash_button).setOnClickListener(new SplashButtonListener(this));
        findViewById(R.id.freeze_button).setOnClickListener(new FreezeButtonListener(this));
        findViewById(R.id.sopita_button).setOnClickListener(new SopitaButtonListener(this));
        findViewById(R.id.shuffle_button).setOnClickListener(new ShuffleCardsListener(this));
        // The zero-length fade leaves the freeze overlay transparent, then the listener shows it.
        findViewById(R.id.freeze_screen).animate().alpha(0.0f).setDuration(0L).setListener(new FreezeScreenListener(this));

        View playerItem = findViewById(R.id.p1_item);
        ((TextView) playerItem.findViewById(R.id.username)).setText(getSharedPreferences("data", MODE_PRIVATE).getString("username", "Nickname"));
        View cpuItem = findViewById(R.id.p2_item);
        ((TextView) cpuItem.findViewById(R.id.username)).setText("CPU " + getIntent().getStringExtra("difficultTrans"));
        resetBoard();

        String cards = getIntent().getStringExtra("cards");
        if (cards == null) {
            cards = "fut";
        }
        int songId;
        switch (cards) {
            case "fut": songId = R.raw.dj_tano_techno_future; break;
            case "med": songId = R.raw.dj_tano_classical_medieval; break;
            case "beach": songId = R.raw.dj_tano_reggaeton_beach; break;
            default: songId = R.raw.dj_tano_memory_beats_main_theme_03;
        }
        musicControl = new MusicController();
        musicControl.startMusicTrack(this, this, songId);
        if (!prefs.getBoolean("music", true)) {
            musicControl.mute();
        }

        UiHelper.applyDeckBackground(this, cards, findViewById(R.id.start_background), filterColors);

        final RevealBeat layer = findViewById(R.id.layer);
        layer.initialize(this);
        layer.setShowLogo(true);
        // Posted so the reveal starts with the measured height instead of 0.
        layer.post(() -> RevealBeat.startReveal(layer, layer.getHeight(), null, 2));
    }

    /**
     * Player's turn, scores 0-0, power-ups off, overlays cleared. The cards come from the layout
     * listener the first time and from newGame afterwards.
     */
    public final void resetBoard() {
        playerScore = 0;
        cpuScore = 0;
        firstPickedCard = null;
        secondPickedCard = null;
        cardMemory.clear();
        cpuTurn = false;
        interactionBlocked = false;
        if (cpuTimer != null) {
            cpuTimer.cancel();
        }
        updateScores();
        disableButton(findViewById(R.id.splash_button));
        disableButton(findViewById(R.id.freeze_button));
        disableButton(findViewById(R.id.sopita_button));
        disableButton(findViewById(R.id.shuffle_button));
        findViewById(R.id.arrow_show_press_splash).setVisibility(View.INVISIBLE);
        findViewById(R.id.arrow_show_press_freeze).setVisibility(View.INVISIBLE);
        findViewById(R.id.arrow_show_press_shuffle).setVisibility(View.INVISIBLE);
        findViewById(R.id.arrow_show_press_dog).setVisibility(View.INVISIBLE);
        findViewById(R.id.card_grid).setEnabled(true);
        findViewById(R.id.freeze_screen).animate().alpha(0.0f).setDuration(0L);
        findViewById(R.id.splash_image).animate().alpha(0.0f).setDuration(0L);
        // Stops a dog left on screen; the dog waits one width to the right.
        CpuAnimationFlags.sopitaActive = true;
        findViewById(R.id.text_tap).setVisibility(View.GONE);
        findViewById(R.id.text_count_tap).setVisibility(View.GONE);
        final ImageView sopita = findViewById(R.id.sopita_image);
        sopita.post(() -> sopita.animate().translationX(sopita.getWidth()).setDuration(0L));
    }

    /** A new deck on the same board, after the ad. */
    public final void newGame() {
        resetBoard();
        findViewById(R.id.win_view).setVisibility(View.GONE);
        ((GridView) findViewById(R.id.card_grid)).setAdapter(new CardAdapter(this, buildShuffledDeck(), getIntent().getStringExtra("cards"), cardSize));
        // The reward of the rewarded ad: the new game starts with one power-up.
        if (rewardEarned) {
            rewardEarned = false;
            String[] powerUps = {"splash", "freeze", "shuffle", "sopita"};
            givePowerUp(powerUps[random.nextInt(4)], false);
        }
    }

    /** Each value from 1 to totalCards / 2 twice, shuffled; 1 to 4 are the special cards. */
    public final String[] buildShuffledDeck() {
        ArrayList<String> deck = new ArrayList<>();
        for (int i = 1; i <= totalCards / 2; i++) {
            deck.add(String.valueOf(i));
            deck.add(String.valueOf(i));
        }
        Collections.shuffle(deck);
        return deck.toArray(new String[0]);
    }

    public final void updateScores() {
        ((TextView) findViewById(R.id.p1_item).findViewById(R.id.score)).setText(String.valueOf(playerScore));
        ((TextView) findViewById(R.id.p2_item).findViewById(R.id.score)).setText(String.valueOf(cpuScore));
    }

    /** The CPU sees the card at position: it keeps the newest memorySize cards. */
    public final void remember(int position, String value) {
        cardMemory.remove(position);
        cardMemory.put(position, value);
        Iterator<Integer> oldest = cardMemory.keySet().iterator();
        while (cardMemory.size() > memorySize) {
            oldest.next();
            oldest.remove();
        }
    }

    /**
     * A card turned face up by the player (byCpu false) or the CPU. The second card of a pair
     * either solves both ("yup") and keeps the turn, or turns both down and passes the turn.
     */
    public final void selectCard(final CardView card, final int position, final boolean byCpu) {
        remember(position, card.getText());
        card.setColorFilter(ContextCompat.getColor(this, R.color.white_trans));
        if (firstPickedCard == null) {
            playSound(soundCpuSelect, 1.0f);
            firstPickedCard = card;
            firstPickedPosition = position;
            if (byCpu) {
                scheduleCpu(CPU_DELAY);
            }
            return;
        }
        playSound(soundCpuMatch, 1.0f);
        final CardView previous = firstPickedCard;
        secondPickedCard = card;
        firstPickedCard = null;
        if (previous.getText().equals(card.getText())) {
            playSound(soundFreeze, 1.0f);
            cardMemory.remove(firstPickedPosition);
            cardMemory.remove(position);
            previous.setText("yup");
            card.setText("yup");
            CardView.setColorStateDefault(previous, R.color.white_trans, false, 2);
            CardView.setColorStateDefault(card, R.color.white_trans, false, 2);
            secondPickedCard = null;
            if (byCpu) {
                cpuScore++;
            } else {
                playerScore++;
            }
            updateScores();
            givePowerUp(card.getHability(), byCpu);

            GridView grid = findViewById(R.id.card_grid);
            boolean finished = true;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (!((CardView) grid.getChildAt(i)).getText().equals("yup")) {
                    finished = false;
                }
            }
            if (finished) {
                interactionBlocked = true;
                cpuTurn = false;
                new Handler(Looper.getMainLooper()).postDelayed(this::endGame, 500L);
            } else if (byCpu) {
                scheduleCpu(CPU_DELAY);
            }
            return;
        }
        playSound(soundUserMatch, 1.0f);
        // The turn passes: the player can no longer tap while the pair is shown.
        interactionBlocked = true;
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // A shuffle or a new deck in the meantime has already dealt with the pair.
                    if (previous.getText().equals("yup") || card.getText().equals("yup") || card.getParent() == null) {
                        return;
                    }
                    previous.setShowText(false);
                    card.setShowText(false);
                    secondPickedCard = null;
                    if (byCpu) {
                        cpuTurn = false;
                        interactionBlocked = false;
                    } else {
                        cpuTurn = true;
                        scheduleCpu(CPU_DELAY);
                    }
                });
            }
        }, byCpu ? 2 * CPU_DELAY : 400L);
    }

    /**
     * The player's buttons light up (with their arrow until a power-up has been used once); the
     * CPU fires the effect on the player at once.
     */
    public final void givePowerUp(String hability, boolean byCpu) {
        if (byCpu) {
            switch (hability) {
                case "splash": new CpuInkSplashTask(this).run(); break;
                case "freeze": new FreezeScreenTask(this).run(); break;
                case "sopita": new SopitaPowerUpTask(this).run(); break;
                // The shuffle of the CPU is not one of the player's buttons.
                case "shuffle": new ShuffleCardsListener(this).onClick(new ImageButton(this)); break;
            }
            return;
        }
        int buttonId;
        int arrowId;
        switch (hability) {
            case "splash": buttonId = R.id.splash_button; arrowId = R.id.arrow_show_press_splash; break;
            case "freeze": buttonId = R.id.freeze_button; arrowId = R.id.arrow_show_press_freeze; break;
            case "shuffle": buttonId = R.id.shuffle_button; arrowId = R.id.arrow_show_press_shuffle; break;
            case "sopita": buttonId = R.id.sopita_button; arrowId = R.id.arrow_show_press_dog; break;
            default: return;
        }
        if (!prefs.getBoolean("powerup", false)) {
            findViewById(arrowId).setVisibility(View.VISIBLE);
        }
        ImageButton button = findViewById(buttonId);
        button.setEnabled(true);
        button.setColorFilter(null);
    }

    public final void scheduleCpu(long delay) {
        if (cpuTimer != null) {
            cpuTimer.cancel();
        }
        cpuTimer = new Timer();
        cpuTimer.schedule(new DelayedFilterTask(this), delay);
    }

    /** One card of the CPU's turn. */
    public final void cpuMove() {
        if (!cpuTurn) {
            return;
        }
        // The CPU waits while the pause menu is open.
        if (findViewById(R.id.settings_view).getVisibility() == View.VISIBLE) {
            scheduleCpu(CPU_DELAY);
            return;
        }
        // Held back by the player's power-up or a shuffle: the turn goes back to the player.
        if (splashOnCpu || freezeOnCpu || sopitaOnCpu || shuffling) {
            cpuTurn = false;
            if (!shuffling) {
                if (firstPickedCard != null) {
                    firstPickedCard.setShowText(false);
                }
                interactionBlocked = false;
            }
            firstPickedCard = null;
            return;
        }
        GridView grid = findViewById(R.id.card_grid);
        int position = cpuChoice(grid);
        if (position == -1) {
            return;
        }
        CardView card = (CardView) grid.getChildAt(position);
        card.setShowText(true);
        selectCard(card, position, true);
    }

    /** A remembered pair if there is one, else a card it has not seen, else any face-down card. */
    public final int cpuChoice(GridView grid) {
        ArrayList<Integer> faceDown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (!((CardView) grid.getChildAt(i)).getShowText()) {
                faceDown.add(i);
            }
        }
        if (faceDown.isEmpty()) {
            return -1;
        }
        for (Map.Entry<Integer, String> known : cardMemory.entrySet()) {
            if (!faceDown.contains(known.getKey())) {
                continue;
            }
            if (firstPickedCard != null) {
                if (known.getValue().equals(firstPickedCard.getText())) {
                    return known.getKey();
                }
                continue;
            }
            for (Map.Entry<Integer, String> other : cardMemory.entrySet()) {
                if (!other.getKey().equals(known.getKey()) && other.getValue().equals(known.getValue()) && faceDown.contains(other.getKey())) {
                    return known.getKey();
                }
            }
        }
        ArrayList<Integer> unseen = new ArrayList<>(faceDown);
        unseen.removeAll(cardMemory.keySet());
        if (!unseen.isEmpty()) {
            return unseen.get(random.nextInt(unseen.size()));
        }
        return faceDown.get(random.nextInt(faceDown.size()));
    }

    /** Win or lose, with its sound and the win view; a won campaign level keeps its stars. */
    public final void endGame() {
        boolean won = playerScore >= cpuScore;
        playSound(won ? soundWin : soundLose, 0.5f);
        View winView = findViewById(R.id.win_view);
        winView.setVisibility(View.VISIBLE);
        TextView resultText = winView.findViewById(R.id.username_text);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(won ? R.string.vs_cpu_you_win : R.string.vs_cpu_you_lose);
        winView.findViewById(R.id.next_button_layout).setVisibility(View.GONE);
        String size = getIntent().getStringExtra("size");
        if (won && size != null && size.contains("cpu")) {
            // 3 stars for at least twice the CPU's pairs, 2 for more, 1 for a draw.
            int stars = playerScore >= 2 * cpuScore ? 3 : (playerScore > cpuScore ? 2 : 1);
            ((ImageView) winView.findViewById(R.id.stars)).setImageResource(stars == 3 ? R.drawable.stars_3 : (stars == 2 ? R.drawable.stars_2 : R.drawable.stars_1));
            winView.findViewById(R.id.view_stars).setVisibility(View.VISIBLE);
            // LevelAdapter reads the stars under the level key; the next level unlocks on any.
            if (stars > prefs.getInt(size, 0)) {
                prefs.edit().putInt(size, stars).apply();
            }
        } else {
            winView.findViewById(R.id.view_stars).setVisibility(View.GONE);
        }
        winView.findViewById(R.id.play_again_button).setOnClickListener(v -> {
            ServiceLauncher.startWithAction(getApplicationContext(), SoundEffectsBackground.class, "PLAY_SMALL");
            // After the rewarded ad no interstitial follows.
            if (!rewardEarned) {
                showAdThen(EmptyRunnable.instance);
            }
            newGame();
        });
        winView.findViewById(R.id.back_button).setOnClickListener(v -> {
            ServiceLauncher.startWithAction(getApplicationContext(), SoundEffectsBackground.class, "PLAY_SMALL");
            exitGame();
        });
        // A loss offers a new game with a power-up for watching the rewarded ad.
        if (!won && rewardedAd != null) {
            ExitRestartDialogs.showDialog(this, getString(R.string.try_again_with_power_up_dialog), () -> {
                RewardedAd ad = rewardedAd;
                if (ad != null) {
                    musicControl.mute();
                    if (soundPool != null) {
                        soundPool.autoPause();
                    }
                    ad.setFullScreenContentCallback(new AdCallback(this, EmptyRunnable.instance));
                    ad.show(this, new RewardEarnedListener(this));
                }
            });
        }
    }

    public void pause(View view) {
        ServiceLauncher.startWithAction(getApplicationContext(), SoundEffectsBackground.class, "PLAY_SMALL");
        View settingsView = findViewById(R.id.settings_view);
        // Once the win view is up, the pause menu offers exit only, not restart.
        if (findViewById(R.id.win_view).getVisibility() == View.VISIBLE) {
            settingsView.findViewById(R.id.restart_button_layout).setVisibility(View.GONE);
        } else {
            settingsView.findViewById(R.id.restart_button_layout).setVisibility(View.VISIBLE);
        }
        ((ToggleButton) settingsView.findViewById(R.id.toggleMusic)).setChecked(prefs.getBoolean("music", true));
        ((ToggleButton) settingsView.findViewById(R.id.toggleSound)).setChecked(prefs.getBoolean("sound", true));
        settingsView.findViewById(R.id.toggleMusic).setOnClickListener(new SettingsClickListener(0, this));
        settingsView.findViewById(R.id.toggleSound).setOnClickListener(new SettingsClickListener(1, this));
        settingsView.findViewById(R.id.resume_button).setOnClickListener(new SettingsClickListener(2, this));
        settingsView.setVisibility(View.VISIBLE);

        settingsView.findViewById(R.id.back_button).setOnClickListener(v -> {
            ServiceLauncher.startWithAction(getApplicationContext(), SoundEffectsBackground.class, "PLAY_SMALL");
            ExitRestartDialogs.showDialog(this, getString(R.string.are_you_sure_for_exit_dialog), this::exitGame);
        });
        settingsView.findViewById(R.id.restart_button).setOnClickListener(v -> {
            ServiceLauncher.startWithAction(getApplicationContext(), SoundEffectsBackground.class, "PLAY_SMALL");
            ExitRestartDialogs.showDialog(this, getString(R.string.are_you_sure_for_restart_dialog), () -> {
                // The board is reset at once; the ad does not delay the restart.
                showAdThen(EmptyRunnable.instance);
                newGame();
                findViewById(R.id.settings_view).setVisibility(View.GONE);
            });
        });
    }

    /** Stops timers, music and sounds, shows the ad, then the menu music comes back. */
    public final void exitGame() {
        if (animationTimer != null) {
            animationTimer.cancel();
        }
        if (flashTimer != null) {
            flashTimer.cancel();
        }
        if (cpuTimer != null) {
            cpuTimer.cancel();
        }
        musicControl.stopAndRelease();
        releaseSounds();
        showAdThen(() -> {
            // Runs after finish() when an ad is shown, so it reads the application's preferences.
            if (getApplicationContext().getSharedPreferences("confs", MODE_PRIVATE).getBoolean("music", true)) {
                Intent musicIntent = new Intent(getApplicationContext(), MusicBackground.class);
                MusicSettings.enabled = true;
                musicIntent.setAction("CREATE");
                musicIntent.putExtra("intro", false);
                getApplicationContext().startService(musicIntent);
            }
        });
        finish();
    }

    /** Disables the button and greys it out. */
    public final void disableButton(ImageButton imageButton) {
        imageButton.setEnabled(false);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        imageButton.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /** Hides the power-up hint arrows and stores "powerup" as true. */
    public final void hidePowerUpArrows() {
        findViewById(R.id.arrow_show_press_splash).setVisibility(View.INVISIBLE);
        findViewById(R.id.arrow_show_press_freeze).setVisibility(View.INVISIBLE);
        findViewById(R.id.arrow_show_press_shuffle).setVisibility(View.INVISIBLE);
        findViewById(R.id.arrow_show_press_dog).setVisibility(View.INVISIBLE);
        prefs.edit().putBoolean("powerup", true).apply();
    }

    public final void playSound(int soundId, float volume) {
        // The preference is read on every call, so the sound toggle takes effect at once.
        if (prefs.getBoolean("sound", true) && soundPool != null) {
            soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
        }
    }

    public final MusicController getMusicControl() {
        return musicControl;
    }

    public final void loadInterstitial() {
        // A retry that comes after the screen is gone stops here.
        if (isDestroyed()) {
            return;
        }
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
                // A failed load is retried every 30 s until one succeeds.
                new Handler(Looper.getMainLooper()).postDelayed(() -> loadInterstitial(), 30000L);
            }
        });
    }

    public final void loadRewardedAd() {
        if (isDestroyed()) {
            return;
        }
        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                rewardedAd = null;
                new Handler(Looper.getMainLooper()).postDelayed(() -> loadRewardedAd(), 30000L);
            }
        });
    }

    /** The callback runs exactly once: at once without an ad, otherwise when the ad closes. */
    public final void showAdThen(Runnable callback) {
        if (prefs.getBoolean("adRemove", false)) {
            callback.run();
        } else if (interstitialAd != null) {
            musicControl.mute();
            if (soundPool != null) {
                soundPool.autoPause();
            }
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    callback.run();
                    musicControl.restoreVolume(getApplicationContext());
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    callback.run();
                    musicControl.restoreVolume(getApplicationContext());
                    interstitialAd = null;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> loadInterstitial(), 30000L);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                    loadInterstitial();
                }
            });
            interstitialAd.show(this);
        } else {
            callback.run();
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    public final void releaseSounds() {
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onDuration(long duration) {
        // Colour A half a beat after colour B, both once a beat (duration / 209).
        animationTimer = new Timer();
        animationTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new VsCpuFilterColorARunnable(GameVsCPUActivity.this));
            }
        }, duration / 418, duration / 209);
        flashTimer = new Timer();
        flashTimer.scheduleAtFixedRate(new TickTask(this, duration), 0, duration / 209);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        findViewById(R.id.layer).onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back opens the pause menu while the win view is hidden.
        if (findViewById(R.id.win_view).getVisibility() == View.GONE) {
            pause(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // A CPU move dropped while paused is made now.
        if (cpuTurn) {
            scheduleCpu(CPU_DELAY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        musicControl.restoreVolume(getApplicationContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        musicControl.mute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationTimer != null) {
            animationTimer.cancel();
        }
        if (flashTimer != null) {
            flashTimer.cancel();
        }
        if (cpuTimer != null) {
            cpuTimer.cancel();
        }
        musicControl.stopAndRelease();
        releaseSounds();
        soundPool = null;
        ((RevealBeat) findViewById(R.id.layer)).recycleBitmaps();
    }
}
