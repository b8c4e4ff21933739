/*
 * Holds a process-wide connectivity flag written by ConnectivityCallback, plus a per-instance
 * context.
 */
package app.callbacks;

import android.content.Context;

public final class NetworkStatus {
  /**
   * Stays false until the first onAvailable callback arrives.
   */
  public static boolean connected;
  public final Context appContext;

  public NetworkStatus(Context context) {
    this.appContext = context;
  }
}
