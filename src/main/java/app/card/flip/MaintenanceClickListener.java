/*
 * Handles clicks on the maintenance dialog's buttons, switching on action. target must be the
 * MaintenanceDialog that built it, since both branches cast it. Each branch first sends a
 * PLAY_NORMAL intent to SoundEffectsBackground.
 */
package app.card.flip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.IntroActivity;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import app.SocketConnector;

public final class MaintenanceClickListener implements View.OnClickListener {

    // 0: reconnect button, 1: back button
    public final int action;
    public final Object target;

    public MaintenanceClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    public void onClick(View view) {
        int i = this.action;
        if (i != 0) {
            if (i != 1) {
                throw null;
            }
            Context applicationContext = ((MaintenanceDialog) this.target).activity.getApplicationContext();
            Intent intent = new Intent(applicationContext, SoundEffectsBackground.class);
            intent.setAction("PLAY_NORMAL");
            applicationContext.startService(intent);
            // Back: dismisses the shared dialog, finishes the activity's affinity, clears
            // SocketConnector and DialogHolder state, and restarts at IntroActivity without a
            // transition.
            Dialog currentDialog = DialogHolder.currentDialog;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            ((MaintenanceDialog) this.target).activity.finishAffinity();
            IntroActivity.introPending = true;
            SocketConnector.pendingAction = null;
            SocketConnector.activity = null;
            DialogHolder.currentDialog = null;
            ((MaintenanceDialog) this.target).activity.startActivity(new Intent(((MaintenanceDialog) this.target).activity, IntroActivity.class));
            ((MaintenanceDialog) this.target).activity.overridePendingTransition(0, 0);
            return;
        }
        Context applicationContext = ((MaintenanceDialog) this.target).activity.getApplicationContext();
        Intent intent = new Intent(applicationContext, SoundEffectsBackground.class);
        intent.setAction("PLAY_NORMAL");
        applicationContext.startService(intent);
        // Because onClick runs on the UI thread, runOnUiThread shows the ConnectingDialog at once,
        // replacing this dialog in DialogHolder before SocketConnector.getConnection is called.
        Activity activity = ((MaintenanceDialog) this.target).activity;
        String string = activity.getString(R.string.checking_connection_dialog);
        activity.runOnUiThread(new ConnectingDialog(activity, string));
        SocketConnector.getConnection();
    }
}
