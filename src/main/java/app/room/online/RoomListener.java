/*
 * Socket.IO listener for the server's reply when joining a listed room. A JSONObject reply is an
 * error and goes to RoomUpdateTask kind 0 on the UI thread. A JSONArray reply means the join
 * worked: if no game is running, it pauses and stops the music and starts the game through
 * RoomUpdateTask kind 1 after the reveal animation. The static GameOnlineActivity.isRunning flag
 * lets only one game start.
 */
package app.room.online;

import android.content.Context;
import android.content.Intent;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;
import com.calretro.memorybeats.activities.modes.SelectRoomActivity;
import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.music.MusicBackground;

import org.json.JSONArray;
import org.json.JSONObject;

import io.socket.emitter.Emitter;


public final class RoomListener implements Emitter.Listener {
    public final SelectRoomActivity activity;

    @Override
    public final void call(final Object... res) {
        // Every argument is handled in order, and one reply can carry more than one.
        for (final Object el : res) {
            if (el instanceof JSONObject) {
                // Kind 0 shows the error and refreshes the room list.
                this.activity.runOnUiThread(new RoomUpdateTask(0, el, this));
                String str = el.toString();
                System.out.println(str);
            } else if (el instanceof JSONArray) {
                // Returning here also skips any arguments still left in this call.
                if (GameOnlineActivity.isRunning) return;
                GameOnlineActivity.isRunning = true;
                Context context = this.activity;
                Intent intent = new Intent(context, MusicBackground.class);
                intent.setAction("PAUSE");
                context.startService(intent);
                context.stopService(new Intent(context, MusicBackground.class));
                ((RevealBeat) this.activity.findViewById(R.id.layer)).animateCircle(new RoomUpdateTask(1, el, this));
            }
        }
    }

    public RoomListener(SelectRoomActivity activity) {
        this.activity = activity;
    }
}
