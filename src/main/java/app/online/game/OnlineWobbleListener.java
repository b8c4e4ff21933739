/*
 * Keeps a view swinging between two opposite angles. Each 100 ms rotation ends by starting the
 * reverse rotation with a fresh listener of this type. When OnlineAnimationFlags.animating is
 * true, the next end instead eases the view back to 0 over 25 ms and ends the chain.
 */
package app.online.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.calretro.memorybeats.activities.games.GameOnlineActivity;

public final class OnlineWobbleListener extends AnimatorListenerAdapter {
    public final View target;
    public final int angle;
    public final GameOnlineActivity activity;

    @Override
    public void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        if (OnlineAnimationFlags.animating) {
            final ViewPropertyAnimator animate = this.target.animate().rotation(0.0f);
            animate.setDuration(25);
            // The settle's own end must start nothing, or it would settle again and again.
            animate.setListener(null);
        } else {
            final View it = this.target;
            final int angle = this.angle;
            final GameOnlineActivity act = this.activity;
            // Sign flip: an angle of 1 goes to -1, and -1 back to 1, so the swing width stays
            // constant.
            final int n = angle * -1;
            it.animate().rotation(n * 1.0f).setDuration(100L).setListener(new OnlineWobbleListener(it, n, act));
        }
    }

    public OnlineWobbleListener(final View target, final int angle, final GameOnlineActivity activity) {
        this.target = target;
        this.angle = angle;
        this.activity = activity;
    }
}
