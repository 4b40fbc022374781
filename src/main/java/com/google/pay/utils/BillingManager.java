/*
 * Wraps a Play Billing client for one activity. The constructor connects at once and stores the
 * connection result. Purchases reported by the library, and those found by queryPurchases, both
 * pass through onPurchasesUpdated to the caller's listener. consumeAsync reports each finished
 * consume back with its token. onBillingClientSetupFinished marks the point from which the client
 * is connected, and destroy ends the connection.
 */
package com.google.pay.utils;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

//Google Play结算：连接、发起购买、补单查询、消耗
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Setup is reported only on success, purchases only as successful lists, and consume results
     * are always reported, whatever their response code.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onConsumeFinished(BillingResult result, String token);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mListener;
    private final BillingClient mBillingClient;
    /**
     * Holds SERVICE_DISCONNECTED until the first setup result, and again after a disconnect or
     * destroy, so OK means the last setup succeeded with no disconnect since.
     */
    private int mBillingClientResponseCode = BillingResponseCode.SERVICE_DISCONNECTED;

    public BillingManager(Activity activity, String base64PublicKey, BillingUpdatesListener listener) {
        mActivity = activity;
        mListener = listener;
        // This manager is the purchases listener, so every purchase result from a billing flow
        // arrives in onPurchasesUpdated below.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Failed setup codes are stored too, so getBillingClientResponseCode can show why
                // billing is unavailable even though the listener hears nothing.
                mBillingClientResponseCode = result.getResponseCode();
                if (mBillingClientResponseCode == BillingResponseCode.OK) {
                    mListener.onBillingClientSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing here calls startConnection again, so the code stays SERVICE_DISCONNECTED
                // for the rest of this manager's life.
                mBillingClientResponseCode = BillingResponseCode.SERVICE_DISCONNECTED;
            }
        });
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    //发起购买，SDK订单号随购买一起返回
    public void initiatePurchaseFlow(String productId, String orderId) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(productId)
                .setObfuscatedAccountId(orderId)
                .build();
        // Outcomes of the flow arrive later through onPurchasesUpdated, not from this call.
        mBillingClient.launchBillingFlow(mActivity, params);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Only OK with a non-null list is passed on. Cancellations, errors and null lists are
        // dropped, so the listener never hears of a failed purchase.
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            mListener.onPurchasesUpdated(purchases);
        }
    }

    //查询未消耗的购买（补单）
    public void queryPurchases() {
        // Only one-time in-app products are queried; subscriptions are not.
        mBillingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                // Query results reuse the purchase path, so a recovered unconsumed purchase
                // reaches the listener exactly like a fresh one.
                onPurchasesUpdated(result, purchases);
            }
        });
    }

    public void consumeAsync(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String token) {
                // Forwarded whatever the response code, so the listener has to check result
                // itself.
                mListener.onConsumeFinished(result, token);
            }
        });
    }

    public void destroy() {
        // A BillingClient cannot reconnect after endConnection, so billing needs a new
        // BillingManager afterwards.
        mBillingClient.endConnection();
        mBillingClientResponseCode = BillingResponseCode.SERVICE_DISCONNECTED;
    }
}
