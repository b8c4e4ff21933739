/*
 * Socket.IO emitter listeners for connection events, exposed as four shared instances, each fixed
 * to one kind. On success, the dialog held in DialogHolder is dismissed. On error or lost
 * connection, the activity stored in SocketConnector posts a maintenance dialog on its UI thread,
 * and the lost-connection dialog also receives SocketConnector's pending action. A timeout only
 * logs. Each branch reads that static state when the event fires, so whatever SocketConnector
 * holds at that moment decides where dialogs appear.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.calretro.memorybeats.R;

import io.socket.emitter.Emitter;

import app.SocketConnector;
import app.card.flip.DialogHolder;
import app.card.flip.MaintenanceDialog;
import app.card.flip.MaintenanceDialogWithCallback;

public final class ConnectionEventCallback implements Emitter.Listener {
    // selects which connection event this listener handles
    public final int kind;

    public ConnectionEventCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void call(Object... args) {
        switch (this.kind) {
            case 0: {
                // Null when no dialog is showing; then only the log line runs.
                Dialog currentDialog = DialogHolder.currentDialog;
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                System.out.println("Connected success!");
                break;
            }
            case 1: {
                Activity activity = SocketConnector.activity;
                String message = null;
                // The message is resolved only when an activity is present. With none, no dialog
                // appears and only the log lines run.
                if (activity != null) {
                    message = activity.getString(R.string.error_trying_to_connect_dialog);
                }
                if (activity == null) {
                    System.out.println("Is activity null on no connection");
                } else {
                    // runOnUiThread makes the dialog's view work happen on the activity's main
                    // thread.
                    activity.runOnUiThread(new MaintenanceDialog(activity, message));
                }
                System.out.println("Connected error!");
                break;
            }
            case 2: {
                System.out.println("Connected timeout!");
                break;
            }
            case 3: {
                Activity activity = SocketConnector.activity;
                String message = null;
                if (activity != null) {
                    message = activity.getString(R.string.lost_conection_dialog);
                }
                // Captured at event time, so the dialog keeps the action SocketConnector held at
                // that moment.
                Runnable pendingAction = SocketConnector.pendingAction;
                if (activity == null) {
                    System.out.println("Is activity null on lost connect");
                } else {
                    activity.runOnUiThread(new MaintenanceDialogWithCallback(activity, message, pendingAction));
                }
                System.out.println("Connected disconnected!");
                break;
            }
            // Any other kind throws a NullPointerException.
            default: throw null;
        }
    }

    public static final ConnectionEventCallback SUCCESS;
    public static final ConnectionEventCallback ERROR;
    public static final ConnectionEventCallback TIMEOUT;
    public static final ConnectionEventCallback LOST;

    static {
        // Kinds 0 to 3 line up with the branches of call.
        SUCCESS = new ConnectionEventCallback(0);
        ERROR = new ConnectionEventCallback(1);
        TIMEOUT = new ConnectionEventCallback(2);
        LOST = new ConnectionEventCallback(3);
    }
}
