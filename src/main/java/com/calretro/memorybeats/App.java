/*
 * Sets up the process at start: configures Parse with the application id, client key and server
 * URL from string resources, then creates an AppOpenManager with this Application.
 */
package com.calretro.memorybeats;

import android.app.Application;

import com.calretro.memorybeats.utils.AppOpenManager;
import com.parse.Parse;

/**
 * The application: connects Parse to the server named in the settings (res/values/settings.xml).
 */
public class App extends Application {
    public static boolean introFinished;
    public static boolean musicReady;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so Parse is configured before any screen
        // uses it.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        new AppOpenManager(this);
    }
}
