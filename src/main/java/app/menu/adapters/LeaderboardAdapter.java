/*
 * Shows a ranked leaderboard in a RecyclerView. Each LeaderboardEntry fills one row inflated from
 * item_score_leaderboard, and its rank comes from its place in the list. The holder looks up the
 * three text views once, and binding only sets their text.
 */
package app.menu.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calretro.memorybeats.R;

import java.util.ArrayList;

public final class LeaderboardAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference. The row count and contents follow this list, so a caller that changes it
     * must notify the adapter.
     */
    public final ArrayList<LeaderboardEntry> entries;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int size) {
        // The parameter named size is the adapter position. The rank is position plus one, so the
        // first entry shows 1.
        LeaderboardHolder countFormatterHolder = (LeaderboardHolder) holder;
        countFormatterHolder.positionText.setText(String.valueOf(size + 1));
        countFormatterHolder.nicknameText.setText(this.entries.get(size).nickname);
        countFormatterHolder.timeText.setText(this.entries.get(size).time);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score_leaderboard, parent, false);
        return new LeaderboardHolder(view);
    }


    public LeaderboardAdapter(ArrayList<LeaderboardEntry> arrayObject) {
        this.entries = arrayObject;
    }

    @Override
    public int getItemCount() {
        return this.entries.size();
    }

    public static final class LeaderboardHolder extends RecyclerView.ViewHolder {

        public final TextView positionText;
        public final TextView nicknameText;
        public final TextView timeText;


        public LeaderboardHolder(View view) {
            super(view);
            this.positionText = view.findViewById(R.id.position_score);
            this.nicknameText = view.findViewById(R.id.nickname_score);
            this.timeText = view.findViewById(R.id.time_score);
        }
    }

    /**
     * The time is shown exactly as the given string, with no formatting here.
     */
    public static final class LeaderboardEntry {


        public final String time;
        public final String nickname;

        /**
         * Arguments come as time first, then nickname, which is the reverse of the order in which
         * the row shows them.
         */
        public LeaderboardEntry(String time, String nickname) {
            this.time = time;
            this.nickname = nickname;
        }
    }
}
