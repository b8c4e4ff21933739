/*
 * Keeps the per-player state of an online match in maps keyed by player key strings, and draws it
 * into four fixed player slots of the activity. Both drawing methods sort usersData by each
 * entry's "username" and fill slots 1 to 4 in that order, recording each key's slot in itemViews.
 * ResetRoomRunnable later reuses itemViews, scores, firstMoves and usersData. showWinView is the
 * end-of-match path when act.playerCount is 1: it disables the action buttons, redraws the slots,
 * fills the end view and wires its back and play-again buttons. JSON reads that fail are rethrown
 * unchecked through sneakyThrow.
 */
package app.online.game;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.card.flip.CardView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineGameUi{
    /**
     * Card per player key; ResetRoomRunnable sets every value to null for a new round and keeps
     * the keys.
     */
    public HashMap<String,CardView> firstMoves = new HashMap<>();
    /**
     * Points per player key, shown as slot text; a key with no entry is drawn as "null", because
     * String.valueOf receives a null Integer.
     */
    public HashMap<String,Integer> scores = new HashMap<>();
    /**
     * Slot view each player key was last drawn into; entries are overwritten on every redraw, and
     * a key sorted past the fourth slot gets no entry.
     */
    public HashMap<String,View> itemViews = new HashMap<>();
    /**
     * Player data as JSON objects, each expected to hold a "username" string; the local player's
     * entry is keyed by act.roomId.
     */
    public HashMap<String,JSONObject> usersData =  new HashMap<>();
    /**
     * Text colour per player key; showWinView unboxes the entry for act.roomId, so that entry must
     * exist before the win view is shown.
     */
    public HashMap<String,Integer> itemColors =  new HashMap<>();
    public String roomCode = "";
    public final ArrayList<Integer> pendingIndexes = new ArrayList<>();
    public boolean gameOver;
    public int turnCount;

    /**
     * Acts only when act.playerCount is 1 and neither the end view nor the searching view is
     * visible, so a repeat call while the end view is up does nothing. v is the slot to mark
     * offline and may be null, in which case that part is skipped.
     */
    public final void showWinView(GameOnlineActivity act, View v){
        try {
            if(act.playerCount == 1
                    && act.findViewCached(R.id.scores_end_view).getVisibility() != View.VISIBLE
                    && act.findViewCached(R.id.searchingPlayers).getVisibility() != View.VISIBLE) {
                TextView roomCodeText = (TextView) act.findViewCached(R.id.room_code_text);
                // The share-code panel appears only when the room code text is not empty.
                if(!roomCodeText.getText().equals("")) {
                    act.findViewCached(R.id.view_code_share).setVisibility(View.VISIBLE);
                }
                System.out.println("showing win view");
                GameOnlineActivity.playSound(act, act.shuffleSoundId, 0.0F, 2);
                // All four action buttons are greyed out and disabled, so they cannot be pressed
                // once the match ends.
                disableButton((ImageButton) act.findViewCached(R.id.splash_button));
                disableButton((ImageButton) act.findViewCached(R.id.freeze_button));
                disableButton((ImageButton) act.findViewCached(R.id.shuffle_button));
                disableButton((ImageButton) act.findViewCached(R.id.sopita_button));
                // The slots are redrawn with names and current scores before the end view is
                // filled.
                updatePlayerItems(act,true);
                if(v != null) {
                    // In the given slot, the score is hidden and the status label shows the
                    // offline string in its place.
                    TextView points = v.findViewById(R.id.score);
                    if(points!=null) points.setVisibility(View.GONE);
                }
                if(v != null) {
                    TextView status = v.findViewById(R.id.text_status);
                    if(status!=null) status.setVisibility(View.VISIBLE);
                }
                if(v != null) {
                    TextView status = v.findViewById(R.id.text_status);
                    if(status!=null) status.setText(act.getString(R.string.offline));
                }

                // The end view names the local player, looked up by act.roomId; with no data for
                // that key the name text is set to null.
                JSONObject userData = usersData.get(act.roomId);
                ((TextView) act.findViewCached(R.id.scores_end_view).findViewById(R.id.username_text)).setText(userData != null ? userData.getString("username") : null);
                ((TextView) act.findViewCached(R.id.scores_end_view).findViewById(R.id.username_text)).setTextColor(itemColors.get(act.roomId));
                ((TextView) act.findViewCached(R.id.scores_end_view).findViewById(R.id.win_lose_text)).setText(act.getString(R.string.you_win));
                act.findViewCached(R.id.scores_end_view).setVisibility(View.VISIBLE);

                // Each showing attaches fresh listeners; play-again receives this object, so the
                // reset works on the same maps.
                act.findViewCached(R.id.back_button).setOnClickListener(new BackButtonListener(act));
                act.findViewCached(R.id.play_again_button).setOnClickListener(new PlayAgainListener(this,act));
                // playerCount is reloaded from the "players" intent extra, or set to 0 when that
                // extra is absent.
                act.playerCount = act.getIntent().getIntExtra("players", 0);
            }
        } catch (JSONException e) {
            // A JSONException from reading "username" is rethrown as is, without wrapping.
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads i as a bit mask: when the bit of value 2 is set, showNames is forced to true whatever
     * was passed; otherwise the given value is kept. For example, i = 2 always draws with true,
     * while i = 0 with false passes false on.
     */
    public static void updatePlayerItemsDefault(OnlineGameUi onlineGameUi, GameOnlineActivity act, boolean showNames, int i) {
        if ((i & 2) != 0) {
            showNames = true;
        }
        onlineGameUi.updatePlayerItems(act, showNames);
    }

    // Greys out the button and stops it from taking clicks
    public final void disableButton(ImageButton button) {
        button.setEnabled(false);
        // A saturation of 0 renders the icon in grey.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0F);
        button.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Redraws the slots of the players present, as updatePlayerItems(act, true) does.
     */
    public final void updatePlayerItems(GameOnlineActivity act) {
        updatePlayerItems(act, true);
    }

    /**
     * With showNames false, the four slots are first wiped (empty name, score "0", name hidden)
     * and the opponent avatars hidden. With true nothing is wiped, so a slot no longer occupied
     * keeps its old text. In both cases the occupied slots then get their name and score, and
     * their name is made visible.
     */
    public final void updatePlayerItems(GameOnlineActivity act, boolean showNames){
        try {
            if(!showNames){
                ((TextView) act.findViewCached(R.id.p1_item).findViewById(R.id.username)).setText("");
                ((TextView) act.findViewCached(R.id.p2_item).findViewById(R.id.username)).setText("");
                ((TextView) act.findViewCached(R.id.p3_item).findViewById(R.id.username)).setText("");
                ((TextView) act.findViewCached(R.id.p4_item).findViewById(R.id.username)).setText("");
                ((TextView) act.findViewCached(R.id.p1_item).findViewById(R.id.score)).setText("0");
                ((TextView) act.findViewCached(R.id.p2_item).findViewById(R.id.score)).setText("0");
                ((TextView) act.findViewCached(R.id.p3_item).findViewById(R.id.score)).setText("0");
                ((TextView) act.findViewCached(R.id.p4_item).findViewById(R.id.score)).setText("0");
                act.findViewCached(R.id.p1_item).findViewById(R.id.username).setVisibility(View.GONE);
                act.findViewCached(R.id.p2_item).findViewById(R.id.username).setVisibility(View.GONE);
                act.findViewCached(R.id.p3_item).findViewById(R.id.username).setVisibility(View.GONE);
                act.findViewCached(R.id.p4_item).findViewById(R.id.username).setVisibility(View.GONE);



                // Hides avatars 2 to N for an N-player room given by the "players" extra; any
                // other value, including 1 or a missing extra, hides none, and avatar 1 is never
                // hidden here.
                switch(act.getIntent().getIntExtra("players", 0)){
                    case 4:{
                        act.findViewCached(R.id.image_player_2).setVisibility(View.INVISIBLE);
                        act.findViewCached(R.id.image_player_3).setVisibility(View.INVISIBLE);
                        act.findViewCached(R.id.image_player_4).setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 3:{
                        act.findViewCached(R.id.image_player_2).setVisibility(View.INVISIBLE);
                        act.findViewCached(R.id.image_player_3).setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 2:{
                        act.findViewCached(R.id.image_player_2).setVisibility(View.INVISIBLE);
                        break;
                    }
                }

            }
            // Players fill the slots in username order
            int i = 0;
            // Sorting the entries as pairs by username and rebuilding a map keeps the sorted
            // order, since toMap of a pair list preserves insertion order. Example: keys a, b, c
            // with usernames "zoe", "ann", "max" put b in p1, c in p2 and a in p3. Players past
            // the fourth get no slot, though i still counts them.
            for (String key : MapsKt.toMap(CollectionsKt.sortedWith(MapsKt.toList(usersData), new UsernameComparator<>())).keySet()) {
                System.out.println(key + " -> " + i);
                switch (i){
                    case 0:{
                        itemViews.put(key,act.findViewCached(R.id.p1_item));
                        {
                            View v = itemViews.get(key);
                            TextView username = v.findViewById(R.id.username);
                            JSONObject userData = usersData.get(key);
                            username.setText(userData != null ? userData.getString("username") : null);
                            TextView points = v.findViewById(R.id.score);
                            points.setText((String.valueOf(scores.get(key))));
                            act.findViewCached(R.id.p1_item).findViewById(R.id.username).setVisibility(View.VISIBLE);

                        }

                        break;
                    }
                    case 1:{
                        itemViews.put(key,act.findViewCached(R.id.p2_item));
                        {
                            View v = itemViews.get(key);
                            TextView username = v.findViewById(R.id.username);
                            JSONObject userData = usersData.get(key);
                            username.setText(userData != null ? userData.getString("username") : null);
                            TextView points = v.findViewById(R.id.score);
                            points.setText(String.valueOf(scores.get(key)));
                            act.findViewCached(R.id.p2_item).findViewById(R.id.username).setVisibility(View.VISIBLE);
                        }


                        break;
                    }
                    case 2:{
                        itemViews.put(key,act.findViewCached(R.id.p3_item));
                        {
                            View v = itemViews.get(key);
                            TextView username = v.findViewById(R.id.username);
                            JSONObject userData = usersData.get(key);
                            username.setText(userData != null ? userData.getString("username") : null);
                            TextView points = v.findViewById(R.id.score);
                            points.setText(String.valueOf(scores.get(key)));
                            act.findViewCached(R.id.p3_item).findViewById(R.id.username).setVisibility(View.VISIBLE);

                        }

                        break;
                    }
                    case 3:{
                        itemViews.put(key,act.findViewCached(R.id.p4_item));
                        {
                            View v = itemViews.get(key);
                            TextView username = v.findViewById(R.id.username);
                            JSONObject userData = usersData.get(key);
                            username.setText(userData != null ? userData.getString("username") : null);
                            TextView points = v.findViewById(R.id.score);
                            points.setText(String.valueOf(scores.get(key)));
                            act.findViewCached(R.id.p4_item).findViewById(R.id.username).setVisibility(View.VISIBLE);

                        }
                        break;
                    }
                }
                i++;
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * With hide true, the four status labels first read the waiting string, the names are hidden
     * and the opponent avatars are hidden as in updatePlayerItems. With false those steps are
     * skipped and the labels keep their current text.
     */
    public final void showWaitingState(GameOnlineActivity act, boolean hide)  {
        if(hide){
            ((TextView) act.findViewCached(R.id.p1_item).findViewById(R.id.text_status)).setText(act.getString(R.string.waiting));
            ((TextView) act.findViewCached(R.id.p2_item).findViewById(R.id.text_status)).setText(act.getString(R.string.waiting));
            ((TextView) act.findViewCached(R.id.p3_item).findViewById(R.id.text_status)).setText(act.getString(R.string.waiting));
            ((TextView) act.findViewCached(R.id.p4_item).findViewById(R.id.text_status)).setText(act.getString(R.string.waiting));

            act.findViewCached(R.id.p1_item).findViewById(R.id.username).setVisibility(View.GONE);
            act.findViewCached(R.id.p2_item).findViewById(R.id.username).setVisibility(View.GONE);
            act.findViewCached(R.id.p3_item).findViewById(R.id.username).setVisibility(View.GONE);
            act.findViewCached(R.id.p4_item).findViewById(R.id.username).setVisibility(View.GONE);

            switch(act.getIntent().getIntExtra("players", 0)){
                case 4:{
                    act.findViewCached(R.id.image_player_2).setVisibility(View.INVISIBLE);
                    act.findViewCached(R.id.image_player_3).setVisibility(View.INVISIBLE);
                    act.findViewCached(R.id.image_player_4).setVisibility(View.INVISIBLE);
                    break;
                }
                case 3:{
                    act.findViewCached(R.id.image_player_2).setVisibility(View.INVISIBLE);
                    act.findViewCached(R.id.image_player_3).setVisibility(View.INVISIBLE);
                    break;
                }
                case 2:{
                    act.findViewCached(R.id.image_player_2).setVisibility(View.INVISIBLE);
                    break;
                }
            }
        }


        // Every slot is first turned into a waiting slot; the loop below reverses this for
        // occupied slots only, so an empty slot ends with its status shown and its score hidden.
        act.findViewCached(R.id.p1_item).findViewById(R.id.text_status).setVisibility(View.VISIBLE);
        act.findViewCached(R.id.p2_item).findViewById(R.id.text_status).setVisibility(View.VISIBLE);
        act.findViewCached(R.id.p3_item).findViewById(R.id.text_status).setVisibility(View.VISIBLE);
        act.findViewCached(R.id.p4_item).findViewById(R.id.text_status).setVisibility(View.VISIBLE);

        act.findViewCached(R.id.p1_item).findViewById(R.id.score).setVisibility(View.GONE);
        act.findViewCached(R.id.p2_item).findViewById(R.id.score).setVisibility(View.GONE);
        act.findViewCached(R.id.p3_item).findViewById(R.id.score).setVisibility(View.GONE);
        act.findViewCached(R.id.p4_item).findViewById(R.id.score).setVisibility(View.GONE);



        // Players fill the slots in username order
        int i = 0;
        // UsernameSortComparator compares the same way as UsernameComparator, so each key lands in
        // the slot updatePlayerItems gives it. Example: two players in a four-player room with
        // hide true show names, scores and avatars in slots 1 and 2, while slots 3 and 4 keep
        // their waiting label and hidden avatars.
        for (String key : MapsKt.toMap(CollectionsKt.sortedWith(MapsKt.toList(usersData), new UsernameSortComparator<>())).keySet()){
            System.out.println(key + " -> " + i);
            switch (i){
                case 0:{
                    act.findViewCached(R.id.p1_item).findViewById(R.id.username).setVisibility(View.VISIBLE);
                    itemViews.put(key,act.findViewCached(R.id.p1_item));
                    {
                        View v = itemViews.get(key);
                        TextView points = v.findViewById(R.id.score);
                        points.setVisibility(View.VISIBLE);
                        TextView waitingStatus = v.findViewById(R.id.text_status);
                        waitingStatus.setVisibility(View.GONE);
                    }

                    // Only occupied slots get their avatar shown again.
                    act.findViewCached(R.id.image_player_1).setVisibility(View.VISIBLE);
                    break;
                }
                case 1:{
                    act.findViewCached(R.id.p2_item).findViewById(R.id.username).setVisibility(View.VISIBLE);
                    itemViews.put(key,act.findViewCached(R.id.p2_item));
                    {
                        View v = itemViews.get(key);
                        TextView points = v.findViewById(R.id.score);
                        points.setVisibility(View.VISIBLE);
                        TextView waitingStatus = v.findViewById(R.id.text_status);
                        waitingStatus.setVisibility(View.GONE);
                    }

                    act.findViewCached(R.id.image_player_2).setVisibility(View.VISIBLE);
                    break;
                }
                case 2:{
                    act.findViewCached(R.id.p3_item).findViewById(R.id.username).setVisibility(View.VISIBLE);
                    itemViews.put(key,act.findViewCached(R.id.p3_item));
                    {
                        View v = itemViews.get(key);
                        TextView points = v.findViewById(R.id.score);
                        points.setVisibility(View.VISIBLE);
                        TextView waitingStatus = v.findViewById(R.id.text_status);
                        waitingStatus.setVisibility(View.GONE);
                    }

                    act.findViewCached(R.id.image_player_3).setVisibility(View.VISIBLE);
                    break;
                }
                case 3:{
                    act.findViewCached(R.id.p4_item).findViewById(R.id.username).setVisibility(View.VISIBLE);
                    itemViews.put(key,act.findViewCached(R.id.p4_item));
                    {
                        View v = itemViews.get(key);
                        TextView points = v.findViewById(R.id.score);
                        points.setVisibility(View.VISIBLE);
                        TextView waitingStatus = v.findViewById(R.id.text_status);
                        waitingStatus.setVisibility(View.GONE);
                    }

                    act.findViewCached(R.id.image_player_4).setVisibility(View.VISIBLE);
                    break;
                }
            }
            i++;
        }




    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(e); the
        // method never returns.
        throw (T) thrown;
    }

}
