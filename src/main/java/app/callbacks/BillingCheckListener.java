/*
 * Once the billing client has connected, asks the start activity to restore purchases. A
 * disconnect is ignored, so nothing here retries the connection.
 */
package app.callbacks;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.calretro.memorybeats.activities.StartActivity;

public final class BillingCheckListener implements BillingClientStateListener {
  public final StartActivity activity;

  @Override
  public void onBillingServiceDisconnected() {

  }

  @Override
  public void onBillingSetupFinished(final BillingResult billingResult) {
    // Response code 0 is BillingResponseCode.OK. Any other code skips the restore without notice.
    if (billingResult.getResponseCode() == 0) {
      activity.restorePurchases();
    }

  }

  public BillingCheckListener(StartActivity activity) {
    this.activity = activity;
  }
}
