/*
 * Checks LevelGameActivity's level rules. Star counts and best-time saving are reached by setting
 * elapsedMillis and running WinScreenSetup directly, without playing. The other tests cover where
 * the Next button leads, that a board is won only once every pair is found, and that leaving a
 * level stops its timers. controller keeps the last level built by level4x4, so a test can drive
 * its lifecycle.
 */
package com.calretro.memorybeats.activities.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import app.game.board.WinScreenSetup;

import com.calretro.memorybeats.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LevelGameActivityTest {
    private SharedPreferences confs;
    private ActivityController<LevelGameActivity> controller;

    @Before
    public void music() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4180, 0));
        confs = RuntimeEnvironment.getApplication().getSharedPreferences("confs", Context.MODE_PRIVATE);
    }

    /** The third level, 4x4: three stars up to 20 s, two up to 30 s, one beyond. */
    private LevelGameActivity level4x4() {
        // Position 2 of the level list, the 4x4 level, with the "fut" deck.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelGameActivity.class)
                .putExtra("size", "4x4").putExtra("cards", "fut").putExtra("arrayPosition", 2);
        controller = Robolectric.buildActivity(LevelGameActivity.class, intent).setup();
        return controller.get();
    }

    /** The board, once the countdown has let it be played. */
    private static GridView playable(LevelGameActivity level) {
        GridView grid = level.findViewById(R.id.card_grid);
        // The grid is enabled once the countdown ends; tapping also needs all 16 cards laid out
        // and startCountdown set.
        BoardPlayer.idleUntil(() -> grid.isEnabled() && grid.getChildCount() == 16 && level.startCountdown != null);
        return grid;
    }

    private int winAfter(LevelGameActivity level, long millis) {
        // Shows the win screen as if the level took millis, on the test thread, and returns the
        // stars drawable's resource id.
        level.elapsedMillis = millis;
        new WinScreenSetup(level).run();
        ImageView stars = level.findViewById(R.id.stars);
        return shadowOf(stars.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starsFollowTheLevelThresholds() {
        LevelGameActivity level = level4x4();
        // Worked limits: 20 000 ms gives three stars and 21 000 gives two; 30 999 ms still counts
        // as 30 s and keeps two, while 31 000 drops to one.
        assertEquals(R.drawable.stars_3, winAfter(level, 20_000));
        assertEquals(R.drawable.stars_2, winAfter(level, 21_000));
        assertEquals(R.drawable.stars_2, winAfter(level, 30_999));
        assertEquals(R.drawable.stars_1, winAfter(level, 31_000));
        level.finish();
    }

    @Test
    public void aWorseTimeDoesNotOverwriteABetterOne() {
        confs.edit().putInt("4x4", 25).commit();
        LevelGameActivity level = level4x4();
        // 40 000 ms is 40 s, worse than the saved 25, so 25 stays; 22 000 ms is 22 s, better, so
        // it replaces it.
        winAfter(level, 40_000);
        assertEquals(25, confs.getInt("4x4", 0));
        winAfter(level, 22_000);
        assertEquals(22, confs.getInt("4x4", 0));
        level.finish();
    }

    /**
     * Wins the level of the given size and arrayPosition with the "med" deck after a 5 s clock,
     * clicks Next and returns the Intent it started.
     */
    private Intent next(String size, int arrayPosition) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelGameActivity.class)
                .putExtra("size", size).putExtra("cards", "med").putExtra("arrayPosition", arrayPosition);
        LevelGameActivity level = Robolectric.buildActivity(LevelGameActivity.class, intent).setup().get();
        level.elapsedMillis = 5_000;
        new WinScreenSetup(level).run();
        View win = level.findViewById(R.id.win_view);
        win.findViewById(R.id.next_button).performClick();
        BoardPlayer.idleUntil(() -> Shadows.shadowOf(level).peekNextStartedActivity() != null);
        return Shadows.shadowOf(level).getNextStartedActivity();
    }

    @Test
    public void nextGoesToTheNextLevelAndAfterTheLastPlainOneToTheCpu() {
        Intent plain = next("2x3", 0);
        assertEquals(LevelGameActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("3x4", plain.getStringExtra("size"));
        assertEquals("med", plain.getStringExtra("cards"));
        assertEquals(1, plain.getIntExtra("arrayPosition", -1));

        // 8x9 at position 9, the last plain level, leads to the first CPU level at 10 instead of
        // another plain level.
        Intent cpu = next("8x9", 9);
        assertEquals(GameVsCPUActivity.class.getName(), cpu.getComponent().getClassName());
        assertEquals("4x4_cpu_easy", cpu.getStringExtra("size"));
        assertEquals("Easy", cpu.getStringExtra("difficult"));
        assertEquals(10, cpu.getIntExtra("arrayPosition", -1));
    }

    @Test
    public void aLevelIsWonOnlyOnceEveryPairIsFound() {
        LevelGameActivity level = level4x4();
        GridView grid = playable(level);
        View win = level.findViewById(R.id.win_view);
        BoardPlayer.missTwiceThenFindTheLastOtherPair(level, grid);
        // After 600 ms of idling the win view must still be hidden, so finding only some of the
        // pairs does not win.
        BoardPlayer.idleFor(600);
        assertNotEquals(View.VISIBLE, win.getVisibility());
        level.finish();
    }

    @Test
    public void aLevelLeftWithoutTheExitDialogStopsItsClockAndBeat() {
        LevelGameActivity level = level4x4();
        playable(level);
        // Both timers must exist first, so the checks below test their cancellation rather than a
        // null.
        BoardPlayer.idleUntil(() -> level.timerPause != null && level.timerBeat != null);
        // The level is torn down through the lifecycle alone, without the exit dialog.
        controller.pause().stop().destroy();
        // Each timer must refuse new work with IllegalStateException, as a cancelled
        // java.util.Timer does, so none keeps running after destroy.
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(level.startCountdown));
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(level.timerPause));
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(level.timerBeat));
    }
}
