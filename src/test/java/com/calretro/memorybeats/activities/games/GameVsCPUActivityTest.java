/*
 * Drives GameVsCPUActivity under Robolectric, from the menus that launch it through its win, loss,
 * power-up and CPU-effect paths. Each test builds the activity from an Intent and waits for the
 * grid to fill. It then plays through real touch events with tap, positions and matchPair, and
 * reads the activity's fields (cpuTurn, interactionBlocked, cardMemory, the scores) to know when
 * the CPU has moved. Time passes through waitUntil, which both advances the main looper and sleeps
 * so background timers can run; shared preferences under "confs" carry settings and results
 * between activities and tests.
 */
package com.calretro.memorybeats.activities.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calretro.memorybeats.activities.modes.SelectLevelActivityTest.level;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.card.flip.CardView;

import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.activities.modes.CreateVsAIActivity;
import com.calretro.memorybeats.activities.modes.SelectLevelActivity;

import com.calretro.memorybeats.R;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GameVsCPUActivityTest {

    /**
     * Robolectric resets the application for every test, so "confs" starts empty each time apart
     * from what setUp and the tests write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Gives every media data source a fixed duration and no preparation delay, so the
        // activities' players can be prepared under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4180, 0));
        // Only the loss test switches adRemove back to false, and it is the one test that waits
        // for a rewarded ad.
        app.getSharedPreferences("confs", 0).edit().putBoolean("adRemove", true).apply();
    }

    /**
     * Passes the same difficulty in both difficulty extras with the "fut" deck. It returns only
     * once the grid holds all totalCards children, so callers can tap at once, and fails as "timed
     * out" after 2000 ms.
     */
    private GameVsCPUActivity start(String size, String difficult) {
        Intent intent = new Intent(app, GameVsCPUActivity.class)
                .putExtra("size", size).putExtra("cards", "fut")
                .putExtra("difficult", difficult).putExtra("difficultTrans", difficult);
        GameVsCPUActivity activity = Robolectric.buildActivity(GameVsCPUActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.card_grid);
        waitUntil(() -> grid.getChildCount() == activity.totalCards, 2000);
        return activity;
    }

    /** Runs the main looper (and lets the Timer threads run) until the condition holds. */
    static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time, not looper time: each pass sleeps 20 ms but moves the
        // looper 50 ms, so a 2000 ms timeout allows at most 100 passes and up to 5000 ms of
        // simulated time.
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before any idling, so one that already holds returns at once
        // without moving the clock.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives threads outside the main looper, such as Timer threads,
                // wall time to run and post their work back.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns the laid-out grid child, so it assumes the whole board is laid out, as start waits
     * for.
     */
    static CardView card(GameVsCPUActivity activity, int position) {
        return (CardView) ((GridView) activity.findViewById(R.id.card_grid)).getChildAt(position);
    }

    /**
     * Collects every position up to totalCards whose card text equals value. A taken pair reads
     * "yup", as the later tests expect, so an empty list means the value is gone from the board.
     */
    static List<Integer> positions(GameVsCPUActivity activity, String value) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < activity.totalCards; i++) {
            if (card(activity, i).getText().equals(value)) {
                found.add(i);
            }
        }
        return found;
    }

    /** A player's tap on the card at position. */
    static void tap(GameVsCPUActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.card_grid);
        View card = grid.getChildAt(position);
        // Aims at the centre of the child's laid-out bounds in grid coordinates, so the grid
        // resolves the position from the touch itself; the child must already be laid out.
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        // DOWN, then UP 10 ms later, both sent to the grid rather than the card, so the grid's own
        // item-click handling sees a short tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the tap posted to the main looper, so its effects are visible when tap
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Needs two cards still showing value; with fewer, pair.get(1) throws.
     */
    static void matchPair(GameVsCPUActivity activity, String value) {
        List<Integer> pair = positions(activity, value);
        tap(activity, pair.get(0));
        tap(activity, pair.get(1));
    }

    @Test
    public void gameFromCreateVsAIActivityPlayedToItsEnd() {
        CreateVsAIActivity menu = Robolectric.buildActivity(CreateVsAIActivity.class).setup().get();
        RevealBeat layer = menu.findViewById(R.id.layer);
        // Clicks wait until the menu's reveal animation has ended, for up to 3000 ms.
        waitUntil(() -> !layer.animating, 3000);
        menu.findViewById(R.id.img_card_2).performClick();
        menu.findViewById(R.id.radio_hard).performClick();
        menu.findViewById(R.id.button_create_game_vs_ia).performClick();
        // Peek leaves the Intent queued, so getNextStartedActivity can take it next, and the game
        // is built from exactly that Intent.
        waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null, 3000);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameVsCPUActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4x4", intent.getStringExtra("size"));
        assertEquals("med", intent.getStringExtra("cards"));
        assertEquals("Hard", intent.getStringExtra("difficult"));

        GameVsCPUActivity game = Robolectric.buildActivity(GameVsCPUActivity.class, intent).setup().get();
        GridView grid = game.findViewById(R.id.card_grid);
        waitUntil(() -> grid.getChildCount() == 16, 2000);
        // The player takes the four special pairs, then misses: the CPU plays its turn.
        for (int value = 1; value <= 4; value++) {
            matchPair(game, String.valueOf(value));
        }
        // The first 5 and the first 6 can never match, so this is a certain miss that hands the
        // turn to the CPU.
        tap(game, positions(game, "5").get(0));
        tap(game, positions(game, "6").get(0));
        waitUntil(() -> game.cpuTurn, 2000);
        View winView = game.findViewById(R.id.win_view);
        // Ends when either the CPU has given control back or it cleared the board and the win view
        // is up; the 20000 ms limit leaves room for several CPU moves.
        waitUntil(() -> !game.cpuTurn && !game.interactionBlocked || winView.getVisibility() == View.VISIBLE, 20000);
        // The CPU must have done something on its turn: it either remembered cards or scored.
        assertNotEquals(0, game.cardMemory.size() + game.cpuScore);
        // The player clears what is left.
        for (int value = 5; value <= 8; value++) {
            // Skips pairs the CPU already took, and stops once the win view is showing.
            if (winView.getVisibility() != View.VISIBLE && !positions(game, String.valueOf(value)).isEmpty()) {
                matchPair(game, String.valueOf(value));
            }
        }
        waitUntil(() -> winView.getVisibility() == View.VISIBLE, 2000);

        // A tie counts as the player's win. Whichever side won, the text and the sound must agree
        // with it.
        boolean won = game.playerScore >= game.cpuScore;
        assertEquals(8, game.playerScore + game.cpuScore);
        assertEquals(app.getString(won ? R.string.vs_cpu_you_win : R.string.vs_cpu_you_lose), ((TextView) winView.findViewById(R.id.username_text)).getText().toString());
        assertTrue(shadowOf(game.soundPool).wasResourcePlayed(won ? R.raw.sfx_win : R.raw.sfx_lose));
    }

    @Test
    public void wonCampaignCpuLevelStoresItsStarsAndUnlocksTheNext() {
        // Saves a result for 8x9, the plain level at position 9 just before the first CPU level at
        // 10, so level 10 opens. commit writes it at once, before the list is built.
        app.getSharedPreferences("confs", 0).edit().putInt("8x9", 300).commit();
        ActivityController<SelectLevelActivity> controller = Robolectric.buildActivity(SelectLevelActivity.class).setup();
        SelectLevelActivity select = controller.get();
        RevealBeat layer = select.findViewById(R.id.layer);
        waitUntil(() -> !layer.animating, 3000);
        level(select, 10).card.performClick();
        waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 3000);
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals("4x4_cpu_easy", intent.getStringExtra("size"));
        assertEquals("Easy", intent.getStringExtra("difficult"));

        GameVsCPUActivity activity = Robolectric.buildActivity(GameVsCPUActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.card_grid);
        waitUntil(() -> grid.getChildCount() == 16, 2000);
        for (int value = 1; value <= 8; value++) {
            matchPair(activity, String.valueOf(value));
        }
        View winView = activity.findViewById(R.id.win_view);
        waitUntil(() -> winView.getVisibility() == View.VISIBLE, 2000);
        assertEquals(app.getString(R.string.vs_cpu_you_win), ((TextView) winView.findViewById(R.id.username_text)).getText().toString());
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.sfx_win));

        // 8 pairs to 0: three stars under the level key; back on the list the next level is open.
        assertEquals(3, app.getSharedPreferences("confs", 0).getInt("4x4_cpu_easy", 0));
        winView.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
        // Replays the list's return to the foreground so it reads the new result; level binds a
        // fresh holder, so it sees the updated data.
        controller.pause().stop().restart().resume();
        assertEquals(R.drawable.stars_3, shadowOf(level(select, 10).starsImage.getDrawable()).getCreatedFromResId());
        assertTrue(level(select, 11).card.isEnabled());
        assertFalse(level(select, 12).card.isEnabled());
    }

    @Test
    public void lossOffersANewGameWithAPowerUpThroughTheRewardedAd() {
        app.getSharedPreferences("confs", 0).edit().putBoolean("adRemove", false).apply();
        GameVsCPUActivity activity = start("4x4", "Easy");
        waitUntil(() -> activity.rewardedAd != null, 2000);
        // The scores are set instead of played: 5 to 3 is a CPU lead, so endGame takes the losing
        // path.
        activity.cpuScore = 5;
        activity.playerScore = 3;
        activity.endGame();
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.sfx_lose));

        // Yes: the rewarded ad is watched to its end and a new game starts with one power-up lit.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitUntil(() -> activity.findViewById(R.id.win_view).getVisibility() == View.GONE, 2000);
        int lit = 0;
        // Exactly one of the four power-up buttons must be enabled in the new game.
        for (int id : new int[]{R.id.splash_button, R.id.freeze_button, R.id.sopita_button, R.id.shuffle_button}) {
            lit += activity.findViewById(id).isEnabled() ? 1 : 0;
        }
        assertEquals(1, lit);
        assertEquals(0, activity.cpuScore);
    }

    @Test
    public void cpuMatchOnASpecialCardFiresItsEffectOnThePlayer() {
        GameVsCPUActivity activity = start("4x4", "Hard");
        // The CPU has seen both freeze cards; the player then misses and passes the turn.
        List<Integer> freeze = positions(activity, "2");
        // Filling cardMemory by hand with both "2" positions makes sure the CPU knows a pair when
        // its turn comes.
        activity.cardMemory.put(freeze.get(0), "2");
        activity.cardMemory.put(freeze.get(1), "2");
        tap(activity, positions(activity, "5").get(0));
        tap(activity, positions(activity, "6").get(0));

        // The CPU's only match raises its score to 1 and turns that card to "yup".
        waitUntil(() -> activity.cpuScore == 1, 4000);
        assertEquals("yup", card(activity, freeze.get(0)).getText());
        // FreezeScreenTask: the player's grid is off for 5 s.
        assertFalse(activity.findViewById(R.id.card_grid).isEnabled());
    }

    @Test
    public void peekPowerUpKeepsTheCpuFromMoving() {
        GameVsCPUActivity activity = start("4x4", "Hard");
        // Matching pair 1 is what the next assert expects to enable splash_button.
        matchPair(activity, "1");
        View splashButton = activity.findViewById(R.id.splash_button);
        assertTrue(splashButton.isEnabled());
        splashButton.performClick();

        // A miss passes the turn, but the CPU is held back and the turn comes back at once.
        tap(activity, positions(activity, "5").get(0));
        tap(activity, positions(activity, "6").get(0));
        // Waiting for the turn to flip both ways shows the CPU turn really began and ended, rather
        // than never starting.
        waitUntil(() -> activity.cpuTurn, 2000);
        waitUntil(() -> !activity.cpuTurn, 3000);

        assertFalse(activity.interactionBlocked);
        assertEquals(0, activity.cpuScore);
        // No card may be face up unless solved, so the CPU turned nothing over.
        for (int i = 0; i < activity.totalCards; i++) {
            assertFalse(card(activity, i).getShowText() && !card(activity, i).getText().equals("yup"));
        }
    }

    @Test
    public void shuffleKeepsSolvedCards() {
        GameVsCPUActivity activity = start("4x4", "Hard");
        matchPair(activity, "3");
        matchPair(activity, "5");
        List<String> before = new ArrayList<>();
        for (int i = 0; i < activity.totalCards; i++) {
            before.add(card(activity, i).getText());
        }
        activity.findViewById(R.id.shuffle_button).performClick();
        // Waits for the flag to rise and then fall, since the shuffle may not have started when
        // the click returns.
        waitUntil(() -> activity.shuffling, 1000);
        waitUntil(() -> !activity.shuffling, 8000);

        List<String> after = new ArrayList<>();
        for (int i = 0; i < activity.totalCards; i++) {
            after.add(card(activity, i).getText());
            // A solved card must keep its position.
            if (before.get(i).equals("yup")) {
                assertEquals("yup", after.get(i));
            }
        }
        // Sorting both lists compares them as multisets: the same faces remain, only moved.
        Collections.sort(before);
        Collections.sort(after);
        assertEquals(before, after);
        assertFalse(activity.interactionBlocked);
    }
}
