/*
 * Handles one room reply on the UI thread, and kind decides what it does. RoomListener creates
 * both kinds and is the listener passed in. Kind 0 shows the server's error as a toast and clears
 * and refreshes the room list. It then asks the server to resend the list and clears
 * RoomAdapter.sJoining so a new join can start. Kind 1 starts the online game with the room index,
 * size and id that SelectRoomActivity stored for the chosen room.
 */
package app.room.online;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.menu.adapters.RoomAdapter;

import io.socket.client.Socket;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import org.json.JSONObject;


public final class RoomUpdateTask implements Runnable {
    /**
     * 0 is the error path and 1 is the launch path.
     */
    public final int kind;
    public final Object payload;
    /**
     * Typed as Object but cast to RoomListener in run.
     */
    public final Object listener;

    public RoomUpdateTask(int kind, Object payload, Object listener) {
        this.kind = kind;
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            RoomListener listener = (RoomListener) this.listener;
            switch (this.kind) {
                case 0: {
                    // getString throws a checked JSONException when "message" is missing; the
                    // catch rethrows it unchanged.
                    Toast.makeText(listener.activity, ((JSONObject) this.payload).getString("message"), Toast.LENGTH_SHORT).show();
                    listener.activity.rooms.clear();
                    RecyclerView recyclerView = listener.activity.findViewById(R.id.recycler_rooms);
                    RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    Socket client = listener.activity.socket;
                    if (client != null) {
                        // Asking for "showRoom" refills the list that was just cleared.
                        client.emit("showRoom");
                    }

                    // Clearing the flag lets the player try another room after the failure.
                    RoomAdapter.sJoining = false;
                    return;
                }
                case 1: {
                    Intent intent = new Intent(listener.activity, GameOnlineActivity.class);
                    // The room index stored on SelectRoomActivity is sent as the "players" extra;
                    // the payload itself is not read.
                    intent.putExtra("players", listener.activity.roomIndex);
                    intent.putExtra("size", listener.activity.roomSize);
                    intent.putExtra("room", listener.activity.roomId);
                    TextView usernameView = listener.activity.findViewById(R.id.username);
                    intent.putExtra("username", usernameView.getText().toString());
                    intent.putExtra("ping", 20.0F);
                    intent.putExtra("id", listener.activity.playerId);
                    intent.putExtra("createMe", false);
                    listener.activity.startActivity(intent);
                    String str = "useless " + payload;
                    System.out.println(str);
                    return;
                }
                default:
                    throw null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
