/*
 * Refreshes the username text view on the nickname change handler's activity. The name comes from
 * the "username" key in the private "data" preferences, and "Nickname" is shown when none is
 * saved.
 */
package app.callbacks;

import android.widget.TextView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.LeaderboardActivity;

public final class UsernameDisplayRunnable implements Runnable {
  public final LeaderboardActivity.NicknameChangeHandler holder;

  @Override
  public final void run() {
    TextView username = this.holder.activity.findViewById(R.id.username);
    username.setText((CharSequence)this.holder.activity.getSharedPreferences("data", 0).getString("username", "Nickname"));
  }

  public UsernameDisplayRunnable(LeaderboardActivity.NicknameChangeHandler holder) {
    this.holder = holder;
  }
}
