/*
 * Plays EventGameActivity, a timed game, to its end and checks how the finishing time is compared
 * with the stored best and saved through ParseStandIn. The @Before hook stores idScore "player"
 * and username "Ann", marks the network as connected and clears every score, so each test starts
 * with no saved time. win waits for the countdown, turns every pair, then waits until the back
 * button is enabled and returns the result text. event starts a 2x3 game with a fixed deck, while
 * the first test takes its intent from LeaderboardActivity's start button.
 */
package com.calretro.memorybeats.activities.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.callbacks.NetworkStatus;
import app.card.flip.CardView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.LeaderboardActivity;
import com.calretro.memorybeats.activities.ParseStandIn;
import com.calretro.memorybeats.components.RevealBeat;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EventGameActivityTest {
    /**
     * Static, and set only by event; the lifecycle test uses it to pause, stop and destroy that
     * game.
     */
    private static ActivityController<EventGameActivity> controller;

    @Before
    public void player() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4180, 0));
        Context app = RuntimeEnvironment.getApplication();
        // The id under which scores are stored and looked up with scoreOf("player").
        app.getSharedPreferences("confs", Context.MODE_PRIVATE).edit().putString("idScore", "player").commit();
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("username", "Ann").commit();
        NetworkStatus.connected = true;
        ParseStandIn.clearScores();
    }

    /** Waits out the countdown, turns every pair, and waits for the win screen's result. */
    private static TextView win(EventGameActivity game) {
        GridView grid = game.findViewById(R.id.card_grid);
        // The grid is enabled once the countdown ends, and cardCount children means the whole deck
        // is laid out.
        BoardPlayer.idleUntil(() -> grid.isEnabled() && grid.getChildCount() == game.cardCount);
        for (List<CardView> pair : BoardPlayer.cardsByValue(grid).values()) {
            BoardPlayer.tap(game, pair.get(0));
            BoardPlayer.tap(game, pair.get(1));
        }
        BoardPlayer.idleFor(600);
        ImageView back = game.findViewById(R.id.back_button);
        // The result text is read only once the back button is enabled again after the win.
        BoardPlayer.idleUntil(back::isEnabled);
        return game.findViewById(R.id.username_text);
    }

    private static EventGameActivity event() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventGameActivity.class)
                .putExtra("game", new String[] {"5", "6", "7", "6", "5", "7"}).putExtra("size", "2x3").putExtra("cards", "fut");
        controller = Robolectric.buildActivity(EventGameActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void anEventGameWonFromTheLeaderboardSavesItsTime() throws Exception {
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        ImageView start = board.findViewById(R.id.start_event_button);
        RevealBeat layer = board.findViewById(R.id.layer);
        // The start button is clicked only once it is enabled and the reveal animation is over.
        BoardPlayer.idleUntil(() -> start.isEnabled() && !layer.animating);
        start.performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        BoardPlayer.idleUntil(() -> shadowOf(board).peekNextStartedActivity() != null);
        Intent intent = shadowOf(board).getNextStartedActivity();
        // The leaderboard's event is a 3x4 board.
        assertEquals("3x4", intent.getStringExtra("size"));

        EventGameActivity game = Robolectric.buildActivity(EventGameActivity.class, intent).setup().get();
        TextView result = win(game);
        // The clock's 50 ms ticks plus the part of a tick before the last pair: a plausible duration.
        assertTrue(game.elapsedTime > 0 && game.elapsedTime < 60_000);
        assertTrue(result.getText().toString().startsWith("New\nBest Score:"));
        JSONObject saved = ParseStandIn.scoreOf("player");
        // The stored score is exactly elapsedTime, and the nickname comes from the "data"
        // preferences set in player.
        assertEquals(game.elapsedTime, saved.getLong("score"));
        assertEquals("Ann", saved.getString("nickname"));
        game.finish();
        board.finish();
    }

    @Test
    public void aSlowerTimeKeepsTheBestOne() throws Exception {
        // A stored best of 1 cannot be beaten, so the text shows it as 00:00.001 and the stored
        // score stays 1.
        ParseStandIn.addScore("player", 1, "Ann");
        EventGameActivity game = event();
        TextView result = win(game);
        assertEquals("Best Score:\n00:00.001", result.getText().toString());
        assertEquals(1, ParseStandIn.scoreOf("player").getLong("score"));
        game.finish();
    }

    @Test
    public void aServerErrorShowsScoreNotSaved() throws Exception {
        // Makes score writes fail; the finally block turns them back on, so later tests can save.
        ParseStandIn.scoresWritable(false);
        try {
            EventGameActivity game = event();
            TextView result = win(game);
            assertEquals(game.getString(R.string.score_not_saved), result.getText().toString());
            // Nothing was stored, so scoreOf returns null.
            assertEquals(null, ParseStandIn.scoreOf("player"));
            game.finish();
        } finally {
            ParseStandIn.scoresWritable(true);
        }
    }

    @Test
    public void aGameLeftWithoutTheExitDialogStopsItsClockAndBeat() {
        EventGameActivity game = event();
        GridView grid = game.findViewById(R.id.card_grid);
        // All three timers exist only once the game is running, so every check below is made on a
        // real Timer.
        BoardPlayer.idleUntil(() -> grid.isEnabled() && game.timeTimer != null && game.displayTimer != null && game.tickerTimer != null);
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(game.timeTimer));
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(game.displayTimer));
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(game.tickerTimer));
    }
}
