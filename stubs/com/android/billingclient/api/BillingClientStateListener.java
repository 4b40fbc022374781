// Stand-in for Google Play Billing (com.android.billingclient), which is not served: no purchase is real.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
    void onBillingServiceDisconnected();
}
