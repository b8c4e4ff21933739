/*
 * Runnable that reacts to saving a new score for a SaveNewScoreCallback target. Kind 0 writes the
 * activity's elapsed time as the new best score into the win view. Kind 1 shows a generic error
 * toast.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.memorybeats.R;

import app.game.board.SaveNewScoreCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class WinScoreFallbackRunnable implements Runnable {
    // selects which result handling this runnable performs
    public final int kind;
    public final Object target;

    public WinScoreFallbackRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                View winView = ((SaveNewScoreCallback)this.target).activity.findViewById(R.id.win_view);
                TextView usernameText = (TextView)winView.findViewById(R.id.username_text);
                // The activity's own elapsed time is shown. It is formatted as mm:ss.SSS in UTC,
                // so 5000 ms gives 00:05.000.
                long elapsedTime = ((SaveNewScoreCallback)this.target).activity.elapsedTime;
                SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss.SSS");
                // UTC keeps the time-zone offset out of the minutes. Times of an hour or more
                // wrap, because only minutes within the hour are shown.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                usernameText.setText("New\nBest Score:\n" + dateFormat.format(new Date(elapsedTime)));
                break;
            }
            case 1: {
                Toast.makeText(((SaveNewScoreCallback)this.target).activity,"Something went wrong",Toast.LENGTH_SHORT).show();
                break;
            }
            // Any other kind throws a NullPointerException.
            default: throw null;
        }
    }

}
