/*
 * Socket.IO listener for the reply to a private-room code lookup, called on the socket's thread. A
 * JSONObject with a non-empty "message" is an error: it goes to PrivateRoomErrorTask on the UI
 * thread, and any other arguments are skipped. Any other JSONObject is a successful join. The
 * shared GameOnlineActivity.isRunning flag stops a second game from launching. The code pauses and
 * stops the background music, plays the reveal animation and starts the game through
 * PrivateRoomJoinTask. It dismisses the find-room dialog 5000 ms later.
 */
package app.room.online;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;
import com.calretro.memorybeats.activities.modes.SelectRoomActivity;
import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.music.MusicBackground;

import org.json.JSONObject;

import io.socket.emitter.Emitter;

import kotlin.jvm.internal.Intrinsics;

public final class PrivateRoomListener implements Emitter.Listener {
    public final SelectRoomActivity activity;

    @Override
    public final void call(final Object... res) {
        try {

            // Arguments that are not JSONObject are ignored.
            for (final Object el : res) {
                String str;
                if (el instanceof JSONObject) {
                    // A missing "message" falls back to "", so only a present, non-empty message
                    // counts as an error.
                    if (!Intrinsics.areEqual(((JSONObject) el).optString("message", ""), "")) {
                        this.activity.runOnUiThread(new PrivateRoomErrorTask(el, this));
                        return;
                    }

                    // getJSONObject throws if "room" is absent; the outer catch rethrows the
                    // exception unchanged.
                    JSONObject room = ((JSONObject) el).getJSONObject("room");
                    str = el.toString();
                    System.out.println(str);
                    // Setting isRunning right after the check blocks later replies from starting a
                    // second game.
                    if (GameOnlineActivity.isRunning) return;
                    GameOnlineActivity.isRunning = true;
                    Context context = activity;
                    Intent intent = new Intent(context, MusicBackground.class);
                    // The PAUSE action is sent first, and stopService then shuts the music service
                    // down.
                    intent.setAction("PAUSE");
                    context.startService(intent);
                    context.stopService(new Intent(context, MusicBackground.class));
                    ((RevealBeat) activity.findViewById(R.id.layer)).animateCircle(new PrivateRoomJoinTask(room, el, this));
                    // The dialog is closed after a 5 second delay so it stays on screen while the
                    // reveal animation and the game launch run.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            activity.getFindRoomDialog().dismiss();
                        }
                    }, 5000);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public PrivateRoomListener(SelectRoomActivity activity) {
        this.activity = activity;
    }

    // Rethrows checked JSON exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
