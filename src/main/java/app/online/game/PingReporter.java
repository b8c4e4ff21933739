/*
 * Socket listener that measures latency as the time since the activity's lastPingTime. It sends
 * that value to the server as a changePing event with a ping field.
 */
package app.online.game;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import org.json.JSONObject;

public final class PingReporter implements Emitter.Listener {
  public final GameOnlineActivity activity;

  public PingReporter(GameOnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void call(Object... args) {
    try {
      long latency = System.currentTimeMillis() - this.activity.lastPingTime;
      System.out.println("latency = " + latency);
      // Samples above 750 ms are dropped. For example, a lastPingTime of 1000 and a current time
      // of 1300 give 300, which is sent.
      if(latency > 750) {
        return;
      }

      Socket socket = this.activity.socket;
      if(socket != null) {
        socket.emit("changePing", new JSONObject().put("ping", latency));
      }
    }
    catch(Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
