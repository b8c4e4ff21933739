package app.callbacks;

import com.calretro.memorybeats.activities.StoreActivity;

public final class StoreBillingListener implements c.b.a.a.e {
  public final StoreActivity activity;

  @Override
  public void a(final c.b.a.a.g billingResult) {
    if (billingResult.a == 0) {
      this.activity.queryPurchases(false);
    }

  }

  @Override
  public void b() {

  }

  public StoreBillingListener(StoreActivity activity) {
    this.activity = activity;
  }
}
