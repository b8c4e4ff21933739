/*
 * Runnable that applies one of two UI updates to the activity of a ScoreFetchCallback target. Kind
 * 0 hides the progress GIF. Kind 1 enables the start-event button and puts a dash in the time and
 * rank fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretro.memorybeats.R;

import pl.droidsonroids.gif.GifImageView;

import app.callbacks.ScoreFetchCallback;

/**
 * UI updates for a ScoreFetchCallback target, whose activity holds the views.
 */
public final class GameViewUpdater implements Runnable {
    // selects which UI update this runnable performs
    public final int kind;
    public final Object target;

    public GameViewUpdater(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The cast fails if the progress view is not a GifImageView. GONE also removes its
                // layout space.
                ImageView progressBar = (GifImageView)((ScoreFetchCallback)this.target).activity.findViewById(R.id.progress);
                progressBar.setVisibility(View.GONE);
                break;
            }
            case 1: {
                // The button becomes usable while dashes stand in for the time and rank values.
                ImageView startEventButton = ((ScoreFetchCallback)this.target).activity.findViewById(R.id.start_event_button);
                startEventButton.setEnabled(true);
                TextView timeToShow = ((ScoreFetchCallback)this.target).activity.findViewById(R.id.timeToShow);
                timeToShow.setText("-");
                TextView rankToShow = ((ScoreFetchCallback)this.target).activity.findViewById(R.id.rankToShow);
                rankToShow.setText("-");
                break;
            }
            // Any other kind throws a NullPointerException.
            default: throw null;
        }
    }
}
