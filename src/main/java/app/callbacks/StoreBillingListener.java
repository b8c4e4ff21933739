/*
 * Once the store's billing client connects with an OK result (code 0), calls queryPurchases(false)
 * on the store activity. Other codes and disconnects are ignored, and nothing here reconnects.
 */
package app.callbacks;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.calretro.memorybeats.activities.StoreActivity;

public final class StoreBillingListener implements BillingClientStateListener {
  public final StoreActivity activity;

  @Override
  public void onBillingSetupFinished(final BillingResult billingResult) {
    if (billingResult.getResponseCode() == 0) {
      this.activity.queryPurchases(false);
    }

  }

  @Override
  public void onBillingServiceDisconnected() {

  }

  public StoreBillingListener(StoreActivity activity) {
    this.activity = activity;
  }
}
