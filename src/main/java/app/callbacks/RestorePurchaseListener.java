package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.calretro.memorybeats.activities.StartActivity;
import com.calretro.memorybeats.activities.StoreActivity;

public final class RestorePurchaseListener implements c.b.a.a.b {
  public final StartActivity activity;

  @Override
  public final void a(c.b.a.a.g result) {
    if (result.a == 0 && s.m.b.d.a(this.activity.lastSku, (String) StoreActivity.productIds.get(0))) {
      SharedPreferences preferences = this.activity.preferences;
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean("adRemove", true);
      editor.apply();
      editor.apply();
    }

    Toast.makeText((Context)this.activity, (CharSequence)"Restored", 0).show();
  }

  public RestorePurchaseListener(StartActivity activity) {
    this.activity = activity;
  }
}
