/*
 * Exercises the main menu: billing sync on resume, each menu button opening its screen, the
 * nickname prompt before the online lobby, the offline event toast, the help tutorial, and the
 * music and sound toggles. Every test starts from openMenu, which builds the activity and waits
 * for its reveal layer. The After hook clears the test purchase so the billing state does not
 * carry into the next test. Network availability is simulated by calling the registered network
 * callbacks directly.
 */
package com.calretro.memorybeats.activities;

import static com.calretro.memorybeats.activities.ScreenWait.awaitLayer;
import static com.calretro.memorybeats.activities.ScreenWait.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.modes.CreateOfflineActivity;
import com.calretro.memorybeats.activities.modes.CreateVsAIActivity;
import com.calretro.memorybeats.activities.modes.SelectLevelActivity;
import com.calretro.memorybeats.activities.modes.SelectRoomActivity;
import com.calretro.memorybeats.music.MusicBackground;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.audio.MusicSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartActivityTest {

    private static ActivityController<StartActivity> openMenu() throws InterruptedException {
        // setup runs create, start and resume, and awaitLayer then waits for the opening reveal to
        // end.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        awaitLayer(controller.get());
        return controller;
    }

    /** What the network callback StartActivity registers hears when a network comes up. */
    private static void networkAvailable(StartActivity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls onAvailable with the active network on every callback registered with the shadow
        // connectivity manager.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onAvailable(cm.getActiveNetwork());
    }

    @After
    public void noPurchase() {
        BillingClient.setPurchaseForTest(null);
    }

    @Test
    public void everyResumeSyncsTheRemoveAdsPurchaseThroughBilling() throws Exception {
        // The billing client is given a purchase of the remove_ads_id product before the menu is
        // built.
        BillingClient.setPurchaseForTest(new Purchase("{\"productId\":\"remove_ads_id\",\"purchaseToken\":\"t1\"}", ""));
        ActivityController<StartActivity> controller = openMenu();
        SharedPreferences confs = controller.get().getSharedPreferences("confs", Context.MODE_PRIVATE);
        // The resume during setup must already have synced: the flag is true and "Restored All" is
        // toasted.
        assertTrue(confs.getBoolean("adRemove", false));
        assertEquals("Restored All", ShadowToast.getTextOfLatestToast());

        BillingClient.setPurchaseForTest(null);
        // With the purchase cleared, a pause and resume must sync again and now turn the flag off.
        // The default of true in getBoolean makes a missing key fail as well.
        controller.pause().resume();
        // idle runs the billing results posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confs.getBoolean("adRemove", true));
        assertEquals("Removed All", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuButtonsOpenTheirScreens() throws Exception {
        // HashMap order is unspecified, so no pass may rely on which button came before. Each pass
        // returns the menu to its resting state first.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(R.id.campaign_button, SelectLevelActivity.class);
        screens.put(R.id.vs_cpu_button, CreateVsAIActivity.class);
        screens.put(R.id.offline_button, CreateOfflineActivity.class);
        screens.put(R.id.store_button, StoreActivity.class);
        screens.put(R.id.show_credits_button, CreditsActivity.class);
        ActivityController<StartActivity> controller = openMenu();
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            StartActivity activity = controller.get();
            activity.findViewById(screen.getKey()).performClick();
            // During the transition the menu is expected to be locked, which is checked through
            // the disabled help button.
            assertFalse(activity.findViewById(R.id.help_button).isEnabled());
            // awaitStarted consumes the started intent, so the next pass sees only its own.
            assertEquals(screen.getValue().getName(), awaitStarted(activity).getComponent().getClassName());
            // Cycles the menu through stop and restart, then waits for its reveal again before the
            // next tap.
            controller.pause().stop().restart().start().resume();
            awaitLayer(activity);
        }
    }

    @Test
    public void onlineAsksForTheNicknameOnceThenOpensTheLobby() throws Exception {
        StartActivity activity = openMenu().get();
        // A network is reported as available before the online button is tapped.
        networkAvailable(activity);

        activity.findViewById(R.id.online_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username_edit_text)).setText("Player1");
        dialog.findViewById(R.id.tutorial_button_next_username).performClick();

        // Confirming the name must close the dialog, store it under "username" in "data", and open
        // the room selection screen.
        assertFalse(dialog.isShowing());
        assertEquals("Player1", activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
        assertEquals(SelectRoomActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void eventTapOfflineShowsTheToastAndStays() throws Exception {
        StartActivity activity = openMenu().get();

        activity.findViewById(R.id.event_button).performClick();
        // A real sleep followed by idle lets work the tap posts from another thread reach the
        // looper and run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Only the toast may appear: no dialog and no new screen, and the campaign button stays
        // enabled.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.campaign_button).isEnabled());
    }

    @Test
    public void helpShowsTheTutorialAndItsDismissEnablesTheMenu() throws Exception {
        StartActivity activity = openMenu().get();

        activity.findViewById(R.id.help_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> tutorial = new ArrayList<>();
        // Searches the dialog's view tree for views showing the tutorial text; exactly one must
        // match.
        dialog.getWindow().getDecorView().findViewsWithText(tutorial, activity.getString(R.string.start_tutorial_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tutorial.size());
        // The menu is disabled while the tutorial shows, and dismissing it plus idle must enable
        // it again.
        assertFalse(activity.findViewById(R.id.campaign_button).isEnabled());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.campaign_button).isEnabled());
    }

    @Test
    public void togglesAreSavedAndTheMusicFollows() throws Exception {
        StartActivity activity = openMenu().get();
        // The drain loop below discards services started during setup, so later reads see only the
        // toggles' effects.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null) ;
        ToggleButton music = activity.findViewById(R.id.toggleMusic);
        ToggleButton sound = activity.findViewById(R.id.toggleSound);
        // Music starts checked, so the first click turns it off.
        assertTrue(music.isChecked());

        music.performClick();
        // Turning music off saves false under "music" and stops the MusicBackground service.
        assertFalse(activity.getSharedPreferences("confs", Context.MODE_PRIVATE).getBoolean("music", true));
        assertEquals(MusicBackground.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        // MusicSettings.enabled is set false beforehand, so the assertion below proves that
        // turning music on sets it true.
        MusicSettings.enabled = false;
        music.performClick();
        // Turning music on must start the service with action CREATE and the intro extra false.
        // The default of true makes a missing extra fail.
        Intent create = app.getNextStartedService();
        assertEquals("CREATE", create.getAction());
        assertFalse(create.getBooleanExtra("intro", true));
        assertTrue(MusicSettings.enabled);

        // For the sound toggle only the saved preference is checked.
        sound.performClick();
        assertFalse(activity.getSharedPreferences("confs", Context.MODE_PRIVATE).getBoolean("sound", true));
    }
}
