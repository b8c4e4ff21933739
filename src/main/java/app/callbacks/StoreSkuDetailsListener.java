package app.callbacks;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import c.b.a.a.d0;
import c.b.a.a.e0;
import c.e.b.b.e.e.a;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.StoreActivity;
import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import app.menu.adapters.StorePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the SKU details query result. For the first product id, if it is not owned, this fills
 * slot 0 of the static StorePagerAdapter arrays with its price, an enabled flag and a click
 * handler that launches the purchase flow.
 */
public final class StoreSkuDetailsListener implements c.b.a.a.i {
    public final StoreActivity storeActivity;
    /**
     * This holds the list passed to the constructor, not a copy, so later changes by the caller
     * are visible to the ownership checks.
     */
    public final ArrayList ownedSkus;

    @Override
    public final void a(c.b.a.a.g billingResult, List<SkuDetails> list) {
        // A non-zero code in billingResult.a, a null list or an empty list leaves the pager
        // untouched.
        if (billingResult.a != 0 || list == null || list.isEmpty()) return;
        for (SkuDetails skuDetails: list) {
            // If the first product id is already in ownedSkus, the whole result is dropped before
            // any slot is filled, so slot 0 of the pager keeps whatever state it had.
            if (this.ownedSkus.contains(StoreActivity.productIds.get(0))) {
                return;
            } else {
                // optString yields an empty string when "price" is missing, so slot 0 can receive
                // "".
                final String price = skuDetails.b.optString("price");
                // Only the SKU whose id equals the first product id fills slot 0. Other SKUs in
                // the list only cause a pager refresh.
                if (Objects.equals(skuDetails.a(), StoreActivity.productIds.get(0)) && !this.ownedSkus.contains(StoreActivity.productIds.get(0))) {
                    StorePagerAdapter.enabledStates[0] = true;
                    StorePagerAdapter.prices[0] = price;
                    // The listener captures this iteration's skuDetails, so a click buys the SKU
                    // that was current when slot 0 was filled.
                    StorePagerAdapter.clickListeners[0] = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Clicks are ignored while the RevealBeat layer is animating. In that
                            // case neither the purchase flow nor the sound runs.
                            if (!((RevealBeat) StoreSkuDetailsListener.this.storeActivity.findCachedViewById(R.id.layer)).animating) {
                                StoreActivity activity = StoreSkuDetailsListener.this.storeActivity;
                                String message = StoreActivity.productIds.get(0);
                                // The product id is stored on the activity before the flow starts,
                                // whatever the outcome of the launch.
                                activity.pendingMessage = message;
                                SkuDetails selectedSku = skuDetails;
                                ArrayList skuDetailsParamsList = new ArrayList();
                                skuDetailsParamsList.add(selectedSku);
                                // The list holds only the SKU captured for this listener. A null
                                // captured SKU makes the next loop throw IllegalArgumentException
                                // on the click.
                                if (skuDetailsParamsList.isEmpty()) {
                                    throw new IllegalArgumentException("SkuDetails must be provided.");
                                }
                                int size = skuDetailsParamsList.size();
                                for (int i = 0; i < size; i = i + 1) {
                                    if (((SkuDetails) skuDetailsParamsList.get(i)) == null) {
                                        throw new IllegalArgumentException("SKU cannot be null.");
                                    }
                                }
                                if (skuDetailsParamsList.size() > 1) {
                                    String skuType = ((SkuDetails) skuDetailsParamsList.get(0)).b();
                                    String accountName = ((SkuDetails) skuDetailsParamsList.get(0)).c();
                                    int size2 = skuDetailsParamsList.size();
                                    for (int i2 = 0; i2 < size2; i2 = i2 + 1) {
                                        SkuDetails skuDetails2 = (SkuDetails) skuDetailsParamsList.get(i2);
                                        // A "play_pass_subs" SKU on either side of the comparison
                                        // is exempt from the same-type and same-package rules.
                                        if (!skuType.equals("play_pass_subs") && !skuDetails2.b().equals("play_pass_subs") && !skuType.equals(skuDetails2.b())) {
                                            throw new IllegalArgumentException("SKUs should have the same type.");
                                        }
                                    }
                                    int size3 = skuDetailsParamsList.size();
                                    for (int i3 = 0; i3 < size3; i3 = i3 + 1) {
                                        SkuDetails skuDetails3 = (SkuDetails) skuDetailsParamsList.get(i3);
                                        if (!skuType.equals("play_pass_subs") && !skuDetails3.b().equals("play_pass_subs") && !accountName.equals(skuDetails3.c())) {
                                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                                        }
                                    }
                                }
                                // True when the first SKU's c() is non-empty. The launch below
                                // treats it as an extra parameter, which makes client.k mandatory.
                                boolean hasPackageName = true ^ ((SkuDetails) skuDetailsParamsList.get(0)).c().isEmpty();
                                c.b.a.a.f flowParams = new c.b.a.a.f();
                                flowParams.a = hasPackageName;
                                flowParams.b = null;
                                flowParams.e = null;
                                flowParams.c = null;
                                flowParams.d = null;
                                flowParams.f = 0;
                                flowParams.g = skuDetailsParamsList;
                                flowParams.h = false;
                                StoreActivity storeActivity = StoreSkuDetailsListener.this.storeActivity;
                                c.b.a.a.c_2 billingClient = storeActivity.billingClient;
                                c.b.a.a.d client = (c.b.a.a.d) billingClient;
                                // Launches the billing flow; every failure is reported to the purchases listener
                                launch:
                                {
                                    c.b.a.a.g result;
                                    // If client.c() is false, the launch is reported as r_2.l and
                                    // no request is made. The sound below still plays.
                                    if (!client.c()) {
                                        result = c.b.a.a.r_2.l;
                                        client.d.b.a_4.e(result, null);
                                    } else {
                                        ArrayList skuList = new ArrayList();
                                        skuList.addAll(flowParams.g);
                                        SkuDetails firstSku = (SkuDetails) skuList.get(0);
                                        String itemType = firstSku.b();
                                        // Only "subs" items depend on client.h. Other item types
                                        // pass this check.
                                        if (itemType.equals("subs") && !client.h) {
                                            a.b("BillingClient", "Current client doesn't support subscriptions.");
                                            result = c.b.a.a.r_2.n;
                                            client.d.b.a_4.e(result, null);
                                        } else {
                                            String oldSku = flowParams.c;
                                            if (oldSku != null && !client.i) {
                                                a.b("BillingClient", "Current client doesn't support subscriptions update.");
                                                result = c.b.a.a.r_2.o;
                                                client.d.b.a_4.e(result, null);
                                            } else if ((flowParams.h || flowParams.b != null || flowParams.e != null || flowParams.f != 0 || flowParams.a) && !client.k) {
                                                a.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                                                result = c.b.a.a.r_2.g;
                                                client.d.b.a_4.e(result, null);
                                            } else if (skuList.size() <= 1 || client.p) {
                                                StringBuilder skuNamesBuilder = new StringBuilder();
                                                for (int i4 = 0; i4 < skuList.size(); i4++) {
                                                    skuNamesBuilder.append(skuList.get(i4));
                                                    if (i4 < skuList.size() - 1) {
                                                        skuNamesBuilder.append(", ");
                                                    }
                                                }
                                                String skuNames = skuNamesBuilder.toString();
                                                // The 41 is the fixed text: "Constructing buy intent
                                                // for " (28) plus ", item type: " (13). The capacity
                                                // only sizes the buffer, and longer text still fits.
                                                StringBuilder logMessage = new StringBuilder(skuNames.length() + 41 + itemType.length());
                                                logMessage.append("Constructing buy intent for ");
                                                logMessage.append(skuNames);
                                                logMessage.append(", item type: ");
                                                logMessage.append(itemType);
                                                a.a("BillingClient", logMessage.toString());
                                                c.b.a.a.g failure;
                                                request:
                                                {
                                                    Callable callable;
                                                    // Without client.k no Bundle is built at all. A
                                                    // non-null oldSku selects e0; otherwise c.b.a.a.j is
                                                    // used.
                                                    if (client.k) {
                                                        boolean supportsPendingPurchases;
                                                        if (client.l) {
                                                            supportsPendingPurchases = true;
                                                        } else {
                                                            supportsPendingPurchases = false;
                                                        }
                                                        boolean pendingPurchasesEnabled;
                                                        if (client.q) {
                                                            pendingPurchasesEnabled = true;
                                                        } else {
                                                            pendingPurchasesEnabled = false;
                                                        }
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("playBillingLibraryVersion", client.b);
                                                        int prorationMode = flowParams.f;
                                                        if (prorationMode != 0) {
                                                            bundle.putInt("prorationMode", prorationMode);
                                                        }
                                                        if (!TextUtils.isEmpty(flowParams.b)) {
                                                            bundle.putString("accountId", flowParams.b);
                                                        }
                                                        if (!TextUtils.isEmpty(flowParams.e)) {
                                                            bundle.putString("obfuscatedProfileId", flowParams.e);
                                                        }
                                                        if (flowParams.h) {
                                                            bundle.putBoolean("vr", true);
                                                        }
                                                        if (!TextUtils.isEmpty(flowParams.c)) {
                                                            bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{flowParams.c})));
                                                        }
                                                        if (!TextUtils.isEmpty(flowParams.d)) {
                                                            bundle.putString("oldSkuPurchaseToken", flowParams.d);
                                                        }
                                                        if (!TextUtils.isEmpty(null)) {
                                                            bundle.putString("oldSkuPurchaseId", null);
                                                        }
                                                        if (!TextUtils.isEmpty(null)) {
                                                            bundle.putString("paymentsPurchaseParams", null);
                                                        }
                                                        // Both client.l and client.q must be set before
                                                        // pending purchases are requested.
                                                        if (supportsPendingPurchases && pendingPurchasesEnabled) {
                                                            bundle.putBoolean("enablePendingPurchases", true);
                                                        }
                                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                                        ArrayList<String> offerIds = new ArrayList<>();
                                                        ArrayList<Integer> offerTypes = new ArrayList<>();
                                                        int skuCount = skuList.size();
                                                        boolean hasOfferIdTokens = false;
                                                        boolean hasOfferIds = false;
                                                        int hasOfferTypes = 0;
                                                        // offerIdTokens, offerIds and offerTypes get exactly
                                                        // one entry per SKU, even an empty one, so their
                                                        // indexes line up with skuList. Each list is sent
                                                        // only if at least one of its entries is non-empty
                                                        // or non-zero.
                                                        for (int i7 = 0; i7 < skuCount; i7++) {
                                                            SkuDetails sku = (SkuDetails) skuList.get(i7);
                                                            // skuDetailsTokens skips empty values, so unlike the
                                                            // offer lists its indexes need not match skuList.
                                                            if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                                                skuDetailsTokens.add(sku.b.optString("skuDetailsToken"));
                                                            }
                                                            String originalJson = sku.a;
                                                            String offerIdToken = "";
                                                            // The offer id token is read by parsing sku.a again.
                                                            // If that JSON does not parse, the token stays
                                                            // empty, which also keeps the client.n check below
                                                            // from applying.
                                                            try {
                                                                offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                                            } catch (JSONException exception) {
                                                                // the token stays empty when the JSON cannot be parsed
                                                            }
                                                            String offerId = sku.b.optString("offer_id");
                                                            int offerType = sku.b.optInt("offer_type");
                                                            offerIdTokens.add(offerIdToken);
                                                            hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
                                                            offerIds.add(offerId);
                                                            hasOfferIds |= !TextUtils.isEmpty(offerId);
                                                            offerTypes.add(Integer.valueOf(offerType));
                                                            hasOfferTypes |= offerType != 0 ? 1 : 0;
                                                        }
                                                        if (!skuDetailsTokens.isEmpty()) {
                                                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                        }
                                                        // A non-empty offer id token without client.n stops
                                                        // the attempt before any request is made, and it is
                                                        // reported as r_2.h.
                                                        if (hasOfferIdTokens) {
                                                            if (!client.n) {
                                                                failure = c.b.a.a.r_2.h;
                                                                break request;
                                                            }
                                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                        }
                                                        if (hasOfferIds) {
                                                            bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                                        }
                                                        if (hasOfferTypes != 0) {
                                                            bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                                        }
                                                        boolean packageNameAdded;
                                                        if (!TextUtils.isEmpty(firstSku.c())) {
                                                            bundle.putString("skuPackageName", firstSku.c());
                                                            packageNameAdded = true;
                                                        } else {
                                                            packageNameAdded = false;
                                                        }
                                                        if (!TextUtils.isEmpty(null)) {
                                                            bundle.putString("accountName", null);
                                                        }
                                                        // The first SKU is the main item, and the rest go
                                                        // here in their original order, starting at index 1.
                                                        // With a single SKU these keys are absent.
                                                        if (skuList.size() > 1) {
                                                            ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);
                                                            for (int i8 = 1; i8 < skuList.size(); i8++) {
                                                                additionalSkus.add(((SkuDetails) skuList.get(i8)).a());
                                                                additionalSkuTypes.add(((SkuDetails) skuList.get(i8)).b());
                                                            }
                                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                        }
                                                        // The PROXY_PACKAGE extra from the activity's intent
                                                        // is forwarded. A package that cannot be found is
                                                        // recorded as "package not found" rather than
                                                        // failing the launch.
                                                        if (!TextUtils.isEmpty(storeActivity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                                            String stringExtra = storeActivity.getIntent().getStringExtra("PROXY_PACKAGE");
                                                            bundle.putString("proxyPackage", stringExtra);
                                                            try {
                                                                bundle.putString("proxyPackageVersion", client.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                                            } catch (PackageManager.NameNotFoundException exception) {
                                                                bundle.putString("proxyPackageVersion", "package not found");
                                                            }
                                                        }
                                                        // The first matching rule wins. If client.o is set
                                                        // and a package name was added, the value is 15.
                                                        // Otherwise client.l gives 9, then flowParams.h
                                                        // gives 7, and anything else gives 6. Since h is
                                                        // false here, a client with only k set gets 6.
                                                        int apiVersion = client.o && packageNameAdded ? 15 : client.l ? 9 : flowParams.h ? 7 : 6;
                                                        callable = new d0(client, apiVersion, firstSku, itemType, flowParams, bundle);
                                                    } else {
                                                        callable = oldSku != null ? new e0(client, flowParams, firstSku)
                                                                : new c.b.a.a.j(client, firstSku, itemType);
                                                    }
                                                    // The same 5000 ms bound is passed when submitting
                                                    // and when waiting. A timeout or cancellation is
                                                    // reported as r_2.m, and every other exception as
                                                    // r_2.l.
                                                    Future future = client.h(callable, 5000L, null);
                                                    try {
                                                        Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                                        int responseCode = a.d(response, "BillingClient");
                                                        a.e(response, "BillingClient");
                                                        if (responseCode != 0) {
                                                            // The capacity is 41 characters of fixed text plus
                                                            // at most 11 for an int such as -2147483648, giving
                                                            // 52.
                                                            a.b("BillingClient", new StringBuilder(52)
                                                                    .append("Unable to buy item, Error response code: ")
                                                                    .append(responseCode).toString());
                                                            c.b.a.a.g errorResult = new c.b.a.a.g();
                                                            errorResult.a = responseCode;
                                                            client.d.b.a_4.e(errorResult, null);
                                                            // The response code was already reported above, so
                                                            // leaving the whole launch block avoids reporting a
                                                            // second result.
                                                            break launch;
                                                        }
                                                        // The BUY_INTENT from the response is passed as an
                                                        // extra to ProxyBillingActivity, which is started
                                                        // from the store activity.
                                                        Intent intent = new Intent(storeActivity, ProxyBillingActivity.class);
                                                        intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                                                        storeActivity.startActivity(intent);
                                                    } catch (TimeoutException | CancellationException exception) {
                                                        // The capacity is 50 characters of text before the
                                                        // SKU names plus 18 after them, giving 68. The
                                                        // message below uses 69 because "Exception" is one
                                                        // character longer than "Time out".
                                                        a.b("BillingClient", new StringBuilder(skuNames.length() + 68)
                                                                .append("Time out while launching billing flow: ; for sku: ")
                                                                .append(skuNames).append("; try to reconnect").toString());
                                                        failure = c.b.a.a.r_2.m;
                                                        break request;
                                                    } catch (Exception exception) {
                                                        a.b("BillingClient", new StringBuilder(skuNames.length() + 69)
                                                                .append("Exception while launching billing flow: ; for sku: ")
                                                                .append(skuNames).append("; try to reconnect").toString());
                                                        failure = c.b.a.a.r_2.l;
                                                        break request;
                                                    }
                                                    c.b.a.a.g okResult = c.b.a.a.r_2.k;
                                                    break launch;
                                                }
                                                // Only the break request exits reach this line. The
                                                // non-zero response and success paths leave through
                                                // break launch, so each attempt reports at most one
                                                // result.
                                                client.d.b.a_4.e(failure, null);
                                            } else {
                                                a.b("BillingClient", "Current client doesn't support multi-item purchases.");
                                                result = c.b.a.a.r_2.p;
                                                client.d.b.a_4.e(result, null);
                                            }
                                        }
                                    }
                                }
                                // The sound plays after every non-animating click, whether the
                                // launch succeeded, failed or was rejected early.
                                Context applicationContext = StoreSkuDetailsListener.this.storeActivity.getApplicationContext();
                                c.b.b.a.a.p(applicationContext, SoundEffectsBackground.class, "PLAY_NORMAL");
                            }
                        }
                    };
                }
                // The pager refresh runs once for every SKU that reaches this branch, whether or
                // not it matched slot 0.
                ViewPager viewPager = (ViewPager) storeActivity.findCachedViewById(R.id.viewPager);
                q.x.a.a adapter = viewPager.getAdapter();
                if (adapter != null) {
                    // The observer in adapter.b is notified while holding the adapter's lock, and
                    // a_4.notifyChanged() runs after the lock is released.
                    synchronized (adapter) {
                        DataSetObserver dataSetObserver = adapter.b;
                        if (dataSetObserver != null) {
                            dataSetObserver.onChanged();
                        }
                    }
                    adapter.a_4.notifyChanged();
                }
            }
        }
    }

    public StoreSkuDetailsListener(StoreActivity storeActivity, ArrayList arrayList) {
        this.storeActivity = storeActivity;
        this.ownedSkus = arrayList;
    }
}
