/*
 * Shows the shared maintenance layout as a non-cancelable notice with only the back button wired,
 * replacing any dialog in DialogHolder.currentDialog. It must run on the UI thread. The back
 * button runs the optional onBack callback and then follows the usual exit path. That path
 * finishes the activity's affinity, clears SocketConnector state and restarts at IntroActivity.
 */
package app.card.flip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.IntroActivity;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import app.SocketConnector;

public final class MaintenanceDialogWithCallback implements Runnable {
    public final Activity activity;
    public final String message;
    public final Runnable onBack;

    /**
     * onBack may be null, in which case the back button just performs the exit.
     */
    public MaintenanceDialogWithCallback(Activity activity, String str, Runnable onBack) {
        this.activity = activity;
        this.message = str;
        this.onBack = onBack;
    }

    public final void run() {
        Dialog currentDialog = DialogHolder.currentDialog;
        if (currentDialog != null) {
            // The earlier shared dialog is dismissed so it doesn't stay on screen untracked.
            currentDialog.dismiss();
        }
        Dialog currentDialog2 = new Dialog((Context) this.activity);
        DialogHolder.currentDialog = currentDialog2;
        // Each following step re-reads the shared field and checks it for null.
        Dialog currentDialog3 = DialogHolder.currentDialog;
        if (currentDialog3 != null) {
            // FEATURE_NO_TITLE, which must come before setContentView.
            currentDialog3.requestWindowFeature(1);
        }
        Dialog currentDialog4 = DialogHolder.currentDialog;
        if (currentDialog4 != null) {
            currentDialog4.setContentView(R.layout.view_maintenance);
        }
        Dialog currentDialog5 = DialogHolder.currentDialog;
        if (currentDialog5 != null) {
            Window window = currentDialog5.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.color.transparent);
            }
        }
        Dialog currentDialog6 = DialogHolder.currentDialog;
        if (currentDialog6 != null) {
            Window window2 = currentDialog6.getWindow();
            if (window2 != null) {
                // Full width, with the height wrapped to the content.
                window2.setLayout(-1, -2);
            }
        }
        Dialog currentDialog7 = DialogHolder.currentDialog;
        if (currentDialog7 != null) {
            TextView textView = (TextView) currentDialog7.findViewById(R.id.text);
            if (textView != null) {
                textView.setText(this.message);
            }
        }
        Dialog currentDialog8 = DialogHolder.currentDialog;
        if (currentDialog8 != null) {
            // Not cancelable; the back button is the only exit.
            currentDialog8.setCancelable(false);
        }
        Dialog currentDialog9 = DialogHolder.currentDialog;
        if (currentDialog9 != null) {
            ImageView imageView = (ImageView) currentDialog9.findViewById(R.id.back_button);
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Context applicationContext = MaintenanceDialogWithCallback.this.activity.getApplicationContext();
                        Intent intent = new Intent(applicationContext, SoundEffectsBackground.class);
                        intent.setAction("PLAY_NORMAL");
                        applicationContext.startService(intent);
                        // onBack runs before the dialog is dismissed and the activity is finished,
                        // so it still sees the current activity and connection state.
                        Runnable onBack = MaintenanceDialogWithCallback.this.onBack;
                        if (onBack != null) {
                            onBack.run();
                        }
                        Dialog shownDialog = DialogHolder.currentDialog;
                        if (shownDialog != null) {
                            shownDialog.dismiss();
                        }
                        // finishAffinity closes this activity and those beneath it in its task
                        // that share its affinity.
                        MaintenanceDialogWithCallback.this.activity.finishAffinity();
                        IntroActivity.introPending = true;
                        SocketConnector.pendingAction = null;
                        SocketConnector.activity = null;
                        // The holder is cleared after dismissing, so the next dialog finds nothing
                        // to dismiss.
                        DialogHolder.currentDialog = null;
                        MaintenanceDialogWithCallback.this.activity.startActivity(new Intent(MaintenanceDialogWithCallback.this.activity, IntroActivity.class));
                        // 0, 0 turns off the transition animation.
                        MaintenanceDialogWithCallback.this.activity.overridePendingTransition(0, 0);
                    }
                });
            }
        }
        Dialog currentDialog10 = DialogHolder.currentDialog;
        if (currentDialog10 != null) {
            currentDialog10.show();
        }
    }
}
