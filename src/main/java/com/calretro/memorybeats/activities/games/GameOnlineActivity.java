/*
 * Runs the screen for an online memory-card match. onCreate lays out the board, ads, sounds and
 * player panels, then after a 500 ms delay takes the shared Socket.IO connection and does one of
 * two things: it asks the server to create a room with a freshly shuffled deck, or it asks for an
 * existing room. It then registers one listener object per server event. Those listeners and
 * several background tasks share this activity's public fields (socket, turn and player flags,
 * timers, sound ids). A runnable on its own HandlerThread emits "ping" every 5 seconds while
 * enabled, and onDuration drives two fixed-rate timers that switch a colour filter on and off.
 * onStop schedules leaving the room after 30 seconds and onRestart cancels it; onDestroy takes
 * every event off the socket and releases timers, sounds and the handler thread.
 */
package com.calretro.memorybeats.activities.games;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.GameScores;
import app.SocketConnector;
import app.audio.MusicController;
import app.audio.MusicSettings;
import app.card.flip.ExitRestartDialogs;
import app.game.board.OnlineCardTouchListener;
import app.game.board.FilterColorOffTask;
import app.game.board.FilterColorOnTask;
import app.game.board.SoundLoader;
import app.online.game.CardMoveListener;
import app.online.game.OnlineAnimationFlags;
import app.online.game.CreateGameListener;
import app.online.game.CreateRoomListener;
import app.online.game.EndGameListener;
import app.online.game.GetRoomListener;
import app.online.game.OnlineGameUi;
import app.online.game.PingReporter;
import app.online.game.PlayerJoinedListener;
import app.online.game.RoomUpdateListener;
import app.online.game.TurnDelayListener;
import app.ads.UiHelper;
import app.util.ServiceLauncher;

import io.socket.client.Socket;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.modes.SelectRoomActivity;
import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.music.MusicBackground;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import unnamed.PowerupClickListener;

/**
 * Main activity for online games.
 */
public final class GameOnlineActivity extends AppCompatActivity implements MusicController.DurationListener {
    /**
     * Static, so it outlives any one instance; within this class it is only ever cleared, in
     * onDestroy.
     */
    public static boolean isRunning = false;

    /**
     * Colour-filter state handed to UiHelper.applyDeckBackground together with the chosen deck
     * when the screen is built.
     */
    public final UiHelper.FilterColors gridState = new UiHelper.FilterColors();

    public SharedPreferences preferences;
    /**
     * Runs FilterColorOffTask on the UI thread; it is created in onDuration and cancelled by the
     * 26-tick restart, the exit dialog and onDestroy.
     */
    public Timer beatTimer;
    /**
     * Despite its name, this timer runs FilterColorOnTask and counts ticks; it has the same
     * lifecycle as beatTimer.
     */
    public Timer pingTimer;
    /**
     * Number of pingTimer runs since the last restart; it goes back to 0 on reaching 26.
     */
    public int tickCount = 0;
    /**
     * Runs on pingHandler's background looper, not the UI thread. It stamps lastPingTime just
     * before sending "ping", so the send time is available when a reply arrives.
     */
    public final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            if (pingEnabled) {
                lastPingTime = System.currentTimeMillis();
                Socket socket = GameOnlineActivity.this.socket;
                if (socket != null) {
                    socket.emit("ping");
                }
            }
            // Reposts itself every 5000 ms even while pings are disabled, so turning pingEnabled
            // on later resumes pinging within 5 s. The loop ends only when onDestroy removes the
            // callback and quits the thread.
            Handler handler = pingHandler;
            if (handler != null) {
                handler.postDelayed(this, 5_000);
            }
        }
    };

    /**
     * SoundPool ids for the power-up and card sounds. releaseSounds unloads each of these ten
     * before releasing the pool.
     */
    public int sopitaSoundId;
    public int freezeSoundId;
    public int cardSoundIdC;
    public int cardSoundIdD;
    public int cardSoundIdE;
    public int cardSoundIdF;
    public int cardSoundIdG;
    public int cardSoundIdH;
    public int score;
    public int shuffleSoundId;
    public int splashSoundId;
    public SoundPool soundPool;

    public boolean isConnected;
    public MusicController musicControl;
    /**
     * A new Handler on the main looper is made in every onStop, so onRestart and onDestroy remove
     * the task from the most recent one.
     */
    public Handler leaveHandler;
    /**
     * Bound to handlerThread's looper in onCreate; it carries only pingTask.
     */
    public android.os.Handler pingHandler;
    public HandlerThread handlerThread;
    /**
     * Wall-clock time in milliseconds of the last ping sent.
     */
    public long lastPingTime;

    public int cardCount;
    public float cardWidth;
    public float cardHeight;
    public FirebaseAnalytics analytics;
    public boolean pingEnabled;
    public InterstitialAd interstitialAd;
    /**
     * Lazily created map from view id to View, used only by findViewCached.
     */
    public HashMap viewCache;

    public Socket socket;
    public String roomId = "";
    public boolean started;
    public boolean myTurn;
    public int currentPlayer;
    public int playerCount;
    public int cardSize;
    public boolean isSearching = true;
    public boolean turnLocked;
    public boolean waitingContinued;
    public boolean scoresShown;
    /**
     * Posted 30 s after onStop and removed again by onRestart and onDestroy. When it does run, it
     * tells the server the player left, sets SelectRoomActivity.wasKicked and closes the screen.
     */
    public final Runnable leaveRoomTask = () -> {
        Socket socket = GameOnlineActivity.this.socket;
        if (socket != null) {
            socket.emit("leftRoom");
        }
        SelectRoomActivity.wasKicked = true;
        finish();
    };

    /**
     * Plays nothing unless the "sound" preference is on (it defaults to true) and a pool exists.
     * It plays once with no loop, priority 1 and normal rate. For example, playSound(a, id, 0.3F,
     * 2) plays at 1.0, while a mask of 0 keeps 0.3.
     */
    public static void playSound(GameOnlineActivity activity, int soundId, float volume, int defaults) {
        // bit 2 of the mask selects the default volume
        if ((defaults & 2) != 0) {
            volume = 1.0F;
        }
        // The preference is read on every call, so a change from the settings toggle takes effect
        // on the next sound.
        SharedPreferences preferences = activity.preferences;
        if (preferences.getBoolean("sound", true)) {
            SoundPool pool = activity.soundPool;
            if (pool != null) {
                pool.play(soundId, volume, volume, 1, 0, 1.0F);
            }
        }
    }

    /**
     * Plays a loaded sound at full volume, under the same conditions as the static playSound.
     */
    public final void playSound(int soundId) {
        // Passes a mask of 0, so the 1.0 volume given here is used as it is.
        playSound(this, soundId, 1.0F, 0);
    }

    /**
     * Keeps the loaded ad in interstitialAd. On a load failure it clears the field and retries
     * after 30 s on the main looper, and goes on retrying until a load succeeds.
     */
    public final void loadInterstitial() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Intrinsics.checkNotNullParameter(adError, "p0");
                interstitialAd = null;
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> loadInterstitial(),
                        30_000L
                );
            }

            @Override
            public void onAdLoaded(InterstitialAd ad2) {
                Intrinsics.checkNotNullParameter(ad2, "p0");
                interstitialAd = ad2;
            }
        });
    }

    /**
     * Runs the runnable at once when ads are removed or no ad is loaded. Otherwise it mutes music
     * and pauses the SoundPool, and the runnable runs only from the ad callback, on dismissal or
     * on a failure to show, with volume restored at that point.
     */
    public final void showInterstitialThen(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        if (preferences.getBoolean("adRemove", false)) {
            runnable.run();
            return;
        }
        if (interstitialAd != null) {
            MusicController controller = musicControl;
            if (controller == null) {
                // Throws when musicControl was never assigned.
                Intrinsics.throwUninitializedPropertyAccessException("musicControl");
                throw null;
            }
            controller.mute();
            SoundPool pool = soundPool;
            if (pool != null) {
                pool.autoPause();
            }
            InterstitialAd ad = interstitialAd;
            if (ad != null) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The follow-up action still runs when the ad cannot be shown, and a fresh
                        // ad is requested after 30 s.
                        runnable.run();
                        MusicController controller2 = getMusicControl();
                        Context applicationContext = getApplicationContext();
                        controller2.restoreVolume(applicationContext);
                        interstitialAd = null;
                        new Handler(Looper.getMainLooper()).postDelayed(
                                () -> loadInterstitial(),
                                30_000L
                        );
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is on screen so a second call cannot show the
                        // same ad; loading the next one starts right away.
                        interstitialAd = null;
                        loadInterstitial();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        runnable.run();
                        MusicController controller2 = getMusicControl();
                        Context applicationContext = getApplicationContext();
                        controller2.restoreVolume(applicationContext);
                    }
                });
            }
            // Read again after the callback is attached; show takes this activity as the host.
            InterstitialAd current = interstitialAd;
            if (current != null) {
                current.show(this);
            }
        } else {
            runnable.run();
            // Without a loaded ad the action has already run, so the caller sees no delay.
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The online and CPU games share one layout, so the next lines adapt it to this mode.
        setContentView(R.layout.activity_game);
        // The layout is shared with the CPU game, where the panel waiting for players stays hidden.
        findViewCached(R.id.searchingPlayers).setVisibility(View.VISIBLE);

        Window window = getWindow();
        window.setNavigationBarColor(Color.BLACK);

        // Sends PAUSE to the background music service and then stops it, so the menu music does
        // not play during the match.
        Intent intent = new Intent(this, MusicBackground.class);
        intent.setAction("PAUSE");
        startService(intent);
        stopService(new Intent(this, MusicBackground.class));

        // Logs a start_game analytics event with gameType "online".
        FirebaseAnalytics fb = FirebaseAnalytics.getInstance(this);
        analytics = fb;
        Bundle b = new Bundle();
        b.putString("gameType", "online");
        fb.logEvent("start_game", b);
        // Makes the hardware volume keys act on the media stream, where game sounds play.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The "confs" preferences hold the adRemove, music, sound and powerup flags used across
        // this screen. The banner and interstitial are loaded only while adRemove is false.
        SharedPreferences readFlag = getSharedPreferences("confs", Context.MODE_PRIVATE);
        preferences = readFlag;
        if (!readFlag.getBoolean("adRemove", false)) {
            LinearLayout bannerContainer = (LinearLayout) findViewCached(R.id.bannerContainer);
            UiHelper.loadBanner(this, bannerContainer);
            loadInterstitial();
        }
        // The "id" extra is required; checkNotNull throws if the launching intent left it out.
        String string = getIntent().getStringExtra("id");
        Intrinsics.checkNotNull(string);
        roomId = string;
        // Sounds load on a separate thread so onCreate does not block on them.
        SoundLoader loader = new SoundLoader(this);
        new Thread(loader).start();
        // The "size" extra sets both the number of cards and the grid's column count, through
        // GameScores.
        cardCount = GameScores.Companion.getCellCount(getIntent().getStringExtra("size"));
        GridView cardGrid = (GridView) findViewCached(R.id.card_grid);
        cardGrid.setNumColumns(GameScores.Companion.getRowCount(getIntent().getStringExtra("size")));

        // Socket work starts 500 ms later on the main thread, after the rest of onCreate has
        // finished.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                OnlineGameUi ui = new OnlineGameUi();
                GameOnlineActivity act = GameOnlineActivity.this;

                act.socket = SocketConnector.getConnection();

                // The replies to createRoom and getRoom are listened for before either is sent.
                if (act.socket != null) {
                    act.socket.on("createRoom", new CreateRoomListener(act));
                    act.socket.on("getRoom", new GetRoomListener(ui, act));
                }

                // A room creator builds the deck and maps cardCount to a size label; for example,
                // 36 cells gives "6x6". Any count not listed sends an empty size. The ping extra
                // is sent as a float.
                if (act.getIntent().getBooleanExtra("createMe", false)) {
                    String shuffledDeck = act.buildShuffledDeck();
                    Socket socket = act.socket;
                    if (socket != null) {
                        String size;
                        int cells = act.cardCount;
                        if (cells == 16) {
                            size = "4x4";
                        } else if (cells == 36) {
                            size = "6x6";
                        } else if (cells == 48) {
                            size = "6x8";
                        } else if (cells == 64) {
                            size = "8x8";
                        } else if (cells == 72) {
                            size = "8x9";
                        } else {
                            size = "";
                        }

                        JSONObject object = new JSONObject();
                        object.put("id", act.roomId);
                        object.put("size", size);
                        object.put("username", act.getIntent().getStringExtra("username"));
                        object.put("ping", Float.valueOf(act.getIntent().getIntExtra("ping", 0)));
                        object.put("players", act.getIntent().getIntExtra("players", 0));
                        object.put("game", shuffledDeck);
                        object.put("private", act.getIntent().getBooleanExtra("private", false));
                        object.put("cards", act.getIntent().getStringExtra("cards"));
                        socket.emit("createRoom", object);
                    }
                } else {
                    // A joining player only sends the "room" extra and waits for the getRoom
                    // reply.
                    Socket socket = act.socket;
                    if (socket != null) {
                        JSONObject object = new JSONObject();
                        object.put("room", act.getIntent().getStringExtra("room"));
                        socket.emit("getRoom", object);
                    }
                }

                // Each event name registered below matches one that onDestroy takes off the socket,
                // so a name changed here must also be changed there.
                Socket socket = act.socket;
                if (socket != null) {
                    socket.on("pong", new PingReporter(act));
                }

                socket = act.socket;
                if (socket != null) {
                    socket.on("gameData", new CardMoveListener(ui, act));
                }

                socket = act.socket;
                if (socket != null) {
                    socket.on("createGame", new CreateGameListener(ui, act));
                }

                // Counter object shared with PlayerJoinedListener so that it keeps its value
                // across "continue" events.
                Ref.IntRef index = new Ref.IntRef();
                index.element = 0;

                socket = act.socket;
                if (socket != null) {
                    socket.on("continue", new PlayerJoinedListener(act, index));
                }

                socket = act.socket;
                if (socket != null) {
                    socket.on("update", new RoomUpdateListener(ui, act));
                }

                socket = act.socket;
                if (socket != null) {
                    socket.on("endGame", new EndGameListener(ui, act));
                }

                socket = act.socket;
                if (socket != null) {
                    socket.on("shuffle", new TurnDelayListener(ui, act));
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }, 500L);
        // Despite their names, these hold the window's width and height, read through UiHelper.
        this.cardWidth = UiHelper.getWindowWidth(this);
        this.cardHeight = UiHelper.getWindowHeight(this);
        // Index holder shared with the grid's touch listener across touches.
        Ref.IntRef cardIndex = new Ref.IntRef();
        cardIndex.element = 0;
        findViewCached(R.id.card_grid).setOnTouchListener(new OnlineCardTouchListener(this, cardIndex));
        ((ImageButton) findViewCached(R.id.splash_button)).setOnClickListener(new PowerupClickListener(0, this));
        ((ImageButton) findViewCached(R.id.freeze_button)).setOnClickListener(new PowerupClickListener(1, this));
        ((ImageButton) findViewCached(R.id.sopita_button)).setOnClickListener(new PowerupClickListener(2, this));
        ((ImageButton) findViewCached(R.id.shuffle_button)).setOnClickListener(new PowerupClickListener(3, this));
        // All four power-up buttons start disabled and greyed out through disableButton.
        ImageButton imageButton = (ImageButton) findViewCached(R.id.splash_button);
        disableButton(imageButton);
        ImageButton imageButton2 = (ImageButton) findViewCached(R.id.freeze_button);
        disableButton(imageButton2);
        ImageButton imageButton3 = (ImageButton) findViewCached(R.id.sopita_button);
        disableButton(imageButton3);
        ImageButton imageButton4 = (ImageButton) findViewCached(R.id.shuffle_button);
        disableButton(imageButton4);
        // Every player image starts INVISIBLE. The name labels below are blanked and set to GONE
        // (8), while the panels use VISIBLE (0).
        findViewCached(R.id.image_player_1).setVisibility(View.INVISIBLE);
        findViewCached(R.id.image_player_2).setVisibility(View.INVISIBLE);
        findViewCached(R.id.image_player_3).setVisibility(View.INVISIBLE);
        findViewCached(R.id.image_player_4).setVisibility(View.INVISIBLE);
        View p1Item = findViewCached(R.id.p1_item);
        TextView usernameTextView4 = (TextView) p1Item.findViewById(R.id.username);
        usernameTextView4.setText("");
        View p2Item = findViewCached(R.id.p2_item);
        TextView usernameTextView5 = (TextView) p2Item.findViewById(R.id.username);
        usernameTextView5.setText("");
        View p3Item = findViewCached(R.id.p3_item);
        TextView usernameTextView6 = (TextView) p3Item.findViewById(R.id.username);
        usernameTextView6.setText("");
        View p4Item = findViewCached(R.id.p4_item);
        TextView usernameTextView7 = (TextView) p4Item.findViewById(R.id.username);
        usernameTextView7.setText("");
        View p1Item2 = findViewCached(R.id.p1_item);
        TextView usernameTextView3 = (TextView) p1Item2.findViewById(R.id.username);
        usernameTextView3.setVisibility(8);
        View p2Item2 = findViewCached(R.id.p2_item);
        TextView usernameTextView2 = (TextView) p2Item2.findViewById(R.id.username);
        usernameTextView2.setVisibility(8);
        View p3Item2 = findViewCached(R.id.p3_item);
        TextView usernameTextView = (TextView) p3Item2.findViewById(R.id.username);
        usernameTextView.setVisibility(8);
        View p4Item2 = findViewCached(R.id.p4_item);
        TextView usernameTextView8 = (TextView) p4Item2.findViewById(R.id.username);
        usernameTextView8.setVisibility(8);

        // With 2 players only panels 1 and 2 show, with 3 players panels 1 to 3, and with 4
        // players all four. Any other count, such as the default 0, leaves the panels as the
        // layout defines them.
        int playerCount = getIntent().getIntExtra("players", 0);
        if (playerCount == 2) {
            View p1Area = findViewCached(R.id.p1_item);
            p1Area.setVisibility(0);
            View p2Area = findViewCached(R.id.p2_item);
            p2Area.setVisibility(0);
            View p3Area = findViewCached(R.id.p3_item);
            p3Area.setVisibility(8);
            View p4Area = findViewCached(R.id.p4_item);
            p4Area.setVisibility(8);
        } else if (playerCount != 3) {
            if (playerCount == 4) {
                View p1Area2 = findViewCached(R.id.p1_item);
                p1Area2.setVisibility(0);
                View p2Area2 = findViewCached(R.id.p2_item);
                p2Area2.setVisibility(0);
                View p3Area2 = findViewCached(R.id.p3_item);
                p3Area2.setVisibility(0);
                View p4Area2 = findViewCached(R.id.p4_item);
                p4Area2.setVisibility(0);
            }
        } else {
            View p1Area3 = findViewCached(R.id.p1_item);
            p1Area3.setVisibility(0);
            View p2Area3 = findViewCached(R.id.p2_item);
            p2Area3.setVisibility(0);
            View p3Area3 = findViewCached(R.id.p3_item);
            p3Area3.setVisibility(0);
            View p4Area3 = findViewCached(R.id.p4_item);
            p4Area3.setVisibility(8);
        }

        // Chooses image sets by player count: 1 or 2 players use the versus pair, 3 and 4 players
        // have their own sets. Slots beyond the count are set to GONE.
        int playersImg = getIntent().getIntExtra("players", 0);
        if (playersImg == 1 || playersImg == 2) {
            ((ImageView) findViewCached(R.id.image_player_1)).setImageResource(R.drawable.player_area_vs_player);
            ((ImageView) findViewCached(R.id.image_player_2)).setImageResource(R.drawable.player_area_vs_cpu);
            findViewCached(R.id.image_player_1).setVisibility(0);
            findViewCached(R.id.image_player_2).setVisibility(0);
            ImageView imageView7 = (ImageView) findViewCached(R.id.image_player_3);
            imageView7.setVisibility(8);
            ImageView imageView8 = (ImageView) findViewCached(R.id.image_player_4);
            imageView8.setVisibility(8);
        } else if (playersImg == 3) {
            ((ImageView) findViewCached(R.id.image_player_1)).setImageResource(R.drawable.player_area_3players_1);
            ((ImageView) findViewCached(R.id.image_player_2)).setImageResource(R.drawable.player_area_3players_2);
            ((ImageView) findViewCached(R.id.image_player_3)).setImageResource(R.drawable.player_area_3players_3);
            findViewCached(R.id.image_player_1).setVisibility(0);
            findViewCached(R.id.image_player_2).setVisibility(0);
            ImageView imageView9 = (ImageView) findViewCached(R.id.image_player_3);
            imageView9.setVisibility(0);
            ImageView imageView10 = (ImageView) findViewCached(R.id.image_player_4);
            imageView10.setVisibility(8);
        } else if (playersImg == 4) {
            ((ImageView) findViewCached(R.id.image_player_1)).setImageResource(R.drawable.player_area_multiplayer_1);
            ((ImageView) findViewCached(R.id.image_player_2)).setImageResource(R.drawable.player_area_multiplayer_2);
            ((ImageView) findViewCached(R.id.image_player_3)).setImageResource(R.drawable.player_area_multiplayer_3);
            ((ImageView) findViewCached(R.id.image_player_4)).setImageResource(R.drawable.player_area_multiplayer_4);
            findViewCached(R.id.image_player_1).setVisibility(0);
            findViewCached(R.id.image_player_2).setVisibility(0);
            findViewCached(R.id.image_player_3).setVisibility(0);
            ImageView imageView11 = (ImageView) findViewCached(R.id.image_player_4);
            imageView11.setVisibility(0);
        }

        // Then hides (INVISIBLE, 4) every shown image except player 1's, so the slots keep their
        // space. For 3 players this leaves image 1 visible, 2 and 3 invisible and 4 gone; for 1
        // player nothing is hidden here.
        int imagePlayers = getIntent().getIntExtra("players", 0);
        if (imagePlayers == 2) {
            ImageView imageView12 = (ImageView) findViewCached(R.id.image_player_2);
            imageView12.setVisibility(4);
        } else if (imagePlayers == 3) {
            findViewCached(R.id.image_player_2).setVisibility(4);
            ImageView imageView13 = (ImageView) findViewCached(R.id.image_player_3);
            imageView13.setVisibility(4);
        } else if (imagePlayers == 4) {
            findViewCached(R.id.image_player_2).setVisibility(4);
            findViewCached(R.id.image_player_3).setVisibility(4);
            ImageView imageView14 = (ImageView) findViewCached(R.id.image_player_4);
            imageView14.setVisibility(4);
        }
        // Starts the ping thread and posts pingTask at once; its first run sends nothing while
        // pingEnabled is false.
        handlerThread = new HandlerThread("myHandler");
        HandlerThread handlerThread2 = handlerThread;
        handlerThread2.start();
        HandlerThread handlerThread3 = handlerThread;
        pingHandler = new android.os.Handler(handlerThread3.getLooper());
        android.os.Handler handler = pingHandler;
        if (handler != null) {
            handler.post(pingTask);
        }
        ((ImageButton) findViewCached(R.id.share_code_button)).setOnClickListener(v -> {
            // Shares the room code shown on screen, prefixed by a localised sentence, through the
            // system chooser as plain text.
            TextView roomCodeText = (TextView) findViewCached(R.id.room_code_text);
            String code = roomCodeText.getText().toString();
            GameOnlineActivity act = GameOnlineActivity.this;
            Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.TEXT", act.getString(R.string.code_to_join_room_shared) + " " + code);
            shareIntent.setType("text/plain");
            act.startActivity(Intent.createChooser(shareIntent, null));
        });
        this.pingEnabled = false;
        ((ImageView) findViewCached(R.id.freeze_screen)).animate().alpha(0.0f).setDuration(0L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator p0) {
            }

            @Override
            public void onAnimationEnd(Animator p0) {
                // The zero-length fade sets the freeze overlay to alpha 0 before making it
                // visible, so it is in place but transparent until shown later.
                ImageView freezeScreen = (ImageView) findViewCached(R.id.freeze_screen);
                freezeScreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator p0) {
            }

            @Override
            public void onAnimationStart(Animator p0) {
            }
        });
        // When no deck is passed, the "fut" deck is used for the start background.
        String cardsExtra = getIntent().getStringExtra("cards");
        if (cardsExtra == null) {
            cardsExtra = "fut";
        }
        ImageView startBackground = (ImageView) findViewCached(R.id.start_background);
        UiHelper.applyDeckBackground(this, cardsExtra, startBackground, gridState);
        ((RevealBeat) findViewCached(R.id.layer)).initialize(this);
        ((RevealBeat) findViewCached(R.id.layer)).setShowLogo(true);
        ((RevealBeat) findViewCached(R.id.layer)).post(() -> {
            // Posted so that the layer has been measured and getHeight returns its real height
            // when the reveal starts.
            RevealBeat revealBeat = (RevealBeat) findViewCached(R.id.layer);
            RevealBeat revealBeat2 = (RevealBeat) findViewCached(R.id.layer);
            RevealBeat.startReveal(revealBeat, revealBeat2.getHeight(), null, 2);
        });
    }

    @Override
    public void onDestroy() {
        // Each event name is removed with off(name), which drops every listener for that name. The
        // list includes "changePing" and "leftRoom", which are not registered in onCreate.
        super.onDestroy();
        isRunning = false;
        Socket socket = this.socket;
        if (socket != null) {
            socket.off("createGame");
        }

        socket = this.socket;
        if (socket != null) {
            socket.off("endGame");
        }

        socket = this.socket;
        if (socket != null) {
            socket.off("gameData");
        }

        socket = this.socket;
        if (socket != null) {
            socket.off("shuffle");
        }

        socket = this.socket;
        if (socket != null) {
            socket.off("continue");
        }

        socket = this.socket;
        if (socket != null) {
            socket.off("update");
        }

        socket = this.socket;
        if (socket != null) {
            socket.off("pong");
        }

        socket = this.socket;
        if (socket != null) {
            socket.off("changePing");
        }

        socket = this.socket;
        if (socket != null) {
            socket.off("leftRoom");
        }

        socket = this.socket;
        if (socket != null) {
            socket.off("getRoom");
        }

        socket = this.socket;
        if (socket != null) {
            socket.off("createRoom");
        }
        // Music stops before the timers and handlers are torn down.
        MusicController musicController = this.musicControl;
        if (musicController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("musicControl");
            throw null;
        }
        musicController.stopAndRelease();
        // The beat timers stop with the screen, however it is left.
        Timer beat = this.beatTimer;
        if (beat != null) {
            beat.cancel();
        }
        Timer ping = this.pingTimer;
        if (ping != null) {
            ping.cancel();
        }
        // pingTask is removed before the thread quits; quitSafely still lets messages that are
        // already due finish.
        Handler handler2 = this.pingHandler;
        if (handler2 != null) {
            handler2.removeCallbacks(this.pingTask);
        }
        Handler handler = this.leaveHandler;
        if (handler != null) {
            handler.removeCallbacks(this.leaveRoomTask);
        }
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        // The field is cleared after release, so the static playSound skips playback from then on.
        releaseSounds();
        this.soundPool = null;
        ((RevealBeat) findViewCached(R.id.layer)).recycleBitmaps();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen with SocketConnector, replacing any earlier pending action with
        // one that stops the music and frees the sounds.
        SocketConnector.activity = this;
        SocketConnector.pendingAction = null;
        SocketConnector.pendingAction = () -> {
            getMusicControl().stopAndRelease();
            releaseSounds();
        };
    }

    /**
     * Opens the settings overlay as a pause menu. The view argument is not read, and onBackPressed
     * passes null. A short effect is played through the sound-effects service first.
     */
    public final void pause(View view) {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, SoundEffectsBackground.class);
        intent.setAction("PLAY_SMALL");
        context.startService(intent);
        View settingsView = findViewCached(R.id.settings_view);
        ToggleButton toggleMusic = (ToggleButton) settingsView.findViewById(R.id.toggleMusic);
        SharedPreferences sharedPreferences = preferences;
        // The toggles show the stored preferences; both default to on.
        toggleMusic.setChecked(sharedPreferences.getBoolean("music", true));
        View settingsView2 = findViewCached(R.id.settings_view);
        ToggleButton toggleSound = (ToggleButton) settingsView2.findViewById(R.id.toggleSound);
        SharedPreferences sharedPreferences2 = preferences;
        toggleSound.setChecked(sharedPreferences2.getBoolean("sound", true));
        View settingsView3 = findViewCached(R.id.settings_view);
        ((ToggleButton) settingsView3.findViewById(R.id.toggleMusic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SharedPreferences sharedPreferences = preferences;
                View settingsView = findViewCached(R.id.settings_view);
                ToggleButton toggleMusic = (ToggleButton) settingsView.findViewById(R.id.toggleMusic);
                // Saves the new music state. Turning music off mutes the controller; turning it on
                // restores the volume from the application context.
                boolean isChecked = toggleMusic.isChecked();
                SharedPreferences.Editor putBoolean = sharedPreferences.edit();
                putBoolean.putBoolean("music", isChecked);
                putBoolean.apply();
                View settingsView2 = findViewCached(R.id.settings_view);
                ToggleButton newToggle = (ToggleButton) settingsView2.findViewById(R.id.toggleMusic);
                if (newToggle.isChecked()) {
                    MusicController controller = getMusicControl();
                    Context applicationContext = getApplicationContext();
                    controller.restoreVolume(applicationContext);
                } else {
                    getMusicControl().mute();
                }
            }
        });
        View settingsView4 = findViewCached(R.id.settings_view);
        ((ToggleButton) settingsView4.findViewById(R.id.toggleSound)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SharedPreferences sharedPreferences = preferences;
                View settingsView = findViewCached(R.id.settings_view);
                ToggleButton toggleSound = (ToggleButton) settingsView.findViewById(R.id.toggleSound);
                // Only stores the flag, since playSound reads "sound" on every call.
                boolean isChecked = toggleSound.isChecked();
                SharedPreferences.Editor putBoolean = sharedPreferences.edit();
                putBoolean.putBoolean("sound", isChecked);
                putBoolean.apply();
            }
        });
        View settingsView5 = findViewCached(R.id.settings_view);
        settingsView5.setVisibility(View.VISIBLE);
        View settingsView6 = findViewCached(R.id.settings_view);
        RelativeLayout restartButtonLayout = (RelativeLayout) settingsView6.findViewById(R.id.restart_button_layout);
        // Restart is not offered in online games, so its row is hidden.
        restartButtonLayout.setVisibility(View.GONE);
        View settingsView7 = findViewCached(R.id.settings_view);
        ((ImageView) settingsView7.findViewById(R.id.resume_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Resume plays the same short effect and hides the overlay without changing any
                // game state.
                Context applicationContext = getApplicationContext();
                Intent intent = new Intent(applicationContext, SoundEffectsBackground.class);
                intent.setAction("PLAY_SMALL");
                applicationContext.startService(intent);
                View settingsView = findViewCached(R.id.settings_view);
                settingsView.setVisibility(View.GONE);
            }
        });
        View settingsView8 = findViewCached(R.id.settings_view);
        ((ImageView) settingsView8.findViewById(R.id.back_button)).setOnClickListener(v -> {
            // Back asks for confirmation. On confirming, it tells the server the player left,
            // stops both timers, the music and the sounds, and runs the ad step. finish is called
            // right after showInterstitialThen returns, so when an ad is shown, the music restart
            // runs after the screen has been finished.
            Context applicationContext = getApplicationContext();
            ServiceLauncher.startWithAction(applicationContext, SoundEffectsBackground.class, "PLAY_SMALL");
            ExitRestartDialogs.ExitRestartDialogsCompanion companion2 = ExitRestartDialogs.Companion;
            GameOnlineActivity act = GameOnlineActivity.this;
            String string = act.getString(R.string.are_you_sure_for_exit_dialog);
            ExitRestartDialogs.ExitRestartDialogsCompanion.showDialog(companion2, act, string, () -> {
                Socket sock = socket;
                if (sock != null) {
                    sock.emit("leftRoom");
                }
                Timer timer = beatTimer;
                if (timer != null) {
                    timer.cancel();
                }
                Timer timer2 = pingTimer;
                if (timer2 != null) {
                    timer2.cancel();
                }
                getMusicControl().stopAndRelease();
                releaseSounds();
                showInterstitialThen(() -> {
                    Context appContext = getApplicationContext();
                    // Reads the preferences again through the application context because this
                    // action can run after the activity has finished.
                    SharedPreferences preferences = appContext.getSharedPreferences("confs", Context.MODE_PRIVATE);
                    if (preferences.getBoolean("music", true)) {
                        Intent musicIntent = new Intent(appContext, MusicBackground.class);
                        // MusicSettings.enabled is set before the service is started with CREATE
                        // and intro set to false.
                        MusicSettings.enabled = true;
                        musicIntent.setAction("CREATE");
                        musicIntent.putExtra("intro", false);
                        appContext.startService(musicIntent);
                    }
                });
                finish();
            }, null, 8);
        });
    }

    /**
     * Enables the board and instantly clears the freeze and splash overlays, sets
     * OnlineAnimationFlags.animating, hides the tap prompts and moves the sopita image off to the
     * side by its own width.
     */
    public final void startGame() {
        GridView cardGrid = (GridView) findViewCached(R.id.card_grid);
        cardGrid.setEnabled(true);
        ViewPropertyAnimator alpha = ((ImageView) findViewCached(R.id.freeze_screen)).animate().alpha(0.0f);
        alpha.setDuration(0L);
        ViewPropertyAnimator alpha2 = ((ImageView) findViewCached(R.id.splash_image)).animate().alpha(0.0f);
        alpha2.setDuration(0L);
        OnlineAnimationFlags.animating = true;
        TextView textView8 = (TextView) findViewCached(R.id.text_tap);
        textView8.setVisibility(8);
        TextView textView6 = (TextView) findViewCached(R.id.text_count_tap);
        textView6.setVisibility(8);
        ViewPropertyAnimator translationX = ((ImageView) findViewCached(R.id.sopita_image)).animate().translationX((float) ((ImageView) findViewCached(R.id.sopita_image)).getWidth());
        translationX.setDuration(0L);
    }

    /**
     * Hides the four hint arrows and stores "powerup" as true in the preferences.
     */
    public final void markPowerupShown() {
        findViewCached(R.id.arrow_show_press_splash).setVisibility(View.INVISIBLE);
        findViewCached(R.id.arrow_show_press_freeze).setVisibility(View.INVISIBLE);
        findViewCached(R.id.arrow_show_press_shuffle).setVisibility(View.INVISIBLE);
        findViewCached(R.id.arrow_show_press_dog).setVisibility(View.INVISIBLE);
        SharedPreferences sharedPreferences = preferences;
        SharedPreferences.Editor putBoolean = sharedPreferences.edit();
        putBoolean.putBoolean("powerup", true);
        putBoolean.apply();
    }

    /**
     * Unloads each of the ten ids and then releases the pool. It does not null soundPool itself;
     * onDestroy does that after calling it.
     */
    public final void releaseSounds() {
        SoundPool soundPool2 = soundPool;
        if (soundPool2 != null) {
            soundPool2.unload(splashSoundId);
        }
        SoundPool soundPool3 = soundPool;
        if (soundPool3 != null) {
            soundPool3.unload(freezeSoundId);
        }
        SoundPool soundPool4 = soundPool;
        if (soundPool4 != null) {
            soundPool4.unload(sopitaSoundId);
        }
        SoundPool soundPool5 = soundPool;
        if (soundPool5 != null) {
            soundPool5.unload(shuffleSoundId);
        }
        SoundPool soundPool6 = soundPool;
        if (soundPool6 != null) {
            soundPool6.unload(cardSoundIdC);
        }
        SoundPool soundPool7 = soundPool;
        if (soundPool7 != null) {
            soundPool7.unload(cardSoundIdD);
        }
        SoundPool soundPool8 = soundPool;
        if (soundPool8 != null) {
            soundPool8.unload(cardSoundIdE);
        }
        SoundPool soundPool9 = soundPool;
        if (soundPool9 != null) {
            soundPool9.unload(cardSoundIdF);
        }
        SoundPool soundPool10 = soundPool;
        if (soundPool10 != null) {
            soundPool10.unload(cardSoundIdG);
        }
        SoundPool soundPool11 = soundPool;
        if (soundPool11 != null) {
            soundPool11.unload(cardSoundIdH);
        }
        SoundPool soundPool12 = soundPool;
        if (soundPool12 != null) {
            soundPool12.release();
        }
    }

    /**
     * Splits the reported duration into 209 steps. For example, with 20900 ms, pingTimer fires at
     * 0, 100, 200 ms and so on, and beatTimer at 50, 150, 250 ms, half a step later. The duration
     * must be at least 209 ms, because a zero period makes Timer throw.
     */
    @Override
    public void onDuration(long duration) {
        this.beatTimer = new Timer();
        Timer timer = this.beatTimer;
        if (timer != null) {
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    GameOnlineActivity gameOnlineActivity = GameOnlineActivity.this;
                    gameOnlineActivity.runOnUiThread(new FilterColorOffTask(gameOnlineActivity));
                }
            }, duration / 418, duration / 209);
        }
        this.pingTimer = new Timer();
        Timer timer2 = this.pingTimer;
        if (timer2 != null) {
            timer2.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    GameOnlineActivity gameOnlineActivity = GameOnlineActivity.this;
                    gameOnlineActivity.runOnUiThread(new FilterColorOnTask(gameOnlineActivity));
                    GameOnlineActivity gameOnlineActivity2 = GameOnlineActivity.this;
                    // Counts on-ticks from a TimerTask thread, not the UI thread.
                    int i = gameOnlineActivity2.tickCount + 1;
                    gameOnlineActivity2.tickCount = i;
                    // every 26 ticks both timers are restarted to stay in sync
                    if (i == 26) {
                        gameOnlineActivity2.tickCount = 0;
                        // A one-shot Timer, started 14 ms later, cancels both running timers and
                        // then calls onDuration again, which starts the cycle over with new
                        // timers. With a 100 ms step this happens about every 2.5 s.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Timer timer = GameOnlineActivity.this.beatTimer;
                                if (timer != null) {
                                    timer.cancel();
                                }
                                Timer timer2 = GameOnlineActivity.this.pingTimer;
                                if (timer2 != null) {
                                    timer2.cancel();
                                }
                                // A screen destroyed meanwhile gets no new timers.
                                if (isDestroyed()) {
                                    return;
                                }
                                GameOnlineActivity gameOnlineActivity = GameOnlineActivity.this;
                                // This call assigns new objects to beatTimer and pingTimer, so
                                // later cancels reach the current pair.
                                gameOnlineActivity.onDuration(duration);
                            }
                        }, 14);
                    }
                }
            }, 0, duration / 209);
        }
    }

    /**
     * Every touch goes to the reveal layer first, and its result is ignored. Normal dispatch then
     * decides whether the event was handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ((RevealBeat) findViewCached(R.id.layer)).onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back opens the pause menu only while the end-of-game scores are GONE (8); once they are
        // showing, back does nothing.
        View scoresEndView = findViewCached(R.id.scores_end_view);
        if (scoresEndView.getVisibility() == 8) {
            pause(null);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back within the 30 s grace period cancels the pending room exit and restores the
        // music volume.
        Handler handler = this.leaveHandler;
        if (handler != null) {
            handler.removeCallbacks(this.leaveRoomTask);
        }
        MusicController musicController = this.musicControl;
        if (musicController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("musicControl");
            throw null;
        }
        Context applicationContext = getApplicationContext();
        musicController.restoreVolume(applicationContext);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen starts a 30 s countdown to leaving the room, and music is muted
        // meanwhile.
        this.leaveHandler = new Handler(Looper.getMainLooper());
        Handler handler = this.leaveHandler;
        if (handler != null) {
            handler.postDelayed(this.leaveRoomTask, 30_000L);
        }
        MusicController musicController = this.musicControl;
        if (musicController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("musicControl");
            throw null;
        }
        musicController.mute();
    }

    /**
     * Looks each id up once and then serves it from the map. An id that findViewById cannot find
     * is stored as null and looked up again on every call, because get returns null either way.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Adds each pair value from 1 to cardCount/2 twice, shuffles the list and sends it as
     * ArrayList text. For example, 4 cards could give "[2, 1, 1, 2]". An odd count drops the last
     * card, because the division truncates.
     */
    public final String buildShuffledDeck() {
        return new ArrayList<String>() {
            {
                for (int i = 1; i <= GameOnlineActivity.this.cardCount / 2; i++) {
                    add(String.valueOf(i));
                    add(String.valueOf(i));
                }
                Collections.shuffle(this);
            }
        }.toString();
    }

    /**
     * A saturation of 0 draws the icon in grey, and disabling stops clicks until something enables
     * the button again.
     */
    public final void disableButton(ImageButton imageButton) {
        imageButton.setEnabled(false);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        imageButton.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Throws an uninitialized-property exception rather than returning null when musicControl was
     * never set.
     */
    public final MusicController getMusicControl() {
        MusicController musicController = this.musicControl;
        if (musicController != null) {
            return musicController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("musicControl");
        throw null;
    }
}
