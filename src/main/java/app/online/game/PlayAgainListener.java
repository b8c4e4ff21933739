/*
 * Handles the play-again button: it plays the small click sound through the sound-effects service,
 * then asks the activity to show an interstitial and run a ResetRoomRunnable.
 */
package app.online.game;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calretro.memorybeats.activities.games.GameOnlineActivity;
import com.calretro.memorybeats.music.SoundEffectsBackground;

public final class PlayAgainListener implements View.OnClickListener{
    public final OnlineGameUi onlineGameUi;
    public final GameOnlineActivity activity;
    public PlayAgainListener(OnlineGameUi onlineGame, GameOnlineActivity activity){
        this.onlineGameUi = onlineGame;
        this.activity = activity;

    }
    @Override
    public final void onClick(View v) {
        System.out.println("onUpdate");
        Context applicationContext = activity.getApplicationContext();
        Intent soundIntent = new Intent(applicationContext, SoundEffectsBackground.class);
        soundIntent.setAction("PLAY_SMALL");
        applicationContext.startService(soundIntent);
        // The runnable reaches the UI state and the activity through this listener's two fields.
        activity.showInterstitialThen(new ResetRoomRunnable(this));
    }
}
