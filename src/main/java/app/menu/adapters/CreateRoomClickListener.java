/*
 * Handles a tap on the create-room card of a RoomAdapter. It does nothing while the reveal layer
 * is animating or a join is already under way. Otherwise it sets the joining flag, asks the
 * activity to create a room and plays the normal sound effect.
 */
package app.menu.adapters;

import android.view.View;

import app.util.ServiceLauncher;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.music.SoundEffectsBackground;

public final class CreateRoomClickListener implements View.OnClickListener {
    public final RoomAdapter owner;

    @Override
    public final void onClick(View view) {
        if (((RevealBeat) this.owner.activity.findViewById(R.id.layer)).animating) {
            return;
        }

        if (RoomAdapter.sJoining) {
            return;
        }
        // The flag is static and shared with JoinRoomClickListener, so taps on any room card are
        // ignored while it stays set; nothing in this class clears it.
        RoomAdapter.sJoining = true;
        this.owner.activity.createRoom(null);


        ServiceLauncher.startWithAction(this.owner.activity.getApplicationContext(), SoundEffectsBackground.class, "PLAY_NORMAL");
    }

    public CreateRoomClickListener(RoomAdapter adapter) {
        this.owner = adapter;
    }
}
