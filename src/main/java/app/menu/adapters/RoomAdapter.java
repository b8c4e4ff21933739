/*
 * Lists multiplayer rooms for SelectRoomActivity in a RecyclerView. A RoomItem with maxPlayers 0
 * is drawn as the create-room card and wired to CreateRoomClickListener. Any other item shows its
 * player count and board size and is wired to a JoinRoomClickListener for its position. The static
 * sJoining flag is shared by both listeners, so while it is set no further create or join starts
 * from a tap.
 */
package app.menu.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.modes.SelectRoomActivity;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class RoomAdapter extends RecyclerView.Adapter {
    /**
     * Checked and then set by both click listeners before they act; this adapter never clears it.
     */
    public static boolean sJoining;
    public final SelectRoomActivity activity;
    public final ArrayList<RoomAdapter.RoomItem> rooms;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomHolder countFormatterHolder = (RoomHolder) holder;
        String message = "recycler " + position;
        System.out.println(message);
        // The create card is chosen here by maxPlayers being 0, while JoinRoomClickListener treats
        // position 0 as create. The two agree only when the zero-size item sits first in the list.
        if (this.rooms.get(position).maxPlayers == 0) {

            countFormatterHolder.addRoomImage.setImageResource(R.drawable.button_create_room_xml);
            // Room details are hidden so that only the create image shows.
            countFormatterHolder.roomContent.setVisibility(View.INVISIBLE);
            countFormatterHolder.card.setOnClickListener(new CreateRoomClickListener(this));
        } else {
            TextView roomItems = countFormatterHolder.playersText;
            // Reads, for example, "Players 2/4" for playerCount 2 and maxPlayers 4, with the word
            // taken from the players string resource.
            roomItems.setText(activity.getString(R.string.players) + " " + this.rooms.get(position).playerCount + "/" + this.rooms.get(position).maxPlayers);
            countFormatterHolder.sizeText.setText(this.rooms.get(position).size);
            // The size must have the form WxH: "6x4" gives 6 and 4, and a size without x makes
            // get(1) throw.
            countFormatterHolder.sizeText1.setText(StringsKt.split(this.rooms.get(position).size, new String[]{"x"}, false, 0).get(0));
            countFormatterHolder.sizeText2.setText(StringsKt.split(this.rooms.get(position).size, new String[]{"x"}, false, 0).get(1));
            countFormatterHolder.card.setOnClickListener(new JoinRoomClickListener(this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room, parent, false);
        return new RoomHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports type 1 and the others type 2. onCreateViewHolder inflates the same
        // layout for both, so the type only keeps the two groups from sharing recycled holders.
        return position == 0 ? 1 : 2;
    }

    public RoomAdapter(SelectRoomActivity act, ArrayList<RoomAdapter.RoomItem> arrayObject) {
        this.activity = act;
        this.rooms = arrayObject;
    }

    @Override
    public int getItemCount() {
        return this.rooms.size();
    }

    public static final class RoomHolder extends RecyclerView.ViewHolder {


        public final TextView playersText;
        public final TextView sizeText;
        public TextView sizeText1;
        public TextView sizeText2;
        public RelativeLayout card;
        public ImageView addRoomImage;
        public LinearLayout roomContent;


        public RoomHolder(View view) {
            super(view);
            this.playersText = view.findViewById(R.id.players_text);
            this.sizeText = view.findViewById(R.id.size_text);
            this.addRoomImage =  view.findViewById(R.id.add_room_image);
            this.roomContent = view.findViewById(R.id.content_room);
            this.card = view.findViewById(R.id.card);
            this.sizeText1 =  view.findViewById(R.id.size_text_1);
            this.sizeText2 =  view.findViewById(R.id.size_text_2);
        }
    }

    public static final class RoomItem {


        /**
         * A value of 0 marks the create-room entry.
         */
        public final int maxPlayers;
        public final int playerCount;
        public final String size;
        public final String roomId;

        public RoomItem(int maxPlayers, int playerCount, String sizeGame, String roomId) {
            this.maxPlayers = maxPlayers;
            this.playerCount = playerCount;
            this.size = sizeGame;
            this.roomId = roomId;
        }
    }
}
