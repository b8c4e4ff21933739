/*
 * Runs the in-app store. onCreate fills a ViewPager with StorePagerAdapter and opens a Google Play
 * BillingClient; its connection result goes to StoreBillingListener and its purchase updates come
 * back to this activity. A new purchase is acknowledged, a pending one raises a dialog that closes
 * the store, a cancel shows a toast, and an already-owned error re-runs queryPurchases.
 * queryPurchases reads the cached in-app purchases, can warn once about pending ones, and requests
 * details for productIds, handing them with the owned SKUs to StoreSkuDetailsListener.
 * billingClient is set in onCreate and must exist before queryPurchases or onDestroy use it.
 */
package com.calretro.memorybeats.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.menu.adapters.StorePagerAdapter;
import app.callbacks.ExitStoreListener;
import app.callbacks.StoreBillingListener;
import app.callbacks.StoreSkuDetailsListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import com.android.billingclient.api.Purchase;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.components.RevealBeat;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Store screen. Purchase updates arrive in onPurchasesUpdated(...), and product details are
 * requested through queryPurchases.
 */
public final class StoreActivity extends AppCompatActivity implements PurchasesUpdatedListener {
	public static final StoreActivity instance = null;
	// Client used to query purchases and product details.
	public BillingClient billingClient;
	// Product ids queried from the store.
	public static final List<String> productIds = Collections.singletonList("remove_ads_id");
	public String pendingMessage = "";
	public SharedPreferences preferences;

	@Override
	public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {

		// Codes follow BillingClient.BillingResponseCode: 0 is OK, 1 is USER_CANCELED and 7 is
		// ITEM_ALREADY_OWNED; any other code is ignored, and an OK result with a null list does
		// nothing.
		int responseCode = billingResult.getResponseCode();
		if(responseCode == 0 && purchases != null) {
			for(final Purchase purchase : purchases) {
				// State 1 is PURCHASED. Google Play expects such purchases to be acknowledged, so
				// only ones not yet acknowledged are sent, and ExitStoreListener handles the
				// result.
				if(purchase.getPurchaseState() == 1) {
					if(!purchase.isAcknowledged()) {
						final String gToken = purchase.getPurchaseToken();
						System.out.println("Purchase Successfully");
						final AcknowledgePurchaseParams params =
							AcknowledgePurchaseParams.newBuilder().setPurchaseToken(gToken).build();
						billingClient.acknowledgePurchase(
							params,
							new ExitStoreListener(this)
						);
					}
				}else if(purchase.getPurchaseState() == 2) {

					// State 2 is PENDING; each pending purchase in the list shows its own dialog,
					// and its Accept button closes the store.
					final MaterialAlertDialogBuilder alertDialog =
						new MaterialAlertDialogBuilder(
							getWindow().getContext(),
							R.style.material
						);
					alertDialog.setTitle(getString(R.string.payment_is_pending));
					alertDialog.setMessage(getString(R.string.payment_is_pending_message));
					alertDialog.setPositiveButton("Accept",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
								final DialogInterface dialogInterface,
								final int i) {

								finish();
							}
						});

					alertDialog.create().show();
				}
			}
		} else if(responseCode == 1) {

			Toast.makeText(
				this,
				getString(R.string.modules_purchase_canceled),
				Toast.LENGTH_SHORT
			)
				.show();
		} else if(responseCode == 7) {

			// Re-reads purchases with the pending warning on, so the item the store reports as
			// owned ends up in the owned SKU list sent on.
			queryPurchases(true);
		}
	}

	/**
	 * Back is ignored during the layer's animation; otherwise the circle animation runs first and
	 * the activity finishes in its callback.
	 */
	@Override
	public void onBackPressed() {

		if(((RevealBeat) findViewById(R.id.layer)).animating)
			return;

		((RevealBeat) findViewById(R.id.layer)).post(
			new Runnable() {
				@Override
				public void run() {

					((RevealBeat) findViewById(R.id.layer)).animateCircle(
						new Runnable() {
							@Override
							public void run() {

								finish();
							}
						}
					);
				}
			}
		);

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		getWindow().setNavigationBarColor(Color.BLACK);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		preferences = getSharedPreferences("confs", Context.MODE_PRIVATE);

		// These adapter arrays are static, so the first page's price and enabled flag are cleared
		// before the adapter is built to drop values left by an earlier visit.
		StorePagerAdapter.prices[0] = "";
		StorePagerAdapter.enabledStates[0] = false;

		((ViewPager) findViewById(R.id.viewPager)).setAdapter(
			new StorePagerAdapter(this)
		);

		// enablePendingPurchases lets the library accept pending purchases, and setListener routes
		// updates to onPurchasesUpdated; startConnection returns at once and reports the outcome
		// to StoreBillingListener.
		final BillingClient client = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
		billingClient = client;
		client.startConnection(new StoreBillingListener(this));
	}

	/**
	 * show controls only the pending-purchase dialog; the logging and the details request happen
	 * either way.
	 */
	public final void queryPurchases(boolean show) {

		// This call answers from the Play Store's local purchase cache instead of a network
		// request; the same result is read three times below.
		final Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
		boolean pending = false;
		Iterable purchases;
		if(show) {
			purchases = result.getPurchasesList();
			if(purchases != null) {
				pending = false;
				Iterator iterator;
				for(iterator = purchases.iterator(); iterator.hasNext(); ) {
					Purchase purchase = (Purchase) iterator.next();
					if(purchase.getPurchaseState() == 2) {
						pending = true;
					}
				}
			}

			// However many purchases are pending, a single dialog appears, and its Accept button
			// only closes it through DismissListener, unlike the dialog in onPurchasesUpdated,
			// which finishes the activity.
			if(pending) {
				final MaterialAlertDialogBuilder alertDialog =
					new MaterialAlertDialogBuilder(
						getWindow().getContext(),
						R.style.material
					);
				alertDialog.setTitle(getString(R.string.payment_is_pending));
				alertDialog.setMessage(getString(R.string.payment_is_pending_message));
				alertDialog.setPositiveButton("Accept", DismissListener.INSTANCE);

				alertDialog.create().show();
			}
		}

		Iterable<?> iterable = result.getPurchasesList();
		if(iterable != null) {
			for(Iterator iterator = iterable.iterator(); iterator.hasNext(); ) {
				Purchase purchase = (Purchase) iterator.next();
				System.out.println(purchase.toString());
			}
		}

		// When the client is not connected, nothing is requested and only a log line is printed.
		if(billingClient.isReady()) {
			final ArrayList foundPurchases = new ArrayList();

			if(result.getPurchasesList() != null) {
				for(final Object o : result.getPurchasesList()) {

					final Purchase purchase = (Purchase) o;
					// Only PURCHASED entries count as owned; for example, one completed purchase
					// of remove_ads_id plus one pending purchase gives a list holding just
					// remove_ads_id.
					if(purchase.getPurchaseState() == 1)
						foundPurchases.add(purchase.getSku());
				}
			}

			// The SKU list passed to the builder is a new mutable copy of the single-entry
			// productIds list.
			final ArrayList skusToQuery = new ArrayList(productIds);
			final StoreSkuDetailsListener skuDetailsListener =
				new StoreSkuDetailsListener(
					this,
					foundPurchases
				);
			// The details arrive asynchronously in StoreSkuDetailsListener, which also receives
			// the owned SKUs gathered above.
			billingClient.querySkuDetailsAsync(
				SkuDetailsParams.newBuilder().setSkusList(skusToQuery).setType("inapp").build(),
				skuDetailsListener
			);
		} else {
			System.out.println("Billing Client not ready");
		}

	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {

		((RevealBeat) findViewById(R.id.layer)).onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The billing connection is closed and the reveal bitmaps are released when the store is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		billingClient.endConnection();

		((RevealBeat) findViewById(R.id.layer)).recycleBitmaps();
	}

	/**
	 * Re-initializes the reveal layer and posts its reveal, so it runs after layout, when
	 * getHeight() reports the real size.
	 */
	@Override
	public void onResume() {

		super.onResume();
		((RevealBeat) findViewById(R.id.layer)).initialize(this);

		((RevealBeat) findViewById(R.id.layer)).post(
			new Runnable() {
				@Override
				public void run() {
					RevealBeat.startReveal(
						((RevealBeat) findViewById(R.id.layer)),
						((RevealBeat) findViewById(R.id.layer)).getHeight(),
						null,
						2
					);
				}
			}
		);

	}
}
