/*
 * Shows a non-cancelable progress dialog with a message; it must run on the UI thread because it
 * creates and shows a Dialog. It replaces whatever DialogHolder.currentDialog holds, so the shared
 * field points at this screen while it is up. Its back button abandons the connection attempt and
 * restarts the app at IntroActivity.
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
import pl.droidsonroids.gif.GifImageView;

public final class ConnectingDialog implements Runnable {
    public final Activity activity;
    public final String message;

    public ConnectingDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        // The previous shared dialog is dismissed first; otherwise it would stay on screen with no
        // reference left to close it.
        Dialog currentDialog = DialogHolder.currentDialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        Dialog currentDialog2 = new Dialog((Context) this.activity);
        DialogHolder.currentDialog = currentDialog2;
        // Each step below re-reads DialogHolder.currentDialog and checks it for null instead of
        // using the local.
        Dialog currentDialog3 = DialogHolder.currentDialog;
        if (currentDialog3 != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE, which Android requires before setContentView.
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
                // MATCH_PARENT width and WRAP_CONTENT height.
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
            GifImageView gifImageView = (GifImageView) currentDialog8.findViewById(R.id.progress);
            if (gifImageView != null) {
                // Visibility 0 is VISIBLE, so the progress animation shows in this screen.
                gifImageView.setVisibility(0);
            }
        }
        Dialog currentDialog9 = DialogHolder.currentDialog;
        if (currentDialog9 != null) {
            // Not cancelable, so the back button below is the only way out.
            currentDialog9.setCancelable(false);
        }
        Dialog currentDialog10 = DialogHolder.currentDialog;
        if (currentDialog10 != null) {
            ImageView imageView = (ImageView) currentDialog10.findViewById(R.id.back_button);
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Context applicationContext = ConnectingDialog.this.activity.getApplicationContext();
                        Intent intent = new Intent(applicationContext, SoundEffectsBackground.class);
                        intent.setAction("PLAY_NORMAL");
                        applicationContext.startService(intent);
                        // Dismisses through the shared field, so the dialog closed is whichever
                        // one is tracked at click time.
                        Dialog shownDialog = DialogHolder.currentDialog;
                        if (shownDialog != null) {
                            shownDialog.dismiss();
                        }
                        // finishAffinity closes this activity and those below it with the same
                        // affinity. The lines after it flag IntroActivity.introPending, drop
                        // SocketConnector's pending action and activity, and forget the dialog
                        // before IntroActivity is launched.
                        ConnectingDialog.this.activity.finishAffinity();
                        IntroActivity.introPending = true;
                        SocketConnector.pendingAction = null;
                        SocketConnector.activity = null;
                        DialogHolder.currentDialog = null;
                        ConnectingDialog.this.activity.startActivity(new Intent(ConnectingDialog.this.activity, IntroActivity.class));
                        // Passing 0, 0 disables the transition animation.
                        ConnectingDialog.this.activity.overridePendingTransition(0, 0);
                    }
                });
            }
        }
        Dialog currentDialog11 = DialogHolder.currentDialog;
        if (currentDialog11 != null) {
            currentDialog11.show();
        }
    }
}
