/*
 * Runnable whose kind chooses one of two reactions to a score query on a ScoreQueryCallback
 * target. Kind 0 reads the "score" field of a ParseObject payload and writes it as the best score
 * into the win view's username text. Kind 1 shows a toast with the code and message of a
 * ParseException payload. The payload's type must match the kind, or the cast fails when the
 * runnable runs.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.memorybeats.R;
import com.parse.ParseException;
import com.parse.ParseObject;

import app.game.board.ScoreQueryCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class BestScoreFromParseRunnable implements Runnable {
    // selects which result handling this runnable performs
    public final int kind;
    public final Object target;
    public final Object payload;

    public BestScoreFromParseRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                View winView = ((ScoreQueryCallback)this.target).activity.findViewById(R.id.win_view);
                final TextView usernameText = (TextView)winView.findViewById(R.id.username_text);
                // The "score" field is treated as milliseconds and shown as mm:ss.SSS. For
                // example, 83450 gives "01:23.450".
                long elapsedTime = ((ParseObject)this.payload).getLong("score");
                SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss.SSS");
                // UTC keeps the device's time-zone offset out of the minutes. A value of an hour
                // or more wraps, because mm shows minutes within the hour: 3600000 shows
                // 00:00.000.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                usernameText.setText("Best Score:\n" + dateFormat.format(new Date(elapsedTime)));
                break;
            }
            case 1: {
                Toast.makeText(((ScoreQueryCallback)this.target).activity,"Something went wrong, have exception, " + ((ParseException)this.payload).getCode() + ':' + ((ParseException)this.payload).getMessage(),Toast.LENGTH_SHORT).show();
                break;
            }
            // Any other kind throws a NullPointerException.
            default: throw null;
        }
    }

}
