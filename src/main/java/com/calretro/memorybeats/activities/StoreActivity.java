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

import c.b.a.a.c_2;
import c.b.a.a.g;
import c.b.a.a.m;
import c.b.a.a.r_2;
import c.b.a.a.w_2;
import c.g.a.l;

import com.android.billingclient.api.Purchase;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.components.RevealBeat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import q.b.c.h;

/**
 * Store screen. Purchase updates arrive in e(...), and product details are requested through
 * queryPurchases.
 */
public final class StoreActivity extends h implements c.b.a.a.h {
	/**
	 * Always null; nothing here assigns it.
	 */
	public static final StoreActivity instance = null;
	// Client used to query purchases and product details.
	public c_2 billingClient;
	// Product ids queried from the store.
	public static final List<String> productIds = l.x("remove_ads_id");
	public String pendingMessage = "";
	public SharedPreferences preferences;

	@Override
	public void e(final g billingResult, final List<Purchase> purchases) {

		// Code 0 with a list handles each purchase. Code 1 shows the canceled toast. Code 7
		// queries purchases again with the pending dialog enabled. Other codes are ignored.
		int responseCode = billingResult.a;
		if(responseCode == 0 && purchases != null) {
			for(final Purchase purchase : purchases) {
				if(purchase.a() == 1) {
					// A missing "acknowledged" key counts as true. Only purchases explicitly
					// marked false are sent with their token.
					if(!purchase.c.optBoolean("acknowledged", true)) {
						final String gToken = purchase.b();
						System.out.println("Purchase Successfully");
						final c.b.a.a.a params = new c.b.a.a.a();
						params.a = gToken;
						billingClient.a(
							params,
							new ExitStoreListener(this)
						);
					}
				}else if(purchase.a() == 2) {

					// State 2 shows the payment-pending dialog, and its button closes the store.
					final c.e.b.c.n.b alertDialog =
						new c.e.b.c.n.b(
							getWindow().getContext(),
							R.style.material
						);
					alertDialog.a_4.d = getString(R.string.payment_is_pending);
					alertDialog.a_4.f = getString(R.string.payment_is_pending_message);
					alertDialog.a_4.g = "Accept";
					alertDialog.a_4.h =
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
								final DialogInterface dialogInterface,
								final int i) {

								finish();
							}
						};

					alertDialog.a().show();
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

			queryPurchases(true);
		}
	}

	@Override
	public void onBackPressed() {

		// Back is ignored mid-animation. Otherwise the activity finishes only after the circle
		// animation ends.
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

		// These arrays are static and outlive each activity, so slot 0 is cleared on every create
		// before the adapter reads it.
		StorePagerAdapter.prices[0] = "";
		StorePagerAdapter.enabledStates[0] = false;

		((ViewPager) findViewById(R.id.viewPager)).setAdapter(
			new StorePagerAdapter(this)
		);

		final c.b.a.a.d client = new c.b.a.a.d(null, this, this);
		billingClient = client;
		client.e(new StoreBillingListener(this));
	}

	/**
	 * With show true, any purchase in state 2 brings up the pending dialog. Every purchase is
	 * logged. When the client is ready, state-1 purchases are collected and details for productIds
	 * are requested.
	 */
	public final void queryPurchases(boolean show) {

		final Purchase.a result = billingClient.d("inapp");
		boolean pending = false;
		Iterable purchases;
		if(show) {
			purchases = result.a;
			if(purchases != null) {
				pending = false;
				Iterator iterator;
				for(iterator = purchases.iterator(); iterator.hasNext(); ) {
					Purchase purchase = (Purchase) iterator.next();
					if(purchase.a() == 2) {
						pending = true;
					}
				}
			}

			if(pending) {
				final c.e.b.c.n.b alertDialog =
					new c.e.b.c.n.b(
						getWindow().getContext(),
						R.style.material
					);
				alertDialog.a_4.d = getString(R.string.payment_is_pending);
				alertDialog.a_4.f = getString(R.string.payment_is_pending_message);
				alertDialog.a_4.g = "Accept";
				alertDialog.a_4.h = DismissListener.INSTANCE;

				alertDialog.a().show();
			}
		}

		Iterable<?> iterable = result.a;
		if(iterable != null) {
			for(Iterator iterator = iterable.iterator(); iterator.hasNext(); ) {
				Purchase purchase = (Purchase) iterator.next();
				System.out.println(purchase.toString());
			}
		}

		if(billingClient.c()) {
			final List foundPurchases = new ArrayList();

			if(result.a != null) {
				for(final Object o : result.a) {

					final Purchase purchase = (Purchase) o;
					if(purchase.a() == 1)
						foundPurchases.add(purchase.c());
				}
			}

			final ArrayList skusToQuery = new ArrayList(productIds);
			final StoreSkuDetailsListener skuDetailsListener =
				new StoreSkuDetailsListener(
					this,
					foundPurchases
				);
			final c.b.a.a.d client = (c.b.a.a.d) billingClient;
			g queryResult;
			if(!client.c()) {
				// When not ready, or when the request is not queued, the listener is called at
				// once with a null detail list.
				queryResult = r_2.l;
			} else if(TextUtils.isEmpty("inapp")) {
				c.e.b.b.e.e.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
				queryResult = r_2.f;
			} else {
				final ArrayList skuList = new ArrayList();
				for(final String sku : (ArrayList<String>) skusToQuery) {
					// An empty product id throws IllegalArgumentException and aborts the whole
					// query.
					if(TextUtils.isEmpty(sku)) {
						throw new IllegalArgumentException("SKU must be set.");
					}
					skuList.add(new c.b.a.a.t_2(sku));
				}
				// Queued with a 30 s timeout. A non-null return means the listener will be called
				// later, so nothing more happens here.
				if(client.h(new m(client, "inapp", skuList, skuDetailsListener), 30000L, new w_2(skuDetailsListener)) != null) {
					return;
				}
				queryResult = client.g();
			}
			skuDetailsListener.a(queryResult, null);
		} else {
			System.out.println("Billing Client not ready");
		}

	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {

		((RevealBeat) findViewById(R.id.layer)).onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		billingClient.b();

		((RevealBeat) findViewById(R.id.layer)).recycleBitmaps();
	}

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
