package app.callbacks;

import android.animation.ObjectAnimator;

import com.calretro.memorybeats.activities.IntroActivity;
import s.m.b.g;

public final class IntroPulseTask implements Runnable {

  public final IntroActivity activity;
  public final g counter;

  @Override
  public final void run() {
    this.activity.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        IntroPulseTask.this.counter.d += 1;
        // the animation restarts on every second tick
        if (IntroPulseTask.this.counter.d % 2 == 0) {
          ObjectAnimator animator = IntroPulseTask.this.activity.titleAnimator;
          if (animator != null) {
            animator.start();
          }
        }

      }
    });
  }

  public IntroPulseTask(IntroActivity activity, g counter) {
    this.activity = activity;
    this.counter = counter;
  }
}
