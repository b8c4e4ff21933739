/*
 * A timer task that drives a shared countdown counter, handing each tick to the UI thread.
 */
package app.card.flip;

import android.app.Activity;

import java.util.TimerTask;

import kotlin.jvm.internal.Ref;

public final class CountdownTask extends TimerTask {
    public final Activity activity;
    public final Ref.IntRef countdown;
    public final Runnable onFinish;

    public CountdownTask(Activity activity, Ref.IntRef countdown, Runnable onFinish) {
        this.activity = activity;
        this.countdown = countdown;
        this.onFinish = onFinish;
    }

    public void run() {
        // Views can't be touched from the timer thread, so the tick is posted to the UI thread;
        // this task is passed both as the task to cancel and as the state holder.
        this.activity.runOnUiThread(new CountdownTick(this, this));
    }
}
