/*
 * Runs after a purchase acknowledgement in the store. It records the ad-removal flag when the
 * pending product is the first product id, then shows a full-width dialog that cannot be cancelled
 * and whose continue button closes the store activity. The dialog appears whatever the billing
 * result, so a failed acknowledgement still leads to the exit dialog but leaves the flag unset.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.StoreActivity;
import app.card.flip.ConfirmClickListener;
import kotlin.jvm.internal.Intrinsics;

public final class ExitStoreListener implements AcknowledgePurchaseResponseListener {
  public final StoreActivity activity;

  @Override
  public final void onAcknowledgePurchaseResponse(BillingResult result) {
    // The flag needs both an OK response (code 0) and pendingMessage equal to productIds[0].
    // areEqual accepts null, so a null pendingMessage simply fails the match.
    if (result.getResponseCode() == 0 && Intrinsics.areEqual(this.activity.pendingMessage, (String) StoreActivity.productIds.get(0))) {
      SharedPreferences preferences = this.activity.preferences;
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean("adRemove", true);
      editor.apply();
      editor.apply();
    }

    StoreActivity context = this.activity;
    // This is handed to ConfirmClickListener as the action for the continue button, and it
    // finishes the store activity.
    Runnable continuedButton = new Runnable() {
      @Override
      public final void run() {
        activity.finish();
      }
    };
    final Dialog dialog = new Dialog((Context)context);
    // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
    dialog.requestWindowFeature(1);
    dialog.setContentView(R.layout.dialog_exit_store);
    Window window = dialog.getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(R.color.transparent);
    }

    Window layoutWindow = dialog.getWindow();
    if (layoutWindow != null) {
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height that fits the
      // layout.
      layoutWindow.setLayout(-1, -2);
    }

    ((ImageView)dialog.findViewById(R.id.continue_button)).setOnClickListener((View.OnClickListener)(new ConfirmClickListener(context, continuedButton, dialog)));
    // With cancelling turned off, the back key and touches outside the dialog do not dismiss it.
    dialog.setCancelable(false);
    dialog.show();
  }

  public ExitStoreListener(StoreActivity activity) {
    this.activity = activity;
  }
}
