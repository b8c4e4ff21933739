/*
 * Handles a confirm button. On click it sends a PLAY_NORMAL intent to the SoundEffectsBackground
 * service through the application context and runs onYes. Only then does it dismiss the dialog, so
 * the callback runs while the dialog is still showing.
 */
package app.card.flip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calretro.memorybeats.music.SoundEffectsBackground;

public final class ConfirmClickListener implements View.OnClickListener {
    public final Context context;
    public final Runnable onYes;
    public final Dialog dialog;

    public ConfirmClickListener(Context context, Runnable runnable, Dialog dialog) {
        this.context = context;
        this.onYes = runnable;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        Context applicationContext = this.context.getApplicationContext();
        Intent intent = new Intent(applicationContext, SoundEffectsBackground.class);
        intent.setAction("PLAY_NORMAL");
        applicationContext.startService(intent);
        this.onYes.run();
        this.dialog.dismiss();
    }
}
