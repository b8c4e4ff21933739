/*
 * Handles the acknowledgement of a restored purchase on the start screen. When billing reports OK
 * and the last SKU is the first store product id, it stores the ad-removal flag in the activity's
 * preferences. A short "Restored" toast then appears whatever the result.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.calretro.memorybeats.activities.StartActivity;
import com.calretro.memorybeats.activities.StoreActivity;
import kotlin.jvm.internal.Intrinsics;

public final class RestorePurchaseListener implements AcknowledgePurchaseResponseListener {
  public final StartActivity activity;

  @Override
  public final void onAcknowledgePurchaseResponse(BillingResult result) {
    // areEqual accepts a null lastSku, which just fails the match. An acknowledgement for any
    // other product leaves the flag as it was.
    if (result.getResponseCode() == 0 && Intrinsics.areEqual(this.activity.lastSku, (String) StoreActivity.productIds.get(0))) {
      SharedPreferences preferences = this.activity.preferences;
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean("adRemove", true);
      editor.apply();
      editor.apply();
    }

    // Duration 0 is Toast.LENGTH_SHORT.
    Toast.makeText((Context)this.activity, (CharSequence)"Restored", 0).show();
  }

  public RestorePurchaseListener(StartActivity activity) {
    this.activity = activity;
  }
}
