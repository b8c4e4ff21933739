/*
 * Handles a back-button click in the online game. It plays the small click sound, sends "leftRoom"
 * when a socket exists, cancels the beat and ping timers, and stops the music and releases the
 * game sounds. It then asks the activity to show an interstitial with a callback that restarts
 * background music, and finishes the activity.
 */
package app.online.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.audio.MusicSettings;

import com.calretro.memorybeats.activities.games.GameOnlineActivity;
import com.calretro.memorybeats.music.MusicBackground;
import com.calretro.memorybeats.music.SoundEffectsBackground;

public final class BackButtonListener implements View.OnClickListener{
    public final GameOnlineActivity activity;
    public BackButtonListener(GameOnlineActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        Context applicationContext = activity.getApplicationContext();
        Intent soundIntent = new Intent(applicationContext, SoundEffectsBackground.class);
        soundIntent.setAction("PLAY_SMALL");
        applicationContext.startService(soundIntent);
        if(activity.socket != null) activity.socket.emit("leftRoom");
        if(activity.beatTimer!=null) activity.beatTimer.cancel();
        if(activity.pingTimer!=null) activity.pingTimer.cancel();
        activity.getMusicControl().stop();
        activity.releaseSounds();
        // The callback reads the application context rather than the activity, so it does not rely
        // on the activity that finish() below ends right after this call returns.
        activity.showInterstitialThen(new Runnable() {
            @Override
            public final void run() {
                Context context = activity.getApplicationContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences("confs", 0);
                // Music restarts only when the "music" preference is true, and a missing
                // preference counts as true. The service is started with action "CREATE" and the
                // intro extra set to false.
                if (sharedPreferences.getBoolean("music", true)) {
                    Intent intent = new Intent(context, MusicBackground.class);
                    MusicSettings.enabled = true;
                    intent.setAction("CREATE");
                    intent.putExtra("intro", false);
                    context.startService(intent);
                }
            }
        });
        activity.finish();
    }
}
