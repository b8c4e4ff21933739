/*
 * Plays a free offline game from the menu to its win. CreateOfflineActivity picks a deck and board
 * size and starts BeatGameActivity with them. The test builds the game from that exact Intent and
 * clears the board pair by pair, checking the score text after each pair. Play again must then
 * reset the score and bring back a face-down board.
 */
package com.calretro.memorybeats.activities.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.card.flip.CardView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.BeatGameActivity;
import com.calretro.memorybeats.activities.games.BoardPlayer;
import com.calretro.memorybeats.components.RevealBeat;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CreateOfflineActivityTest {

    @Before
    public void music() {
        // Fixed media info, so the players the activities create can be prepared under
        // ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4180, 0));
    }

    @Test
    public void aFreeGamePlayedToItsWin() {
        CreateOfflineActivity create = Robolectric.buildActivity(CreateOfflineActivity.class).setup().get();
        RevealBeat layer = create.findViewById(R.id.layer);
        // Menu clicks wait until the reveal animation has ended.
        BoardPlayer.idleUntil(() -> !layer.animating);

        // The medieval deck, the 4x4 board, Create.
        create.findViewById(R.id.img_card_2).performClick();
        create.findViewById(R.id.radio_4x4).performClick();
        create.findViewById(R.id.button_create_game_offline).performClick();
        BoardPlayer.idleUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        // The game is built from this queued Intent, so the extras checked are the ones it
        // receives.
        Intent started = shadowOf(create).getNextStartedActivity();
        assertEquals(BeatGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4x4", started.getStringExtra("size"));
        assertEquals("med", started.getStringExtra("cards"));

        BeatGameActivity game = Robolectric.buildActivity(BeatGameActivity.class, started).setup().get();
        GridView grid = game.findViewById(R.id.card_grid);
        BoardPlayer.idleUntil(() -> grid.getChildCount() == 16);
        TextView score = game.findViewById(R.id.item_score).findViewById(R.id.username);
        // The score reads found over total pairs: 16 cards give 8 pairs.
        assertEquals("0/8", score.getText().toString());

        int found = 0;
        // Groups the grid's cards by face; every face must appear exactly twice.
        for (List<CardView> pair : BoardPlayer.cardsByValue(grid).values()) {
            assertEquals(2, pair.size());
            BoardPlayer.tap(game, pair.get(0));
            BoardPlayer.tap(game, pair.get(1));
            // For example, after the third pair the score must read "3/8".
            assertEquals(++found + "/8", score.getText().toString());
        }
        View win = game.findViewById(R.id.win_view);
        // The win view is checked only after 500 ms of idling.
        BoardPlayer.idleFor(500);
        assertEquals(View.VISIBLE, win.getVisibility());

        // Play again: the win view goes, the score starts over on a new face-down deck.
        win.findViewById(R.id.play_again_button).performClick();
        BoardPlayer.idleFor(100);
        assertEquals(View.GONE, win.getVisibility());
        assertEquals("0/8", score.getText().toString());
        // The adapter already holds 16 cards, but the grid's children are rebuilt later, so the
        // face-down check waits for them.
        assertEquals(16, grid.getAdapter().getCount());
        BoardPlayer.idleUntil(() -> grid.getChildCount() == 16);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertFalse(((CardView) grid.getChildAt(i)).getShowText());
        }
        game.finish();
    }
}
