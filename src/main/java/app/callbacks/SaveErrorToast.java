/*
 * Shows a short toast on the nickname change handler's activity reporting a failed Parse
 * operation. The message combines the localized error string with the exception's code and
 * message.
 */
package app.callbacks;

import android.content.Context;
import android.widget.Toast;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.LeaderboardActivity;
import com.parse.ParseException;

public final class SaveErrorToast implements Runnable {
  public final ParseException error;
  public final LeaderboardActivity.NicknameChangeHandler holder;

  @Override
  public final void run() {
    // For example, code 100 with message "timeout" appends ", have exception,100 timeout" to the
    // localized text.
    Toast.makeText((Context)this.holder.activity, (CharSequence)(this.holder.activity.getString(R.string.something_went_wrong_getting_game) + ", have exception," + this.error.getCode() + " " + this.error.getMessage()), 0).show();
  }

  public SaveErrorToast(LeaderboardActivity.NicknameChangeHandler holder, ParseException error) {
    this.holder = holder;
    this.error = error;
  }
}
