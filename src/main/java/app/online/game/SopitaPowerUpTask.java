/*
 * Runs the dog power-up in the CPU game as a chain of animation end callbacks, each starting the
 * next step. It loads the dog picture, plays the splash sound and sets the counter text to 20. The
 * picture jumps one width to the right and slides back over a second. On arrival the tap prompt
 * and counter appear, the dog starts wobbling through CpuWobbleListener, and each tap counts down.
 * At zero the prompt hides and the dog slides out to the left, where SopitaEndListener sets
 * CpuAnimationFlags.sopitaActive so the wobble settles.
 */
package app.online.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

public final class SopitaPowerUpTask implements Runnable {
    public final GameVsCPUActivity activity;

    public SopitaPowerUpTask(final GameVsCPUActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            ((ImageView) this.activity.findViewById(R.id.sopita_image)).setImageDrawable(Drawable.createFromStream(this.activity.getAssets().open("specials/power_up_dog_screen.png"), null));
            this.activity.playSound(this.activity.soundSplash, 1.0f);
            ((TextView) this.activity.findViewById(R.id.text_count_tap)).setText("20");
            final ViewPropertyAnimator animate = this.activity.findViewById(R.id.sopita_image).animate();
            final ImageView sopita_image = this.activity.findViewById(R.id.sopita_image);
            // Duration 0 makes this an instant jump to the right. If the view has not been laid
            // out yet, getWidth is 0 and the picture stays in place.
            animate.translationX((float) sopita_image.getWidth()).setDuration(0L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animator) {
                    // Runs only after the jump has ended, so the slide back always starts from the
                    // offset position.
                    final ViewPropertyAnimator animate = SopitaPowerUpTask.this.activity.findViewById(R.id.sopita_image).animate();
                    animate.translationX(0.0f).setDuration(1000L).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animator) {
                            SopitaPowerUpTask.this.activity.playSound(SopitaPowerUpTask.this.activity.soundSplash, 1.0f);
                            final TextView text_tap = SopitaPowerUpTask.this.activity.findViewById(R.id.text_tap);
                            // 0 is View.VISIBLE.
                            text_tap.setVisibility(0);
                            final TextView text_count_tap = SopitaPowerUpTask.this.activity.findViewById(R.id.text_count_tap);
                            text_count_tap.setVisibility(0);
                            // Taps still needed to send the dog away
                            final kotlin.jvm.internal.Ref.IntRef count = new kotlin.jvm.internal.Ref.IntRef();
                            // An anonymous class can only capture effectively final locals, so the
                            // changing count lives in this holder object; it starts at 20,
                            // matching the text set earlier.
                            count.element = 20;
                            // Must be false before the wobble starts, or the first
                            // CpuWobbleListener end would settle the dog at once.
                            CpuAnimationFlags.sopitaActive = false;
                            final ImageView it = SopitaPowerUpTask.this.activity.findViewById(R.id.sopita_image);
                            final GameVsCPUActivity act = SopitaPowerUpTask.this.activity;
                            final int angle = 1;
                            final int n = angle * -1;
                            // The first swing goes to -1 degree; each later swing alternates
                            // between 1 and -1.
                            it.animate().rotation(n * 1.0f).setDuration(100L).setListener(new CpuWobbleListener(it, n, act));
                            SopitaPowerUpTask.this.activity.findViewById(R.id.sopita_image).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(final View view) {
                                    // For example, the twentieth tap takes the count from 1 to 0
                                    // and the text shows "0".
                                    --count.element;
                                    final TextView text_count_tap = SopitaPowerUpTask.this.activity.findViewById(R.id.text_count_tap);
                                    text_count_tap.setText(String.valueOf(count.element));
                                    // Only the tap that brings the count to exactly 0 starts the
                                    // exit.
                                    if (count.element == 0) {
                                        SopitaPowerUpTask.this.activity.playSound(SopitaPowerUpTask.this.activity.soundSplash, 1.0f);
                                        final TextView text_tap = SopitaPowerUpTask.this.activity.findViewById(R.id.text_tap);
                                        // 8 is View.GONE.
                                        text_tap.setVisibility(8);
                                        final TextView text_count_tap2 = SopitaPowerUpTask.this.activity.findViewById(R.id.text_count_tap);
                                        text_count_tap2.setVisibility(8);
                                        final ViewPropertyAnimator animate = SopitaPowerUpTask.this.activity.findViewById(R.id.sopita_image).animate();
                                        final ImageView sopita_image = SopitaPowerUpTask.this.activity.findViewById(R.id.sopita_image);
                                        // Slides one width left of the resting place; when this
                                        // ends, SopitaEndListener sets the flag that stops the
                                        // wobble.
                                        animate.translationX((float) (-sopita_image.getWidth()))
                                                .setDuration(1000L)
                                                .setListener(new SopitaEndListener());
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } catch (Throwable e) {
            // Checked failures, such as the asset failing to open, are rethrown unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any exception, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
