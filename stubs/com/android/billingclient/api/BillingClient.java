// Stand-in for Google Play Billing (com.android.billingclient), which is not served: no purchase is real.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Connects at once and answers unpaid (USER_CANCELED, no purchase) unless a test has called
 * {@link #setPurchaseForTest}; then the next billing flow buys that product and the purchase
 * stays owned until it is consumed.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static String testGoogleOrderId;
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A test's own call: the next billing flow is paid, with this Google order id. */
    public static void setPurchaseForTest(String googleOrderId) {
        testGoogleOrderId = googleOrderId;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The client is ready at once and the listener is called before this returns; Play Billing
     * connects to the Play Store service asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The purchase listener runs before this returns; Play Billing shows the purchase screen and
     * calls the listener later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (testGoogleOrderId == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return new BillingResult(BillingResponseCode.OK);
        }
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", testGoogleOrderId)
                    .put("packageName", activity.getPackageName())
                    .put("productId", params.sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", "token." + testGoogleOrderId)
                    .put("developerPayload", params.obfuscatedAccountId);
            String data = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            Purchase purchase = new Purchase(data, Base64.encodeToString(digest, Base64.NO_WRAP));
            testGoogleOrderId = null;
            synchronized (owned) {
                owned.add(purchase);
            }
            List<Purchase> bought = new ArrayList<>();
            bought.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> copy;
        synchronized (owned) {
            copy = new ArrayList<>(owned);
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), copy);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean removed = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size() && !removed; i++) {
                if (owned.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.remove(i);
                    removed = true;
                }
            }
        }
        int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        responseListener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
    }

    public void endConnection() {
        ready = false;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * A null listener is accepted here; Play Billing's build throws IllegalArgumentException
         * without one.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
