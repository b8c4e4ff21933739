/*
 * A timer task that grows a RevealBeat's circle one step per run until it passes maxRadius, then
 * finishes the reveal.
 */
package app.card.flip;

import com.calretro.memorybeats.components.RevealBeat;

import java.util.TimerTask;

public final class RevealAnimationTask extends TimerTask {
    public final RevealBeat beat;
    public final int maxRadius;
    public final Runnable onComplete;

    public RevealAnimationTask(RevealBeat beat, int maxRadius, Runnable onComplete) {
        this.beat = beat;
        this.maxRadius = maxRadius;
        this.onComplete = onComplete;
    }

    public void run() {
        // The step is heightScreen / 400 with integer division, so 2000 gives 5 per run;
        // postInvalidate is used because this runs on a timer thread.
        this.beat.setCircleRadius(this.beat.getCircleRadius() + (this.beat.getHeightScreen() / 400));
        this.beat.postInvalidate();
        // Once past maxRadius, it hides the image paint, clears the animating flag, runs
        // onComplete on the UI thread and cancels itself.
        if (this.beat.getCircleRadius() > this.maxRadius) {
            this.beat.imagePaint.setAlpha(0);
            this.beat.setAnimating(false);
            this.beat.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    RevealAnimationTask.this.onComplete.run();
                }
            });
            cancel();
        }
    }
}
