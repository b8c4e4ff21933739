/*
 * A timer task that centres the reveal layer horizontally on the given view at the view's top
 * edge. On the UI thread it then runs the circle animation, whose callback launches the target
 * activity with no window transition.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.StartActivity;
import com.calretro.memorybeats.components.RevealBeat;

import java.util.TimerTask;

public final class RevealTransitionTask extends TimerTask {
  public final StartActivity activity;
  public final View view;
  public final Class target;

  @Override
  public void run() {
    int[] location = new int[2];
    this.view.getLocationInWindow(location);
    ((RevealBeat)this.activity.findViewById(R.id.layer)).setXPoint((float)location[0] + this.view.getWidth() / 2);
    ((RevealBeat)this.activity.findViewById(R.id.layer)).setYPoint((float)location[1] + (float)0);
    this.activity.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        ((RevealBeat)activity.findViewById(R.id.layer)).animateCircle(new Runnable() {
          @Override
          public final void run() {
            activity.startActivity(new Intent((Context)activity, target));
            // Zero enter and exit animations stop a system window animation from playing over the
            // reveal.
            activity.overridePendingTransition(0, 0);
          }
        });
      }
    });
  }

  public RevealTransitionTask(StartActivity activity, View motionView, Class target) {
    this.activity = activity;
    this.view = motionView;
    this.target = target;
  }
}
