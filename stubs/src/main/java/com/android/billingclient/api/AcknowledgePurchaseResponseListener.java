package com.android.billingclient.api;

/** Stand-in for Play Billing 3.0 (not served here): told when a purchase has been acknowledged. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
