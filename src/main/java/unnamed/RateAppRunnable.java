/*
 * Runnable with two actions for a SelectRoomActivity target. Kind 0 opens the app's own store
 * page, trying the market scheme first and falling back to the web store URL. Kind 1 dismisses the
 * dialog held in DialogHolder and finishes the activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.card.flip.DialogHolder;

import com.calretro.memorybeats.activities.modes.SelectRoomActivity;

/**
 * Update-prompt actions for a SelectRoomActivity target.
 */
public final class RateAppRunnable implements Runnable {
    // selects which action this runnable performs
    public final int kind;
    public final Object target;

    public RateAppRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Context context = (SelectRoomActivity)this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context,"context");
                String marketUrl = "market://details?id=" + context.getPackageName();
                Uri uri = Uri.parse(marketUrl);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri,"Uri.parse(\"market://deta\u2026=\" + context.packageName)");
                Intent goToMarket = new Intent("android.intent.action.VIEW",uri);
                // NO_HISTORY keeps the store screen from staying in the activity history once the
                // user leaves it.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    // Throws ActivityNotFoundException when nothing on the device handles the
                    // market scheme, which routes to the web fallback.
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // no store app installed, fall back to the web page
                    String it = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
                    // The fallback intent carries none of the flags. If nothing handles it either,
                    // that exception propagates out of run.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(it)));
                }
                break;
            }
            case 1: {
                // The held dialog is dismissed before finish, so it is not left showing over a
                // finishing activity.
                Dialog currentDialog = DialogHolder.currentDialog;
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                ((SelectRoomActivity)this.target).finish();
                break;
            }
            // Any other kind throws a NullPointerException.
            default: throw null;
        }
    }
}
