/*
 * Tests the online lobby from start to finish. Each test builds SelectRoomActivity with
 * Robolectric, clicks its buttons and dialogs, then polls with waitFor until the asynchronous
 * answer from the server or the config appears. Rooms made by other players come from
 * OnlineTestPlayer clients, which are kept in others so that tearDown can close them. The tests
 * also change static state that later tests read: the "version" and "maintenance" config values,
 * DialogHolder.currentDialog, SelectRoomActivity.wasKicked and SocketConnector.activity. tearDown
 * resets the first three so the next lobby passes the gate again.
 */
package com.calretro.memorybeats.activities.modes;

import static com.calretro.memorybeats.activities.OnlineTestPlayer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.SocketConnector;
import app.card.flip.DialogHolder;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.IntroActivity;
import com.calretro.memorybeats.activities.OnlineTestPlayer;
import com.calretro.memorybeats.activities.ParseStandIn;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;
import com.calretro.memorybeats.components.RevealBeat;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The online lobby against the Parse stand-in (its config gate) and the game-server stand-in
 * (rooms made by other players on plain socket.io clients).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SelectRoomActivityTest {
    /**
     * Every host made by hostRoom in the current test. tearDown closes them all, so no host or its
     * room carries over into the next test.
     */
    private final List<OnlineTestPlayer> others = new ArrayList<>();

    /**
     * Reads versionName from the Robolectric application's package info. tearDown writes it back
     * as the "version" config so the next lobby passes the version check;
     * aVersionMismatchAsksForTheUpdate sets it to "0.9" instead.
     */
    private static String lobbyVersion() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
    }

    @After
    public void tearDown() throws Exception {
        OnlineTestPlayer.closeAll(others);
        // This field is static, so a dialog from one test would otherwise still be visible to the
        // next test's waitFor conditions.
        DialogHolder.currentDialog = null;
        ParseStandIn.config("version", lobbyVersion());
        ParseStandIn.config("maintenance", false);
    }

    /** Another player opens a 2-player 4x4 room; returns its creation reply {room, code}. */
    private JSONObject hostRoom(boolean privateRoom) throws Exception {
        OnlineTestPlayer host = new OnlineTestPlayer("createRoom");
        others.add(host);
        // The room holds 2 players and the host is the only one in it, so the lobby lists it as
        // "1/2" and a joining lobby fills it.
        host.socket.emit("createRoom", new JSONObject().put("id", "host").put("size", "4x4").put("username", "Ann")
                .put("ping", 20.0).put("players", 2).put("game", "[1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8]")
                .put("private", privateRoom).put("cards", "fut"));
        return (JSONObject) host.next("createRoom");
    }

    /** The lobby, once it has passed the config gate, connected and finished its reveal. */
    private SelectRoomActivity lobby() throws Exception {
        SelectRoomActivity lobby = Robolectric.buildActivity(SelectRoomActivity.class).setup().get();
        // Polls for up to 15 s until the lobby's socket exists and is connected and the RevealBeat
        // on R.id.layer reports it is no longer animating.
        waitFor(() -> lobby.socket != null && lobby.socket.connected()
                && !((RevealBeat) lobby.findViewById(R.id.layer)).animating, 15_000);
        return lobby;
    }

    @Test
    public void roomsAreListedRefreshedAndJoined() throws Exception {
        // A static flag set before the lobby is built; the toast checked next is the lobby's
        // reaction to it.
        SelectRoomActivity.wasKicked = true;
        String first = hostRoom(false).getString("room");
        SelectRoomActivity lobby = lobby();
        assertEquals(lobby.getString(R.string.you_was_kicked_from_the_room), ShadowToast.getTextOfLatestToast());
        RecyclerView list = lobby.findViewById(R.id.recycler_rooms);
        // Two children: the create card at position 0 and the one public room at position 1.
        waitFor(() -> list.getChildCount() == 2, 10_000);
        assertEquals(lobby.getString(R.string.players) + " 1/2", ((TextView) list.getChildAt(1).findViewById(R.id.players_text)).getText().toString());

        hostRoom(false);
        lobby.findViewById(R.id.refresh_button).performClick();
        // The server's answer changes the listed rooms only on the UI thread.
        int listed = lobby.rooms.size();
        // Gives the server time to answer the refresh. The unchanged size confirms that the reply
        // is not applied to rooms from the socket's thread.
        Thread.sleep(1000);
        assertEquals(listed, lobby.rooms.size());
        // Three children: the create card and the two public rooms.
        waitFor(() -> list.getChildCount() == 3, 10_000);

        // The order of the two rooms is not fixed. lobby.rooms shares its positions with the list,
        // so if rooms[1] is the first room then child 1 is clicked, otherwise child 2.
        int index = lobby.rooms.get(1).roomId.equals(first) ? 1 : 2;
        list.getChildAt(index).findViewById(R.id.card).performClick();
        waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null, 10_000);
        Intent game = shadowOf(lobby).getNextStartedActivity();
        // The extras carry the room id, the 2 players and "4x4" from the host's createRoom
        // payload, plus the lobby's own playerId.
        assertEquals(GameOnlineActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(first, game.getStringExtra("room"));
        assertEquals(2, game.getIntExtra("players", 0));
        assertEquals("4x4", game.getStringExtra("size"));
        assertEquals(lobby.playerId, game.getStringExtra("id"));
    }

    @Test
    public void roomsAreCreatedAndAPrivateRoomIsFoundByItsCodeAndAWrongCodeShowsTheServersMessage() throws Exception {
        JSONObject room = hostRoom(true);
        SelectRoomActivity lobby = lobby();
        // A private room is not listed: only the create card is, which opens the room setup.
        RecyclerView list = lobby.findViewById(R.id.recycler_rooms);
        // The private room is not listed, so only the create card is.
        waitFor(() -> list.getChildCount() == 1, 10_000);
        list.getChildAt(0).findViewById(R.id.card).performClick();
        waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null, 10_000);
        Intent create = shadowOf(lobby).getNextStartedActivity();
        assertEquals(CreateOnlineActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(lobby.playerId, create.getStringExtra("id"));

        lobby.findViewById(R.id.find_button).performClick();
        Dialog find = lobby.getFindRoomDialog();
        EditText code = find.findViewById(R.id.edit_text_code);
        // A code that the test expects to match no room, which makes the server answer with its
        // error message.
        code.setText("00000");
        // Before the lobby has its socket nothing can be sent, and the dialog stays usable.
        io.socket.client.Socket socket = lobby.socket;
        // Simulates a lobby without a socket. The click must send nothing and must leave the enter
        // button, the code field and the cancel button enabled.
        lobby.socket = null;
        find.findViewById(R.id.enter_button).performClick();
        assertTrue(find.findViewById(R.id.enter_button).isEnabled() && code.isEnabled() && find.findViewById(R.id.cancel_button).isEnabled());
        lobby.socket = socket;
        find.findViewById(R.id.enter_button).performClick();
        TextView error = find.findViewById(R.id.text_error_find_room);
        // The error shown is the server's text verbatim, and the enter button is enabled again
        // afterwards so the player can retry.
        waitFor(() -> error.getText().toString().equals("No room with this code"), 10_000);
        assertTrue(find.findViewById(R.id.enter_button).isEnabled());

        // A lowercased code still has to find the room.
        code.setText(room.getString("code").toLowerCase());
        find.findViewById(R.id.enter_button).performClick();
        waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null, 10_000);
        Intent game = shadowOf(lobby).getNextStartedActivity();
        assertEquals(room.getString("room"), game.getStringExtra("room"));
        assertEquals(2, game.getIntExtra("players", 0));
        // The default passed is true, so a missing extra would fail this check; joining by code
        // must say false.
        assertEquals(false, game.getBooleanExtra("createMe", true));
    }

    @Test
    public void maintenanceOnBlocksTheLobby() throws Exception {
        ParseStandIn.config("maintenance", true);
        SelectRoomActivity lobby = Robolectric.buildActivity(SelectRoomActivity.class).setup().get();
        String message = lobby.getString(R.string.server_is_in_maintenance_dialog);
        // The maintenance dialog is found through DialogHolder.currentDialog and identified by its
        // R.id.text message.
        waitFor(() -> DialogHolder.currentDialog != null && DialogHolder.currentDialog.isShowing()
                && message.equals(((TextView) DialogHolder.currentDialog.findViewById(R.id.text)).getText().toString()), 10_000);
        // The gate stops the lobby before it creates a socket.
        assertNull(lobby.socket);
        DialogHolder.currentDialog.findViewById(R.id.back_button).performClick();
        // The back button of the maintenance dialog leads to IntroActivity.
        assertEquals(IntroActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVersionMismatchAsksForTheUpdate() throws Exception {
        ParseStandIn.config("version", "0.9");
        SelectRoomActivity lobby = Robolectric.buildActivity(SelectRoomActivity.class).setup().get();
        String message = lobby.getString(R.string.need_update);
        // Unlike maintenance, the update dialog is found as Robolectric's latest dialog, by its
        // R.id.text_dialog text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString()), 10_000);
        assertNull(lobby.socket);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        Intent store = shadowOf(lobby).getNextStartedActivity();
        // The yes button opens the Play Store page of the app's package through a market URI.
        assertEquals("market://details?id=com.calretro.memorybeats", store.getDataString());
    }

    @Test
    public void aServerThatCannotBeReachedOffersToReconnect() throws Exception {
        SelectRoomActivity lobby = lobby();
        // Drops the connection so the reconnect checked below has to actually reconnect.
        lobby.socket.disconnect();
        // Points the shared connector at this lobby before the error callback fires.
        SocketConnector.activity = lobby;
        // Fires the connection error callback directly, without waiting for a real connect error.
        unnamed.ConnectionEventCallback.ERROR.call();
        waitFor(() -> DialogHolder.currentDialog != null && DialogHolder.currentDialog.isShowing(), 5_000);
        View reconnect = DialogHolder.currentDialog.findViewById(R.id.reconnect_button);
        assertEquals(View.VISIBLE, reconnect.getVisibility());
        reconnect.performClick();
        // Reconnecting must both connect SocketConnector.socket again and dismiss the dialog.
        waitFor(() -> SocketConnector.socket.connected() && !DialogHolder.currentDialog.isShowing(), 10_000);
        // The socket comes back with one set of the connection's listeners.
        assertEquals(1, java.util.Collections.frequency(SocketConnector.socket.listeners("disconnect"), unnamed.ConnectionEventCallback.LOST));
    }

    @Test
    public void theNicknameChangesInTheLobby() throws Exception {
        SelectRoomActivity lobby = lobby();
        lobby.findViewById(R.id.nickname_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username_edit_text)).setText("Bob");
        // The next button confirms the new name, which must appear in the header and in the "data"
        // preferences under "username".
        dialog.findViewById(R.id.tutorial_button_next_username).performClick();
        waitFor(() -> ((TextView) lobby.findViewById(R.id.username)).getText().toString().equals("Bob"), 5_000);
        assertEquals("Bob", lobby.getSharedPreferences("data", 0).getString("username", ""));
    }
}
