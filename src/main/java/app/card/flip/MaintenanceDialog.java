/*
 * Shows a non-cancelable maintenance notice with the given message and must run on the UI thread.
 * It replaces any dialog held in DialogHolder.currentDialog. Unlike ConnectingDialog, it shows the
 * reconnect button and does not touch the progress view. Its reconnect and back buttons both go to
 * MaintenanceClickListener with this object as target.
 */
package app.card.flip;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretro.memorybeats.R;

public final class MaintenanceDialog implements Runnable {
    public final Activity activity;
    public final String message;

    public MaintenanceDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        // Dismisses the earlier shared dialog so it isn't left on screen with no reference to
        // close it.
        Dialog currentDialog = DialogHolder.currentDialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        DialogHolder.currentDialog = new Dialog(this.activity);
        Dialog currentDialog2 = DialogHolder.currentDialog;
        if (currentDialog2 != null) {
            // FEATURE_NO_TITLE, requested before setContentView as Android requires.
            currentDialog2.requestWindowFeature(1);
        }
        Dialog currentDialog3 = DialogHolder.currentDialog;
        if (currentDialog3 != null) {
            currentDialog3.setContentView(R.layout.view_maintenance);
        }
        Dialog currentDialog4 = DialogHolder.currentDialog;
        if (currentDialog4 != null) {
            Window window = currentDialog4.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.color.transparent);
            }
        }
        Dialog currentDialog5 = DialogHolder.currentDialog;
        if (currentDialog5 != null) {
            Window window2 = currentDialog5.getWindow();
            if (window2 != null) {
                // Full width, with the height wrapped to the content.
                window2.setLayout(-1, -2);
            }
        }
        Dialog currentDialog6 = DialogHolder.currentDialog;
        if (currentDialog6 != null) {
            TextView textView = (TextView) currentDialog6.findViewById(R.id.text);
            if (textView != null) {
                textView.setText(this.message);
            }
        }
        Dialog currentDialog7 = DialogHolder.currentDialog;
        if (currentDialog7 != null) {
            currentDialog7.setCancelable(false);
        }
        Dialog currentDialog8 = DialogHolder.currentDialog;
        if (currentDialog8 != null) {
            ImageView imageView = (ImageView) currentDialog8.findViewById(R.id.reconnect_button);
            if (imageView != null) {
                // Visibility 0 makes the reconnect button VISIBLE.
                imageView.setVisibility(0);
            }
        }
        Dialog currentDialog9 = DialogHolder.currentDialog;
        if (currentDialog9 != null) {
            ImageView imageView2 = (ImageView) currentDialog9.findViewById(R.id.reconnect_button);
            if (imageView2 != null) {
                // Action 0 shows a ConnectingDialog and reconnects, while action 1 on the back
                // button returns to IntroActivity.
                imageView2.setOnClickListener(new MaintenanceClickListener(0, this));
            }
        }
        Dialog currentDialog10 = DialogHolder.currentDialog;
        if (currentDialog10 != null) {
            ImageView imageView3 = (ImageView) currentDialog10.findViewById(R.id.back_button);
            if (imageView3 != null) {
                imageView3.setOnClickListener(new MaintenanceClickListener(1, this));
            }
        }
        Dialog currentDialog11 = DialogHolder.currentDialog;
        if (currentDialog11 != null) {
            // Shown last, after every view has been set up.
            currentDialog11.show();
        }
    }
}
