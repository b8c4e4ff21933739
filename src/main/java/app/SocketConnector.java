package app;

import android.app.Activity;

import c.d.a.d.a.b;
import c.d.a.d.a.h;
import c.d.a.d.a.i;
import c.d.a.d.a.l;
import c.d.a.d.a.n;
import c.d.a.d.a.r_2;

import unnamed.ConnectionEventCallback;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public final class SocketConnector {
  public static Activity activity;
  public static Runnable pendingAction;
  public static l socket;

  /**
   * Builds the socket once and caches it in the static field. Later calls reuse it while its d
   * flag is set; otherwise they clear it and build again through one recursive call.
   */
  public static final l getConnection() {
    try {
      l current = SocketConnector.socket;
      l connection = null;
      if(current == null) {
        i.f options = new b.a();
        options.n = false;
        Logger logger = b.a;
        URI uri = new URI("https://socket.example/");
        Pattern httpPattern = r_2.a;
        String scheme = uri.getScheme();
        // String.matches needs a whole-string match, so only http, https, ws or wss are kept.
        // Anything else falls back to https.
        if(scheme == null || !scheme.matches("^https?|wss?$")) {
          scheme = "https";
        }

        int port = uri.getPort();
        // -1 means the URI gave no port. When the scheme matches, a default port is filled in so
        // the built URL carries an explicit one.
        if(port == -1) {
          if(r_2.a.matcher(scheme).matches()) {
            port = 80;
          }
          else if(r_2.b.matcher(scheme).matches()) {
            port = 443;
          }
        }

        String rawPath = uri.getRawPath();
        // An empty path becomes "/" so the URL and the per-path lookup below always have a path.
        if(rawPath == null || rawPath.length() == 0) {
          rawPath = "/";
        }

        String rawUserInfo = uri.getRawUserInfo();
        String rawQuery = uri.getRawQuery();
        String rawFragment = uri.getRawFragment();
        URL url;
        try {
          url = new URL(new StringBuilder().append(scheme).append("://")
              .append(rawUserInfo != null ? rawUserInfo + "@" : "").append(uri.getHost())
              .append(port != -1 ? ":" + port : "").append(rawPath)
              .append(rawQuery != null ? "?" + rawQuery : "")
              .append(rawFragment != null ? "#" + rawFragment : "").toString());
        }
        catch(MalformedURLException e) {
          throw new RuntimeException(e);
        }

        URI normalizedUri;
        try {
          normalizedUri = url.toURI();
        }
        catch(URISyntaxException e) {
          throw new RuntimeException(e);
        }

        String protocol = url.getProtocol();
        int urlPort = url.getPort();
        if(urlPort == -1) {
          if(r_2.a.matcher(protocol).matches()) {
            urlPort = 80;
          }
          else if(r_2.b.matcher(protocol).matches()) {
            urlPort = 443;
          }
        }

        // One manager is shared per protocol, host and port.
        String managerKey = new StringBuilder().append(protocol).append("://").append(url.getHost()).append(":").append(urlPort).toString();
        ConcurrentHashMap<String, i> managers = b.b_3;
        if(!managers.containsKey(managerKey)) {
          b.a.fine(String.format("new io instance for %s", normalizedUri));
          // putIfAbsent keeps the first manager if two callers race past containsKey. The get
          // below returns whichever one was stored.
          managers.putIfAbsent(managerKey, new i(normalizedUri, options));
        }

        i manager = managers.get(managerKey);
        String path = url.getPath();
        l created = manager.v.get(path);
        if(created == null) {
          created = new l(manager, path);
          // Only the caller whose socket was stored registers the extra connect listener, so it is
          // added once per path.
          l existing = manager.v.putIfAbsent(path, created);
          if(existing != null) {
            created = existing;
          }
          else {
            created.c("connect", new h(manager, created, manager));
          }
        }

        SocketConnector.socket = created;
        created.c("connect", ConnectionEventCallback.SUCCESS);
        c.d.a.b.a emitter = SocketConnector.socket;
        if(emitter != null) {
          emitter.c("connect_error", ConnectionEventCallback.ERROR);
        }

        emitter = SocketConnector.socket;
        if(emitter != null) {
          emitter.c("connect_timeout", ConnectionEventCallback.TIMEOUT);
        }

        emitter = SocketConnector.socket;
        if(emitter != null) {
          emitter.c("disconnect", ConnectionEventCallback.LOST);
        }

        System.out.println("Try Connect");
        l started = SocketConnector.socket;
        if(started != null) {
          c.d.a.e.a.a(new n(started));
          connection = started;
        }
      }
      else {
        System.out.println("Using connection");
        l existing = SocketConnector.socket;
        if(existing != null && existing.d) {
          connection = SocketConnector.socket;
        }
        else {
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
