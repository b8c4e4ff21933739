/*
 * Runs the store screen against the test billing client. openStore waits for the price and the
 * reveal; buy sets the purchase the billing client reports and taps the buy button. The tests then
 * check toasts, the adRemove flag in "confs", the dialogs shown, and whether a new game screen
 * builds a banner. The After hook clears the purchase between tests.
 */
package com.calretro.memorybeats.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.BeatGameActivity;
import com.calretro.memorybeats.components.RevealBeat;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StoreActivityTest {
    @After
    public void clearPurchase() {
        BillingClient.setPurchaseForTest(null);
    }

    /** Opens the store and waits for the price to arrive and the reveal to end. */
    private StoreActivity openStore() throws InterruptedException {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        RevealBeat layer = store.findViewById(R.id.layer);
        // The loop ends once the reveal has stopped and the price reads $0.99, or after 500
        // passes. It never fails by itself, and the callers' assertions catch a timeout.
        for (int i = 0; i < 500 && (layer.animating || !"$0.99".equals(price(store))); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return store;
    }

    private static String price(StoreActivity store) {
        TextView price = store.findViewById(R.id.storecard_item_price_textView);
        // Gives null while the price view is not in the layout, which keeps openStore waiting.
        return price == null ? null : price.getText().toString();
    }

    private static void buy(StoreActivity store, String purchaseJson) throws Exception {
        // A null purchase leaves the billing client with none set (the After hook clears it), so
        // the tap buys without payment.
        if (purchaseJson != null) {
            BillingClient.setPurchaseForTest(new Purchase(purchaseJson, "signature"));
        }
        store.findViewById(R.id.store_button).performClick();
        // idle runs the billing callbacks posted to the main looper before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storePageShowsPriceAndRefusesUnpaidPurchase() throws Exception {
        StoreActivity store = openStore();
        assertEquals("$0.99", price(store));
        assertTrue(store.findViewById(R.id.store_button).isEnabled());

        buy(store, null);

        // With no purchase the store shows the canceled toast and leaves adRemove false.
        assertEquals(store.getString(R.string.modules_purchase_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(!store.getSharedPreferences("confs", Context.MODE_PRIVATE).getBoolean("adRemove", false));
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndRemovesAds() throws Exception {
        StoreActivity store = openStore();

        // An unacknowledged purchase must set adRemove and show a dialog that has a continue
        // button.
        buy(store, "{\"productId\":\"remove_ads_id\",\"purchaseToken\":\"token\",\"acknowledged\":false}");

        assertTrue(store.getSharedPreferences("confs", Context.MODE_PRIVATE).getBoolean("adRemove", false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.continue_button));
    }

    private static int bannersInNewGame(Context context) {
        // Every data source reports a 4180 ms duration with no preparation delay, so the game's
        // media player can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4180, 0));
        Intent intent = new Intent(context, BeatGameActivity.class).putExtra("size", "4x4").putExtra("cards", "fut");
        // A fresh game is built on each call, so the banner count follows adRemove as it is stored
        // at that moment.
        BeatGameActivity game = Robolectric.buildActivity(BeatGameActivity.class, intent).setup().get();
        return ((LinearLayout) game.findViewById(R.id.bannerContainer)).getChildCount();
    }

    @Test
    public void paidPurchaseRemovesTheBannerFromTheNextGame() throws Exception {
        StoreActivity store = openStore();
        // Before the purchase the game builds exactly one banner; afterwards it builds none.
        assertEquals(1, bannersInNewGame(store));

        buy(store, "{\"productId\":\"remove_ads_id\",\"purchaseToken\":\"token\",\"acknowledged\":false}");

        assertEquals(0, bannersInNewGame(store));
    }

    @Test
    public void pendingPurchaseShowsPendingDialogWhoseButtonClosesStore() throws Exception {
        StoreActivity store = openStore();

        // This purchase JSON is expected to give the pending dialog, not a completed purchase.
        buy(store, "{\"productId\":\"remove_ads_id\",\"purchaseToken\":\"token\",\"purchaseState\":4}");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is read from the appcompat alertTitle view of the dialog.
        assertEquals(store.getString(R.string.payment_is_pending),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(!store.getSharedPreferences("confs", Context.MODE_PRIVATE).getBoolean("adRemove", false));
        // The dialog's positive button is expected to finish the store once idle has run its work.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.isFinishing());
    }
}
