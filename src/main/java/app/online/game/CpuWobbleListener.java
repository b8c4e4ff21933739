/*
 * Rocks a view back and forth. When one 100 ms rotation ends, this listener starts a rotation to
 * the opposite angle and attaches a new listener of the same kind, so the chain keeps going. Once
 * CpuAnimationFlags.sopitaActive is true, the next end rotates the view back to 0 over 25 ms and
 * the chain stops.
 */
package app.online.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

public final class CpuWobbleListener extends AnimatorListenerAdapter {
    public final View target;
    public final int angle;
    public final GameVsCPUActivity activity;

    @Override
    public void onAnimationEnd(final Animator anim) {
        super.onAnimationEnd(anim);
        if (CpuAnimationFlags.sopitaActive) {
            final ViewPropertyAnimator animate = this.target.animate().rotation(0.0f);
            animate.setDuration(25);
            // The settle's own end must start nothing, or it would settle again and again.
            animate.setListener(null);
        } else {
            final View it = this.target;
            final int angle = this.angle;
            final GameVsCPUActivity act = this.activity;
            // Flips the sign on each step, so -1 becomes 1 and then -1 again; the angle alternates
            // and never grows.
            final int n = angle * -1;
            final int n2 = n;
            final ViewPropertyAnimator duration = it.animate().rotation(n2 * 1.0f).setDuration(100L);
            final CpuWobbleListener animatorListener = new CpuWobbleListener(it, n2, act);
            duration.setListener(animatorListener);
        }
    }

    public CpuWobbleListener(final View target, final int angle, final GameVsCPUActivity activity) {
        this.target = target;
        this.angle = angle;
        this.activity = activity;
    }
}
