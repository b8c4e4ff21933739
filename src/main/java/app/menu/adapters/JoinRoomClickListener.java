/*
 * Handles a tap on one room card of a RoomAdapter. It applies the same animation and joining
 * guards as the create path, then position 0 creates a room. Any other position copies that room's
 * details into the activity and, when a socket exists, emits a joinToRoom message with the player
 * id, room id, stored username and ping. Checked exceptions raised while building the JSON are
 * rethrown unchecked.
 */
package app.menu.adapters;

import android.view.View;

import io.socket.client.Socket;

import app.util.ServiceLauncher;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import org.json.JSONObject;

public final class JoinRoomClickListener implements View.OnClickListener {
    public final int position;
    public final RoomAdapter owner;

    @Override
    public final void onClick(View view) {

        try {

            if (((RevealBeat) owner.activity.findViewById(R.id.layer)).animating) {
                return;
            }

            if (RoomAdapter.sJoining) {
                return;
            }

            RoomAdapter.sJoining = true;

            // Position 0 is the create-room slot, so it takes the create path and returns before
            // the sound effect below is started.
            if (this.position == 0) {
                owner.activity.createRoom(null);
                return;
            }
            // roomIndex is given the room's maxPlayers value.
            this.owner.activity.roomIndex = this.owner.rooms.get(this.position).maxPlayers;


            this.owner.activity.roomSize = this.owner.rooms.get(this.position).size;


            this.owner.activity.roomId = this.owner.rooms.get(this.position).roomId;


            Socket socket = this.owner.activity.socket;
            if (socket != null) {
                JSONObject payload = new JSONObject();
                payload.put("id", owner.activity.playerId);
                payload.put("room", owner.rooms.get(position).roomId);
                // The username falls back to "Username" when none is stored in the "data"
                // preferences. The ping falls back to 100 when the launching intent has no such
                // extra.
                payload.put("username", owner.activity.getSharedPreferences("data", 0).getString("username", "Username"));
                payload.put("ping", Float.valueOf(owner.activity.getIntent().getFloatExtra("ping", 100f)));
                socket.emit("joinToRoom", new Object[]{payload});
            }



            ServiceLauncher.startWithAction(this.owner.activity.getApplicationContext(), SoundEffectsBackground.class, "PLAY_NORMAL");
        } catch (Throwable undeclared) {
            // rethrowUnchecked throws before it can return, so this throw only gives the catch
            // block a statement that ends it.
            throw rethrowUnchecked(undeclared);
        }
    }
    public JoinRoomClickListener(RoomAdapter adapter, int pos) {
        this.owner = adapter;
        this.position = pos;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original exception propagates
        // with its own type.
        throw (T) thrown;
    }
}
