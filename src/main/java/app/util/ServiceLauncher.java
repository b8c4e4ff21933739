package app.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service with the given intent action.
 */
public final class ServiceLauncher {
    public static void startWithAction(Context ctx, Class<?> service, String action) {
        ctx.startService(new Intent(ctx, service).setAction(action));
    }
}
