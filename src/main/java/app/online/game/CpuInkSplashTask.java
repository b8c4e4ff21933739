/*
 * Shows an ink splash over the CPU game: it sets CpuAnimationFlags.frozen, plays the dog sound,
 * loads the splash picture from the app assets, and fades it in over 100 ms. After 5 seconds it
 * clears the flag and fades the picture out over 2 seconds. The Timer callback runs on the Timer's
 * own background thread, so that last step is posted back to the UI thread with runOnUiThread.
 */
package app.online.game;

import android.graphics.drawable.Drawable;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

import java.util.Timer;
import java.util.TimerTask;

public final class CpuInkSplashTask implements Runnable {
    public final GameVsCPUActivity activity;

    public CpuInkSplashTask(final GameVsCPUActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            CpuAnimationFlags.frozen = true;
            this.activity.playSound(this.activity.soundDog, 1.0f);
            ((ImageView) this.activity.findViewById(R.id.splash_image)).setImageDrawable(Drawable.createFromStream(this.activity.getAssets().open("specials/power_up_ink_screen.png"), null));
            // Asks for alpha 0 with no duration before the 100 ms request for alpha 1.
            final ViewPropertyAnimator animate = this.activity.findViewById(R.id.splash_image).animate().alpha(0.0f);
            animate.setDuration(0L);
            final ViewPropertyAnimator animate2 = this.activity.findViewById(R.id.splash_image).animate().alpha(1.0f);
            animate2.setDuration(100L);
            // Each run creates a new Timer, which fires once after 5000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    CpuInkSplashTask.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // Clears the flag set at the start of run, as the 2-second fade-out
                            // begins.
                            CpuAnimationFlags.frozen = false;
                            final ViewPropertyAnimator animate = CpuInkSplashTask.this.activity.findViewById(R.id.splash_image).animate().alpha(0.0f);
                            animate.setDuration(2000L);
                        }
                    });
                }
            }, 5000L);
        } catch (Throwable e) {
            // A failure such as the asset not opening, which is a checked IOException, reaches the
            // caller unchanged and unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any exception, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
