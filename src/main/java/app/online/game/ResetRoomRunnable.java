/*
 * Resets an online room for a new round after the play-again interstitial. It shows the searching
 * panel in place of the end view and clears first moves and scores. It drops every player except
 * the one keyed by activity.roomId, redraws the four slots as waiting and, when a socket exists,
 * sends "enableRoom" with a freshly built deck.
 */
package app.online.game;

import android.view.View;
import android.widget.TextView;

import com.calretro.memorybeats.R;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResetRoomRunnable implements Runnable{
    public final PlayAgainListener playAgainListener;
    public ResetRoomRunnable(PlayAgainListener playAgainListener){
        this.playAgainListener = playAgainListener;
    }
    @Override
    public final void run() {
        try {
            for (Map.Entry entry : playAgainListener.onlineGameUi.itemViews.entrySet()) {
                View item = playAgainListener.onlineGameUi.itemViews.get(entry.getKey());
                // Visibility 0 is View.VISIBLE, so every slot drawn last round is shown again; the
                // 8 below is View.GONE.
                if (item != null) item.setVisibility(0);
            }
            View view = playAgainListener.activity.findViewCached(R.id.searchingPlayers);
            TextView textView = view.findViewById(R.id.text);
            textView.setText(playAgainListener.activity.getString(R.string.searching_players));
            View view2 = playAgainListener.activity.findViewCached(R.id.scores_end_view);
            view2.setVisibility(8);
            View view3 = playAgainListener.activity.findViewCached(R.id.searchingPlayers);
            view3.setVisibility(0);
            playAgainListener.activity.isSearching = true;
            Iterable<String> keys = playAgainListener.onlineGameUi.firstMoves.keySet();
            // Each first-move key stays in the map with a null card, and that player's score
            // becomes 0; putting into existing keys during the loop does not change the map's
            // structure.
            for (String key : keys) {
                Map firstMoves = playAgainListener.onlineGameUi.firstMoves;
                firstMoves.put(key, null);
                playAgainListener.onlineGameUi.scores.put(key, 0);
            }
            // Keys are collected first because removing from usersData while iterating its key set
            // would throw ConcurrentModificationException.
            ArrayList<String> toRemove = new ArrayList<>();
            Iterable<String> keys2 = playAgainListener.onlineGameUi.usersData.keySet();
            for (String key2 : keys2) {
                if (!Objects.equals(key2, playAgainListener.activity.roomId)) {
                    toRemove.add(key2);
                }
            }
            Iterator<String> it = toRemove.iterator();
            while (it.hasNext()) {
                String username = it.next();
                playAgainListener.onlineGameUi.usersData.remove(username);
                playAgainListener.onlineGameUi.scores.remove(username);
                playAgainListener.onlineGameUi.itemColors.remove(username);
                playAgainListener.onlineGameUi.itemViews.remove(username);
            }
            // The order matters: updatePlayerItems(false) wipes names and scores, then
            // showWaitingState(true) labels the empty slots and re-shows only the remaining
            // player's.
            playAgainListener.onlineGameUi.updatePlayerItems(playAgainListener.activity, false);
            playAgainListener.onlineGameUi.showWaitingState(playAgainListener.activity, true);
            Socket socket = playAgainListener.activity.socket;
            if (socket != null) {
                JSONObject game = new JSONObject();
                game.put("game", playAgainListener.activity.buildShuffledDeck());
                socket.emit("enableRoom", game);
            }
        } catch (JSONException e) {
            throw OnlineGameUi.sneakyThrow(e);
        }
    }
}
