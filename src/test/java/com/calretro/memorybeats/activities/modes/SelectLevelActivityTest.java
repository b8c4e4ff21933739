/*
 * Checks the campaign list in SelectLevelActivity. Which levels are locked and how many stars each
 * shows follow the results saved in "confs". Winning a level started from the list saves its time
 * and opens the next level. The level helper binds its own adapter holder for any position, so
 * lock and star state can be read without scrolling; GameVsCPUActivityTest reuses it.
 */
package com.calretro.memorybeats.activities.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.card.flip.CardView;
import app.menu.adapters.LevelAdapter;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.BoardPlayer;
import com.calretro.memorybeats.activities.games.LevelGameActivity;
import com.calretro.memorybeats.components.RevealBeat;

import java.util.List;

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
public class SelectLevelActivityTest {
    private SharedPreferences confs;

    @Before
    public void music() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4180, 0));
        confs = RuntimeEnvironment.getApplication().getSharedPreferences("confs", 0);
    }

    /** The campaign list's holder for a level, bound as the list binds it. */
    public static LevelAdapter.LevelHolder level(SelectLevelActivity select, int position) {
        RecyclerView levels = select.findViewById(R.id.recycler_levels);
        LevelAdapter adapter = (LevelAdapter) levels.getAdapter();
        // The holder is created with view type 0 and bound outside the RecyclerView's children, so
        // far positions such as 10 can be read; it reflects the adapter's data at the time of the
        // call.
        LevelAdapter.LevelHolder holder = (LevelAdapter.LevelHolder) adapter.createViewHolder(levels, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static int stars(LevelAdapter.LevelHolder holder) {
        // The star count is read as the drawable's resource id.
        return shadowOf(holder.starsImage.getDrawable()).getCreatedFromResId();
    }

    private static boolean locked(LevelAdapter.LevelHolder holder) {
        // Locked means a disabled card together with a visible lock image; either one alone does
        // not count.
        return !holder.card.isEnabled() && holder.lockImage.getVisibility() == View.VISIBLE;
    }

    @Test
    public void aLevelWonSavesItsTimeShowsItsStarsAndUnlocksTheNext() {
        ActivityController<SelectLevelActivity> controller = Robolectric.buildActivity(SelectLevelActivity.class).setup();
        SelectLevelActivity select = controller.get();
        RevealBeat layer = select.findViewById(R.id.layer);
        BoardPlayer.idleUntil(() -> !layer.animating);
        // With empty preferences, level 1 is already locked.
        assertTrue(locked(level(select, 1)));

        RecyclerView levels = select.findViewById(R.id.recycler_levels);
        // A real click needs a holder the RecyclerView has laid out, unlike the level helper, so
        // the test waits for children.
        BoardPlayer.idleUntil(() -> levels.getChildCount() > 0);
        levels.findViewHolderForAdapterPosition(0).itemView.performClick();
        BoardPlayer.idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent started = shadowOf(select).getNextStartedActivity();
        assertEquals(LevelGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2x3", started.getStringExtra("size"));
        assertEquals("fut", started.getStringExtra("cards"));
        assertEquals(0, started.getIntExtra("arrayPosition", -1));

        LevelGameActivity game = Robolectric.buildActivity(LevelGameActivity.class, started).setup().get();
        GridView grid = game.findViewById(R.id.card_grid);
        TextView clock = game.findViewById(R.id.text_time);
        // The countdown, then the clock's first second.
        BoardPlayer.idleUntil(() -> game.findViewById(R.id.countdown_content).getVisibility() == View.GONE);
        // Waiting for "00:01" makes sure at least one second was counted, which the later seconds
        // >= 1 relies on.
        BoardPlayer.idleUntil(() -> "00:01".contentEquals(clock.getText()));
        for (List<CardView> pair : BoardPlayer.cardsByValue(grid).values()) {
            BoardPlayer.tap(game, pair.get(0));
            BoardPlayer.tap(game, pair.get(1));
        }
        TextView score = game.findViewById(R.id.item_score).findViewById(R.id.username);
        // A 2x3 board holds three pairs.
        assertEquals("3/3", score.getText().toString());
        BoardPlayer.idleFor(500);
        View win = game.findViewById(R.id.win_view);
        assertEquals(View.VISIBLE, win.getVisibility());
        assertEquals(View.VISIBLE, win.findViewById(R.id.next_button_layout).getVisibility());
        // The time is saved in whole seconds; 2x3 gives three stars up to 3 s, two up to 6 s.
        int seconds = confs.getInt("2x3", 0);
        assertTrue(seconds >= 1);
        // The time depends on how fast the test ran, so the expected stars are worked out from the
        // saved seconds; for example, 4 s gives two stars.
        int stars = seconds <= 3 ? R.drawable.stars_3 : seconds <= 6 ? R.drawable.stars_2 : R.drawable.stars_1;
        assertEquals(stars, shadowOf(((ImageView) win.findViewById(R.id.stars)).getDrawable()).getCreatedFromResId());

        // Back to the list: the level shows its stars and the next one is open.
        win.findViewById(R.id.back_button).performClick();
        BoardPlayer.idleFor(100);
        assertTrue(game.isFinishing());
        // Replays the list's return to the foreground so it reloads the saved results.
        controller.pause().stop().restart().resume();
        assertEquals(stars, stars(level(select, 0)));
        assertFalse(locked(level(select, 1)));
        assertTrue(locked(level(select, 2)));
    }

    @Test
    public void locksAndStarsFollowTheSavedResults() {
        // 2x3 in 3 s (three stars), 3x4 in 12 s (two), 4x4 never won; the first CPU level won
        // with two stars.
        confs.edit().putInt("2x3", 3).putInt("3x4", 12).putInt("4x4_cpu_easy", 2).commit();
        SelectLevelActivity select = Robolectric.buildActivity(SelectLevelActivity.class).setup().get();

        // Worked reading: 3 s sits exactly on the three-star limit. Position 2 is open because
        // position 1 has a result, yet it shows no stars; position 3 stays locked since 4x4 has
        // none. Position 10 is locked because 8x9 at 9 has no result, yet it still shows its two
        // stars; 11 opens from 10's result. The CPU key holds a star count directly, not seconds.
        assertEquals(R.drawable.stars_3, stars(level(select, 0)));
        assertEquals(R.drawable.stars_2, stars(level(select, 1)));
        assertFalse(locked(level(select, 2)));
        assertEquals(R.drawable.stars_0, stars(level(select, 2)));
        assertTrue(locked(level(select, 3)));
        assertTrue(locked(level(select, 10)));
        assertEquals(R.drawable.stars_2, stars(level(select, 10)));
        assertFalse(locked(level(select, 11)));
    }
}
