/*
 * Plays BeatGameActivity on a 4x4 board of "fut" cards through BoardPlayer, checking a miss, the
 * pause menu, the filter's beat, the win condition and the cancelling of its timers. game4x4
 * builds the activity from an intent and keeps its controller in a field, then waits until all 16
 * cards are laid out and the RevealBeat layer has stopped animating, so later taps land on cards
 * that are ready. The @Before hook makes every MediaPlayer report a 4180 ms track with no
 * preparation delay, and that duration sets the beat the filter test waits on. The 411x891 dp
 * qualifier fixes the layout that BoardPlayer aims its taps at.
 */
package com.calretro.memorybeats.activities.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.card.flip.CardView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.components.RevealBeat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BeatGameActivityTest {
    /**
     * Set by each game4x4 call; only the lifecycle test drives it through pause, stop and destroy.
     */
    private ActivityController<BeatGameActivity> controller;

    @Before
    public void music() {
        // MediaInfo(duration, preparationDelay), returned for every data source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4180, 0));
    }

    private BeatGameActivity game4x4() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeatGameActivity.class)
                .putExtra("size", "4x4").putExtra("cards", "fut");
        controller = Robolectric.buildActivity(BeatGameActivity.class, intent).setup();
        BeatGameActivity game = controller.get();
        GridView grid = game.findViewById(R.id.card_grid);
        RevealBeat layer = game.findViewById(R.id.layer);
        // 16 children means the whole 4x4 deck, 8 pairs, has been dealt.
        BoardPlayer.idleUntil(() -> grid.getChildCount() == 16 && !layer.animating);
        return game;
    }

    @Test
    public void aMissTurnsBothCardsBackAfter400ms() {
        BeatGameActivity game = game4x4();
        GridView grid = game.findViewById(R.id.card_grid);

        // cardsByValue groups the cards by the value they show, so groups 0 and 1 hold different
        // values and one card from each makes a miss.
        List<List<CardView>> pairs = new ArrayList<>(BoardPlayer.cardsByValue(grid).values());
        CardView first = pairs.get(0).get(0);
        CardView other = pairs.get(1).get(0);
        BoardPlayer.tap(game, first);
        assertTrue(first.getShowText());
        // Timing starts before the second tap, so the measured wait covers the whole turn-back
        // delay.
        long shown = System.nanoTime();
        BoardPlayer.tap(game, other);

        BoardPlayer.idleUntil(() -> !first.getShowText() && !other.getShowText());
        // Nanoseconds divided by 1_000_000 give milliseconds; 390 leaves 10 ms of tolerance under
        // the 400 ms in the test's name.
        assertTrue((System.nanoTime() - shown) / 1_000_000 >= 390);
        // Found pairs over total pairs: a miss leaves 0 of 8.
        assertEquals("0/8", game.<TextView>findViewById(R.id.username).getText().toString());
        game.finish();
    }

    @Test
    public void thePauseMenuSavesTheTogglesRestartsAndExitsAfterConfirming() {
        BeatGameActivity game = game4x4();
        GridView grid = game.findViewById(R.id.card_grid);
        // Read from inside item_score, so this is the score's own username field.
        TextView score = game.findViewById(R.id.item_score).findViewById(R.id.username);
        // The first group holds both cards of one value, so tapping them finds a pair and gives
        // 1/8.
        List<CardView> pair = BoardPlayer.cardsByValue(grid).values().iterator().next();
        BoardPlayer.tap(game, pair.get(0));
        BoardPlayer.tap(game, pair.get(1));
        assertEquals("1/8", score.getText().toString());

        View settings = game.findViewById(R.id.settings_view);
        BoardPlayer.tap(game, game.findViewById(R.id.pause_button));
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.findViewById(R.id.toggleMusic).performClick();
        settings.findViewById(R.id.toggleSound).performClick();
        // Each toggle is expected to write to "confs" at once; the default of true makes a key
        // that was never written fail too.
        assertFalse(game.getSharedPreferences("confs", Context.MODE_PRIVATE).getBoolean("music", true));
        assertFalse(game.getSharedPreferences("confs", Context.MODE_PRIVATE).getBoolean("sound", true));

        // Restart asks first; yes deals a new deck and closes the menu.
        ListAdapter before = grid.getAdapter();
        settings.findViewById(R.id.restart_button).performClick();
        Dialog restart = ShadowDialog.getLatestDialog();
        restart.findViewById(R.id.yes_button).performClick();
        // 100 ms of looper time lets the new deal and the closing of the menu run.
        BoardPlayer.idleFor(100);
        assertEquals("0/8", score.getText().toString());
        // A different adapter object shows that the deck was replaced, not just redrawn.
        assertTrue(grid.getAdapter() != before);
        assertEquals(View.GONE, settings.getVisibility());

        // Exit asks first; cancel keeps the game, yes leaves it.
        BoardPlayer.tap(game, game.findViewById(R.id.pause_button));
        settings.findViewById(R.id.back_button).performClick();
        // Cancel closes the dialog and the game keeps running.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertFalse(game.isFinishing());
        settings.findViewById(R.id.back_button).performClick();
        // Only the second dialog, confirmed with yes, finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void theFilterFlashesOnTheBeat() {
        BeatGameActivity game = game4x4();
        View filter = game.findViewById(R.id.filter_red);
        // A 4180 ms track beats every 20 ms: the off-beat and on-beat colours of the deck alternate.
        BoardPlayer.idleUntil(() -> filter.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) filter.getBackground()).getColor() == game.filterColors.firstColor);
        // Seeing firstColor and then secondColor shows the background changed between the two
        // colours after the first flash.
        BoardPlayer.idleUntil(() -> ((ColorDrawable) filter.getBackground()).getColor() == game.filterColors.secondColor);
        // If the two colours were equal, both waits would pass without any flash.
        assertTrue(game.filterColors.firstColor != game.filterColors.secondColor);
        game.finish();
    }

    @Test
    public void theGameIsWonOnlyOnceEveryPairIsFound() {
        BeatGameActivity game = game4x4();
        GridView grid = game.findViewById(R.id.card_grid);
        View win = game.findViewById(R.id.win_view);
        // Of 8 pairs, 5 are found, two are missed and one more is found while the misses are face
        // up: 6 of 8, so no win yet.
        List<List<CardView>> missed = BoardPlayer.missTwiceThenFindTheLastOtherPair(game, grid);
        BoardPlayer.idleFor(600);
        assertNotEquals(View.VISIBLE, win.getVisibility());

        List<CardView> first = missed.get(0);
        List<CardView> second = missed.get(1);
        // The missed cards must be face down again before they are tapped, or the taps would not
        // turn them.
        BoardPlayer.idleUntil(() -> !first.get(0).getShowText() && !first.get(1).getShowText()
                && !second.get(0).getShowText() && !second.get(1).getShowText());
        // Tapping first0, first1, second0, second1 finds the last two pairs, making 8/8.
        for (CardView card : new CardView[] {first.get(0), first.get(1), second.get(0), second.get(1)}) {
            BoardPlayer.tap(game, card);
        }
        BoardPlayer.idleFor(600);
        assertEquals(View.VISIBLE, win.getVisibility());
        assertEquals("8/8", game.<TextView>findViewById(R.id.username).getText().toString());
    }

    @Test
    public void aGameLeftWithoutTheExitDialogStopsItsBeat() {
        BeatGameActivity game = game4x4();
        // Both timers are created after setup, so the test waits until neither field is null
        // before destroying.
        BoardPlayer.idleUntil(() -> game.timer != null && game.startTimer != null);
        controller.pause().stop().destroy();
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so this shows
        // destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(game.timer));
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(game.startTimer));
    }
}
