/*
 * Fills the store pager's first product slot from a Play Billing SKU details response, unless the
 * first product id is already owned. On a match it sets slot 0 of the static arrays held by
 * StorePagerAdapter (enabled flag, price, click handler) and then asks the view pager's adapter to
 * rebind.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.StoreActivity;
import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import app.menu.adapters.StorePagerAdapter;
import app.util.ServiceLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class StoreSkuDetailsListener implements SkuDetailsResponseListener {
    public final StoreActivity storeActivity;
    /**
     * Raw list checked with contains against product id strings, so its elements must be the SKU
     * strings for ownership to be detected.
     */
    public final ArrayList ownedSkus;

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // A non-zero response code, a null list or an empty list leaves the pager
        // untouched.
        if (billingResult.getResponseCode() != 0 || list == null || list.isEmpty()) return;
        for (SkuDetails skuDetails: list) {
            // If the first product is owned, the method returns on the first element, so the pager
            // is not refreshed and slot 0 keeps whatever it held before.
            if (this.ownedSkus.contains(StoreActivity.productIds.get(0))) {
                return;
            } else {
                final String price = skuDetails.getPrice();
                // Only the element whose SKU equals the first product id fills slot 0; any other
                // element just leads to the refresh below.
                if (Objects.equals(skuDetails.getSku(), StoreActivity.productIds.get(0)) && !this.ownedSkus.contains(StoreActivity.productIds.get(0))) {
                    StorePagerAdapter.enabledStates[0] = true;
                    StorePagerAdapter.prices[0] = price;
                    StorePagerAdapter.clickListeners[0] = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Taps are ignored while the RevealBeat layer is animating, so no
                            // purchase flow or sound starts mid-animation.
                            if (!((RevealBeat) StoreSkuDetailsListener.this.storeActivity.findViewById(R.id.layer)).animating) {
                                StoreActivity activity = StoreSkuDetailsListener.this.storeActivity;
                                String message = StoreActivity.productIds.get(0);
                                // The activity records which product id the purchase flow is being
                                // launched for.
                                activity.pendingMessage = message;
                                activity.billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                                Context applicationContext = StoreSkuDetailsListener.this.storeActivity.getApplicationContext();
                                ServiceLauncher.startWithAction(applicationContext, SoundEffectsBackground.class, "PLAY_NORMAL");
                            }
                        }
                    };
                }
                // The refresh runs once per element, so a response holding three SKUs calls
                // notifyDataSetChanged three times.
                ViewPager viewPager = (ViewPager) storeActivity.findViewById(R.id.viewPager);
                PagerAdapter adapter = viewPager.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The owned list is kept by reference rather than copied.
     */
    public StoreSkuDetailsListener(StoreActivity storeActivity, ArrayList arrayList) {
        this.storeActivity = storeActivity;
        this.ownedSkus = arrayList;
    }
}
