/*
 * Each run moves to the UI thread, increments a counter shared with the caller and restarts the
 * activity's title animator on even counts. The pulse therefore plays at half the rate the task is
 * run.
 */
package app.callbacks;

import android.animation.ObjectAnimator;

import com.calretro.memorybeats.activities.IntroActivity;
import kotlin.jvm.internal.Ref;

public final class IntroPulseTask implements Runnable {

  public final IntroActivity activity;
  public final Ref.IntRef counter;

  @Override
  public final void run() {
    this.activity.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        // The count lives in an IntRef owned by the caller, so it persists across runs and changes
        // only on the UI thread. For example, runs 1 to 4 start the animator on 2 and 4.
        IntroPulseTask.this.counter.element += 1;
        // the animation restarts on every second tick
        if (IntroPulseTask.this.counter.element % 2 == 0) {
          ObjectAnimator animator = IntroPulseTask.this.activity.titleAnimator;
          if (animator != null) {
            animator.start();
          }
        }

      }
    });
  }

  public IntroPulseTask(IntroActivity activity, Ref.IntRef counter) {
    this.activity = activity;
    this.counter = counter;
  }
}
