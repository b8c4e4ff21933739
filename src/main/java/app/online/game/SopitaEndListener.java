/*
 * Sets CpuAnimationFlags.sopitaActive when the dog's exit slide ends, so the next end of
 * CpuWobbleListener settles the view and stops the wobble.
 */
package app.online.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SopitaEndListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(final Animator animator) {
        CpuAnimationFlags.sopitaActive = true;
    }
}
