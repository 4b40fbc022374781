// Stand-in for Google Play Billing (com.android.billingclient), which is not served: no purchase is real.
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, java.util.List<Purchase> purchases);
}
