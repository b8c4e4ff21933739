/*
 * Sets the shared animating flag to true when its animation ends; SopitaRunnable attaches it to
 * the exit slide.
 */
package app.online.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SopitaAnimationListener extends AnimatorListenerAdapter {
  @Override  // android.animation.AnimatorListenerAdapter
  public void onAnimationEnd(Animator animator) {
    OnlineAnimationFlags.animating = true;
  }
}
