package app.callbacks;

import com.calretro.memorybeats.activities.StartActivity;

public final class BillingCheckListener implements c.b.a.a.e {
  public final StartActivity activity;

  @Override
  public void b() {

  }

  @Override
  public void a(final c.b.a.a.g billingResult) {
    if (billingResult.a == 0) {
      activity.restorePurchases();
    }

  }

  public BillingCheckListener(StartActivity activity) {
    this.activity = activity;
  }
}
