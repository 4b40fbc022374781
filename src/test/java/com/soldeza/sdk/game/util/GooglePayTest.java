/*
 * Tests the Google Play purchase path started by TfyUtil.tfy_googlepay: store purchase, server
 * verification, PAY_SUCCESS delivery and consumption. buyGems starts the game, logs in a guest,
 * and buys the same 0.99 product each time. owned() asks a new BillingClient which in-app
 * purchases are still unconsumed. The tests vary the fake store purchase and the server's answers.
 * They check the broadcasts, the failure toast, and TfyUtil's static app_attach, google_list and
 * verifyRetryCount.
 */
package com.soldeza.sdk.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.soldeza.sdk.game.GameTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GooglePayTest extends GameTestBase {

    private void buyGems() {
        startGame();
        quickLogin();
        TfyUtil.tfy_googlepay(game.get(), "0.99", "100 gems", "gems_100", "role-7", "server-1", "extra");
    }

    /** What the Play store still holds unconsumed. */
    private static List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build()
                .queryPurchasesAsync(BillingClient.ProductType.INAPP, (result, purchases) -> owned.addAll(purchases));
        return owned;
    }

    @Test
    public void paidPurchaseIsVerifiedDeliveredAndConsumed() {
        BillingClient.setPurchaseForTest("GPA.0001");
        buyGems();
        await(() -> broadcast(Constants.PAY_SUCCESS) != null);
        Intent paid = broadcast(Constants.PAY_SUCCESS);
        // The order id sent to the game is TfyUtil.app_attach, the id the SDK attached to this
        // purchase.
        assertEquals(TfyUtil.app_attach, paid.getStringExtra("orderid"));
        assertEquals("0.99", paid.getStringExtra("amount"));
        assertEquals("role-7", paid.getStringExtra("roleid"));
        assertEquals("gems_100", paid.getStringExtra("productid"));
        assertFalse(paid.getStringExtra("chargetime").isEmpty());
        // Nothing left in the store shows the purchase was consumed after delivery, and
        // google_list is emptied too.
        assertTrue(owned().isEmpty());
        assertTrue(TfyUtil.google_list.isEmpty());
    }

    @Test
    public void purchaseTheServerRefusesEndsInPayError() {
        BillingClient.setPurchaseForTest("GPA.0002");
        // The server refuses this purchase id, so the flow ends in PAY_ERROR and a failure toast.
        server.voidedPurchases.add("GPA.0002");
        buyGems();
        await(() -> broadcast(Constants.PAY_ERROR) != null);
        assertEquals("支付失敗", ShadowToast.getTextOfLatestToast());
        assertNull(broadcast(Constants.PAY_SUCCESS));
    }

    @Test
    public void waitFromNotifyIsRetriedUntilPaid() {
        // The server answers "wait" twice before "paid". The flow retries until paid, and
        // verifyRetryCount is back at 0 afterwards.
        server.waitsBeforePaid = 2;
        BillingClient.setPurchaseForTest("GPA.0003");
        buyGems();
        await(() -> broadcast(Constants.PAY_SUCCESS) != null);
        assertEquals(0, TfyUtil.verifyRetryCount);
    }

    @Test
    public void unpaidFlowSendsNothingAndALateStorePurchaseIsDeliveredOnResume() throws InterruptedException {
        buyGems();
        // No store purchase is set, so the flow gets as far as creating app_attach but never pays.
        await(() -> !TfyUtil.app_attach.isEmpty());
        settle();
        assertNull(broadcast(Constants.PAY_SUCCESS));

        // the player's payment goes through at the store after the app stopped listening
        BillingClient store = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((r, p) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        BillingClient.setPurchaseForTest("GPA.0004");
        store.launchBillingFlow(game.get(), BillingFlowParams.newBuilder().setSku("gems_100")
                .setObfuscatedAccountId(TfyUtil.app_attach).build());

        // A pause and resume must pick up the unconsumed purchase, deliver it under the same order
        // id, and consume it.
        game.pause().resume();
        await(() -> broadcast(Constants.PAY_SUCCESS) != null);
        assertEquals(TfyUtil.app_attach, broadcast(Constants.PAY_SUCCESS).getStringExtra("orderid"));
        assertTrue(owned().isEmpty());
    }
}
