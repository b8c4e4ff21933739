package unnamed;

import android.view.View;
import android.widget.ImageButton;

import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The online power-up buttons, by kind: 0 ink splash, 1 freeze, 2 dog (sent to the other players
 * as a move with val -5, -6 or -8), 3 shuffle (the server shuffles everyone's board). A button
 * works once: it is disabled when pressed.
 */
public final class PowerupClickListener implements View.OnClickListener {
    public final int kind;
    public final GameOnlineActivity activity;

    public PowerupClickListener(int kind, GameOnlineActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.activity.disableButton((ImageButton) view);
            this.activity.markPowerupShown();
            Socket socket = this.activity.socket;
            if (socket == null) {
                return;
            }
            if (this.kind == 3) {
                socket.emit("shuffle", new JSONObject().put("id", this.activity.roomId));
                return;
            }
            JSONObject payload = new JSONObject();
            payload.put("id", this.activity.roomId);
            payload.put("val", this.kind == 0 ? -5 : this.kind == 1 ? -6 : -8);
            payload.put("ping", Float.valueOf(0.0F));
            payload.put("count", 0);
            socket.emit("gameData", payload);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
