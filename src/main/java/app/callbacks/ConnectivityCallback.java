/*
 * Copies network availability into the shared static NetworkStatus.connected flag: true when a
 * network becomes available, false when one is lost.
 */
package app.callbacks;

import android.net.ConnectivityManager;
import android.net.Network;

public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
  @Override
  public void onLost(Network network) {
    super.onLost(network);
    NetworkStatus.connected = false;
  }

  @Override
  public void onAvailable(Network network) {
    super.onAvailable(network);
    NetworkStatus.connected = true;
  }
}
