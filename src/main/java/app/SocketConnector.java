package app;

import android.app.Activity;

import com.calretro.memorybeats.R;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import unnamed.ConnectionEventCallback;

public final class SocketConnector {
  public static Activity activity;
  public static Runnable pendingAction;
  public static Socket socket;

  /**
   * Builds the socket once and caches it in the static field. Later calls reuse it while it is
   * connected; otherwise they clear it and build again through one recursive call.
   */
  public static final Socket getConnection() {
    try {
      Socket current = SocketConnector.socket;
      Socket connection = null;
      if(current == null) {
        // The server address is the socket_server_url setting.
        Socket created = IO.socket(activity.getString(R.string.socket_server_url));

        SocketConnector.socket = created;
        created.on("connect", ConnectionEventCallback.SUCCESS);
        Emitter emitter = SocketConnector.socket;
        if(emitter != null) {
          emitter.on("connect_error", ConnectionEventCallback.ERROR);
        }

        emitter = SocketConnector.socket;
        if(emitter != null) {
          emitter.on("connect_timeout", ConnectionEventCallback.TIMEOUT);
        }

        emitter = SocketConnector.socket;
        if(emitter != null) {
          emitter.on("disconnect", ConnectionEventCallback.LOST);
        }

        System.out.println("Try Connect");
        Socket started = SocketConnector.socket;
        if(started != null) {
          started.connect();
          connection = started;
        }
      }
      else {
        System.out.println("Using connection");
        Socket existing = SocketConnector.socket;
        if(existing != null && existing.connected()) {
          connection = SocketConnector.socket;
        }
        else {
          // The socket client hands the same socket back for the same address, so the
          // listeners added below are taken off it first.
          existing.off("connect", ConnectionEventCallback.SUCCESS);
          existing.off("connect_error", ConnectionEventCallback.ERROR);
          existing.off("connect_timeout", ConnectionEventCallback.TIMEOUT);
          existing.off("disconnect", ConnectionEventCallback.LOST);
          SocketConnector.socket = null;
          connection = SocketConnector.getConnection();
        }
      }

      return connection;
    }
    catch(Throwable thrown) {
      // Checked exceptions such as URISyntaxException propagate unwrapped.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
