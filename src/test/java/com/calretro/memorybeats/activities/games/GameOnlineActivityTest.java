/*
 * Plays GameOnlineActivity against a socket.io game server: the app's player creates a 2-player
 * 4x4 room through CreateOnlineActivity, and a second player is driven by OnlineTestPlayer. Each
 * test calls createRoom, then other, then join (or joins by code), then waits in playing until the
 * searching panel is gone and 16 cards are laid out. The other player sends events with
 * socket.emit and reads server replies with next(name). Its deck from getRoom maps each grid
 * position to a card value, and partner and tap use it to find and touch cards. The players made
 * by other are collected for tearDown to close, and the game and roomKey fields hold the current
 * room's controller and key for the tests that need them.
 */
package com.calretro.memorybeats.activities.games;

import static com.calretro.memorybeats.activities.OnlineTestPlayer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.SocketConnector;
import app.card.flip.CardView;
import app.online.game.OnlineAnimationFlags;
import app.online.game.OnlineWobbleListener;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.OnlineTestPlayer;
import com.calretro.memorybeats.activities.modes.CreateOnlineActivity;
import com.calretro.memorybeats.activities.modes.SelectRoomActivity;
import com.calretro.memorybeats.components.RevealBeat;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The online game against the game-server stand-in: the app's player creates the room through
 * CreateOnlineActivity, another player joins it on a plain socket.io client. The tests run by
 * name, so that the first online game of this class's JVM is the private room from the lobby.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GameOnlineActivityTest {
    /**
     * Every player made by other, so tearDown can pass them all to closeAll even when a test fails
     * midway.
     */
    private final List<OnlineTestPlayer> others = new ArrayList<>();
    /**
     * Controller of the game built in createRoom; the background test drives its lifecycle.
     */
    private ActivityController<GameOnlineActivity> game;
    /**
     * Set by join; the ping test asks the server for this room again.
     */
    private String roomKey;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4180, 0));
    }

    @After
    public void tearDown() {
        OnlineTestPlayer.closeAll(others);
    }

    /** The app's player creates a 2-player 4x4 room in CreateOnlineActivity and enters it. */
    private GameOnlineActivity createRoom(boolean privateRoom) throws Exception {
        // The app's player id is "me"; the other player's messages are checked for it in msg.id
        // and update.userid.
        CreateOnlineActivity create = Robolectric.buildActivity(CreateOnlineActivity.class,
                new Intent().putExtra("id", "me")).setup().get();
        waitFor(() -> !((RevealBeat) create.findViewById(R.id.layer)).animating, 10_000);
        ((CheckBox) create.findViewById(R.id.private_room_check_box)).setChecked(privateRoom);
        create.findViewById(R.id.button_create_game_online).performClick();
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null, 10_000);
        // Builds the game from the intent CreateOnlineActivity started, so the app enters the room
        // it just created.
        game = Robolectric.buildActivity(GameOnlineActivity.class, shadowOf(create).getNextStartedActivity()).setup();
        return game.get();
    }

    private OnlineTestPlayer other() throws Exception {
        // The server events this player is set up to read with next.
        OnlineTestPlayer other = new OnlineTestPlayer("showRoom", "joinToRoom", "joinToRoomByCode", "getRoom", "gameData", "endGame", "update", "shuffle");
        others.add(other);
        return other;
    }

    /** The other player finds the app's public room in the list and joins it; returns the deck. */
    private JSONArray join(OnlineTestPlayer other) throws Exception {
        String key = null;
        // Lists the rooms again after each 100 ms of main-looper time until one appears; advancing
        // the looper lets the app's queued work run between requests.
        while (key == null) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            other.socket.emit("showRoom");
            JSONArray rooms = (JSONArray) other.next("showRoom");
            if (rooms.length() > 0) {
                // Takes the first room listed, so the test relies on the app's public room being
                // the one shown there.
                key = rooms.getJSONObject(0).getString("key");
                assertEquals("4x4", rooms.getJSONObject(0).getString("size"));
            }
        }
        roomKey = key;
        other.socket.emit("joinToRoom", new JSONObject().put("id", "other").put("room", key).put("username", "Zed").put("ping", 20.0));
        // A JSONArray reply is taken as a successful join.
        assertTrue(other.next("joinToRoom") instanceof JSONArray);
        other.socket.emit("getRoom", new JSONObject().put("room", key));
        // The room's "game" array is the deck: getString(i) is the value at grid position i.
        return ((JSONObject) other.next("getRoom")).getJSONArray("game");
    }

    /** Touches the grid where it shows the card at this position. */
    private void tap(GameOnlineActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.card_grid);
        // Scans the grid in 2 px steps until pointToPosition reports the wanted position, so the
        // touch lands on that card whatever the layout.
        for (int y = 0; y < grid.getHeight(); y += 2) {
            for (int x = 0; x < grid.getWidth(); x += 2) {
                if (grid.pointToPosition(x, y) == position) {
                    // Only ACTION_DOWN is dispatched, straight to the grid.
                    grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                    return;
                }
            }
        }
        // When no point maps to the position, the failure lists the grid's size, columns, first
        // visible position and each child's bounds.
        StringBuilder b = new StringBuilder("grid " + grid.getWidth() + "x" + grid.getHeight() + " cols " + grid.getNumColumns() + " first " + grid.getFirstVisiblePosition());
        for (int i = 0; i < grid.getChildCount(); i++) { View c = grid.getChildAt(i); b.append(" [" + c.getLeft() + "," + c.getTop() + "," + c.getWidth() + "x" + c.getHeight() + "]"); }
        throw new AssertionError(b.toString());
    }

    /**
     * Returns the other index with the same value; for a deck [a, b, a, ...], partner(deck, 0) is
     * 2. Throws when the value has no second copy.
     */
    private static int partner(JSONArray deck, int position) throws Exception {
        for (int i = 0; i < deck.length(); i++) {
            if (i != position && deck.getString(i).equals(deck.getString(position))) {
                return i;
            }
        }
        throw new AssertionError();
    }

    private void playing(GameOnlineActivity activity) throws InterruptedException {
        // Up to 15 s for the second player to arrive and the full board to be dealt.
        waitFor(() -> activity.findViewById(R.id.searchingPlayers).getVisibility() == View.GONE
                && ((GridView) activity.findViewById(R.id.card_grid)).getChildCount() == 16, 15_000);
    }

    private static String slot(GameOnlineActivity activity, int item, int id) {
        return ((TextView) activity.findViewById(item).findViewById(id)).getText().toString();
    }

    @Test
    public void twoPlayersPlayARoomToItsEndScores() throws Exception {
        GameOnlineActivity activity = createRoom(false);
        OnlineTestPlayer other = other();
        JSONArray deck = join(other);
        playing(activity);
        // The room creator sits in p1 and the joining player, Zed, in p2.
        assertEquals("Username", slot(activity, R.id.p1_item, R.id.username));
        assertEquals("Zed", slot(activity, R.id.p2_item, R.id.username));

        // The app's player turns a pair: the other player sees both taps.
        int second = partner(deck, 0);
        tap(activity, 0);
        // The first tap reaches the other player as gameData whose msg.id is "me".
        assertEquals("me", ((JSONObject) other.next("gameData")).getJSONObject("msg").getString("id"));
        // The second tap waits until isSearching is false.
        waitFor(() -> !activity.isSearching, 5_000);
        tap(activity, second);
        JSONObject pairTap = (JSONObject) other.next("gameData");
        assertTrue(pairTap.getBoolean("isPair"));
        waitFor(() -> slot(activity, R.id.p1_item, R.id.score).equals("1"), 5_000);

        // The other player finds every other pair; the app shows them in that player's colour.
        GridView grid = activity.findViewById(R.id.card_grid);
        // count numbers the other player's taps 1, 2, 3, ... across the whole loop.
        int count = 0;
        for (int i = 0; i < deck.length(); i++) {
            int j = partner(deck, i);
            // Skips the app's pair and any j < i, so each remaining pair is sent once, lower index
            // first: 7 pairs in 14 messages.
            if (i == 0 || i == second || j < i) {
                continue;
            }
            other.socket.emit("gameData", new JSONObject().put("id", "other").put("val", i).put("ping", 0.0).put("count", ++count));
            other.socket.emit("gameData", new JSONObject().put("id", "other").put("val", j).put("ping", 0.0).put("count", ++count));
        }
        JSONObject end = (JSONObject) other.next("endGame");
        // End scores count cards: the app's 1 pair gives 2 and the other's 7 pairs give 14, while
        // the p2 slot shows 7.
        assertEquals(2, end.getJSONObject("me").getInt("score"));
        assertEquals(14, end.getJSONObject("other").getInt("score"));
        View scores = activity.findViewById(R.id.scores_end_view);
        waitFor(() -> scores.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(activity.getString(R.string.you_lose), ((TextView) scores.findViewById(R.id.win_lose_text)).getText().toString());
        assertEquals("7", slot(activity, R.id.p2_item, R.id.score));
        // Cards found by the other player should be in colour p4, and the app's pair in p1.
        int otherColor = ContextCompat.getColor(activity, R.color.p4);
        for (int i = 0; i < 16; i++) {
            CardView card = (CardView) grid.getChildAt(i);
            // Once every pair is found, each card shows "yup".
            assertEquals("yup", card.getText());
            assertEquals(i == 0 || i == second ? ContextCompat.getColor(activity, R.color.p1) : otherColor, card.getTheColor());
        }

        // Both play again: a new deck, every card face down, the panels gone.
        scores.findViewById(R.id.play_again_button).performClick();
        // deck.toString() gives ["1","2",...]; removing quotes and spacing commas turns it into
        // [1, 2, ...], sent as the new game.
        other.socket.emit("createGame", new JSONObject().put("game", deck.toString().replace("\"", "").replace(",", ", ")).put("id", "other"));
        // A first card no longer showing "yup" shows that the new deck was dealt.
        waitFor(() -> scores.getVisibility() == View.GONE && activity.findViewById(R.id.searchingPlayers).getVisibility() == View.GONE
                && !((CardView) grid.getChildAt(0)).getText().equals("yup"), 10_000);
    }

    /**
     * Named so that it sorts first under NAME_ASCENDING, so this is the class's first online game,
     * as the class comment requires.
     */
    @Test
    public void aFirstGameFromTheLobbyShowsItsPrivateRoomCodeAndIsJoinedByIt() throws Exception {
        SelectRoomActivity lobby = Robolectric.buildActivity(SelectRoomActivity.class).setup().get();
        // The lobby's socket must be connected before the room is created.
        waitFor(() -> lobby.socket != null && lobby.socket.connected(), 15_000);
        GameOnlineActivity activity = createRoom(true);
        TextView code = activity.findViewById(R.id.room_code_text);
        // The room code is shown once it has 5 characters.
        waitFor(() -> code.getText().length() == 5, 10_000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_code_share).getVisibility());
        activity.findViewById(R.id.share_code_button).performClick();
        // Share starts a chooser; its EXTRA_INTENT carries text that ends with a space and the
        // code.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + code.getText()));

        OnlineTestPlayer other = other();
        other.socket.emit("showRoom");
        JSONArray listed = (JSONArray) other.next("showRoom");
        other.socket.emit("joinToRoomByCode", new JSONObject().put("id", "other").put("code", code.getText().toString()).put("username", "Zed").put("ping", 100.0));
        JSONObject found = (JSONObject) other.next("joinToRoomByCode");
        // The private room's key must not be in the public list read before joining.
        for (int i = 0; i < listed.length(); i++) {
            assertTrue(!listed.getJSONObject(i).getString("key").equals(found.getString("roomKey")));
        }
        assertEquals(2, found.getJSONObject("room").getInt("limit"));
        // The reply is not read; the app's screen is what shows that the game started.
        other.socket.emit("getRoom", new JSONObject().put("room", found.getString("roomKey")));
        playing(activity);
        assertEquals("Zed", slot(activity, R.id.p2_item, R.id.username));
    }

    @Test
    public void pingsAreReportedAndAPlayerLeavingMidGameLeavesTheWinAndPlayingAgainReopensTheRoom() throws Exception {
        GameOnlineActivity activity = createRoom(false);
        OnlineTestPlayer other = other();
        join(other);
        playing(activity);
        // The app reports its ping, which the room then shows to the players.
        double ping = 100;
        // ping starts at 100 to force one request; the room is read after each second of looper
        // time until the first player's reported ping is below 100.
        while (ping >= 100) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            other.socket.emit("getRoom", new JSONObject().put("room", roomKey));
            ping = ((JSONObject) other.next("getRoom")).getJSONArray("toReturn").getJSONObject(0).getDouble("ping");
        }
        // The other player leaving mid-game makes the app win and shows that player as offline.
        other.socket.emit("leftRoom");
        View scores = activity.findViewById(R.id.scores_end_view);
        waitFor(() -> scores.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(activity.getString(R.string.you_win), ((TextView) scores.findViewById(R.id.win_lose_text)).getText().toString());
        assertEquals(activity.getString(R.string.offline), slot(activity, R.id.p2_item, R.id.text_status));

        scores.findViewById(R.id.play_again_button).performClick();
        waitFor(() -> activity.findViewById(R.id.searchingPlayers).getVisibility() == View.VISIBLE, 5_000);
        OnlineTestPlayer next = other();
        JSONArray rooms = new JSONArray();
        while (rooms.length() == 0) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            next.socket.emit("showRoom");
            rooms = (JSONArray) next.next("showRoom");
        }
        // The reopened room is listed again with only the app's player in it.
        assertEquals(1, rooms.getJSONObject(0).getInt("players"));
    }

    @Test
    public void thirtySecondsInTheBackgroundLeaveTheRoom() throws Exception {
        GameOnlineActivity activity = createRoom(false);
        OnlineTestPlayer other = other();
        join(other);
        playing(activity);
        // Paused and stopped but not destroyed, as when the app is in the background.
        game.pause().stop();
        // At 29 s the activity is still running; 2 s more passes 30 s, and then it finishes, sets
        // wasKicked and the server sends an update for "me".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(29));
        assertTrue(!activity.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        assertTrue(SelectRoomActivity.wasKicked);
        assertEquals("me", ((JSONObject) other.next("update")).getString("userid"));
        // Left this way too, the screen stops its beat when it is destroyed.
        game.destroy();
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(activity.beatTimer));
        assertThrows(IllegalStateException.class, () -> BoardPlayer.scheduleOn(activity.pingTimer));
    }

    @Test
    public void backAndTheExitConfirmationLeaveTheRoom() throws Exception {
        GameOnlineActivity activity = createRoom(false);
        OnlineTestPlayer other = other();
        join(other);
        playing(activity);
        // Back opens the settings panel, where the restart button's layout is gone in an online
        // game.
        activity.onBackPressed();
        View settings = activity.findViewById(R.id.settings_view);
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.restart_button_layout).getVisibility());
        settings.findViewById(R.id.back_button).performClick();
        // Confirming the exit sends the app's player out of the room and finishes the activity.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertEquals("me", ((JSONObject) other.next("update")).getString("userid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLostConnectionLeadsBackToTheTitleScreen() throws Exception {
        GameOnlineActivity activity = createRoom(false);
        OnlineTestPlayer other = other();
        join(other);
        playing(activity);
        // Cuts the app's shared socket so that the activity sees a lost connection.
        SocketConnector.socket.disconnect();
        String message = activity.getString(R.string.lost_conection_dialog);
        waitFor(() -> app.card.flip.DialogHolder.currentDialog != null && app.card.flip.DialogHolder.currentDialog.isShowing()
                && message.equals(((TextView) app.card.flip.DialogHolder.currentDialog.findViewById(R.id.text)).getText().toString()), 5_000);
        // The dialog's back button starts IntroActivity, and the server still reports "me"
        // leaving.
        app.card.flip.DialogHolder.currentDialog.findViewById(R.id.back_button).performClick();
        assertEquals(com.calretro.memorybeats.activities.IntroActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("me", ((JSONObject) other.next("update")).getString("userid"));
    }

    @Test
    public void powerUpsGoToTheOthersAndAShuffleMovesEveryBoard() throws Exception {
        GameOnlineActivity activity = createRoom(false);
        OnlineTestPlayer other = other();
        JSONArray deck = join(other);
        playing(activity);

        // The app's player finds the splash pair, which unlocks the splash power-up.
        int first = 0;
        // Finds the first card with value "1", whose pair the test expects to unlock the splash
        // button.
        while (!deck.getString(first).equals("1")) {
            first++;
        }
        View splash = activity.findViewById(R.id.splash_button);
        assertTrue(!splash.isEnabled());
        tap(activity, first);
        // Each tap is read off the other player's gameData before the next step.
        other.next("gameData");
        waitFor(() -> !activity.isSearching, 5_000);
        tap(activity, partner(deck, first));
        other.next("gameData");
        waitFor(splash::isEnabled, 5_000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.arrow_show_press_splash).getVisibility());

        // Used, it goes to the other player and cannot be used again.
        splash.performClick();
        JSONObject used = (JSONObject) other.next("gameData");
        // gameData flagged "continue" is skipped until the message carrying the used power-up,
        // expected to have val -5.
        while (used.optBoolean("continue")) {
            used = (JSONObject) other.next("gameData");
        }
        assertEquals(-5, used.getJSONObject("msg").getInt("val"));
        assertTrue(!splash.isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.arrow_show_press_splash).getVisibility());

        // The other player's freeze stops the app's board.
        other.socket.emit("gameData", new JSONObject().put("id", "other").put("val", -6).put("ping", 0.0).put("count", 1));
        GridView grid = activity.findViewById(R.id.card_grid);
        waitFor(() -> !grid.isEnabled(), 5_000);

        // A shuffle gives every unsolved card the server's new value; the found pair stays.
        other.socket.emit("shuffle", new JSONObject().put("id", "other"));
        JSONArray shuffled = (JSONArray) other.next("shuffle");
        // turnLocked is set and then cleared around the shuffle on the app's board; checking cards
        // before it clears could see old values.
        waitFor(() -> activity.turnLocked, 5_000);
        waitFor(() -> !activity.turnLocked, 15_000);
        for (int i = 0; i < 16; i++) {
            CardView card = (CardView) grid.getChildAt(i);
            // Positions the server reports as "yup" keep that text; every other card's original
            // value must equal the server's new value.
            if (shuffled.getString(i).equals("yup")) {
                assertEquals("yup", card.getText());
            } else {
                assertEquals(shuffled.getString(i), card.getOriginalValue());
            }
        }

        // The dog wobbles as it does until it has gone; its settling swing starts no other, even
        // once the flag clears for the next dog.
        View dog = activity.findViewById(R.id.sopita_image);
        // Drives OnlineWobbleListener with the flag off, then on, then off again, 300 ms each;
        // stepFor is needed because idleFor would not return while the wobble keeps scheduling its
        // next swing.
        OnlineAnimationFlags.animating = false;
        dog.animate().rotation(-1f).setDuration(100L).setListener(new OnlineWobbleListener(dog, -1, activity));
        BoardPlayer.stepFor(300);
        OnlineAnimationFlags.animating = true;
        BoardPlayer.stepFor(300);
        OnlineAnimationFlags.animating = false;
        BoardPlayer.stepFor(300);
        // Ending at rotation 0 shows the settling swing started no further wobble.
        assertEquals(0f, dog.getRotation(), 0f);
    }
}
