/*
 * Shows the online room lobby, where a player can browse open rooms in a three-column grid,
 * refresh the list, create a room, join one by code and see their nickname. onCreate gives the
 * player a fresh random id, registers the activity with SocketConnector and persists nickname
 * edits. Each onResume clears the list and fetches the Parse config, whose answer leads to one of
 * four outcomes: a no-internet dialog, an update prompt, a socket connection or a maintenance
 * dialog. Only the connection path sets socket, asks the server for rooms with showRoom and
 * attaches the room listeners. releaseSocket tears this down on back navigation and on destroy.
 */
package com.calretro.memorybeats.activities.modes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.SocketConnector;
import app.UsernameDialog;
import app.menu.adapters.RoomAdapter;
import app.card.flip.ConnectingDialog;
import app.card.flip.EmptyRunnable;
import app.card.flip.MaintenanceDialogWithCallback;
import app.audio.MusicSettings;
import app.room.online.PrivateRoomListener;
import app.room.online.RoomListCallback;
import app.room.online.RoomListener;
import io.socket.client.Socket;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.music.MusicBackground;
import com.calretro.memorybeats.music.SoundEffectsBackground;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.text.StringsKt;

import unnamed.PlayNormalClickListener;
import unnamed.RateAppRunnable;

public final class SelectRoomActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this instance. onResume reads it and resets it to false right away,
     * so the kicked toast and music restart happen once for each time it is set.
     */
    public static boolean wasKicked;
    public int roomIndex;
    /**
     * Null until the Parse callback connects and again after releaseSocket, so every use re-reads
     * it and checks for null. Button gating uses SocketConnector.socket instead of this field.
     */
    public Socket socket;
    /**
     * Replaced by a new Dialog on each findRoom call; FindRoomClickListener reads the current one
     * through getFindRoomDialog.
     */
    public Dialog findRoomDialog;
    public HashMap _$_findViewCache;
    /**
     * Replaced with a random UUID in onCreate. It is sent as id with joinToRoomByCode and passed
     * as the id extra to CreateOnlineActivity.
     */
    public String playerId = "";
    public String roomSize = "";
    public String roomId = "";
    /**
     * Room items given to the RoomAdapter in onCreate; onResume and update clear it and notify the
     * adapter before rooms are requested again.
     */
    public ArrayList<RoomAdapter.RoomItem> rooms = new ArrayList<>();

    /**
     * Does nothing while the reveal layer is animating. Otherwise it plays a sound and opens the
     * username dialog, whose callback reloads the shown name from preferences, defaulting to
     * "Nickname".
     */
    public final void changeNickName(final View view) {
        if (((RevealBeat) this._$_findCachedViewById(R.id.layer)).animating) {
            return;
        }
        Context applicationContext = this.getApplicationContext();
        Intent intent = new Intent(applicationContext, SoundEffectsBackground.class);
        intent.setAction("PLAY_SMALL");
        applicationContext.startService(intent);
        final SelectRoomActivity activity = this;
        UsernameDialog.Companion.show(this, false, new Runnable() {
            @Override
            public final void run() {
                TextView textView = (TextView) SelectRoomActivity.this._$_findCachedViewById(R.id.username);
                textView.setText(activity.getSharedPreferences("data", 0).getString("username", "Nickname"));
            }
        });
    }

    /**
     * Blocks only when a shared socket exists but is not yet connected; a null
     * SocketConnector.socket lets the call through. Unlike findRoom, this method does not check
     * whether the layer is already animating.
     */
    public final void createRoom(final View view) {
        // Ignore while a socket exists but is not connected yet
        Socket currentSocket = SocketConnector.socket;
        if (currentSocket != null && !currentSocket.connected()) {
            return;
        }
        ((RevealBeat) this._$_findCachedViewById(R.id.layer)).animateCircle(new Runnable() {
            @Override
            public final void run() {
                // An empty name field stores "Username" as the nickname before the create screen
                // starts, so the preference is never left empty on this path.
                boolean isEmpty = ((TextView) SelectRoomActivity.this._$_findCachedViewById(R.id.username)).getText().toString().length() == 0;
                if (isEmpty) {
                    SharedPreferences.Editor editor = SelectRoomActivity.this.getSharedPreferences("data", 0).edit();
                    editor.putString("username", "Username");
                    editor.apply();
                }

                Intent intent = new Intent(SelectRoomActivity.this, CreateOnlineActivity.class);
                intent.putExtra("id", SelectRoomActivity.this.playerId);
                SelectRoomActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Applies the same animation and connection guards as the other buttons, then builds a fresh
     * dialog on every call and stores it in findRoomDialog for the listeners.
     */
    public final void findRoom(final View view) {
        if (((RevealBeat) this._$_findCachedViewById(R.id.layer)).animating) {
            return;
        }

        Socket currentSocket = SocketConnector.socket;
        if (currentSocket != null && !currentSocket.connected()) {
            return;
        }

        Context applicationContext = this.getApplicationContext();
        Intent intent = new Intent(applicationContext, SoundEffectsBackground.class);
        intent.setAction("PLAY_SMALL");
        applicationContext.startService(intent);
        this.findRoomDialog = new Dialog(this);
        this.findRoomDialog.requestWindowFeature(1);
        this.findRoomDialog.setContentView(R.layout.dialog_find);

        Window dialogWindow = this.findRoomDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        }

        Window layoutWindow = this.findRoomDialog.getWindow();
        if (layoutWindow != null) {
            layoutWindow.setLayout(-1, -2);
        }

        // Back presses and outside taps do not close this dialog; only the cancel button's
        // listener dismisses it.
        this.findRoomDialog.setCancelable(false);

        EditText codeText = (EditText) this.findRoomDialog.findViewById(R.id.edit_text_code);
        // AllCaps upper-cases the input and LengthFilter drops characters past five, so typing
        // "ab12cd" leaves "AB12C" in the field.
        InputFilter[] filters = new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(5)};
        codeText.setFilters(filters);

        ((ImageView) this.findRoomDialog.findViewById(R.id.enter_button)).setOnClickListener(new FindRoomClickListener(0, this));
        ((ImageView) this.findRoomDialog.findViewById(R.id.cancel_button)).setOnClickListener(new FindRoomClickListener(1, this));

        this.findRoomDialog.show();
    }

    /**
     * Ignored while the layer animates. super is not called, so back leaves the screen only
     * through the animation callback, which first clears the SocketConnector hooks and releases
     * the socket, then finishes.
     */
    @Override
    public void onBackPressed() {
        if (!((RevealBeat) this._$_findCachedViewById(R.id.layer)).animating) {
            ((RevealBeat) this._$_findCachedViewById(R.id.layer)).post(new Runnable() {
                @Override
                public final void run() {
                    ((RevealBeat) SelectRoomActivity.this._$_findCachedViewById(R.id.layer)).animateCircle(new Runnable() {
                        @Override
                        public final void run() {
                            SocketConnector.activity = null;
                            SocketConnector.pendingAction = null;
                            SelectRoomActivity.this.releaseSocket();
                            SelectRoomActivity.this.finish();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_room);
        Window window = this.getWindow();
        window.setNavigationBarColor(-16777216);
        this.setVolumeControlStream(3);
        // A new id is made for each onCreate, so a recreated activity joins and creates rooms
        // under a different id.
        this.playerId = UUID.randomUUID().toString();
        TextView usernameView = (TextView) this._$_findCachedViewById(R.id.username);
        usernameView.setText(this.getSharedPreferences("data", 0).getString("username", "Nickname"));
        // Registers this activity and clears any pending action in SocketConnector; onResume
        // repeats both steps, and onBackPressed undoes them.
        SocketConnector.activity = this;
        SocketConnector.pendingAction = null;
        String connectingText = this.getString(R.string.checking_connection_dialog);
        // Hands a ConnectingDialog built with the checking-connection text to runOnUiThread.
        this.runOnUiThread(new ConnectingDialog(this, connectingText));
        // One editor is created here and reused by the watcher. Each change stores the whole
        // current text and applies it asynchronously.
        final SharedPreferences.Editor prefsEditor = this.getSharedPreferences("data", 0).edit();
        ((TextView) this._$_findCachedViewById(R.id.username)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                prefsEditor.putString("username", ((TextView) SelectRoomActivity.this._$_findCachedViewById(R.id.username)).getText().toString());
                prefsEditor.apply();
            }
        });
        // The field is disabled, so its text changes only through setText, as in the username
        // dialog callback, and each such change is saved by the watcher. The setText in onCreate
        // runs before the watcher is added and saves nothing.
        TextView disabledView = (TextView) this._$_findCachedViewById(R.id.username);
        disabledView.setEnabled(false);
        RecyclerView recyclerRooms = (RecyclerView) this._$_findCachedViewById(R.id.recycler_rooms);
        recyclerRooms.setAdapter(new RoomAdapter(this, this.rooms));
        recyclerRooms = (RecyclerView) this._$_findCachedViewById(R.id.recycler_rooms);
        // A grid of three columns, so rooms fill rows of three.
        recyclerRooms.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets RoomAdapter's static joining flag every time the screen comes back to the front.
        RoomAdapter.sJoining = false;
        ((RevealBeat) this._$_findCachedViewById(R.id.layer)).initialize(this);
        ((RevealBeat) this._$_findCachedViewById(R.id.layer)).post(new Runnable() {
            @Override
            public final void run() {
                RevealBeat beat = (RevealBeat) SelectRoomActivity.this._$_findCachedViewById(R.id.layer);
                RevealBeat layer = (RevealBeat) SelectRoomActivity.this._$_findCachedViewById(R.id.layer);
                RevealBeat.startReveal(beat, layer.getHeight(), (Runnable) null, 2);
            }
        });
        // The list is emptied on each resume, and rooms come back only after the config check
        // reaches the connection path and showRoom is sent.
        this.rooms.clear();
        RecyclerView recyclerRooms = (RecyclerView) this._$_findCachedViewById(R.id.recycler_rooms);
        RecyclerView.Adapter adapter = recyclerRooms.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        SocketConnector.activity = this;
        SocketConnector.pendingAction = null;
        // Runs asynchronously, and its branches are tried in order: error, version mismatch, then
        // maintenance off or on. Each dialog branch first checks that the window's decor view is
        // shown, so no dialog is opened over a window that is not visible.
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException exception) {
                try {
                    if (exception != null) {
                        Window window = SelectRoomActivity.this.getWindow();
                        if (window == null) {
                            return;
                        }

                        View decorView = window.getDecorView();
                        if (decorView == null || !decorView.isShown()) {
                            return;
                        }

                        Activity activity = SelectRoomActivity.this;
                        MaintenanceDialogWithCallback messageDialog = new MaintenanceDialogWithCallback(activity, activity.getString(R.string.no_internet_connection_detected_dialog), EmptyRunnable.instance);
                        activity.runOnUiThread(messageDialog);
                        return;
                    }

                    // Example: a server value of "1.4 " and an installed "1.4" both trim to "1.4"
                    // and pass. "1.10" against "1.9" triggers the prompt whichever is newer.
                    String serverVersion = StringsKt.trim(config.getString("version")).toString();
                    String versionName = SelectRoomActivity.this.getPackageManager().getPackageInfo(SelectRoomActivity.this.getPackageName(), 0).versionName;
                    // Both sides pass through the same trim before the string
                    // comparison. Any difference triggers the update prompt.
                    if (!serverVersion.equals(StringsKt.trim(versionName).toString())) {
                        // Installed version differs from the server's: ask for an update
                        SelectRoomActivity activity = SelectRoomActivity.this;
                        String updateText = activity.getString(R.string.need_update);
                        // Mode 0 becomes the yes button's action and mode 1 the cancel button's,
                        // each wrapped in a PlayNormalClickListener together with this dialog.
                        RateAppRunnable updateAction = new RateAppRunnable(0, SelectRoomActivity.this);
                        RateAppRunnable cancelAction = new RateAppRunnable(1, SelectRoomActivity.this);
                        Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(1);
                        dialog.setContentView(R.layout.dialog_exit_restart);
                        Window dialogWindow = dialog.getWindow();
                        if (dialogWindow != null) {
                            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
                        }
                        Window layoutWindow = dialog.getWindow();
                        if (layoutWindow != null) {
                            layoutWindow.setLayout(-1, -2);
                        }
                        TextView dialogText = (TextView) dialog.findViewById(R.id.text_dialog);
                        dialogText.setText(updateText);
                        TextView cancelText = (TextView) dialog.findViewById(R.id.text_button_cancel);
                        cancelText.setText(activity.getString(R.string.cancel));
                        TextView yesText = (TextView) dialog.findViewById(R.id.yes_button_text);
                        yesText.setText(activity.getString(R.string.update_text));
                        ((TextView) dialog.findViewById(R.id.text_button_cancel))
                                .setTextSize(0, activity.getResources().getDimension(R.dimen._10ssp));
                        ((TextView) dialog.findViewById(R.id.yes_button_text))
                                .setTextSize(0, activity.getResources().getDimension(R.dimen._10ssp));
                        ((ImageView) dialog.findViewById(R.id.cancel_button))
                                .setOnClickListener(new PlayNormalClickListener(0, activity, cancelAction, dialog));
                        ((ImageView) dialog.findViewById(R.id.yes_button))
                                .setOnClickListener(new PlayNormalClickListener(1, activity, updateAction, dialog));
                        // Back presses and outside taps do not dismiss the update prompt.
                        dialog.setCancelable(false);
                        dialog.show();
                        return;
                    }

                    // The socket is connected only when the version matched and maintenance is
                    // off.
                    if (!config.getBoolean("maintenance")) {
                        SelectRoomActivity activity = SelectRoomActivity.this;
                        try {
                            // If getConnection throws, the trace is printed and socket keeps its
                            // previous value. After a release or on first resume that value is
                            // null, so every emit and listener below is skipped.
                            activity.socket = SocketConnector.getConnection();
                        } catch (Exception error) {
                            error.printStackTrace();
                        }

                        Socket current = activity.socket;
                        if (current != null) {
                            current.emit("showRoom");
                        }

                        current = activity.socket;
                        if (current != null) {
                            // showRoom replies go to RoomListCallback, joinToRoom to RoomListener,
                            // and joinToRoomByCode to PrivateRoomListener. The last one answers
                            // the request sent by FindRoomClickListener's enter path.
                            current.on("showRoom", new RoomListCallback(activity));
                        }

                        current = activity.socket;
                        if (current != null) {
                            current.on("joinToRoom", new RoomListener(activity));
                        }

                        current = activity.socket;
                        if (current != null) {
                            current.on("joinToRoomByCode", new PrivateRoomListener(activity));
                        }
                        return;
                    }

                    Window window = SelectRoomActivity.this.getWindow();
                    if (window == null) {
                        return;
                    }

                    View decorView = window.getDecorView();
                    if (decorView == null || !decorView.isShown()) {
                        return;
                    }

                    Activity activity = SelectRoomActivity.this;
                    MaintenanceDialogWithCallback messageDialog = new MaintenanceDialogWithCallback(activity, activity.getString(R.string.server_is_in_maintenance_dialog), EmptyRunnable.instance);
                    activity.runOnUiThread(messageDialog);
                } catch (Throwable throwable) {
                    // Lets checked exceptions such as the one getPackageInfo declares escape done,
                    // which declares none; the throwable is rethrown unchanged.
                    throw sneakyThrow(throwable);
                }
            }

            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
        // Reached on every resume after the Parse request has started; the toast does not wait for
        // the config answer.
        if (wasKicked) {
            wasKicked = false;
            Toast.makeText(this, this.getString(R.string.you_was_kicked_from_the_room), 0).show();
            Context applicationContext = this.getApplicationContext();
            SharedPreferences preferences = applicationContext.getSharedPreferences("confs", 0);
            // Music restarts only when the music preference in "confs" is on, which is the default
            // when the preference is unset. The service gets the CREATE action with intro set to
            // false.
            if (preferences.getBoolean("music", true)) {
                Intent intent = new Intent(applicationContext, MusicBackground.class);
                MusicSettings.enabled = true;
                intent.setAction("CREATE");
                intent.putExtra("intro", false);
                applicationContext.startService(intent);
            }
        }

    }

    /**
     * Refresh button: gated on SocketConnector.socket like createRoom, but the showRoom request
     * goes through this activity's own socket. With that socket null, the list is cleared and
     * nothing is requested.
     */
    public final void update(View view) {
        Socket currentSocket = SocketConnector.socket;
        if (currentSocket != null && !currentSocket.connected()) {
            return;
        }

        Context applicationContext = this.getApplicationContext();
        Intent intent = new Intent(applicationContext, SoundEffectsBackground.class);
        intent.setAction("PLAY_SMALL");
        applicationContext.startService(intent);
        this.rooms.clear();
        RecyclerView recyclerRooms = (RecyclerView) this._$_findCachedViewById(R.id.recycler_rooms);
        RecyclerView.Adapter adapter = recyclerRooms.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        Socket current = this.socket;
        if (current != null) {
            current.emit("showRoom");
        }

    }

    /**
     * Removes every event name this flow registers, then closes the socket and drops the
     * reference. It runs from both onBackPressed and onDestroy. Because socket is null after the
     * first call, the second call does nothing.
     */
    public final void releaseSocket() {
        // Calling off on an event name with no handlers leaves the emitter unchanged, so names
        // this screen never registered are harmless to include.
        Socket current = this.socket;
        if (current != null) {
            current.off("createGame");
        }

        current = this.socket;
        if (current != null) {
            current.off("endGame");
        }

        current = this.socket;
        if (current != null) {
            current.off("gameData");
        }

        current = this.socket;
        if (current != null) {
            current.off("shuffle");
        }

        current = this.socket;
        if (current != null) {
            current.off("continue");
        }

        current = this.socket;
        if (current != null) {
            current.off("update");
        }

        current = this.socket;
        if (current != null) {
            current.off("changePing");
        }

        current = this.socket;
        if (current != null) {
            current.off("ping");
        }

        current = this.socket;
        if (current != null) {
            current.off("leftRoom");
        }

        current = this.socket;
        if (current != null) {
            current.off("getRoom");
        }

        current = this.socket;
        if (current != null) {
            current.off("createRoom");
        }

        current = this.socket;
        if (current != null) {
            current.off("joinToRoom");
        }

        current = this.socket;
        if (current != null) {
            current.off("joinToRoomByCode");
        }

        current = this.socket;
        if (current != null) {
            current.off("showRoom");
        }

        current = this.socket;
        if (current != null) {
            current.off("enableRoom");
        }

        Socket socketToClose = this.socket;
        if (socketToClose != null) {
            socketToClose.close();
        }

        this.socket = null;
    }

    /**
     * Every touch goes to the reveal layer first, then through normal dispatch. The layer's return
     * value is ignored, so it cannot consume the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ((RevealBeat) this._$_findCachedViewById(R.id.layer)).onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        // After onBackPressed has already released the socket, this second releaseSocket call
        // finds it null and does nothing. The layer's bitmaps are recycled afterwards.
        super.onDestroy();
        this.releaseSocket();
        ((RevealBeat) this._$_findCachedViewById(R.id.layer)).recycleBitmaps();
    }

    /**
     * The cache is created lazily and keyed by view id. A missing view is stored as null, and get
     * cannot tell null apart from absent, so such ids are looked up again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    /**
     * Returns the dialog built by the latest findRoom call, or null if findRoom has not run yet.
     */
    public final Dialog getFindRoomDialog() {
        return this.findRoomDialog;
    }
}
