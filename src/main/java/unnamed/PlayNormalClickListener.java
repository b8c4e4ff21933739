/*
 * Click listener that asks SoundEffectsBackground to run PLAY_NORMAL, then runs a supplied
 * Runnable and dismisses a Dialog. Its two kinds perform identical steps. The target must be a
 * Context, the action a Runnable and the dialog a Dialog, or the casts fail on click.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calretro.memorybeats.music.SoundEffectsBackground;

import kotlin.jvm.internal.Intrinsics;

public final class PlayNormalClickListener implements View.OnClickListener {
    // selects which variant of the click handling runs
    public final int kind;
    public final Object target;
    public final Object action;
    public final Object dialog;

    public PlayNormalClickListener(int kind, Object target, Object action, Object dialog) {
        this.kind = kind;
        this.target = target;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                Context app = ((Context)this.target).getApplicationContext();
                // These Intrinsics checks throw before the service starts if the application
                // context is null.
                Intrinsics.checkNotNullExpressionValue(app,"context.applicationContext");
                Intrinsics.checkNotNullParameter(app,"context");
                // The action runs before the dismiss, so it runs while the dialog is still
                // showing. If the action throws, the dialog stays open.
                app.startService(new Intent(app, SoundEffectsBackground.class).setAction("PLAY_NORMAL"));
                ((Runnable)this.action).run();
                ((Dialog)this.dialog).dismiss();
                break;
            }
            // Identical to kind 0.
            case 1: {
                Context app = ((Context)this.target).getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(app,"context.applicationContext");
                Intrinsics.checkNotNullParameter(app,"context");
                app.startService(new Intent(app, SoundEffectsBackground.class).setAction("PLAY_NORMAL"));
                ((Runnable)this.action).run();
                ((Dialog)this.dialog).dismiss();
                break;
            }
            // Any other kind throws a NullPointerException.
            default: throw null;
        }
    }
}
