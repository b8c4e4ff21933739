/*
 * Starts the online game for a room joined by code. PrivateRoomListener passes it to
 * animateCircle, so it runs after the reveal animation. The player count and board size come from
 * the server's room object, and the room key comes from the response payload. Username, player id,
 * a fixed ping of 20 and createMe=false come from the current screen.
 */
package app.room.online;

import android.content.Intent;
import android.widget.TextView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import org.json.JSONObject;


public final class PrivateRoomJoinTask implements Runnable {
    /**
     * The "room" object taken from the server response; it must contain "limit" and "size".
     */
    public final JSONObject room;
    public final Object payload;
    public final PrivateRoomListener listener;

    public PrivateRoomJoinTask(JSONObject room, Object payload, PrivateRoomListener listener) {
        this.room = room;
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // getInt and getString throw a checked JSONException if a key is missing or has the wrong
        // type; the catch rethrows it unchanged.
        try {
            Intent intent = new Intent(listener.activity, GameOnlineActivity.class);
            intent.putExtra("players", room.getInt("limit"));
            intent.putExtra("size", room.getString("size"));
            intent.putExtra("room", ((JSONObject) payload).getString("roomKey"));
            TextView usernameView = listener.activity.findViewById(R.id.username);
            intent.putExtra("username", usernameView.getText().toString());
            intent.putExtra("ping", 20.0F);
            intent.putExtra("id", listener.activity.playerId);
            // createMe false starts the game as a joiner rather than as the room's creator.
            intent.putExtra("createMe", false);
            listener.activity.startActivity(intent);
            String str = "byCode " + payload;
            System.out.println(str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
