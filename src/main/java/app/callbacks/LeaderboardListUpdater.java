/*
 * Called after a leaderboard query: installs a new LeaderboardAdapter over the given entries into
 * the leaderboard RecyclerView, with a vertical, non-reversed LinearLayoutManager. Each run
 * replaces the adapter and layout manager rather than updating the existing list.
 */
package app.callbacks;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.LeaderboardActivity;

import app.menu.adapters.LeaderboardAdapter;
import java.util.ArrayList;

public final class LeaderboardListUpdater implements Runnable {
  public final LeaderboardActivity.LeaderboardQueryCallback parent;
  /**
   * This list is handed to the adapter directly; no copy is made here.
   */
  public final ArrayList entries;

  @Override
  public final void run() {
    ((RecyclerView)this.parent.activity.findViewById(R.id.recycler_leaderboard)).setAdapter(new LeaderboardAdapter(this.entries));
    ((RecyclerView)this.parent.activity.findViewById(R.id.recycler_leaderboard)).setLayoutManager(new LinearLayoutManager(this.parent.activity, 1, false));
  }

  public LeaderboardListUpdater(LeaderboardActivity.LeaderboardQueryCallback parent, ArrayList entries) {
    this.parent = parent;
    this.entries = entries;
  }
}
