/*
 * Shows the ink splash in the online game. It plays the card sound, loads the splash picture from
 * the assets into the cached splash view, and fades it in over 100 ms. After 5 seconds a Timer
 * posts back to the UI thread to fade the picture out over 2 seconds. Unlike the CPU version, it
 * reads and writes no shared flag.
 */
package app.online.game;

import android.graphics.drawable.Drawable;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import java.util.Timer;
import java.util.TimerTask;

public final class OnlineInkSplashTask implements Runnable {
    public final GameOnlineActivity activity;

    public OnlineInkSplashTask(final GameOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            final GameOnlineActivity act = this.activity;
            GameOnlineActivity.playSound(act, act.cardSoundIdE, 0.0f, 2);
            ((ImageView) this.activity.findViewCached(R.id.splash_image)).setImageDrawable(Drawable.createFromStream(this.activity.getAssets().open("specials/power_up_ink_screen.png"), null));
            // Asks for alpha 0 with no duration before the 100 ms request for alpha 1.
            final ViewPropertyAnimator animate = ((ImageView) this.activity.findViewCached(R.id.splash_image)).animate().alpha(0.0f);
            animate.setDuration(0L);
            final ViewPropertyAnimator animate2 = ((ImageView) this.activity.findViewCached(R.id.splash_image)).animate().alpha(1.0f);
            animate2.setDuration(100L);
            // Each run creates a new Timer that fires once; its callback runs on a background
            // thread, hence runOnUiThread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    OnlineInkSplashTask.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            final ViewPropertyAnimator animate = ((ImageView) OnlineInkSplashTask.this.activity.findViewCached(R.id.splash_image)).animate().alpha(0.0f);
                            animate.setDuration(2000L);
                        }
                    });
                }
            }, 5000L);
        } catch (Throwable e) {
            // Checked failures, such as an IOException from opening the asset, are rethrown
            // unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any exception, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
