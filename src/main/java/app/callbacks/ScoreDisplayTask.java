/*
 * Runs on the UI thread to show the player's best event time from a fetched score row. If the
 * locally stored username differs from the server record's nickname, it also triggers a nickname
 * update.
 */
package app.callbacks;

import android.widget.TextView;

import com.calretro.memorybeats.R;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public final class ScoreDisplayTask implements Runnable {
  public final ScoreFetchCallback owner;
  public final ParseObject scoreObject;

  @Override
  public final void run() {
    TextView timeView = this.owner.activity.findViewById(R.id.timeToShow);
    long bestInEvent = this.scoreObject.getLong("score");
    // The score is treated as milliseconds and formatted in UTC so that no time-zone offset shifts
    // the duration. For example, 83456 shows "01:23.456". Minutes wrap at 60, so 3600000 shows
    // "00:00.000".
    SimpleDateFormat format = new SimpleDateFormat("mm:ss.SSS");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    String formatted = format.format(new Date(bestInEvent));
    timeView.setText((CharSequence)formatted);
    // The local name falls back to "Nickname" when none is saved. Any mismatch with the server's
    // "nickname", including a missing one, calls updateNickname.
    if (!Objects.equals(String.valueOf(this.owner.activity.getSharedPreferences("data", 0).getString("username", "Nickname")), this.scoreObject.getString("nickname"))) {
      this.owner.activity.updateNickname();
    }

  }

  public ScoreDisplayTask(ScoreFetchCallback owner, ParseObject scoreObject) {
    this.owner = owner;
    this.scoreObject = scoreObject;
  }
}
