/*
 * Runs the leaderboard screen against the Parse server through ParseStandIn. Before each test a
 * fixed player id and nickname go into the app's preferences, the network flag is set on, and
 * every GameScore row is deleted. Each test therefore starts from an empty table that it fills
 * itself.
 */
package com.calretro.memorybeats.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.NetworkStatus;
import app.menu.adapters.LeaderboardAdapter;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.BoardPlayer;
import com.calretro.memorybeats.components.RevealBeat;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LeaderboardActivityTest {

    @Before
    public void player() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both values are in place before the activity reads them.
        app.getSharedPreferences("confs", Context.MODE_PRIVATE).edit().putString("idScore", "player").commit();
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("username", "Ann").commit();
        NetworkStatus.connected = true;
        ParseStandIn.clearScores();
    }

    @Test
    public void showsTheTopTenInOrderAndThePlayersTimeAndRank() throws Exception {
        // Adds twelve rows, user12 at 12000 ms down to user1 at 1000 ms. They go in in reverse, so
        // the screen's order must come from the score and not from insertion.
        for (int i = 12; i >= 1; i--) ParseStandIn.addScore("user" + i, i * 1000L, "P" + i);
        // The player's row still has an old nickname: the screen saves the current one on it.
        ParseStandIn.addScore("player", 5500, "Old");

        // 5500 falls between 5000 and 6000, so exactly five faster rows (1000 to 5000) put the
        // player sixth.
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        TextView rank = board.findViewById(R.id.rankToShow);
        // The rank arrives asynchronously from the server, hence the wait for "6".
        BoardPlayer.idleUntil(() -> "6".equals(rank.getText().toString()));
        // 5500 ms is shown as 00:05.500, that is minutes, seconds and milliseconds.
        assertEquals("00:05.500", board.<TextView>findViewById(R.id.timeToShow).getText().toString());

        RecyclerView list = board.findViewById(R.id.recycler_leaderboard);
        BoardPlayer.idleUntil(() -> list.getAdapter() != null
                && "Ann".equals(((LeaderboardAdapter) list.getAdapter()).entries.get(5).nickname));
        LeaderboardAdapter top = (LeaderboardAdapter) list.getAdapter();
        // Of thirteen rows only ten are listed: 1000 to 5000, then the player's 5500, then 6000 to
        // 9000. The tenth row is therefore 00:09.000.
        assertEquals(10, top.entries.size());
        assertEquals("00:01.000", top.entries.get(0).time);
        assertEquals("P1", top.entries.get(0).nickname);
        assertEquals("00:05.500", top.entries.get(5).time);
        assertEquals("00:09.000", top.entries.get(9).time);
        JSONObject own = ParseStandIn.scoreOf("player");
        assertEquals("Ann", own.getString("nickname"));
        assertEquals(5500, own.getLong("score"));
        board.finish();
    }

    @Test
    public void startEventWithTheEventOffShowsItsToast() throws Exception {
        // Turns the remote event flag off; the finally block turns it back on so later tests see
        // it enabled.
        ParseStandIn.config("enableEvent", false);
        try {
            LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
            ImageView start = board.findViewById(R.id.start_event_button);
            RevealBeat layer = board.findViewById(R.id.layer);
            // The tap waits until the button is enabled and the reveal has stopped.
            BoardPlayer.idleUntil(() -> start.isEnabled() && !layer.animating);
            start.performClick();
            BoardPlayer.idleUntil(() -> board.getString(R.string.no_event_currently).equals(ShadowToast.getTextOfLatestToast()));
            // The toast must be the only result: no screen is started.
            assertEquals(null, org.robolectric.Shadows.shadowOf(board).getNextStartedActivity());
            board.finish();
        } finally {
            ParseStandIn.config("enableEvent", true);
        }
    }
}
