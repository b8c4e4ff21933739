/*
 * Resets the find-room dialog after the server rejects a private room code. PrivateRoomListener
 * posts it to the UI thread. It re-enables the dialog's input and buttons, hides the spinner and
 * shows the server's message. It then clears the room list and asks the server for a fresh list.
 */
package app.room.online;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.socket.client.Socket;

import com.calretro.memorybeats.R;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;


public final class PrivateRoomErrorTask implements Runnable {
    /**
     * Always a JSONObject carrying a non-empty "message", since PrivateRoomListener creates this
     * task only for that case.
     */
    public final Object payload;
    public final PrivateRoomListener listener;

    public PrivateRoomErrorTask(Object payload, PrivateRoomListener listener) {
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    public final void run() {
        ImageView enterButton = (ImageView) this.listener.activity.getFindRoomDialog().findViewById(R.id.enter_button);
        enterButton.setEnabled(true);
        EditText codeInput = (EditText) this.listener.activity.getFindRoomDialog().findViewById(R.id.edit_text_code);
        codeInput.setEnabled(true);
        ImageView progress = (GifImageView) this.listener.activity.getFindRoomDialog().findViewById(R.id.progress_finding_room);
        // 0x8 is View.GONE, so the progress animation is removed from the layout.
        progress.setVisibility(0x8);
        ImageView cancelButton = (ImageView) this.listener.activity.getFindRoomDialog().findViewById(R.id.cancel_button);
        cancelButton.setEnabled(true);
        TextView errorText = (TextView) this.listener.activity.getFindRoomDialog().findViewById(R.id.text_error_find_room);
        // optString returns an empty string when "message" is absent instead of throwing.
        errorText.setText(((JSONObject) this.payload).optString("message"));
        this.listener.activity.rooms.clear();
        RecyclerView recyclerView = this.listener.activity.findViewById(R.id.recycler_rooms);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        Socket client = this.listener.activity.socket;
        if (client != null) {
            // Emitting "showRoom" asks the server to send the room list again, refilling the list
            // that was just cleared.
            client.emit("showRoom");
        }

    }
}
