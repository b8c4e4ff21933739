/*
 * A shared, stateless touch listener that returns true for every event, consuming all touches on
 * the view it is attached to.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {
  public static final NoOpTouchListener INSTANCE = new NoOpTouchListener();

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    return true;
  }
}
