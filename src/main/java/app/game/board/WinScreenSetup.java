/*
 * Shows the end-of-level screen for the pairs game once every pair is matched. It turns the
 * elapsed milliseconds into whole seconds, keeps the best nonzero time per board size in
 * preferences, picks a one-, two- or three-star image from two per-level thresholds, logs an
 * analytics event and plays the win sound. It then attaches handlers to three buttons on the win
 * overlay. "Next" and "back" both stop the music, cancel both timers and release the sounds, hand
 * a deferred action to showAdThen and finish the activity straight away. "Play again" keeps the
 * activity, resets the score and grid, and leaves the countdown to the deferred action.
 */
package app.game.board;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameVsCPUActivity;
import com.calretro.memorybeats.activities.games.LevelGameActivity;
import com.calretro.memorybeats.music.MusicBackground;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import java.util.Timer;

import app.GameScores;
import app.ads.UiHelper;
import app.audio.MusicSettings;
import app.menu.adapters.CardAdapter;
import app.util.ServiceLauncher;

/**
 * Runnable that runs on the main thread after all pairs are matched.
 * <p>
 * Determines the star rating based on elapsed time vs. score brackets,
 * updates high-score preferences, logs a Firebase win event,
 * plays the win sound, shows the win overlay, and wires up the
 * "next level", "play again" and "back" buttons.
 */
public final class WinScreenSetup implements Runnable {

    /** Activity whose win screen is displayed. */
    public final LevelGameActivity activity;

    /**
     * @param activity The level game activity.
     */
    public WinScreenSetup(LevelGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Convert elapsed ms to whole seconds
        int seconds = (int) (activity.elapsedMillis / 1000);
        // Read the saved best score for this board size
        SharedPreferences prefs = activity.preferences;
        String size = activity.getIntent().getStringExtra("size");
        // The key is the "size" extra, so each board size has its own record. A stored 0 means no
        // record yet, so any time replaces it: stored 0 and a 42 s run saves 42, while stored 30
        // and a 42 s run keeps 30.
        int highScore = prefs.getInt(size, 0);
        // Update best score if current run is better
        if (seconds < highScore || highScore == 0) {
            SharedPreferences prefs2 = activity.preferences;
            String size2 = activity.getIntent().getStringExtra("size");
            SharedPreferences.Editor editor = prefs2.edit();
            // The seconds are truncated, not rounded, so a run of 42 999 ms is saved as 42.
            editor.putInt(size2, seconds);
            editor.apply();
            editor.apply();
        }
        // Default to 3-star rating
        ((ImageView) activity.findViewById(R.id.stars)).setImageResource(R.drawable.stars_3);
        // levelIndex indexes both GameScores arrays, so it must lie within their bounds or the
        // lookups below throw ArrayIndexOutOfBoundsException.
        int idx = activity.levelIndex;
        // Calculate star rating from elapsed time vs. level thresholds
        String starCount;
        // A time up to lowScores keeps the three-star image set above, a time up to highScores
        // gets two stars and anything slower gets one. With thresholds 20 and 40, runs of 15 s, 30
        // s and 45 s give 3, 2 and 1 stars.
        if (seconds > GameScores.lowScores[idx].intValue()) {
            if (seconds > GameScores.lowScores[idx].intValue() && seconds <= GameScores.highScores[idx].intValue()) {
                ((ImageView) activity.findViewById(R.id.stars)).setImageResource(R.drawable.stars_2);
                // starCount is kept in step with the image because it is sent as the numStars
                // analytics value below.
                starCount = "2";
            } else if (seconds > GameScores.highScores[idx].intValue()) {
                ((ImageView) activity.findViewById(R.id.stars)).setImageResource(R.drawable.stars_1);
                starCount = "1";
            } else {
                starCount = "3";
            }
        } else {
            starCount = "3";
        }
        // Log a Firebase win analytics event
        LevelGameActivity activity2 = this.activity;
        FirebaseAnalytics fb = activity2.firebaseAnalytics;
        // An unset analytics field throws UninitializedPropertyAccessException here. In that case
        // the win sound, the overlay and all three button listeners below are never set up.
        if (fb == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        }
        String size3 = activity2.getIntent().getStringExtra("size");
        Bundle bundle = new Bundle();
        // levelNum carries the raw "size" extra, the same value used as the best-time preference
        // key.
        bundle.putString("levelNum", size3);
        bundle.putString("numStars", starCount);
        fb.logEvent("end_level", bundle);

        // Play the win sound at half volume
        LevelGameActivity activity3 = this.activity;
        activity3.playSound(activity3.soundWin, 0.5f);
        // Show the win overlay and star/button views
        View winView = this.activity.findViewById(R.id.win_view);
        // Visibility 0 is View.VISIBLE, and the 8 used further down is View.GONE.
        winView.setVisibility(0);
        LinearLayout viewStars = this.activity.findViewById(R.id.view_stars);
        viewStars.setVisibility(0);
        RelativeLayout nextBtnLayout = this.activity.findViewById(R.id.next_button_layout);
        nextBtnLayout.setVisibility(0);
        // Wire the "next level" button
        ((ImageView) this.activity.findViewById(R.id.next_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Context appCtx = WinScreenSetup.this.activity.getApplicationContext();
                ServiceLauncher.startWithAction(appCtx, SoundEffectsBackground.class, "PLAY_SMALL");
                // Release music and cancel timers
                WinScreenSetup.this.activity.getMusicControl().stopAndRelease();
                // Each timer is null-checked because it may never have been created. Both are
                // cancelled so no scheduled task keeps running for an activity that is about to
                // finish.
                Timer t1 = WinScreenSetup.this.activity.timerPause;
                if (t1 != null) {
                    t1.cancel();
                }
                Timer t2 = WinScreenSetup.this.activity.timerBeat;
                if (t2 != null) {
                    t2.cancel();
                }
                WinScreenSetup.this.activity.releaseSounds();

                // showAdThen takes the navigation as a deferred action, so the next screen is
                // started from that action rather than from this click.
                WinScreenSetup.this.activity.showAdThen(new Runnable() {
                    @Override
                    public final void run() {
                        // Determine whether the next deck uses CPU mode
                        String curSize = WinScreenSetup.this.activity.getIntent().getStringExtra("size");
                        // nextDeckSize maps the current size extra to the next deck. A result
                        // containing "cpu" opens GameVsCPUActivity with Easy difficulty; any other
                        // result opens another LevelGameActivity.
                        String nextSize = UiHelper.nextDeckSize(curSize);
                        String sizeKey = "size";
                        if (nextSize.contains("cpu")) {
                            LevelGameActivity activity4 = WinScreenSetup.this.activity;
                            Intent intent = new Intent(WinScreenSetup.this.activity, GameVsCPUActivity.class);
                            String sz = WinScreenSetup.this.activity.getIntent().getStringExtra(sizeKey);
                            // nextDeckSize is called again on the same extra, so the size passed
                            // on is the one just tested for "cpu".
                            intent.putExtra(sizeKey, UiHelper.nextDeckSize(sz));
                            intent.putExtra("cards", WinScreenSetup.this.activity.getIntent().getStringExtra("cards"));
                            intent.putExtra("difficult", "Easy");
                            intent.putExtra("difficultTrans", WinScreenSetup.this.activity.getString(R.string.easy));
                            // arrayPosition advances by one; a missing extra defaults to 0, so the
                            // next screen receives 1.
                            intent.putExtra("arrayPosition", WinScreenSetup.this.activity.getIntent().getIntExtra("arrayPosition", 0) + 1);
                            activity4.startActivity(intent);
                            return;
                        }
                        LevelGameActivity activity5 = WinScreenSetup.this.activity;
                        Intent intent2 = new Intent(WinScreenSetup.this.activity, LevelGameActivity.class);
                        String sz2 = WinScreenSetup.this.activity.getIntent().getStringExtra(sizeKey);
                        intent2.putExtra(sizeKey, UiHelper.nextDeckSize(sz2));
                        intent2.putExtra("cards", WinScreenSetup.this.activity.getIntent().getStringExtra("cards"));
                        intent2.putExtra("arrayPosition", WinScreenSetup.this.activity.getIntent().getIntExtra("arrayPosition", 0) + 1);
                        activity5.startActivity(intent2);
                    }
                });
                // finish is called as soon as showAdThen returns, not when the deferred action
                // runs.
                WinScreenSetup.this.activity.finish();
            }
        });
        // Hide username label in win view
        View winView2 = this.activity.findViewById(R.id.win_view);
        TextView usernameText = (TextView) winView2.findViewById(R.id.username_text);
        usernameText.setVisibility(8);
        // Wire the "play again" button in the win overlay
        View winView3 = this.activity.findViewById(R.id.win_view);
        ((ImageView) winView3.findViewById(R.id.play_again_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Context appCtx = WinScreenSetup.this.activity.getApplicationContext();
                ServiceLauncher.startWithAction(appCtx, SoundEffectsBackground.class, "PLAY_SMALL");
                // Show the countdown overlay for the replay
                LevelGameActivity activity4 = WinScreenSetup.this.activity;
                RelativeLayout countdownContent = (RelativeLayout) activity4.findViewById(R.id.countdown_content);
                // The countdown overlay is shown with "3" at once, but startCountDown only runs
                // inside the deferred action handed to showAdThen.
                countdownContent.setVisibility(0);
                TextView countdownTv = (TextView) activity4.findViewById(R.id.countdown_tv);
                countdownTv.setVisibility(0);
                TextView countdownTvLabel = (TextView) activity4.findViewById(R.id.countdown_tv);
                countdownTvLabel.setText("3");
                // Show ad then begin countdown for new round
                WinScreenSetup.this.activity.showAdThen(new Runnable() {
                    @Override
                    public final void run() {
                        WinScreenSetup.this.activity.startCountDown();
                    }
                });
                // The touch listener declares a win only when matchCount equals size / 2, so the
                // count must restart at zero for the next round. With size 16 the label reads
                // "0/8".
                WinScreenSetup.this.activity.matchCount = 0;
                View scoreView = WinScreenSetup.this.activity.findViewById(R.id.item_score);
                TextView scoreText = (TextView) scoreView.findViewById(R.id.username);
                scoreText.setText(WinScreenSetup.this.activity.matchCount + "/" + (WinScreenSetup.this.activity.size / 2));
                View winViewHidden = WinScreenSetup.this.activity.findViewById(R.id.win_view);
                // The win overlay is hidden before the grid is rebuilt, so the new round's cards
                // are not covered by it.
                winViewHidden.setVisibility(8);
                // Re-build the card grid so cards are face-down again
                GridView cardGrid = WinScreenSetup.this.activity.findViewById(R.id.card_grid);
                LevelGameActivity activity5 = WinScreenSetup.this.activity;
                // Setting a new adapter built from buildCardDeck replaces every card view. This
                // also drops the shown state and colour filters left from the finished round.
                cardGrid.setAdapter(new CardAdapter(activity5, activity5.buildCardDeck(), WinScreenSetup.this.activity.getIntent().getStringExtra("cards"), WinScreenSetup.this.activity.cardColumns, 0, 16));
            }
        });
        // Wire the "back" button in the win overlay
        View winView4 = this.activity.findViewById(R.id.win_view);
        ((ImageView) winView4.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Context appCtx = WinScreenSetup.this.activity.getApplicationContext();
                ServiceLauncher.startWithAction(appCtx, SoundEffectsBackground.class, "PLAY_SMALL");
                // Release music and cancel timers
                WinScreenSetup.this.activity.getMusicControl().stopAndRelease();
                // This teardown matches the "next" button: music, both timers and the sounds are
                // released before the ad flow starts.
                Timer t1 = WinScreenSetup.this.activity.timerPause;
                if (t1 != null) {
                    t1.cancel();
                }
                Timer t2 = WinScreenSetup.this.activity.timerBeat;
                if (t2 != null) {
                    t2.cancel();
                }
                WinScreenSetup.this.activity.releaseSounds();
                // The deferred action restarts menu music only if the "confs" preference "music"
                // is true, and it counts as true when unset. MusicSettings.enabled is set before
                // the service is started with the CREATE action and intro set to false.
                WinScreenSetup.this.activity.showAdThen(new Runnable() {
                    @Override
                    public final void run() {
                        // Resume background music if still enabled
                        Context appCtx2 = WinScreenSetup.this.activity.getApplicationContext();
                        SharedPreferences prefs = appCtx2.getSharedPreferences("confs", 0);
                        if (prefs.getBoolean("music", true)) {
                            Intent svc = new Intent(appCtx2, MusicBackground.class);
                            MusicSettings.enabled = true;
                            svc.setAction("CREATE");
                            svc.putExtra("intro", false);
                            appCtx2.startService(svc);
                        }
                    }
                });
                // The activity finishes right after handing off the deferred action, just as the
                // "next" button does.
                WinScreenSetup.this.activity.finish();
            }
        });
    }
}
