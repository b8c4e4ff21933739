/*
 * Builds and shows a yes/cancel dialog with a message, attaching each callback and the dialog to
 * its button through PlayNormalClickListener.
 */
package app.card.flip;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretro.memorybeats.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.PlayNormalClickListener;

public final class ExitRestartDialogs {

    public static final class ExitRestartDialogsCompanion {

        public ExitRestartDialogsCompanion(DefaultConstructorMarker marker) {
        }

        /**
         * Must run on the UI thread because it creates and shows a Dialog. When bit 8 of i is
         * clear, cancelButton is used as given.
         */
        public static void showDialog(ExitRestartDialogsCompanion companion, Context context, String str, Runnable yesButton, Runnable cancelButton, int i) {
            Runnable cancelAction;
            // Bit 8 of the mask selects the default (empty) cancel action
            if ((i & 8) != 0) {
                cancelAction = EmptyRunnable.instance;
            } else {
                cancelAction = cancelButton;
            }
            Dialog dialog = new Dialog(context);
            // FEATURE_NO_TITLE, requested before setContentView as Android requires.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog_exit_restart);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.color.transparent);
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setLayout(-1, -2);
            }
            TextView textView = (TextView) dialog.findViewById(R.id.text_dialog);
            textView.setText(str);
            // Only the power-up retry message is resized and has its padding cleared; unit 0 is
            // pixels, matching what getDimension returns.
            if (str.equals(context.getString(R.string.try_again_with_power_up_dialog))) {
                ((TextView) dialog.findViewById(R.id.text_dialog)).setTextSize(0, context.getResources().getDimension(R.dimen._20ssp));
                ((TextView) dialog.findViewById(R.id.text_dialog)).setPadding(0, 0, 0, 0);
            }
            ((ImageView) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new PlayNormalClickListener(0, context, cancelAction, dialog));
            ((ImageView) dialog.findViewById(R.id.yes_button)).setOnClickListener(new PlayNormalClickListener(1, context, yesButton, dialog));
            // Not cancelable, so the dialog closes only through its two buttons' listeners.
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    public static final ExitRestartDialogsCompanion Companion = new ExitRestartDialogsCompanion(null);

    /**
     * Shortcut with no cancel callback: mask 8 makes the cancel button run EmptyRunnable.instance.
     */
    public static void showDialog(Context context, String str, Runnable yesButton) {
        ExitRestartDialogsCompanion.showDialog(Companion, context, str, yesButton, null, 8);
    }

}
