/*
 * Runnable that reacts to a score update through a SaveScoreCallback's parent activity. Kind 0
 * writes that activity's elapsed time as the new best score into the win view's username text.
 * Kind 1 shows an error toast about the failed update.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.memorybeats.R;

import app.game.board.SaveScoreCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class WinScoreRunnable implements Runnable {
    // selects which result handling this runnable performs
    public final int kind;
    public final Object target;

    public WinScoreRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                View winView = ((SaveScoreCallback)this.target).parent.activity.findViewById(R.id.win_view);
                TextView usernameText = (TextView)winView.findViewById(R.id.username_text);
                // Read from the parent activity when the runnable runs, not when it is built.
                long elapsedTime = ((SaveScoreCallback)this.target).parent.activity.elapsedTime;
                // Milliseconds are shown as mm:ss.SSS. For example, 83450 gives "01:23.450".
                SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss.SSS");
                // UTC keeps the offset out of the minutes. An hour or more wraps, so 3600000 ms
                // shows 00:00.000.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                usernameText.setText("New\nBest Score:\n" + dateFormat.format(new Date(elapsedTime)));
                break;
            }
            case 1: {
                // The toast uses the parent activity as its context.
                Toast.makeText(((SaveScoreCallback)this.target).parent.activity,"Something went wrong, have exception on update",Toast.LENGTH_SHORT).show();
                break;
            }
            // Any other kind throws a NullPointerException.
            default: throw null;
        }
    }

}
