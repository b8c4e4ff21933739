/*
 * Handles both buttons of the join-by-code dialog that SelectRoomActivity builds in findRoom,
 * using one class whose mode picks the behaviour: 0 for enter and 1 for cancel. Enter plays a
 * click sound and sends the typed code, player id and stored username over the activity's socket.
 * It then locks the dialog's controls and shows a progress image. Cancel plays a short sound and
 * dismisses the dialog. Every dialog view is reached through getFindRoomDialog, so the listener
 * acts on whichever dialog the activity created last.
 */
package com.calretro.memorybeats.activities.modes;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.socket.client.Socket;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public final class FindRoomClickListener implements View.OnClickListener {

    /**
     * 0 selects the enter path and 1 the cancel path; findRoom passes these values when it
     * attaches the listeners.
     */
    public final int mode;

    /**
     * Held as Object but cast to SelectRoomActivity at each use, so any other type fails with a
     * ClassCastException on the first click.
     */
    public final Object object;

    @Override
    public final void onClick(View view) {
        try {
            Intent intent;
            switch (this.mode) {
                case 0:
                    // Enter button: join a private room by its code
                    Context context = ((SelectRoomActivity) this.object).getApplicationContext();
                    intent = new Intent(context, SoundEffectsBackground.class);
                    intent.setAction("PLAY_NORMAL");
                    context.startService(intent);
                    TextView errorText = ((SelectRoomActivity) this.object).getFindRoomDialog().findViewById(R.id.text_error_find_room);
                    // The status text changes to the connecting message as soon as enter is
                    // tapped, before the socket check that follows.
                    errorText.setText(((SelectRoomActivity) this.object).getString(R.string.connecting));
                    Socket socket = ((SelectRoomActivity) this.object).socket;
                    if (socket != null) {
                        JSONObject data = new JSONObject();
                        data.put("id", ((SelectRoomActivity) this.object).playerId);
                        EditText codeText = ((SelectRoomActivity) this.object).getFindRoomDialog().findViewById(R.id.edit_text_code);
                        // The code is already upper-cased and capped at five characters by the
                        // input filters that findRoom set on this field.
                        data.put("code", codeText.getText().toString());
                        // Falls back to "Username" when no name has been stored under the data
                        // preferences.
                        data.put("username", ((SelectRoomActivity) this.object).getSharedPreferences("data", 0).getString("username", "Username"));
                        // The ping sent here is a fixed value, not a measured one.
                        data.put("ping", Float.valueOf(100.0F));
                        socket.emit("joinToRoomByCode", data);
                    }
                    // With no socket nothing was sent, so the dialog stays usable.
                    if (socket == null) {
                        break;
                    }

                    // Disabling enter, the code field and cancel after the emit stops a second
                    // request for the same code. Because the dialog is not cancelable and cancel
                    // is now disabled, none of the dialog's own controls can close it after this
                    // point.
                    view.setEnabled(false);
                    EditText editText = ((SelectRoomActivity) this.object).getFindRoomDialog().findViewById(R.id.edit_text_code);
                    editText.setEnabled(false);
                    ImageView progress = (GifImageView) ((SelectRoomActivity) this.object).getFindRoomDialog().findViewById(R.id.progress_finding_room);
                    progress.setVisibility(0);
                    ImageView cancelButton = ((SelectRoomActivity) this.object).getFindRoomDialog().findViewById(R.id.cancel_button);
                    cancelButton.setEnabled(false);
                    break;

                case 1:
                    // Cancel button: close the dialog
                    Context appContext = ((SelectRoomActivity) this.object).getApplicationContext();
                    intent = new Intent(appContext, SoundEffectsBackground.class);
                    intent.setAction("PLAY_SMALL");
                    appContext.startService(intent);
                    ((SelectRoomActivity) this.object).getFindRoomDialog().dismiss();
                    break;
                default:
                    throw null;
            }
        } catch (Throwable throwable) {
            // JSONObject.put declares the checked JSONException; sneakyThrow passes that
            // exception, or any other throwable, out unchanged even though onClick declares none.
            throw sneakyThrow(throwable);
        }

    }

    public FindRoomClickListener(int mode, Object object) {
        this.mode = mode;
        this.object = object;
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as it is. The
     * RuntimeException return type only lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
