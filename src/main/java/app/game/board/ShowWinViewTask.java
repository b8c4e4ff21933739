/*
 * Shows the end-of-game panel and wires its two buttons; CardTouchListener posts it 500 ms after
 * the last pair is matched. Play again keeps the activity and resets it in place: it zeroes the
 * score and hides the panel. It then installs a fresh CardAdapter over a newly shuffled deck. Back
 * cancels both timers, stops the music and releases the sounds. It then hands background-music
 * restart to the ad callback and finishes the activity right away.
 */
package app.game.board;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.audio.MusicSettings;
import app.menu.adapters.CardAdapter;

import app.util.ServiceLauncher;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.BeatGameActivity;
import com.calretro.memorybeats.music.MusicBackground;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import java.util.Timer;

public final class ShowWinViewTask implements Runnable {
    public final BeatGameActivity activity;

    @Override
    public final void run() {
        BeatGameActivity it = activity;
        // Half volume, using the sample id that LoadSoundsTask stored in failSoundId.
        it.playSound(it.failSoundId, 0.5F);

        View winView = activity.findViewById(R.id.win_view);
        winView.setVisibility(View.VISIBLE);
        winView = activity.findViewById(R.id.win_view);
        TextView usernameText = (TextView) winView.findViewById(R.id.username_text);
        // GONE removes the name label from the layout, and it takes no space.
        usernameText.setVisibility(View.GONE);

        winView = activity.findViewById(R.id.win_view);
        ((ImageView) winView.findViewById(R.id.play_again_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = activity.getApplicationContext();
                ServiceLauncher.startWithAction(context, SoundEffectsBackground.class, "PLAY_SMALL");
                // The ad callback does nothing, and the reset below runs at once instead of
                // waiting for the ad to close.
                activity.showAdThen(EmptyRunnable.instance);

                BeatGameActivity game = activity;
                game.score = 0;
                View scoreView = game.findViewById(R.id.item_score);
                TextView scoreText = (TextView) scoreView.findViewById(R.id.username);
                // The score text is rebuilt as well as the field; with cardCount 16 it reads
                // "0/8".
                scoreText.setText(activity.score + "/" + activity.cardCount / 2);

                View winView = activity.findViewById(R.id.win_view);
                winView.setVisibility(View.GONE);

                GridView grid = activity.findViewById(R.id.card_grid);
                game = activity;
                // Replacing the adapter rebuilds every card face down from the new deck, using the
                // same "cards" extra and adapterMode as the current game.
                grid.setAdapter(new CardAdapter(game, game.createShuffledDeck(), activity.getIntent().getStringExtra("cards"), activity.adapterMode, 0, 16));
            }
        });

        winView = activity.findViewById(R.id.win_view);
        ((ImageView) winView.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = activity.getApplicationContext();
                ServiceLauncher.startWithAction(context, SoundEffectsBackground.class, "PLAY_SMALL");

                // Both timers are cancelled first, so no scheduled game task fires after the
                // activity finishes.
                Timer timer = activity.timer;
                if (timer != null) {
                    timer.cancel();
                }

                timer = activity.startTimer;
                if (timer != null) {
                    timer.cancel();
                }

                activity.getMusicControl().stop();
                activity.releaseSounds();
                // The background music is restarted only from the ad callback, after this
                // activity's own music and sounds are gone.
                activity.showAdThen(new Runnable() {
                    @Override
                    public final void run() {
                        Context applicationContext = activity.getApplicationContext();
                        String what = "music";
                        SharedPreferences preferences = applicationContext.getSharedPreferences("confs", 0);
                        // The "music" preference in "confs" defaults to true, so music restarts
                        // unless the player turned it off.
                        if (preferences.getBoolean(what, true)) {
                            Intent intent = new Intent(applicationContext, MusicBackground.class);
                            MusicSettings.enabled = true;
                            intent.setAction("CREATE");
                            intent.putExtra("intro", false);
                            applicationContext.startService(intent);
                        }

                    }
                });
                // finish runs right after showAdThen returns and does not wait for the ad
                // callback.
                activity.finish();
            }
        });
    }

    public ShowWinViewTask(BeatGameActivity activity) {
        this.activity = activity;
    }
}
