/*
 * Runnable that shows one of three UI reactions to loading a config, chosen by kind. Kind 0 hides
 * the progress GIF, kind 1 shows a toast saying the game could not be fetched, and kind 2 shows a
 * toast saying no event is running. Each reads the activity from the ConfigLoadCallback target
 * when it runs.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calretro.memorybeats.R;

import pl.droidsonroids.gif.GifImageView;

import app.callbacks.ConfigLoadCallback;

/**
 * Feedback for a ConfigLoadCallback target, whose activity is the one that holds the views.
 */
public final class GameLoadFeedback implements Runnable {
    // selects which feedback this runnable shows
    public final int kind;
    public final Object target;

    public GameLoadFeedback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The cast fails if the progress view is not a GifImageView. GONE also removes the
                // view's space from the layout.
                ImageView progressBar = (GifImageView)((ConfigLoadCallback)this.target).activity.findViewById(R.id.progress);
                progressBar.setVisibility(View.GONE);
                break;
            }
            case 1: {
                Activity activity = ((ConfigLoadCallback)this.target).activity;
                // The string resource is resolved through the activity, so the toast follows its
                // locale.
                String message = activity.getString(R.string.something_went_wrong_getting_game);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                Activity activity = ((ConfigLoadCallback)this.target).activity;
                String message = activity.getString(R.string.no_event_currently);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
            }
            // Any other kind throws a NullPointerException.
            default: throw null;
        }
    }
}
